/*
 * Shows a full-screen guide image, built from widthPixels and the 375 base with a 375 by 667
 * design size, centred in the frame. The first touch down anywhere on the view calls OnBack on the
 * registered listener.
 */
package com.talriro.wepraymain;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class HomeGuideView extends WePrayFrameLayout {

    private OnChangeListener onChangeListener;

    public HomeGuideView(Context context) {
        super(context);
        ImageView img = new ImageView(context);
        // wpLayout is the inherited field, rebuilt here, and its params are read right away for
        // the image.
        wpLayout = new WPLayout(widthPixels, 375, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).reSize(375, 667).reGravity(Gravity.CENTER);
        img.setLayoutParams(wpLayout.getWPLayout());
        img.setId(View.generateViewId());
        setImageSrc(img, R.drawable.home_gudie);
        addView(img);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onChangeListener != null) {
                        onChangeListener.OnBack();
                    }
                }
                // Returning true for every action consumes the whole gesture, so views beneath the
                // guide never receive touches while it is showing.
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public interface OnChangeListener {
        void OnBack();
    }

}
