// Stand-in for the Gromore ad SDK: what every ad format shares here. Loading is answered on the main
// thread (ok once the SDK is initialised and the ad unit id is a real one, not empty or a "%...%"
// template); a loaded ad shows one plain placeholder view whose tap and close label the formats turn
// into their listener callbacks. An ad shows once.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.util.ArrayList;
import java.util.List;

public abstract class GMBaseAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final String adUnitId;
    protected boolean ready;
    protected View adView;
    private final List<String> loadInfos = new ArrayList<>();

    protected GMBaseAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    protected interface LoadResult {
        void onLoaded();

        void onFailed(AdError error);
    }

    protected void load(final LoadResult result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = null;
                if (!GMMediationAdSdk.isInitSuccess()) {
                    error = new AdError(AdError.ERROR_CODE_NOT_INIT, "sdk not initialized");
                } else if (adUnitId == null || adUnitId.isEmpty() || adUnitId.startsWith("%")) {
                    error = new AdError(AdError.ERROR_CODE_NO_AD, "no ad for unit " + adUnitId);
                }
                loadInfos.add("unit=" + adUnitId + (error == null ? " loaded" : " failed: " + error.message));
                ready = error == null;
                if (result == null) return;
                if (error == null) result.onLoaded();
                else result.onFailed(error);
            }
        });
    }

    /** A solid placeholder: tapping its body runs onTap, tapping the corner label runs onClose. */
    protected View placeholder(String label, int color, String closeLabel, final Runnable onTap, final Runnable onClose) {
        FrameLayout frame = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(label);
        body.setTextColor(Color.WHITE);
        body.setTextSize(18);
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(color);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap.run();
            }
        });
        frame.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText(closeLabel);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        adView = frame;
        return frame;
    }

    /** Full-screen formats cover the activity's content. */
    protected void cover(Activity activity, View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void removeView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public List<String> getAdLoadInfoList() {
        return new ArrayList<>(loadInfos);
    }

    /** The network that served the ad: 0 (this placeholder network) once loaded, -1 before. */
    public int getAdNetworkPlatformId() {
        return ready || adView != null ? 0 : -1;
    }

    public String getAdNetworkRitId() {
        return ready || adView != null ? adUnitId : null;
    }

    public void destroy() {
        removeView();
        adView = null;
        ready = false;
    }
}
