package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

/** A dialog that shows what its controller holds. */
public final class AppDialog extends Dialog {
    public final DialogController controller;

    public AppDialog(Context context, int theme) {
        super(context, resolveTheme(context, theme));
        controller = new DialogController(this);
    }

    /** The given theme, or the context's alert dialog theme where none is given. */
    public static int resolveTheme(Context context, int theme) {
        if ((theme >>> 24) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.install();
    }
}
