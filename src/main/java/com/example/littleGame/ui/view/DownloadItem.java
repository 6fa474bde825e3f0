/*
 * Defines one app tile with an icon and a badge. Both stay invisible until the app's picture is
 * available as a local file. setData derives a cache path from the record's id and shows the file
 * if it already exists; otherwise it queues a download through Downloader and shows the file once
 * the download completes with a non-null result. The context is held weakly and must be an
 * Activity for setIcon.
 */
package com.example.littleGame.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.calsanex.txmeg.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class DownloadItem extends RelativeLayout {
    private ImageView iconView, badgeView;
    /**
     * Only a weak reference is kept, so setData and setIcon read the context through get().
     */
    private WeakReference<Context> mContextReference;
    public DownloadItem(Context context) {
        super(context);
        mContextReference = new WeakReference<>(context);
        LayoutInflater.from(context).inflate(R.layout.xzjz_item, this, true);

        iconView = findViewById(R.id.xzjz_tu);
        badgeView = findViewById(R.id.xzjz_xz);

        iconView.setVisibility(INVISIBLE);
        badgeView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public DownloadItem setData(Map<String, Object> map) {
        // The icon is hidden again first, so a reused tile shows no stale picture while the new
        // one loads.
        iconView.setVisibility(INVISIBLE);
        String url = map.get("pic_url").toString();
        int key = (int)map.get("id");
        // The cache path depends only on the id; for example, id 42 gives "<filesDir>/jzs/42.png",
        // so a tile whose id is already cached skips the download.
        String path = String.format("%s/jzs/%s.png", mContextReference.get().getFilesDir().getPath(), key);
        if (!FileInner.Exists(path)) {
            Downloader.addLoadTask(path, url, new CompletionHandler<String>() {
                @Override
                public void setProgressData(String s) {

                }

                @Override
                public void complete(String s) {
                        // A null result is treated as a failed download, so the icon and the badge
                        // both stay hidden.
                        if (s == null) {
                            return;
                        }
                    setIcon(path);
                }

                @Override
                public void complete() {

                }
            }, false);
        } else {
            setIcon(path);
        }
        return this;
    }

    /**
     * Requires the weakly held context to be an Activity. The stream is opened here, then decoded
     * and closed on the UI thread.
     */
    private void setIcon(String path){
        try {
            InputStream inputStream = new FileInputStream(path);

            ((Activity) mContextReference.get()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iconView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                    iconView.setVisibility(VISIBLE);
                    badgeView.setVisibility(VISIBLE);
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
