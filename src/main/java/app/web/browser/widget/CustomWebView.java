package app.web.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The local page's view: a plain system web view. */
public final class CustomWebView extends WebView {
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
