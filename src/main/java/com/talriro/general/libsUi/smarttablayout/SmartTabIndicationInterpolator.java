package com.talriro.general.libsUi.smarttablayout;

/**
 * How far the indicator's edges have moved towards the next tab for a given pager scroll offset
 * (0 to 1).
 */
public abstract class SmartTabIndicationInterpolator {

    /**
     * Both edges move in step with the scroll.
     */
    public static final SmartTabIndicationInterpolator LINEAR = new SmartTabIndicationInterpolator() {
        @Override
        float getLeftEdge(float offset) {
            return offset;
        }

        @Override
        float getRightEdge(float offset) {
            return offset;
        }
    };

    abstract float getLeftEdge(float offset);

    abstract float getRightEdge(float offset);
}
