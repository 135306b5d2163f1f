package com.talriro.general.libsUi.spinkit.animation.interpolator;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Applies one curve to every stretch between neighbouring key frames instead of to the whole
 * cycle: with fractions {0, 0.4, 1} an input of 0.2 is eased within 0..0.4 and an input of 0.7
 * within 0.4..1, so each key frame is reached on time.
 */
public class KeyFrameInterpolator implements Interpolator {

    private final Interpolator interpolator;
    private final float[] fractions;

    public KeyFrameInterpolator(Interpolator interpolator, float... fractions) {
        this.interpolator = interpolator;
        this.fractions = fractions;
    }

    /**
     * The cubic Bézier curve through (0,0), (x1,y1), (x2,y2), (1,1) per stretch.
     */
    public static KeyFrameInterpolator pathInterpolator(float x1, float y1, float x2, float y2,
                                                        float... fractions) {
        return new KeyFrameInterpolator(PathInterpolatorCompat.create(x1, y1, x2, y2), fractions);
    }

    @Override
    public float getInterpolation(float input) {
        for (int i = 0; i < fractions.length - 1; i++) {
            float start = fractions[i];
            float end = fractions[i + 1];
            if (input >= start && input <= end && end > start) {
                float part = interpolator.getInterpolation((input - start) / (end - start));
                return start + part * (end - start);
            }
        }
        return interpolator.getInterpolation(input);
    }
}
