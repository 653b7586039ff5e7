package app.config;

/** The settings the start needs; a run or a test points the URLs at this machine. */
public final class AppConfig {
    public static String userAgent = "";
    public static boolean cacheEnabled;
    public static String startUrl = "";
    public static String updateUrl = "";
}
