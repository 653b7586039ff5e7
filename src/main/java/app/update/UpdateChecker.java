/*
 * Runs an update check that downloads an XML document from a URL, reads four elements from it and
 * compares one with the installed app's version code. Unless forced, it runs at most once per
 * calendar day, tracked as a formatted date string in private shared preferences. When the
 * versions differ it gives the current thread a Looper and shows a non-cancelable dialog whose
 * positive button goes to ReloadClickListener with the download URL and whose negative button
 * passes the redirect text to DialogClickHandler kind 1. Network and parse failures are swallowed,
 * so in those cases no dialog appears.
 */
package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringCipher;
import app.dialog.DialogClickHandler;
import app.web.ReloadClickListener;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class UpdateChecker implements Runnable {
    public final boolean forceCheck;
    public final BrowserActivity context;
    public final String url;

    public UpdateChecker(boolean forceCheck, BrowserActivity context, String url) {
        this.forceCheck = forceCheck;
        this.context = context;
        this.url = url;
        emptyString();
    }

    @Override
    public final void run() {
        Context context = this.context;
        boolean forceCheck = this.forceCheck;
        emptyString();
        // Without a forced check, skip when the stored date is today
        if (!forceCheck) {
            emptyString();
            noop();
            SharedPreferences sharedPreferences = context.getSharedPreferences(StringCipher.decode(""), Context.MODE_PRIVATE);
            emptyString();
            noop();
            String dateString = sharedPreferences.getString(StringCipher.decode(""), "");
            if (dateString.equals(DateFormat.getDateInstance().format(new Date()))) {
                emptyString();
                return;
            }
            // The date is written before the network request, so a failed download still counts as
            // today's check; commit writes synchronously.
            sharedPreferences.edit().putString(StringCipher.decode(""), DateFormat.getDateInstance().format(new Date())).commit();
        }

        // Stays empty when the download fails, which then fails the contains test below and skips
        // parsing.
        String xmlData = "";

        try {
            String url1 = this.url;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            HttpURLConnection connection = (HttpURLConnection) new URL(url1).openConnection();
            try (InputStream inputStream = connection.getInputStream()) {
                // Reads in 1024-byte chunks until read returns -1 at end of stream; the finally
                // block disconnects whether or not reading succeeded.
                byte[] buffer = new byte[1024];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) break;
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                connection.disconnect();
            }
            // toString decodes the collected bytes with the platform default charset.
            xmlData = outputStream.toString();
            emptyString();
            noop();
            // When the text begins with the decoded marker, its first character is dropped before
            // parsing.
            if (xmlData.startsWith(StringCipher.decode(""))) {
                xmlData = xmlData.substring(1);
            }
        } catch (Exception e) {
        }
        emptyString();
        String rootElement = StringCipher.decode("");
        // The version tag must appear in the raw text before any parsing is tried; the same tag
        // later supplies the remote version.
        if (xmlData.contains(rootElement)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Refuse DOCTYPE declarations so the downloaded XML cannot pull in external entities
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource inputSource = new InputSource();
                StringReader reader = new StringReader(xmlData);
                inputSource.setCharacterStream(reader);
                Document doc = builder.parse(inputSource);

                // item(0) returns null when a tag is absent, so a missing element raises an
                // exception that the outer catch handles, and no dialog is shown.
                String remoteVersion = doc.getElementsByTagName(rootElement).item(0).getTextContent().trim();
                emptyString();
                noop();
                String redirect = doc.getElementsByTagName(StringCipher.decode("")).item(0).getTextContent().toLowerCase().trim();
                emptyString();
                noop();
                String message = doc.getElementsByTagName(StringCipher.decode("")).item(0).getTextContent().trim();
                emptyString();
                String downloadUrl = doc.getElementsByTagName(StringCipher.decode("")).item(0).getTextContent().trim();
                StringBuilder versionBuilder = new StringBuilder().append("");
                PackageInfo packageInfo = null;
                long localVersionCode;

                try {
                    Context appContext = context.getApplicationContext();
                    PackageManager pm = appContext.getPackageManager();
                    String pkgName = context.getPackageName();
                    packageInfo = pm.getPackageInfo(pkgName, 0);
                    // On any lookup failure the local code becomes 0, so the comparison still
                    // runs.
                    localVersionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    localVersionCode = 0;
                }

                // The match is a string comparison of the decimal code against the remote text, so
                // any difference, older or newer, shows the dialog: local 12 against remote 12
                // skips it, while remote 13 shows it.
                String compareVersion = versionBuilder.append(localVersionCode).toString();
                if (!compareVersion.equals(remoteVersion)) {
                    // prepare and loop give this thread a message queue so the dialog can be
                    // created and driven here; prepare throws on a thread that already has a
                    // looper, such as the main thread, and loop blocks this thread until its
                    // looper quits.
                    Looper.prepare();
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    emptyString();
                    dialog.setTitle(StringCipher.decode(""));
                    emptyString();
                    String msg = StringCipher.decode("") + message;
                    dialog.setMessage(msg);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.update_now), new ReloadClickListener(this, downloadUrl, 1));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.later), new DialogClickHandler(1, redirect));
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new KeyDismissListener(0));
                    dialog.show();
                    Looper.loop();
                }

            } catch (Exception e) {
                // Parse, package lookup and dialog errors are only printed.
                e.printStackTrace();
            }
        }
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noop() {

    }
}
