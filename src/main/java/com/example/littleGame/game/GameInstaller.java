package com.example.littleGame.game;

import android.content.Context;
import android.content.res.AssetManager;

import com.example.littleGame.utils.FileInner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Installs the main game that ships in the app's assets, under "game/", into files/games/<gameId>/
 * where GameUtil loads it. The asset folder doesn't carry the id (the id is filled in per build,
 * MainGameActivity's "%YYWL_APP_ID%" where it isn't), so any id maps to "game/". Each run checks
 * every installed file against the shipped one and rewrites those missing or changed.
 */
public class GameInstaller {
    static final String ASSET_DIR = "game";

    public interface InstallHandler {
        void complete();

        void onError(String error);
    }

    /** Works off the UI thread; the handler is called from there. */
    public static void installFromAssets(final Context context, final String gameId, final InstallHandler handler) {
        // Reads each shipped file whole into memory, one file at a time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetManager assets = context.getAssets();
                    File gameDir = GameUtil.getGameDir(context, gameId);
                    if (install(assets, ASSET_DIR, gameDir) == 0) {
                        handler.onError("no game in assets/" + ASSET_DIR);
                        return;
                    }
                    handler.complete();
                } catch (IOException e) {
                    // This also covers a missing "game" folder: list() returns nothing for it, so
                    // it is opened as a file, and that open fails.
                    handler.onError(e.toString());
                }
            }
        }).start();
    }

    /** Returns the number of shipped files found under assetPath. */
    static int install(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        // AssetManager can't say whether a path is a folder. A path with children is walked, and
        // one without children is opened as a file.
        if (children != null && children.length > 0) {
            int count = 0;
            for (String child : children) {
                count += install(assets, assetPath + "/" + child, new File(target, child));
            }
            return count;
        }
        byte[] shipped;
        try (InputStream in = assets.open(assetPath)) {
            shipped = FileInner.readAll(in);
        }
        // Unchanged files are not rewritten. Files on disk that the assets don't ship are never
        // deleted.
        if (!sameContent(target, shipped)) {
            // The result of mkdirs is ignored; if it fails, the FileOutputStream below throws.
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(shipped);
            }
        }
        return 1;
    }

    private static boolean sameContent(File file, byte[] shipped) throws IOException {
        // Comparing lengths first avoids reading files whose size already differs.
        if (!file.isFile() || file.length() != shipped.length) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            return Arrays.equals(FileInner.readAll(in), shipped);
        }
    }
}
