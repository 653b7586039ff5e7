package app.browser;

public abstract class BrowserConstants {

    public static final int[] emptyArray = {};

    static {
        emptyValue();
    }

    public static String emptyValue() { return ""; } public static void noOpStatic(){}

}
