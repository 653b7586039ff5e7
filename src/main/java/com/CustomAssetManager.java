/*
 * Serves bundled assets that are stored encrypted and zipped. open(InputStream) decrypts a stream
 * with AES-CBC and unpacks the first zip entry into memory. open(Object, String) rewrites
 * android_asset URLs to copies under the app's files directory, and copies the whole asset tree
 * there through copyAssetsToDir and copyAssetFile if the requested file is missing. setContext
 * must be called first, or asset URLs are returned unchanged.
 */
package com;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CustomAssetManager {
    private static Context context;

    /**
     * Reads the whole stream, decrypts and unzips it, and closes the input. Any failure along the
     * way, including a null from decrypt, gives null instead of an exception.
     */
    public static InputStream open(InputStream is) {
        String key = "";
        try (InputStream input = is) {
            return new ByteArrayInputStream(unzip(decrypt(convertInputStreamToBytes(input), key)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the application context, so a stored Activity is not retained.
     */
    public static void setContext(Context context) {
        CustomAssetManager.context = context.getApplicationContext();
    }

    public static String open(Object object, final String fileName) {
        if (!fileName.contains("file:///android_asset/") || context == null)
            return fileName;

        final String dir = context.getFilesDir().getPath() + "/assets";
        String path = dir + "/" + fileName.replace("file:///android_asset/", "");

        // Drops the query, since it is not part of the file path on disk.
        if (path.contains("?"))
            path = path.substring(0, path.indexOf("?"));

        final String url = "file://" + path;

        final File file = new File(path);
        if (file.exists())
            return url;

        // A missing file triggers a copy of every asset, not just the requested one, and the URL
        // is returned even if the copy fails.
        copyAssetsToDir(context, "", dir);

        return url;
    }

    private static byte[] decrypt(final byte[] encrypted, final String key) {
        try {
            // Builds key bytes from the formatted key string with spaces replaced by '0' and uses
            // them as both the AES key and the CBC IV. Any error, including a wrong key or bad
            // padding, returns null.
            final byte[] keyBytes = String.format("", key).replace(" ", "0").getBytes("utf8");
            final SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(encrypted);
        } catch (Exception ex) {
            return null;
        }
    }

    private static byte[] convertInputStreamToBytes(InputStream input) throws Exception {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 4096;
        byte[] buffer = new byte[bufferSize];

        int len;
        while ((len = input.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Only the first zip entry is read; later entries are ignored. A null input throws here rather
     * than returning null, and open catches it.
     */
    private static byte[] unzip(final byte[] zipData) {
        final byte[] buffer = new byte[1024];
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ByteArrayInputStream bais = new ByteArrayInputStream(zipData);
        final ZipInputStream zis = new ZipInputStream(bais);
        try {
            zis.getNextEntry();
            int read;
            while ((read = zis.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                zis.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
    }

    public static void copyAssetsToDir(Context ctx, String fn, String fn2) {
        try {
            String[] names = ctx.getAssets().list(fn);
            // Assets.list returns no names for a file, so an empty result is treated as a file and
            // copied after its parent directory is created.
            if (names.length == 0) // its a file
            {
                final File f = new File(fn2).getParentFile();
                if (!f.exists())
                    f.mkdirs();
                copyAssetFile(ctx, fn, fn2);
            } else { // its dir
                for (String name : names) {
                    // Joins names without a leading slash at the root, so "" plus "web" gives
                    // "web", while the target path always gets "/".
                    copyAssetsToDir(ctx, fn + (fn.equals("") ? "" : "/") + name, fn2 + "/" + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copyAssetFile(Context ctx, String fn, String fn2) {
        try {
            // First tries decoding twice, for assets wrapped two levels deep. If that gives null
            // it reopens the asset and decodes once. If that also fails, in stays null, reading it
            // throws, and the exception is printed.
            InputStream in = open(open(ctx.getAssets().open(fn)));
            if (in == null)
                in = open(ctx.getAssets().open(fn));
            File outFile = new File(fn2);
            try (InputStream input = in; FileOutputStream out = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = input.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
