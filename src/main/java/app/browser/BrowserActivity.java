/*
 * Sets up the browser screen in onCreate: it finds the views, builds a toolbar of buttons that
 * each carry an action code, hands the X5 page view to a WebPageController and a pull-to-refresh
 * handler, starts a timer and an update check, and asks for camera and storage access. It then
 * serves as the page view's download and long-press listener. Other classes work through its
 * public fields: ChromeClientHandler parks the file chooser's callback in fileCallback,
 * WebClientHandler updates currentUrl and the stored last page, and DownloadProgressListener
 * drives the download panel.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CustomAssetManager;
import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

import app.alert.AlertDialogBuilder;
import app.browser.view.BrowserWebView;
import app.config.AppConfig;
import app.dialogparams.AlertParams;
import app.dialogparams.FileOpenParams;
import app.update.ActionClickListener;
import app.update.CopyTextListener;
import app.update.SettingsHolder;
import app.update.UpdateChecker;
import app.web.WebPageController;
import app.web.browser.widget.CustomWebView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import update.PrefCache;

/** The start: a splash countdown, then the X5 page view with its toolbar, panels and dialogs. */
public final class BrowserActivity extends Activity implements DownloadListener, View.OnLongClickListener {
    /**
     * Both must be granted for hasPermissions to pass.
     */
    public static String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public TextView countdownView;
    public View localPanel;
    public WebView localWebView;
    public CustomWebView customWebView;
    public View downloadPanel;
    public ProgressBar downloadBar;
    public Button downloadButton;
    public Button cancelButton;
    public Button closeButton;
    public DownloadTask downloadTask;
    public View webContainer;
    public BrowserWebView systemWebView;
    public View customUrlView;
    public EditText urlText;
    public RefreshHost refreshHost;
    /**
     * Set by ChromeClientHandler, then answered once by onActivityResult or cancelFileChooser and
     * cleared.
     */
    public ValueCallback<Uri[]> fileCallback;
    /**
     * Taken as the result when request 11 returns OK.
     */
    public Uri photoUri;
    public String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextHolder.appContext = getApplicationContext();
        CustomAssetManager.setContext(this);

        setContentView(R.layout.activity_browser);
        countdownView = findViewById(R.id.countdown);
        systemWebView = findViewById(R.id.web);
        LinearLayout toolbar = findViewById(R.id.toolbar);
        String[] words = getResources().getStringArray(R.array.toolbar);
        // Button i gets label words[i] and code actions[i], so the string array needs at least 11
        // labels; the second button, for example, carries code 4.
        int[] actions = {0, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        for (int i = 0; i < actions.length; i++) {
            Button button = new Button(this);
            button.setText(words[i]);
            button.setOnClickListener(new BrowserActionListener(this, actions[i]));
            toolbar.addView(button);
        }
        localPanel = findViewById(R.id.local_panel);
        // One view held under two types: the system WebView and its CustomWebView subclass.
        localWebView = customWebView = findViewById(R.id.local_web);
        findViewById(R.id.local_close).setOnClickListener(new BrowserActionListener(this, 1));
        downloadPanel = findViewById(R.id.download_panel);
        downloadBar = findViewById(R.id.download_bar);
        downloadButton = findViewById(R.id.download);
        cancelButton = findViewById(R.id.cancel);
        closeButton = findViewById(R.id.close);
        customUrlView = findViewById(R.id.custom_url);
        urlText = findViewById(R.id.url_text);
        findViewById(R.id.copy).setOnClickListener(new CopyTextListener(this, urlText));
        // Must come after urlText and customUrlView are found, because refreshViews uses both.
        refreshViews();

        webContainer = systemWebView;
        new WebPageController(this, systemWebView, findViewById(R.id.progress), this);
        PtrClassicFrameLayout refreshLayout = findViewById(R.id.refresh);
        // Must be set before any page finishes, because WebClientHandler posts to refreshHost's
        // layout on every finish or error.
        refreshHost = new RefreshHost(this, refreshLayout);
        refreshLayout.setPtrHandler(refreshHost);

        systemWebView.setDownloadListener(this);
        systemWebView.setOnLongClickListener(this);

        new AutoDismissTimer(this, 0).start();
        new Thread(new UpdateChecker(false, this, AppConfig.updateUrl)).start();

        // When any permission is missing, the dialog opens with the allow text and a mode 1
        // listener.
        if (!SettingsHolder.hasPermissions(this, permissions)) {
            askPermissions(new DialogChoiceListener(1, this), R.string.allow);
        }
    }

