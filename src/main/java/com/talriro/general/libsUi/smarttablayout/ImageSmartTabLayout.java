package com.talriro.general.libsUi.smarttablayout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Tabs that are icons. image_load holds the icons of the first draw, image the icons of tabs not
 * selected and image2 those of the selected tab, one per page; a subclass fills them in its
 * constructor, and setViewPager reads image_load when it builds the tabs.
 */
public class ImageSmartTabLayout extends SmartTabLayout {

    protected int[] image_load;
    protected int[] image;
    protected int[] image2;

    public ImageSmartTabLayout(Context context, int width, int col, int gravity) {
        super(context, width, col, gravity);
    }

    @Override
    protected View createTab(int position, CharSequence title) {
        ImageView tab = new ImageView(getContext());
        tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tab.setImageResource(image_load[position]);
        return tab;
    }

    /**
     * Redraws every icon: image2 for position, image for the others.
     */
    protected void setPageBeSelect(int position) {
        for (int i = 0; i < getViewArray().size(); i++)
            ((ImageView) getViewArray().get(i)).setImageResource(i == position ? image2[i] : image[i]);
    }

    /**
     * Width of the indicator in pixels, centred under its tab.
     */
    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }
}
