/*
 * Builds a fixed section header with no network data: a 307-unit area topped by a 45-unit title
 * bar, an icon on each side of the title, and a right-aligned label laid over the same bar.
 */
package com.talriro.wepraymain.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymain.R;

public class HeartGalleryView extends WePrayFrameLayout implements AutoHeight{
    FrameLayout area = new FrameLayout(context);
    TextView title,more;
    ImageView leftIcon, rightIcon;
    public HeartGalleryView(Context c){
        super(c);
        // The area is 307 units tall, while the header parts fill only its top 45.
        wpLayout = new WPLayout(widthPixels, 375, 0,0).reSize(375, 307);
        area.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 45);
        setBgColor(title, R.color.mainpage_heart_itembg);
        addTextView(area,title,wpLayout.getWPLayout(), R.color.mainpage_heart_title_txt, R.dimen.mainpage_heart_title_size,Gravity.CENTER, getTextString(R.string.mainpage_heart_title));
        addView(area);

        leftIcon = (ImageView) new ImageView(context);
        // Each icon sits 7 units down and 115 units in from its own side: left for this one, and
        // right through gravity END for the next.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(35,30).reWPMarge(115,7,0,0);
        leftIcon.setLayoutParams(wpLayout.getWPLayout());
        area.addView(leftIcon);
        setImageSrc(leftIcon, R.drawable.index_icon_star);
        rightIcon = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(35,30).reWPMarge(0,7,115,0).reGravity(Gravity.END);
        rightIcon.setLayoutParams(wpLayout.getWPLayout());
        area.addView(rightIcon);
        setImageSrc(rightIcon,R.drawable.index_icon_end);

        more = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 45);
        // Same 45-unit box as the title, laid over it; END with CENTER_VERTICAL puts the label at
        // the middle right.
        addTextView(area,more,wpLayout.getWPLayout(), R.color.mainpage_more_txt, R.dimen.mainpage_more_title_size,Gravity.END | Gravity.CENTER_VERTICAL, getTextString(R.string.mainpage_more_title));
        // Right padding is 12/375 of the width, 34 px at widthPixels 1080, keeping the label off
        // the edge.
        more.setPadding(0, 0, widthPixels * 12 / 375, 0);
    }

    @Override
    public int getViewHeight(){
        // Reports 0 for any screen width.
        return 0;
    }
}
