package com.talriro.general.libsUi.spinkit.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.talriro.general.libsUi.spinkit.animation.interpolator.Ease;
import com.talriro.general.libsUi.spinkit.animation.interpolator.KeyFrameInterpolator;
import com.talriro.general.libsUi.spinkit.sprite.Sprite;

import java.util.ArrayList;

/**
 * Builds the endless animator of one sprite from key frames: each step takes the fractions of
 * the cycle and one value per fraction, e.g. scale({0, 0.5f, 1}, 0f, 1f, 0f) grows the sprite
 * to full size at half time and shrinks it back by the end.
 */
public class SpriteAnimatorBuilder {

    private final Sprite sprite;
    private final ArrayList<PropertyValuesHolder> holders = new ArrayList<>();
    private Interpolator interpolator = new LinearInterpolator();
    private long duration = 2000;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    public SpriteAnimatorBuilder scale(float[] fractions, Float... scale) {
        return floatFrames("scale", fractions, scale);
    }

    public SpriteAnimatorBuilder scaleY(float[] fractions, Float... scaleY) {
        return floatFrames("scaleY", fractions, scaleY);
    }

    /**
     * Degrees, clockwise.
     */
    public SpriteAnimatorBuilder rotate(float[] fractions, Float... degrees) {
        return floatFrames("rotate", fractions, degrees);
    }

    /**
     * Offsets in widths of the sprite's draw bounds.
     */
    public SpriteAnimatorBuilder translateX(float[] fractions, Float... widths) {
        return floatFrames("translateX", fractions, widths);
    }

    /**
     * Offsets in heights of the sprite's draw bounds.
     */
    public SpriteAnimatorBuilder translateY(float[] fractions, Float... heights) {
        return floatFrames("translateY", fractions, heights);
    }

    /**
     * 0x00 transparent to 0xFF opaque.
     */
    public SpriteAnimatorBuilder alpha(float[] fractions, Integer... alpha) {
        Keyframe[] keyframes = new Keyframe[alpha.length];
        for (int i = 0; i < alpha.length; i++) {
            keyframes[i] = Keyframe.ofInt(fractions[i], alpha[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe("alpha", keyframes));
        return this;
    }

    /**
     * Length of one cycle in milliseconds.
     */
    public SpriteAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Eases in and out between each pair of neighbouring key frames.
     */
    public SpriteAnimatorBuilder easeInOut(float... fractions) {
        return interpolator(new KeyFrameInterpolator(Ease.inOut(), fractions));
    }

    public SpriteAnimatorBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * An animator that repeats the cycle until the sprite is stopped.
     */
    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite,
                holders.toArray(new PropertyValuesHolder[holders.size()]));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(interpolator);
        return animator;
    }

    private SpriteAnimatorBuilder floatFrames(String property, float[] fractions, Float... values) {
        Keyframe[] keyframes = new Keyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            keyframes[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe(property, keyframes));
        return this;
    }
}
