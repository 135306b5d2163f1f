package com.talriro.general.weprayUi;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Image with rounded corners, inflated from layouts. The served RoundedImageView does the drawing
 * and reads the corner radius from the layout's riv_* attributes; this class only keeps the
 * project's name for it.
 */
public class RoundishImageView extends RoundedImageView {

    public RoundishImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
