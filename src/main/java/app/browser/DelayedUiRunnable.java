/*
 * Runnable that performs one deferred UI action chosen by mode. It hides the download panel
 * reached through a DownloadProgressListener, ends a pull-to-refresh on a RefreshHost, or shows a
 * "cannot download" message via the context of an image or file download handler wrapped in a
 * CallbackHolder. The target must be of the type its mode expects, or the cast throws
 * ClassCastException.
 */
package app.browser;

import android.content.Context;
import android.view.View;

import callback.CallbackHolder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import app.update.SettingsHolder;

public final class DelayedUiRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DelayedUiRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        emptyValue();
    }

    public static String emptyValue() {
        return "";
    }

    public static void noOp() {}

    @Override
    public final void run() {
        Object target = this.target;

        // Mode 0 reaches the browser through the listener's DownloadClickListener.
        switch (this.mode) {
            case 0:
                ((DownloadProgressListener) target).clickListener.browser.downloadPanel.setVisibility(View.GONE);
                emptyValue();
                break;
            // Modes 1 and 2 do the same thing: end the refresh animation on the host's layout.
            case 1:
                PtrClassicFrameLayout layout = ((RefreshHost) target).refreshLayout;
                layout.refreshComplete();
                emptyValue();
                break;
            case 2:
                PtrClassicFrameLayout layout2 = ((RefreshHost) target).refreshLayout;
                layout2.refreshComplete();
                emptyValue();
                break;
            // Mode 3 expects an ImageDownloadHandler inside the CallbackHolder, and every other
            // mode a FileDownloadHandler. Both show the same message.
            case 3:
                Context downloadContext = ((ImageDownloadHandler) ((CallbackHolder) target).target).host.context;
                SettingsHolder.showMessage(downloadContext, downloadContext.getString(R.string.cannot_download));
                emptyValue();
                break;
            default:
                Context context = ((FileDownloadHandler) ((CallbackHolder) target).target).host.context;
                SettingsHolder.showMessage(context, context.getString(R.string.cannot_download));
                emptyValue();
        }
    }
}