    /** The permission dialog: the positive button asks again or opens the settings, the negative one quits. */
    private void askPermissions(DialogChoiceListener positive, int positiveText) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        AlertParams params = (AlertParams) builder.items;
        params.message = getString(R.string.permissions_needed);
        params.positiveText = getString(positiveText);
        params.positiveListener = positive;
        params.negativeText = getString(R.string.quit);
        params.negativeListener = new DialogChoiceListener(3, this);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] results) {
        // Only request 1 is handled, and the result array is not read: the grants are checked
        // again, and if any is still missing the dialog returns with the settings text and a mode
        // 0 listener.
        if (requestCode == 1 && !SettingsHolder.hasPermissions(this, permissions)) {
            askPermissions(new DialogChoiceListener(0, this), R.string.settings);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The title is the URL's last path segment; confirming hands the URL and this activity to
        // the listener as a DownloadRequest, while cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle(fileNameFromUrl(url))
                .setPositiveButton(R.string.download, new DialogChoiceListener(4, new DownloadRequest(url, this)))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** A long press saves an image, or offers to share a link. */
    @Override
    public boolean onLongClick(View view) {
        com.tencent.smtt.sdk.WebView.HitTestResult result = systemWebView.getHitTestResult();
        String url = result.getExtra();
        switch (result.getType()) {
            case com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE:
            case com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                // The save runs on a new thread because it opens a network connection; returning
                // true consumes the long press.
                new Thread(new ImageDownloadHandler(new FileOpenParams(this, pictureFile(url)), url)).start();
                return true;
            case com.tencent.smtt.sdk.WebView.HitTestResult.SRC_ANCHOR_TYPE:
                new AlertDialog.Builder(this).setTitle(url)
                        .setPositiveButton(R.string.share, new ActionClickListener(this, systemWebView.getTitle(), url)).show();
                return true;
            default:
                // Other hit types return false and leave the press to the view.
                return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failed or cancelled result gives null; request 11 takes photoUri without reading the
        // intent; other requests take the intent's data, which is null when there is no intent.
        Uri uri = resultCode != RESULT_OK ? null : requestCode == 11 ? photoUri : data == null ? null : data.getData();
        if (uri == null) {
            // A null result still answers the page, so its chooser is not left waiting.
            cancelFileChooser();
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(new Uri[]{uri});
            fileCallback = null;
        }
    }

    public void cancelFileChooser() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /** Hides the splash and opens the stored last page, else the start page. */
    public void loadStartPage() {
        countdownView.setVisibility(View.GONE);
        String stored = PrefCache.values.get(StringDecoder.decode(""));
        // A missing or empty stored page falls back to AppConfig.startUrl.
        openUrl(stored == null || stored.isEmpty() ? AppConfig.startUrl : stored);
    }

    public void openUrl(String url) {
        // Holds the requested URL until WebClientHandler replaces it with the URL that finished
        // loading.
        currentUrl = url;
        systemWebView.loadUrl(url);
    }

    public void goHome() {
        openUrl(AppConfig.startUrl);
    }

    /** Shows the stored last page in customUrlView, or hides that when there is none. */
    public void refreshViews() {
        String stored = PrefCache.values.get(StringDecoder.decode(""));
        urlText.setText(stored);
        // A null stored value shows as empty text and hides the view.
        customUrlView.setVisibility(stored == null || stored.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public static String fileNameFromUrl(String url) {
        // A path such as /a/b.png followed by a query gives b.png; a URL with no path segment
        // gives null.
        return Uri.parse(url).getLastPathSegment();
    }

    static File pictureFile(String url) {
        // A null name, as from a URL with no path segment, makes the File constructor throw
        // NullPointerException.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileNameFromUrl(url));
    }
}
