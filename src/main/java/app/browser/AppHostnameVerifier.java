/*
 * Checks hostnames for HTTPS by delegating every call unchanged to HttpsURLConnection's default
 * hostname verifier.
 */
package app.browser;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AppHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String s, final SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
    public static String emptyValue(){return "";} public static void noOp(){}
}
