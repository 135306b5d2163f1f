/*
 * Shows up to three bordered circular images in a frame, with their placement picked by the count
 * given to setCircleView: 0 gives one centred image with no source, 1 gives one centred image, 2
 * gives two images spread apart, and 3 or more give three in a row. Each call removes all children
 * and builds fresh views, so nothing from an earlier call survives. The two single-image methods
 * do the same for an image taken from a resource id or from a string turned into a bitmap.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talriro.general.WePraySystem;

public class CirCleGroupView extends WePrayFrameLayout {
    /**
     * Side length in pixels of each square image this view creates.
     */
    int imageWidth = 0;
    /**
     * Width the side margins are computed from; the spacings worked out below assume the frame is
     * this wide.
     */
    int areaWidth = 0;
    /**
     * Distance between neighbouring image centres in the two- and three-image layouts when the
     * frame is areaWidth wide.
     */
    int range = 0;

    /**
     * Border width and colour are applied to every image created here.
     */
    int borderWidth = 0;
    int color = 0;

    public CirCleGroupView(Context c, int areaWidth, int imageWidth, int range, int borderWidth, int color) {
        super(c);
        this.imageWidth = imageWidth;
        this.areaWidth = areaWidth;
        this.range = range;

        this.borderWidth = borderWidth;
        this.color = color;
    }

    /**
     * sImage2 and sImage3 are loaded only when index is at least 2 and at least 3. A negative
     * index matches no branch, so the three images are added without any of the sizes, ids, alphas
     * or sources set below.
     */
    public void setCircleView(int index, String sImage1, String sImage2, String sImage3) {
        removeAllViews();

        CircleImageView image1 = new CircleImageView(context);
        CircleImageView image2 = new CircleImageView(context);
        CircleImageView image3 = new CircleImageView(context);

        image1.setBorderWidth(borderWidth);
        image1.setBorderColor(color);

        image2.setBorderWidth(borderWidth);
        image2.setBorderColor(color);

        image3.setBorderWidth(borderWidth);
        image3.setBorderColor(color);

        // With a single image, the other two stay in the frame but are hidden: GONE, fully
        // transparent and without a drawable.
        if (index == 1) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams.gravity = Gravity.CENTER;
            image1.setLayoutParams(layoutParams);
            image1.setId(View.generateViewId());

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams2.gravity = Gravity.CENTER;
            image2.setLayoutParams(layoutParams2);
            image2.setId(View.generateViewId());
            image2.setAlpha(0f);

            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams3.gravity = Gravity.CENTER;
            image3.setLayoutParams(layoutParams3);
            image3.setId(View.generateViewId());
            image3.setAlpha(0f);

            setImageLoadWithOutAnim(image1, sImage1);
            image2.setImageDrawable(null);
            image3.setImageDrawable(null);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
        } else if (index == 2) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Example: areaWidth 200, imageWidth 80 and range 40 give 120/2 - 20 = 40, so image1
            // spans 40 to 120 and image2 spans 80 to 160, with centres 40 apart.
            layoutParams.setMargins((areaWidth - imageWidth) / 2 - range / 2, 0, 0, 0);
            image1.setLayoutParams(layoutParams);
            image1.setId(View.generateViewId());

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            layoutParams2.setMargins(0, 0, (areaWidth - imageWidth) / 2 - range / 2, 0);
            image2.setLayoutParams(layoutParams2);
            image2.setId(View.generateViewId());
            // The second image is drawn at half alpha, beneath the first.
            image2.setAlpha(0.5f);

            // The third image takes the second one's position but is hidden below.
            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            layoutParams3.setMargins(0, 0, (areaWidth - imageWidth) / 2 - range / 2, 0);
            image3.setLayoutParams(layoutParams3);
            image3.setId(View.generateViewId());
            image3.setAlpha(0f);

            setImageLoadWithOutAnim(image1, sImage1);
            setImageLoadWithOutAnim(image2, sImage2);
            image3.setImageDrawable(null);
            image3.setVisibility(View.GONE);
        } else if (index >= 3) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // The same numbers give 60 - 40 = 20: image1 spans 20 to 100, image2 is centred at 60
            // to 140, and image3 spans 100 to 180.
            layoutParams.setMargins((areaWidth - imageWidth) / 2 - range, 0, 0, 0);
            image1.setLayoutParams(layoutParams);
            image1.setId(View.generateViewId());

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams2.gravity = Gravity.CENTER;
            image2.setLayoutParams(layoutParams2);
            image2.setId(View.generateViewId());
            image2.setAlpha(0.5f);

            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            layoutParams3.setMargins(0, 0, (areaWidth - imageWidth) / 2 - range, 0);
            image3.setLayoutParams(layoutParams3);
            image3.setId(View.generateViewId());
            image3.setAlpha(0.5f);

            setImageLoadWithOutAnim(image1, sImage1);
            setImageLoadWithOutAnim(image2, sImage2);
            setImageLoadWithOutAnim(image3, sImage3);
        } else if (index == 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams.gravity = Gravity.CENTER;
            image1.setLayoutParams(layoutParams);
            image1.setId(View.generateViewId());

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams2.gravity = Gravity.CENTER;
            image2.setLayoutParams(layoutParams2);
            image2.setId(View.generateViewId());
            image2.setAlpha(0f);

            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            layoutParams3.gravity = Gravity.CENTER;
            image3.setLayoutParams(layoutParams3);
            image3.setId(View.generateViewId());
            image3.setAlpha(0f);

            image2.setImageDrawable(null);
            image3.setImageDrawable(null);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
        }
        // In a FrameLayout, children added later draw on top, so image1 ends up over image2, and
        // image2 over image3.
        addView(image3);
        addView(image2);
        addView(image1);
    }

    /**
     * Replaces all children with one centred image whose drawable comes from the resource iconId.
     */
    public void setCircleViewNull(int iconId) {
        removeAllViews();
        CircleImageView image1 = new CircleImageView(context);

        image1.setBorderWidth(borderWidth);
        image1.setBorderColor(color);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        layoutParams.gravity = Gravity.CENTER;
        image1.setLayoutParams(layoutParams);
        image1.setId(View.generateViewId());

        setImageSrc(image1, iconId);
        addView(image1);
    }

    /**
     * Replaces all children with one centred image showing the bitmap WePraySystem.StringToBitMap
     * makes from ssuImage.
     */
    public void setCircleViewNullString(String ssuImage) {
        removeAllViews();
        CircleImageView image1 = new CircleImageView(context);

        image1.setBorderWidth(borderWidth);
        image1.setBorderColor(color);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        layoutParams.gravity = Gravity.CENTER;
        image1.setLayoutParams(layoutParams);
        image1.setId(View.generateViewId());

        Bitmap bitmap = WePraySystem.StringToBitMap(ssuImage);
        image1.setImageBitmap(bitmap);
        addView(image1);
    }
}
