package com.talriro.general.libsUi.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A spinner made of several sprites. The children animate on their own; the container passes
 * their redraw requests on to its own host and draws them in order.
 */
public abstract class SpriteContainer extends Sprite implements Drawable.Callback {

    private final Sprite[] sprites;

    public SpriteContainer() {
        sprites = onCreateChild();
        onChildCreated(sprites);
    }

    public abstract Sprite[] onCreateChild();

    /**
     * Hooks the children's redraws to this container. Subclasses call super, then set delays.
     */
    public void onChildCreated(Sprite... sprites) {
        for (Sprite sprite : sprites) {
            sprite.setCallback(this);
        }
    }

    public int getChildCount() {
        return sprites.length;
    }

    public Sprite getChildAt(int index) {
        return sprites[index];
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (Sprite sprite : sprites) {
            sprite.setColor(color);
        }
    }

    /**
     * The container itself does not move; only its children do.
     */
    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        for (Sprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    @Override
    public void start() {
        for (Sprite sprite : sprites) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        for (Sprite sprite : sprites) {
            sprite.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (Sprite sprite : sprites) {
            if (sprite.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
