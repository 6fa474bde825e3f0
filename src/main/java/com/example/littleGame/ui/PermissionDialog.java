/*
 * A dialog with a message and two buttons whose labels and actions the caller supplies. Back
 * presses and taps outside cannot close it, and the buttons only call their listeners, so a
 * listener must dismiss the dialog for it to go away. A button that never got a listener does
 * nothing when tapped.
 */
package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsanex.txmeg.R;

/**
 * A message with a yes and a no button; the caller decides what each does (and dismisses).
 */
public class PermissionDialog extends Dialog {
    private TextView messageView;
    private Button yesBtn;
    private Button noBtn;

    public interface onYesOnClickListener {
        void onYesClick();
    }

    public interface onNoClickListener {
        void onNoClick();
    }

    public PermissionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_permission);
        // A non-cancelable Dialog ignores both the back key and taps outside, since outside taps
        // cancel only a cancelable dialog.
        setCancelable(false);
        messageView = findViewById(R.id.permission_message);
        yesBtn = findViewById(R.id.permission_yes);
        noBtn = findViewById(R.id.permission_no);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Calling this again replaces both the label and the earlier listener.
     */
    public void setYesOnClickListener(String text, onYesOnClickListener listener) {
        yesBtn.setText(text);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listener runs here; the dialog stays on screen unless the listener
                // dismisses it.
                listener.onYesClick();
            }
        });
    }

    public void setNoOnClickListener(String text, onNoClickListener listener) {
        noBtn.setText(text);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClick();
            }
        });
    }
}
