package com.talriro.general.libsUi.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.talriro.general.libsUi.spinkit.animation.SpriteAnimatorBuilder;
import com.talriro.general.libsUi.spinkit.sprite.CircleSprite;
import com.talriro.general.libsUi.spinkit.sprite.Sprite;
import com.talriro.general.libsUi.spinkit.sprite.SpriteContainer;

/**
 * Twelve dots on a circle that light up one after another, like a clock hand going round.
 */
public class FadingCircle extends SpriteContainer {

    private static final int DOTS = 12;
    private static final int CYCLE = 1200;

    @Override
    public Sprite[] onCreateChild() {
        Sprite[] dots = new Sprite[DOTS];
        for (int i = 0; i < DOTS; i++) {
            dots[i] = new Dot();
        }
        return dots;
    }

    @Override
    public void onChildCreated(Sprite... sprites) {
        super.onChildCreated(sprites);
        // Dot i lights up i/12 of a cycle after the top one (100 ms apart).
        for (int i = 1; i < sprites.length; i++) {
            sprites[i].setAnimationDelay(CYCLE / DOTS * i);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: a 240 px square gives dots of radius 20 whose centres lie 100 px from the
        // middle; dot 0 sits at the top and the others follow clockwise.
        bounds = clipSquare(bounds);
        int radius = bounds.width() / 12;
        int ring = bounds.width() / 2 - radius;
        for (int i = 0; i < getChildCount(); i++) {
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            int x = bounds.centerX() + (int) (ring * Math.cos(angle));
            int y = bounds.centerY() + (int) (ring * Math.sin(angle));
            getChildAt(i).setDrawBounds(x - radius, y - radius, x + radius, y + radius);
        }
    }

    private class Dot extends CircleSprite {
        {
            setAlpha(0);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Hidden for the first 39% of the cycle, fully lit at 40%, then fading out to the end.
            float[] fractions = new float[]{0f, 0.39f, 0.4f, 1f};
            return new SpriteAnimatorBuilder(this).
                    alpha(fractions, 0, 0, 255, 0).
                    duration(CYCLE).
                    build();
        }
    }
}
