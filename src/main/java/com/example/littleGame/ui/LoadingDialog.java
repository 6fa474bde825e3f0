/*
 * Shows a loading view inside a container the caller supplies. The constructor inflates the view,
 * adds it and makes the container visible, so it must run on the UI thread. quit removes the view
 * and hides the container.
 */
package com.example.littleGame.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsanex.txmeg.R;

/**
 * The loading view shown inside the given parent until quit. quit may be called from any thread.
 */
public class LoadingDialog {
    private final ViewGroup mParent;
    private final View mView;
    private final TextView mText;
    private final View mOprationBtn;

    public LoadingDialog(Context context, View parent) {
        // The parent must be a ViewGroup, or this cast throws.
        mParent = (ViewGroup) parent;
        mView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, mParent, false);
        mText = mView.findViewById(R.id.loading_text);
        mOprationBtn = mView.findViewById(R.id.loading_close);
        mOprationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quit posts its work, so the view is removed after this click handler returns.
                quit();
            }
        });
        mParent.addView(mView);
        mParent.setVisibility(View.VISIBLE);
    }

    /**
     * Touches the view directly, so call it on the UI thread.
     */
    public void setText(String text) {
        mText.setText(text);
    }

    public void hideOprationBtn() {
        mOprationBtn.setVisibility(View.GONE);
    }

    public void quit() {
        // Posting to the main looper lets background threads call quit. A second call finds the
        // view already removed, which removeView ignores, and only hides the container again.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mParent.removeView(mView);
                // Hides the whole container, including any other children it holds.
                mParent.setVisibility(View.GONE);
            }
        });
    }
}
