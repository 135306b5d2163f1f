package com.talriro.general.libsUi.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.talriro.general.libsUi.spinkit.animation.SpriteAnimatorBuilder;
import com.talriro.general.libsUi.spinkit.sprite.RectSprite;
import com.talriro.general.libsUi.spinkit.sprite.Sprite;
import com.talriro.general.libsUi.spinkit.sprite.SpriteContainer;

/**
 * Two small squares chasing each other round the corners of the area, turning and shrinking
 * on the way.
 */
public class WanderingCubes extends SpriteContainer {

    private static final int CYCLE = 1800;

    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{
                new Cube(),
                new Cube(),
        };
    }

    @Override
    public void onChildCreated(Sprite... sprites) {
        super.onChildCreated(sprites);
        // The second cube runs half a cycle behind, so the two stay on opposite corners.
        sprites[1].setAnimationDelay(CYCLE / 2);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Both cubes start in the top-left corner, a quarter of the square wide; an offset of 3
        // cube widths reaches the opposite side.
        bounds = clipSquare(bounds);
        int size = bounds.width() / 4;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setDrawBounds(bounds.left, bounds.top, bounds.left + size, bounds.top + size);
        }
    }

    private class Cube extends RectSprite {

        @Override
        public ValueAnimator onCreateAnimation() {
            // Top-left, top-right, bottom-right, bottom-left and back, a quarter turn and a
            // half-size shrink or regrow on each side.
            float[] fractions = new float[]{0f, 0.25f, 0.5f, 0.75f, 1f};
            return new SpriteAnimatorBuilder(this).
                    translateX(fractions, 0f, 3f, 3f, 0f, 0f).
                    translateY(fractions, 0f, 0f, 3f, 3f, 0f).
                    rotate(fractions, 0f, -90f, -180f, -270f, -360f).
                    scale(fractions, 1f, 0.5f, 1f, 0.5f, 1f).
                    duration(CYCLE).
                    easeInOut(fractions).
                    build();
        }
    }
}
