package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.littleGame.ui.view.DowloadMatrix;
import com.calsanex.txmeg.R;

/**
 * Places the download matrix (DowloadMatrix) on screen: as a drawer at the side of a screen, as a
 * dialog at the bottom, or as a bar at the top of a game screen.
 */
public class UIHelper {

    /**
     * A tab at the side of parent; a tap opens or closes the matrix beside it.
     */
    public static void ShowDrawerMatrix(Activity activity, ViewGroup parent) {
        // Inflated without attaching. It is added to parent only after the matrix is built into
        // it.
        View drawer = LayoutInflater.from(activity).inflate(R.layout.matrix_drawer, parent, false);
        ViewGroup content = drawer.findViewById(R.id.matrix_drawer_content);
        // The matrix fills content. The object itself is not kept.
        new DowloadMatrix(activity, content);
        drawer.findViewById(R.id.matrix_drawer_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content is toggled, so the tab stays put.
                content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        parent.addView(drawer);
    }

    public static void ShowBMatrixDialog(Activity activity) {
        // A plain Dialog is cancelable by default, so back and outside taps also close it, besides
        // the close button.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.matrix_dialog);
        new DowloadMatrix(activity, dialog.findViewById(R.id.matrix_dialog_content));
        dialog.findViewById(R.id.matrix_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window exists once setContentView has run. Gravity is set before show so the dialog
        // opens at the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * A bar across the top of parent, removed by its close button.
     */
    public static void ShowTopMatrix(Activity activity, ViewGroup parent) {
        View bar = LayoutInflater.from(activity).inflate(R.layout.matrix_top, parent, false);
        new DowloadMatrix(activity, bar.findViewById(R.id.matrix_top_content));
        bar.findViewById(R.id.matrix_top_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call adds a new bar, so two calls stack two bars, and each close removes
                // only its own.
                parent.removeView(bar);
            }
        });
        parent.addView(bar);
    }
}
