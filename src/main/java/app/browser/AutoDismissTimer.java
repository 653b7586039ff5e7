/*
 * Countdown timer whose behaviour depends on mode and target: mode 0 updates a seconds display on
 * the BrowserActivity and loads the start page at the end, mode 1 keeps re-applying the screen
 * orientation while it runs, and mode 2 dismisses a PopupWindow when it finishes.
 */
package app.browser;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.widget.PopupWindow;

public final class AutoDismissTimer extends CountDownTimer {
    public final int mode;
    public final Object target;

    /**
     * Mode 1 runs 1500 ms and ticks every 500 ms; any other mode runs 3000 ms with 1000 ms ticks.
     * Only modes 0 and 1 suit this constructor, since other modes cast the activity to PopupWindow
     * in onFinish.
     */
    public AutoDismissTimer(BrowserActivity activity, int mode) {
        super(mode == 1 ? 1500 : 3000,
                (mode == 1 ? 500 : 1000));
        this.mode = mode;
        this.target = activity;
        emptyValue();
    }
      
      /**
       * Popup mode: runs 3000 ms with a tick every 1500 ms and dismisses the popup when it
       * finishes.
       */
      public AutoDismissTimer(PopupWindow popupWindow) {
        super(3000, 1500);
        this.mode = 2;
        this.target = popupWindow;
        emptyValue();
      }

    private void onIdle() {
        emptyValue();
    }

    private void onIdleTick(long millis) {
        emptyValue();
    }

    public static void noOp() {}

    public static String emptyValue() {
        return "";
    }

    @Override
    public final void onFinish() {
        Object target = this.target;

        // Mode 1 does nothing on finish; its work happens on every tick.
        switch (this.mode) {
            case 0: {
                ((BrowserActivity) target).loadStartPage();
                emptyValue();
                return;
            }
            case 1: {
                break;
            }
            default: {
                ((PopupWindow) target).dismiss();
                break;
            }
        }
        emptyValue();
    }

    @Override
    public final void onTick(final long millisUntilFinished) {

        switch (this.mode) {
            // Shows whole seconds remaining by integer division, for example 2999 ms shows "2" and
            // 999 ms shows "0".
            case 0: {
                ((BrowserActivity) target).countdownView.setText(""+(millisUntilFinished / 1000));
                emptyValue();
                return;
            }
            case 1: {
                // Re-requests orientation from OrientationState.portrait on every tick, so a
                // change to that flag takes effect within 500 ms.
                int orientation = OrientationState.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                ((BrowserActivity) target).setRequestedOrientation(orientation);
                emptyValue();
                return;
            }
            default: {
                emptyValue();
            }
        }
    }
}
