package update;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.browser.AutoDismissTimer;
import app.browser.BrowserActivity;
import app.config.AppConfig;
import app.update.UpdateChecker;

public final class StatusDialog {
    /** Shows the text in a popup that closes after its time, and checks for an update whatever the date. */
    public static void show(BrowserActivity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setPadding(32, 32, 32, 32);
        view.setBackgroundColor(0xEE303030);
        view.setTextColor(0xFFFFFFFF);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        new AutoDismissTimer(popup).start();
        new Thread(new UpdateChecker(true, activity, AppConfig.updateUrl)).start();
    }
}
