/*
 * An X5 WebView subclass that only forwards the constructor a layout inflater calls with XML
 * attributes.
 */
package app.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public final class BrowserWebView extends WebView {
    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
