package com.example.littleGame.game;

import com.example.littleGame.utils.FileInner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Serves one installed game's files. A game may keep its resources packed in one zip,
 * games/<id>/res.pkg, instead of loose files; then reads go into the package.
 */
public class GamePackageManager {
    static final String PACKAGE_NAME = "res.pkg";

    private final File mGameDir;

    public GamePackageManager(File gameDir) {
        mGameDir = gameDir;
    }

    public boolean isPackageResouce() {
        return new File(mGameDir, PACKAGE_NAME).isFile();
    }

    /** A path as the game names it ("wx://…", a path in the game folder or relative to it). */
    public String ReadFileByCocosPath(String path) {
        byte[] bytes = readBytes(relativePath(path));
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Answers the web view's requests for the game's own files; null for anything else. */
    public InputStream ReadFileByWebUrl(String url) {
        String prefix = "file://" + mGameDir.getPath() + "/";
        // Query and fragment are cut and the rest is percent-decoded. For example,
        // ".../games/7/a%20b.png?v=2" gives "a b.png".
        String decoded = url == null ? null : android.net.Uri.decode(url.replaceAll("[?#].*$", ""));
        if (decoded == null || !decoded.startsWith(prefix)) {
            return null;
        }
        byte[] bytes = readBytes(decoded.substring(prefix.length()));
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    private String relativePath(String path) {
        String dir = mGameDir.getPath() + "/";
        if (path.startsWith(dir)) {
            path = path.substring(dir.length());
        } else if (path.startsWith("wx://")) {
            path = path.substring("wx://".length());
        }
        // Leading slashes are dropped so the name matches zip entry names and stays relative to
        // the game folder.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private byte[] readBytes(String relativePath) {
        try {
            // A name missing from the package falls through to a loose file of the same path.
            if (isPackageResouce()) {
                // The package is opened and closed again on every read.
                try (ZipFile zip = new ZipFile(new File(mGameDir, PACKAGE_NAME))) {
                    ZipEntry entry = zip.getEntry(relativePath);
                    if (entry != null) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            return FileInner.readAll(in);
                        }
                    }
                }
            }
            File file = new File(mGameDir, relativePath);
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    return FileInner.readAll(in);
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}
