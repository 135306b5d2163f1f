/*
 * Builds a frame holding a full-width image and a bottom-centred button, and picks the picture and
 * button label from the signed-in user's gender. A click on the button calls next() on the
 * listener given to setOnChangeListener; with none set, clicks do nothing.
 */
package com.talriro.weprayfate.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;

public class ChangeImageArea extends WePrayFrameLayout {
    /**
     * Created during field initialization, which runs after super(c), so the inherited context is
     * already usable here.
     */
    ImageView imageView = new ImageView(context);
    TextView bt;

    public ChangeImageArea(Context c) {
        super(c);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, heightPixels);
        imageView.setLayoutParams(wpLayout.getWPLayout());
        addView(imageView);

        bt = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(345, 50).reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).reWPMarge(0, 0, 0, 15);
        // The label set here is replaced by the gender branch below.
        addTextView(ChangeImageArea.this, bt, wpLayout.getWPLayout(), R.color.fate_new_info_next, R.dimen.fate_new_info_next_size, Gravity.CENTER, getTextString(R.string.fate_new_info_next));
        setBgRes(bt, R.drawable.fate_new_info_next);

        // Image and button text depend on the current user's gender (2 = female)
        if (Integer.parseInt(WePraySystem.getMyWePrayUserItem().getGender()) == 2) {
            setImageSrc(imageView, R.drawable.friends_chang_w);
            bt.setText(getTextString(R.string.fate_new_info_next2));
        } else {
            setImageSrc(imageView, R.drawable.friends_chang_m);
            bt.setText(getTextString(R.string.fate_new_info_next));

        }

        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.next();
                }
            }
        });
    }


    /**
     * Null until setOnChangeListener is called, which is why the click handler checks it first.
     */
    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void next();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }
}
