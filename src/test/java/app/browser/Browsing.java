package app.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.config.AppConfig;
import app.update.SettingsHolder;
import update.PrefCache;

/** Starts the app as a user would, and serves files on this machine. */
final class Browsing {
    static final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * Starts the app. The statics that outlive a test's new preferences and folders are reset (FileProvider caches its
     * roots), and external storage holds the pictures folder, as on Android.
     */
    static BrowserActivity launch(boolean granted) throws ReflectiveOperationException {
        AppConfig.startUrl = "http://127.0.0.1:1/start.html";
        PrefCache.values.clear();
        SettingsHolder.prefs = null;
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BrowserActivity.permissions);
        }
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /** Starts the app with its permissions granted and lets the splash count down. */
    static BrowserActivity start() throws ReflectiveOperationException {
        BrowserActivity activity = launch(true);
        idle(4000);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ShadowWebView page(BrowserActivity activity) {
        return shadowOf((android.webkit.WebView) activity.systemWebView.getView());
    }

    /** Idles the main looper, with short sleeps for other threads, until the condition holds. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(50);
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Loads the URL into the page view as a finished page. */
    static void finishPage(BrowserActivity activity, String url) {
        page(activity).performSuccessfulPageLoadClientCallbacks();
        activity.systemWebView.loadUrl(url);
        idle(100);
    }

    /** Serves each path's bytes on 127.0.0.1 (404 for others) and returns the base URL. */
    static String serve(Map<String, byte[]> files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            boolean head = exchange.getRequestMethod().equals("HEAD");
            if (head && body != null) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || head ? -1 : body.length);
            for (int i = 0; body != null && !head && i < body.length; i += 65536) {
                exchange.getResponseBody().write(body, i, Math.min(65536, body.length - i));
                LockSupport.parkNanos(10_000_000);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
