/*
 * Fills a horizontal strip with one DownloadItem tile per app record from DataManager and then
 * appends an animated button that starts StartGameActivity. Each tile checks whether its package
 * is installed while the strip is built. On click it reports that state to HttpUtils, then opens
 * either the market page or DownloadTipsAdActivity. The context must be an Activity, because
 * clicks cast it for AdHelper.goToMarketSimple.
 */
package com.example.littleGame.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;
import com.calsanex.libs.adexternal.AdHelper;
import com.calsanex.libs.adexternal.ac.DownloadTipsAdActivity;
import com.calsanex.txmeg.R;

import java.util.List;
import java.util.Map;

public class DowloadMatrix {
    Context context;
    LinearLayout linearLayout;
    View btn;

    /**
     * Inflates the layout directly into viewGroup, so the xzjz container must be part of that
     * layout for the lookup that follows to find it.
     */
    public DowloadMatrix(Context context, ViewGroup viewGroup) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.xinjuzhen, viewGroup, true);
        linearLayout = viewGroup.findViewById(R.id.xzjz);
        initItems();
    }

    public void initItems() {
        List<Map<String, Object>> items = DataManager.getInstance().getDownloadMatrixData();
        // Each record must hold "package_name" and an Integer "id"; a missing key throws on
        // toString, and another number type fails the int cast.
        for (Map map : items) {
            String package_name = map.get("package_name").toString();
            int appid = (int)map.get("id");
            // Type 1 means not installed and type 2 means installed; the value is fixed here, so
            // installing the app later does not change a tile's click behaviour.
            int type = 1;
            if (UUtils.isInstallApp(context, package_name)) {
                type = 2;
            }
            DownloadItem item = new DownloadItem(context).setData(map);
            // The copy exists because the anonymous listener can only capture an effectively final
            // variable.
            int finalType = type;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HttpUtils.addDowloadMatrixClick(appid, finalType);
                    // Installed apps (type 2) go to their market page, while apps that are not
                    // installed go to the download tips screen, which reads the package from a
                    // static field that must be set before the start.
                    if (finalType == 2) {
                        AdHelper.goToMarketSimple((Activity) context, package_name);
                    } else {
                        DownloadTipsAdActivity.gotoPackgeName = package_name;
                        context.startActivity(new Intent(context, DownloadTipsAdActivity.class));
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(item, layoutParams);
        }
        // Called after the loop so that the button is the last child of the strip.
        addParentButton();
    }


    void addParentButton() {
        // Inflating with attachToRoot true adds the button layout to linearLayout, which is why
        // the lookups below search linearLayout.
        LayoutInflater.from(context).inflate(R.layout.parent_2, linearLayout, true);
        btn = linearLayout.findViewById(R.id.parent_btn2);
        View view = linearLayout.findViewById(R.id.parent_btn_effect);
        ImageView imageView = linearLayout.findViewById(R.id.parent_btn_img);
        // The image's background must be an AnimationDrawable, or the cast throws.
        AnimationDrawable drawable = (AnimationDrawable)imageView.getBackground();
        drawable.start();
        // Pivots at half the view's own width and height, so the effect spins about its centre:
        // one full turn every 1800 ms, forever, at constant speed because of the linear
        // interpolator.
        RotateAnimation animation = new RotateAnimation(0,360,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        animation.setRepeatMode(RotateAnimation.RESTART);
        animation.setDuration(1800);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
        view.setAnimation(animation);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StartGameActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
