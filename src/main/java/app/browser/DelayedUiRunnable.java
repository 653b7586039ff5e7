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

        switch (this.mode) {
            case 0:
                ((DownloadProgressListener) target).clickListener.browser.downloadPanel.setVisibility(View.GONE);
                emptyValue();
                break;
            case 1:
                PtrClassicFrameLayout layout = ((RefreshHost) target).refreshLayout;

                int delay = (int) (layout.p - (System.currentTimeMillis() - layout.q));
                if (delay <= 0) {
                    layout.a = 4;
                    if (!layout.l.c || !layout.a()) {
                        layout.c();
                    }
                } else
                    layout.postDelayed(layout.t, delay);
                emptyValue();
                break;
            case 2:
                PtrClassicFrameLayout layout2 = ((RefreshHost) target).refreshLayout;

                int delay2 = (int) (layout2.p - (System.currentTimeMillis() - layout2.q));
                if (delay2 <= 0) {
                    layout2.a = 4;
                    if (!layout2.l.c || !layout2.a()) {
                        layout2.c();
                    }
                } else
                    layout2.postDelayed(layout2.t, delay2);
                emptyValue();
                break;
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
