package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * What the house ads share: a random target app from the config, its picture under adres/, a tap
 * that opens the target app, and the ad's frame carrying the id AdHelper removes.
 */
abstract class HouseAd {
    final Activity activity;
    final String packageName;
    final String adId;
    final String imagePath;
    FrameLayout frame;

    /**
     * Picks a random target app, its id, and a picture for adType. The picture depends on whether
     * the activity is in landscape.
     */
    HouseAd(Activity activity, int adType) {
        this.activity = activity;
        packageName = AdHelper.getRandomPackageName(activity);
        adId = String.valueOf(AdHelper.getTargeAppID(packageName));
        imagePath = AdHelper.getRandomAd(adId, adType, AdHelper.isLandscapeActity(activity));
    }

    /**
     * Builds the frame (id frameId) holding the ad's picture and its close word; false when the
     * picture is missing. A tap on the picture calls onClick and opens the target app; the word
     * removes the ad and calls onClose.
     */
    boolean build(int frameId, FrameLayout.LayoutParams imageParams, String closeWord, final Runnable onClick,
                  final Runnable onClose) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // When the picture is missing, frame stays null, so remove() returns false and nothing is
        // attached.
        if (!AdHelper.setBackgroundWithAssets(activity, image, imagePath)) {
            return false;
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the click before the target app is opened.
                onClick.run();
                AdHelper.openOtherApp(activity, packageName);
            }
        });
        frame = new FrameLayout(activity);
        frame.setId(frameId);
        frame.addView(image, imageParams);
        // The close button is added after the picture, so the FrameLayout draws it on top of the
        // picture.
        addButton(closeWord, TOP_END, new Runnable() {
            @Override
            public void run() {
                // remove() returns false once the frame is detached, so onClose runs at most once
                // per shown frame. A second tap does nothing.
                if (remove()) {
                    onClose.run();
                }
            }
        });
        return true;
    }

    /** A word on the frame at gravity; a button when onClick is given. */
    TextView addButton(String word, int gravity, final Runnable onClick) {
        TextView button = new TextView(activity);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        // 0x99 alpha is about 60% opaque black behind white text. Padding is in pixels.
        button.setBackgroundColor(0x99000000);
        button.setPadding(16, 8, 16, 8);
        if (onClick != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
        }
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /** Removes the frame; false when it was already gone. */
    boolean remove() {
        // Covers both cases: build never made a frame, or it is not attached anymore.
        if (frame == null || frame.getParent() == null) {
            return false;
        }
        AdHelper.removeView(frame);
        return true;
    }

    /** Adds the frame over the whole screen. */
    void addOverScreen() {
        // Covers the whole content area, on top of the activity's own views.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static FrameLayout.LayoutParams params(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(width, height, gravity);
    }

    static final int TOP_END = Gravity.TOP | Gravity.END;
}
