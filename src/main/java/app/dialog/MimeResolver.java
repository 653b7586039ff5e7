package app.dialog;

import java.io.File;
import java.net.URLConnection;

public final class MimeResolver {
    /** The MIME type of the file's extension, or any type when it has none that is known. */
    public static String resolve(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "*/*" : type;
    }
}
