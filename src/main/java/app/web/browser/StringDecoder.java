package app.web.browser;

/** Hidden strings: hands back what it is given; the blanks stay blank. */
public final class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
