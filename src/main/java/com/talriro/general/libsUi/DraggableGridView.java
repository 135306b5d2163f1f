package com.talriro.general.libsUi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Children in a grid of equal cells, filled row by row. A tap on a child reports its position;
 * a long press picks it up, it follows the finger, and on release it moves to the cell under
 * the finger, the others shifting to make room. The child at the disabled index (an "add"
 * tile) can be neither moved nor passed.
 */
public class DraggableGridView extends ViewGroup {

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    private final int childWidth;
    private final int childHeight;
    private final int columns;
    private final int touchSlop;
    private int disableIndex = -1;
    private OnRearrangeListener onRearrangeListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    private float downX;
    private float downY;
    private int touched = -1;
    private int dragged = -1;
    private boolean moved;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (touched != -1 && touched != disableIndex) {
                dragged = touched;
                getParent().requestDisallowInterceptTouchEvent(true);
                getChildAt(dragged).setAlpha(0.7f);
                invalidate();
            }
        }
    };

    public DraggableGridView(Context context, int childWidth, int childHeight, int columns) {
        super(context);
        this.childWidth = childWidth;
        this.childHeight = childHeight;
        this.columns = columns;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The picked-up child is drawn last so it stays above the others.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Index of the child that stays put and is not reported by taps; -1 for none.
     */
    public void setDisableIndex(int disableIndex) {
        this.disableIndex = disableIndex;
    }

    public void setOnRearrangeListener(OnRearrangeListener onRearrangeListener) {
        this.onRearrangeListener = onRearrangeListener;
    }

    /**
     * Reports taps with the tapped child and its position; the AdapterView argument is null.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Gap between cells and around them, sharing out the width left over by the cells.
     */
    private int gap(int width) {
        return Math.max(0, (width - columns * childWidth) / (columns + 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(columns * childWidth, widthMeasureSpec);
        int rows = (getChildCount() + columns - 1) / columns;
        int gap = gap(width);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(rows * (childHeight + gap) + gap, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = gap(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = gap + (i % columns) * (childWidth + gap);
            int top = gap + (i / columns) * (childHeight + gap);
            getChildAt(i).layout(left, top, left + childWidth, top + childHeight);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (dragged == -1 || dragged >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return dragged;
        }
        return i < dragged ? i : i + 1;
    }

    /**
     * Index of the child whose cell holds (x, y), or -1.
     */
    private int indexAt(float x, float y) {
        int gap = gap(getWidth());
        int column = (int) ((x - gap / 2f) / (childWidth + gap));
        int row = (int) ((y - gap / 2f) / (childHeight + gap));
        if (x < 0 || y < 0 || column >= columns) {
            return -1;
        }
        int index = row * columns + column;
        return index < getChildCount() ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                touched = indexAt(downX, downY);
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != -1) {
                    View child = getChildAt(dragged);
                    child.setTranslationX(event.getX() - downX);
                    child.setTranslationY(event.getY() - downY);
                } else if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(startDrag);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(startDrag);
                if (dragged != -1) {
                    drop(indexAt(event.getX(), event.getY()));
                } else if (!moved && touched != -1 && touched != disableIndex
                        && onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, getChildAt(touched), touched, touched);
                }
                touched = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragged != -1) {
                    drop(-1);
                }
                touched = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Puts the picked-up child at target (or back where it was for -1 or the disabled cell) and
     * reports a real move.
     */
    private void drop(int target) {
        int from = dragged;
        dragged = -1;
        View child = getChildAt(from);
        child.setTranslationX(0);
        child.setTranslationY(0);
        child.setAlpha(1f);
        // Nothing may land on or beyond the disabled tile, which stays last.
        if (target == -1 || (disableIndex != -1 && target >= disableIndex)) {
            target = from;
        }
        if (target != from) {
            removeViewAt(from);
            addView(child, target);
            if (onRearrangeListener != null) {
                onRearrangeListener.onRearrange(from, target);
            }
        }
        invalidate();
    }
}
