/*
 * A ring sprite that grows from scale 0 and fades out over one second, timed by a path
 * interpolator built from four control values and the same fractions.
 */
package com.talriro.general.libsUi.spinkit.style;

import android.animation.ValueAnimator;

import com.talriro.general.libsUi.spinkit.animation.SpriteAnimatorBuilder;
import com.talriro.general.libsUi.spinkit.animation.interpolator.KeyFrameInterpolator;
import com.talriro.general.libsUi.spinkit.sprite.RingSprite;

public class PulseRing extends RingSprite {

    public PulseRing() {
        setScale(0f);
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        // By fraction 0.7 the ring reaches full scale at alpha 0xB2, then only its alpha drops to
        // 0.
        float[] scaleFloats = new float[]{0, 0.7f, 1f};
        return new SpriteAnimatorBuilder(this).
                scale(scaleFloats, 0f, 1f, 1f).
                alpha(scaleFloats, 0xFF, 0xB2, 0).
                duration(1000).
                interpolator(KeyFrameInterpolator.pathInterpolator(0.21f, 0.53f, 0.56f, 0.8f, scaleFloats)).
                build();
    }
}
