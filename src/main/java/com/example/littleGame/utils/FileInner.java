package com.example.littleGame.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Plain file helpers behind the page's file API. Reads give null and writes false when the path
 * can't be used, so a missing file is an answer rather than an exception.
 */
public class FileInner {

    /** "base64" gives the bytes encoded; any other encoding is a charset name (utf-8 if unknown). */
    public static String ReadFile(String path, String encoding) {
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is read before decoding, so a multi-byte character is never split
            // across buffer reads.
            return decode(readAll(in), encoding);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The path is relative to the APK's assets folder. The file is always read as UTF-8, and the
     * result is null when the asset is absent.
     */
    public static String readAssetFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return decode(readAll(in), "utf-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean Exists(String path) {
        return path != null && new File(path).exists();
    }

    public static Boolean WriteFile(String path, String data, String encoding) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent folders are made first. A null parent means a bare file name.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Base64 data is decoded to raw bytes, so a file read with "base64" and written back with
        // "base64" keeps the same bytes.
        byte[] bytes = "base64".equalsIgnoreCase(encoding) ? Base64.decode(data, Base64.DEFAULT) : data.getBytes(charset(encoding));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the folder is there afterwards, made now or before. */
    public static boolean MakeDir(String path) {
        File dir = new File(path);
        // mkdirs gives false when the folder already exists, hence the isDirectory check.
        return dir.mkdirs() || dir.isDirectory();
    }

    /** Deletes a file or a whole folder; false when nothing was there. */
    public static boolean DeleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return deleteAll(file);
    }

    /**
     * Children go first because File.delete fails on a non-empty folder. Only the top folder's
     * delete result is returned.
     */
    static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    /**
     * listFiles gives null for a plain file, which then counts as a leaf with its own length.
     */
    static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(byte[] bytes, String encoding) {
        if ("base64".equalsIgnoreCase(encoding)) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return new String(bytes, charset(encoding));
    }

    /**
     * An unknown or null charset name falls back to UTF-8 instead of failing the read or write.
     */
    private static Charset charset(String encoding) {
        try {
            return Charset.forName(encoding);
        } catch (Exception e) {
            return Charset.forName("utf-8");
        }
    }
}
