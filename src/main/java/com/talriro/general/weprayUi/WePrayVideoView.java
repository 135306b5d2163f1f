package com.talriro.general.weprayUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Background clip of the loading pages, inflated from their layouts. Unlike a plain VideoView it
 * fills all the space its parent gives it instead of keeping the clip's aspect ratio, so the clip
 * covers the whole page.
 */
public class WePrayVideoView extends VideoView {

    public WePrayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered size is taken as is; an unspecified side becomes 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
