package com.example.littleGame;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/** A mini game made for landscape (its game.json's deviceOrientation); otherwise as MiniGamePortrait. */
public class MiniGameLandscape extends MiniGamePortrait {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the layout and web view are created in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
