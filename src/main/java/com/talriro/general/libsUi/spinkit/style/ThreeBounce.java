/*
 * Three circle sprites in a row that each swell from scale 0 to 1 and back. Their start delays are
 * 0, 160 and 320 ms, so the swell passes from left to right. Each bounds change lays the three out
 * across a square clipped from the new bounds.
 */
package com.talriro.general.libsUi.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.talriro.general.libsUi.spinkit.animation.SpriteAnimatorBuilder;
import com.talriro.general.libsUi.spinkit.sprite.CircleSprite;
import com.talriro.general.libsUi.spinkit.sprite.Sprite;
import com.talriro.general.libsUi.spinkit.sprite.SpriteContainer;

public class ThreeBounce extends SpriteContainer {

    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{
                new Bounce(),
                new Bounce(),
                new Bounce(),
        };
    }

    @Override
    public void onChildCreated(Sprite... sprites) {
        super.onChildCreated(sprites);
        sprites[1].setAnimationDelay(160);
        sprites[2].setAnimationDelay(320);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int left;

        bounds = clipSquare(bounds);
        // Each box is a quarter of the square's width. Example: width 240 gives a half-size of 30,
        // so the boxes are 60 wide and start at 0, 80 and 160 from the left.
        int width = bounds.width() / 8;
        int top = bounds.centerY() - width;
        int bottom = bounds.centerY() + width;
        for (int i = 0; i < getChildCount(); i++) {
            left = bounds.left + bounds.width() * i / 3;
            getChildAt(i).setDrawBounds(left, top, left + width * 2, bottom);
        }
    }

    private class Bounce extends CircleSprite {
        {
            setScale(0f);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Scale peaks at 0.4, is back to 0 by 0.8, and stays there until the 1400 ms cycle
            // ends.
            float[] fractions = new float[]{0f, 0.4f, 0.8f, 1.0f};
            return new SpriteAnimatorBuilder(this).
                    scale(fractions, 0f, 1f, 0f, 0f).
                    duration(1400).
                    easeInOut(fractions).
                    build();
        }
    }
}
