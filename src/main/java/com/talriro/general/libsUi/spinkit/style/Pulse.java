/*
 * A circle sprite whose one-second animation grows it from scale 0 to 1 while fading its alpha
 * from 0xFF to 0, eased in and out.
 */
package com.talriro.general.libsUi.spinkit.style;

import android.animation.ValueAnimator;

import com.talriro.general.libsUi.spinkit.animation.SpriteAnimatorBuilder;
import com.talriro.general.libsUi.spinkit.sprite.CircleSprite;

public class Pulse extends CircleSprite {

    public Pulse() {
        super();
        // Starts at scale 0, matching the animation's first value.
        setScale(0f);
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        float[] scaleFloats = new float[]{0f, 1f};
        return new SpriteAnimatorBuilder(this).
                scale(scaleFloats, 0f, 1f).
                alpha(scaleFloats, 0xFF, 0x00).
                        duration(1000).
                        easeInOut(scaleFloats).
                        build();
    }
}
