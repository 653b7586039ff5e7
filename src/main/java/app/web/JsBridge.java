package app.web;

/** The object that the page gets through addJavascriptInterface. */
public final class JsBridge {
    public final WebPageController controller;

    public JsBridge(WebPageController controller) {
        this.controller = controller;
    }
}
