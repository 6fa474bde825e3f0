/*
 * Asks a yes/no question in an alert titled 提示 with 确定 and 取消 buttons. The alert is built and
 * shown on the main thread, so any thread may call this. The context must still be able to show a
 * window when the posted work runs.
 */
package com.example.littleGame.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A yes/no question. It can be called from any thread; the dialog is shown on the UI thread and
 * only its two buttons close it.
 */
public class ShowDialog {

    public interface OnBottomClickListener {
        void positive();

        void negative();
    }

    public void show(Context context, String content, OnBottomClickListener onBottomClickListener) {
        // The work is posted even from the main thread, so the alert appears only after the
        // current call returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // AlertDialog calls this callback and then dismisses itself; the
                                // callback does not need to close it.
                                onBottomClickListener.positive();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBottomClickListener.negative();
                            }
                        })
                        .show();
            }
        });
    }
}
