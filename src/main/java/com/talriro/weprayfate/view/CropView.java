/*
 * Shows a white frame, filling its parent, with a crop box over an image whose selection stays
 * square. Callers hand in the picture through setCropSource.
 */
package com.talriro.weprayfate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.edmodo.cropper.CropImageView;
import com.talriro.general.weprayUi.WePrayFrameLayout;

public class CropView extends WePrayFrameLayout {
    FrameLayout ll;
    CropImageView cropImageView;

    public CropView(Context c) {
        super(c);
        setBackgroundColor(Color.WHITE);
        ll = new FrameLayout(context);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cropImageView = new CropImageView(context);
        cropImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A 5:5 ratio is 1:1, and fixing it stops the user from stretching the crop box out of
        // square.
        cropImageView.setAspectRatio(5, 5);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setGuidelines(1);
       addView(cropImageView);
    }

    /**
     * Replaces whatever bitmap the crop view was showing.
     */
    public void setCropSource(Bitmap image){
        cropImageView.setImageBitmap(image);
    }

}
