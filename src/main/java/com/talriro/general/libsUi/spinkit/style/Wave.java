package com.talriro.general.libsUi.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.talriro.general.libsUi.spinkit.animation.SpriteAnimatorBuilder;
import com.talriro.general.libsUi.spinkit.sprite.RectSprite;
import com.talriro.general.libsUi.spinkit.sprite.Sprite;
import com.talriro.general.libsUi.spinkit.sprite.SpriteContainer;

/**
 * Five upright bars that stretch one after another from left to right, like a wave.
 */
public class Wave extends SpriteContainer {

    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{
                new Bar(),
                new Bar(),
                new Bar(),
                new Bar(),
                new Bar(),
        };
    }

    @Override
    public void onChildCreated(Sprite... sprites) {
        super.onChildCreated(sprites);
        // Each bar starts 100 ms after its left neighbour.
        for (int i = 1; i < sprites.length; i++) {
            sprites[i].setAnimationDelay(100 * i);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: a 250 px square gives five 50 px slots; each bar is 30 px wide in the middle
        // of its slot and 200 px tall, centred vertically.
        bounds = clipSquare(bounds);
        int slot = bounds.width() / getChildCount();
        int width = slot * 3 / 5;
        int top = bounds.top + bounds.height() / 10;
        int bottom = bounds.bottom - bounds.height() / 10;
        for (int i = 0; i < getChildCount(); i++) {
            int left = bounds.left + slot * i + (slot - width) / 2;
            getChildAt(i).setDrawBounds(left, top, left + width, bottom);
        }
    }

    private class Bar extends RectSprite {
        {
            setScaleY(0.4f);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // A bar rests at 40% height, reaches full height at 20% of 1.2 s and is back at rest
            // by 40%.
            float[] fractions = new float[]{0f, 0.2f, 0.4f, 1f};
            return new SpriteAnimatorBuilder(this).
                    scaleY(fractions, 0.4f, 1f, 0.4f, 0.4f).
                    duration(1200).
                    easeInOut(fractions).
                    build();
        }
    }
}
