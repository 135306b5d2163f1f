package com.talriro.general.libsUi.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * One animated shape of a spinner. Its animator (from onCreateAnimation) drives the public
 * setters below by name (scale, scaleY, alpha, rotate, translateX, translateY); draw() applies
 * them around the centre of the draw bounds and then lets the subclass paint the shape.
 */
public abstract class Sprite extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Rect drawBounds = new Rect();

    private int color = Color.WHITE;
    private int alpha = 255;
    private float scale = 1f;
    private float scaleY = 1f;
    private float rotate;
    // Offsets in widths/heights of the draw bounds, e.g. 1 moves the shape one width right.
    private float translateX;
    private float translateY;
    private int animationDelay;
    private ValueAnimator animator;

    public abstract ValueAnimator onCreateAnimation();

    /**
     * Paints the shape into drawBounds; scale, rotation and offset are already applied.
     */
    protected abstract void drawSelf(Canvas canvas);

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Milliseconds to wait before the first cycle, so sibling shapes run out of phase.
     */
    public Sprite setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
        return this;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        drawBounds.set(left, top, right, bottom);
    }

    /**
     * The largest square centred in rect, e.g. 300x200 at (0,0) gives (50,0)-(250,200).
     */
    protected Rect clipSquare(Rect rect) {
        int size = Math.min(rect.width(), rect.height());
        int left = rect.centerX() - size / 2;
        int top = rect.centerY() - size / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(drawBounds.width() * translateX, drawBounds.height() * translateY);
        canvas.rotate(rotate, drawBounds.exactCenterX(), drawBounds.exactCenterY());
        canvas.scale(scale, scale * scaleY, drawBounds.exactCenterX(), drawBounds.exactCenterY());
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        drawSelf(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = onCreateAnimation();
            if (animator == null) {
                return;
            }
            animator.addUpdateListener(this);
            animator.setStartDelay(animationDelay);
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isStarted();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }
}
