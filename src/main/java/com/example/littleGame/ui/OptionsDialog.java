/*
 * A dialog whose three buttons restart the game, toggle its collected state and close. The
 * collected state lives with the listener: the dialog asks it for the current value in show and
 * for the new value on each toggle. setOpListener must come before show, because show and two of
 * the buttons call the listener.
 */
package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.calsanex.txmeg.R;

/**
 * The game panel's options: restart the game, collect or un-collect it, close.
 */
public class OptionsDialog extends Dialog {
    private onOpListener mListener;
    private Button collectBtn;

    public interface onOpListener {
        void onRestart();

        boolean getCollect();

        /**
         * Toggles the state and returns the state after the toggle, which becomes the button's
         * label.
         */
        boolean setCollect();
    }

    public OptionsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_options);
        collectBtn = findViewById(R.id.op_collect);
        findViewById(R.id.op_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the restart runs.
                dismiss();
                mListener.onRestart();
            }
        });
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open and only the label is refreshed to the returned state.
                showCollect(mListener.setCollect());
            }
        });
        findViewById(R.id.op_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOpListener(onOpListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        // The label is refreshed on every show, so reopening reflects changes made while the
        // dialog was closed.
        showCollect(mListener.getCollect());
        super.show();
    }

    private void showCollect(boolean collected) {
        // true means already collected, so the button offers to cancel the collection.
        collectBtn.setText(collected ? "取消收藏" : "收藏游戏");
    }
}
