package app.browser;

import static app.browser.Browsing.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView.HitTestResult;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.dialog.DialogClickHandler;
import app.dialogparams.FileOpenParams;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A fresh activity per test, started with permissions granted and the splash finished.
     */
    private BrowserActivity activity;
    /**
     * Public pictures folder where downloads and saved images are expected to land.
     */
    private File pictures;

    @Before
    public void setUp() throws Exception {
        activity = start();
        // A second setSingletonInstance in the same process throws IllegalArgumentException, which
        // is swallowed so later tests reuse the instance set first.
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(activity).build());
        } catch (IllegalArgumentException alreadySet) {
        }
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Registers the folder so StatFs queries on it report 100,000 blocks total, free and
        // available.
        ShadowStatFs.registerStats(pictures, 100_000, 100_000, 100_000);
    }

    private static byte[] bytes(int size) {
        // Seeding with the size makes the content repeatable for a given length; bytes(10) is the
        // same ten bytes on every run.
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    private void confirmDownload(String url) {
        // Fires the page's download listener with empty user agent, disposition and type and
        // length 0, then accepts the confirm dialog.
        page(activity).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(View.VISIBLE, activity.downloadPanel.getVisibility());
    }

    @Test
    public void pageDownloadsEachFileIntoPicturesThenOffersToOpenIt() throws Exception {
        // Served in 64 KiB writes with 10 ms pauses, 300,000 bytes take five writes and 70,000
        // take two, so each body arrives in several pieces.
        Map<String, byte[]> files = Map.of("/files/one.bin", bytes(300_000), "/files/two.txt", bytes(70_000));
        String base = serve(files);
        for (String name : new String[]{"one.bin", "two.txt"}) {
            // The ?v=1 query must not reach the saved name: the file is looked up as plain one.bin
            // or two.txt.
            confirmDownload(base + "/files/" + name + "?v=1");
            // While running, the download button is disabled; once the panel hides it is enabled
            // again and cancel is disabled.
            assertFalse(activity.downloadButton.isEnabled());
            await(() -> activity.downloadPanel.getVisibility() == View.GONE);
            assertArrayEquals(files.get("/files/" + name), Files.readAllBytes(new File(pictures, name).toPath()));
            assertEquals(100, activity.downloadBar.getProgress());
            assertTrue(activity.downloadButton.isEnabled());
            assertFalse(activity.cancelButton.isEnabled());
            // The offer to open the file shows the bare file name as its message.
            assertEquals(name, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void openingSendsProviderUriWithTypeOrSaysWhyNot() throws Exception {
        // A .png name, which is why the intent type expected below is image/png.
        File file = new File(pictures, "photo.png");
        Files.write(file.toPath(), bytes(10));
        // The handler built with 0 and FileOpenParams opens the file on a positive click.
        DialogClickHandler open = new DialogClickHandler(0, new FileOpenParams(activity, file));
        open.onClick(new AlertDialog.Builder(activity).create(), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The pictures folder maps to the pictures path under the app.browser provider authority.
        assertEquals("content://app.browser/pictures/photo.png", intent.getData().toString());
        assertEquals("image/png", intent.getType());

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the second click must end in a toast naming ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open.onClick(new AlertDialog.Builder(activity).create(), AlertDialog.BUTTON_POSITIVE);
        idle(100);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ActivityNotFoundException"));
    }

    @Test
    public void cancelStopsDownloadAndCloseAlsoHidesPanel() throws Exception {
        // 8,000,000 bytes arrive in 123 writes of up to 65,536 bytes with 10 ms pauses, so the
        // task is still running when each button is clicked.
        confirmDownload(serve(Map.of("/big.bin", bytes(8_000_000))) + "/big.bin");
        // Cancel keeps the panel visible while close also hides it; after each, the download
        // button restarts the task for the next round.
        for (View button : new View[]{activity.cancelButton, activity.closeButton}) {
            await(() -> StatusUtil.getStatus(activity.downloadTask) == StatusUtil.Status.RUNNING);
            button.performClick();
            assertTrue(activity.downloadButton.isEnabled());
            await(() -> StatusUtil.getStatus(activity.downloadTask) != StatusUtil.Status.RUNNING);
            // The task stopped without completing, so the stop came from the click and not the end
            // of the file.
            assertNotEquals(StatusUtil.Status.COMPLETED, StatusUtil.getStatus(activity.downloadTask));
            assertEquals(button == activity.closeButton ? View.GONE : View.VISIBLE, activity.downloadPanel.getVisibility());
            activity.downloadButton.performClick();
        }
    }

    private void longPress(String url) {
        // Makes the page report an image under the press, then fires the view's long-click
        // listener as a user's long press would.
        page(activity).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.IMAGE_TYPE, url));
        View view = activity.systemWebView.getView();
        shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    @Test
    public void longPressSavesImageAndFailuresSayCannotDownload() throws Exception {
        byte[] image = bytes(5_000);
        String base = serve(Map.of("/img/cat.png", image));
        longPress(base + "/img/cat.png");
        File saved = new File(pictures, "cat.png");
        // The save is waited for until the file on disk reaches the served length, and only then
        // the open dialog.
        await(() -> saved.length() == image.length);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("cat.png", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // One URL gets a 404 from the test server and nothing is expected to listen on port 1;
        // both must end in the cannot_download toast.
        for (String missing : new String[]{base + "/img/missing.png", "http://127.0.0.1:1/none.png"}) {
            // Resetting toasts keeps the first case's toast from satisfying the second wait.
            ShadowToast.reset();
            longPress(missing);
            await(() -> activity.getString(R.string.cannot_download).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void httpsSaveChecksHostThroughAppHostnameVerifier() throws Exception {
        File keys = new File(pictures.getParentFile(), "keys.p12");
        // keytool writes a fresh RSA key pair whose certificate names CN=elsewhere rather than
        // 127.0.0.1.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
                "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=elsewhere").start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(store, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("SunX509");
        // The same store serves as trust material, so the self-signed certificate is trusted by
        // the client socket factory built from this context.
        trustManagers.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        // HttpsURLConnection defaults are process-wide; the default verifier below records whether
        // AppHostnameVerifier.verify is on the stack when it is called.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        List<Boolean> throughApp = new ArrayList<>();
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) ->
                throughApp.add(Arrays.toString(new Throwable().getStackTrace()).contains("AppHostnameVerifier.verify")));
        File saved = new File(pictures, "ok.txt");
        // run() is called directly on the test thread, so the save has finished when it returns.
        new ImageDownloadHandler(new FileOpenParams(activity, saved), "https://127.0.0.1:" + server.getAddress().getPort() + "/ok.txt").run();
        server.stop(0);
        // Exactly one host check happened, and it came through the app's verifier.
        assertEquals(List.of(true), throughApp);
        assertEquals("ok", new String(Files.readAllBytes(saved.toPath())));
    }
}
