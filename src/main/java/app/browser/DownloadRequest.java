package app.browser;

public final class DownloadRequest {
    public final Object url;
    public final Object activity;

    public DownloadRequest(Object url, Object activity) {
        this.url = url;
        this.activity = activity;
    }
}
