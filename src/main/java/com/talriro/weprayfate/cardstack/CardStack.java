package com.talriro.weprayfate.cardstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talriro.weprayfate.animation.RelativeLayoutParamsEvaluator;

import java.util.ArrayList;

/**
 * A stack of cards taken from an adapter, the top card at the adapter position index and the next
 * ones peeking out below it. The top card follows the finger; let go further than a quarter of the
 * stack's width (or when the listener's swipeEnd says so), or on like, dislike or superlike, it
 * flies off and the cards below move up. undo brings the last card back.
 * Sections and directions are the quarters a card is pulled or thrown into: 0 top-left,
 * 1 top-right, 2 bottom-left, 3 bottom-right. Call everything on the UI thread.
 */
public class CardStack extends RelativeLayout {

    private static final int CARD_NUM = 4;
    private static final int DURATION = 250;

    /** The card holders, top card first; the top card is the last child drawn. */
    private final ArrayList<FrameLayout> cards = new ArrayList<>();
    private final int stackMargin;
    private final int touchSlop;
    private Adapter adapter;
    private CardEventListener listener;
    /** Adapter position of the top card. */
    private int index = 0;
    private int lastDirection = 1;
    private Animator flight;
    private Animator settling;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindAll();
        }

        @Override
        public void onInvalidated() {
            bindAll();
        }
    };

    public interface CardEventListener {
        /** Returning true throws the card away even when it was not pulled far. */
        boolean swipeEnd(int section, float distance);

        boolean swipeStart(int section, float distance);

        /** Distances are how far the card has been pulled on each axis, without sign. */
        boolean swipeContinue(int section, float distanceX, float distanceY);

        /** The card at index went away in the given direction. */
        void discarded(int index, int direction);

        void topCardTapped();
    }

    public CardStack(Context context) {
        super(context);
        stackMargin = (int) (6 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < CARD_NUM; i++) {
            FrameLayout card = new FrameLayout(context);
            card.setVisibility(GONE);
            card.setOnTouchListener(dragListener);
            cards.add(card);
        }
        for (int i = CARD_NUM - 1; i >= 0; i--) {
            addView(cards.get(i), slotParams(i));
        }
    }

    /**
     * Shows the adapter's cards from position 0 and follows its later changes, e.g. items appended
     * after the stack ran out are shown from the current position.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        index = 0;
        bindAll();
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    public void like() {
        discardTop(1, 0, 0);
    }

    public void dislike() {
        discardTop(0, 0, 0);
    }

    public void superlike() {
        discardTop(3, 0, 0);
    }

    /**
     * Brings the last thrown card back on top, flying in from where it went. No listener call.
     */
    public void undo() {
        if (flight != null) {
            flight.end();
        }
        if (index == 0) {
            return;
        }
        index--;
        FrameLayout card = cards.remove(CARD_NUM - 1);
        removeView(card);
        addView(card);
        cards.add(0, card);
        bindAll();
        layoutCards(card);
        card.setTranslationX((lastDirection % 2 == 1 ? 1.5f : -1.5f) * getWidth());
        card.setTranslationY((lastDirection >= 2 ? 0.3f : -0.3f) * getHeight());
        move(card, 0, 0, 0).start();
    }

    //--------------------------- cards

    private RelativeLayout.LayoutParams slotParams(int slot) {
        // Each card below is narrower and lower by the stack margin, with the same height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(slot * stackMargin, slot * stackMargin * 2, slot * stackMargin, -slot * stackMargin * 2);
        return params;
    }

    private void bind(FrameLayout card, int position) {
        if (adapter == null || position >= adapter.getCount()) {
            card.setVisibility(GONE);
            return;
        }
        View old = card.getChildCount() > 0 ? card.getChildAt(0) : null;
        View view = adapter.getView(position, old, card);
        if (view != old) {
            card.removeAllViews();
            card.addView(view);
        }
        card.setVisibility(VISIBLE);
    }

    /** Binds every card again, the adapter drawing each by its depth in the stack. */
    private void bindAll() {
        for (int i = 0; i < CARD_NUM; i++) {
            bind(cards.get(i), index + i);
        }
    }

    /** Moves every card but the given one to its slot by tweening its margins. */
    private void layoutCards(View skip) {
        for (int i = 0; i < CARD_NUM; i++) {
            final FrameLayout card = cards.get(i);
            if (card.getTag() instanceof Animator) {
                ((Animator) card.getTag()).cancel();
            }
            if (card == skip) {
                card.setLayoutParams(slotParams(i));
                continue;
            }
            ValueAnimator animator = ValueAnimator.ofObject(new RelativeLayoutParamsEvaluator(),
                    CardUtils.cloneParams((RelativeLayout.LayoutParams) card.getLayoutParams()), slotParams(i));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    card.setLayoutParams((RelativeLayout.LayoutParams) animation.getAnimatedValue());
                }
            });
            animator.setDuration(DURATION);
            card.setTag(animator);
            animator.start();
        }
    }

    private ObjectAnimator move(View card, float x, float y, float rotation) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(card,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, x),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, y),
                PropertyValuesHolder.ofFloat(View.ROTATION, rotation));
        animator.setDuration(DURATION);
        return animator;
    }

    /**
     * Throws the top card off the stack along (dx, dy), or toward the direction's corner when
     * there was no drag; at the end the card goes to the bottom with the next position in it.
     */
    private void discardTop(final int direction, float dx, float dy) {
        if (flight != null) {
            flight.end();
        }
        if (adapter == null || index >= adapter.getCount()) {
            return;
        }
        final FrameLayout top = cards.get(0);
        if (settling != null) {
            settling.cancel();
        }
        if (dx == 0 && dy == 0) {
            dx = direction % 2 == 1 ? 1 : -1;
            dy = direction >= 2 ? 0.3f : -0.3f;
        }
        float scale = 1.5f * Math.max(getWidth(), getHeight()) / (float) Math.hypot(dx, dy);
        flight = move(top, dx * scale, dy * scale, dx > 0 ? 30 : -30);
        flight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flight = null;
                top.setTranslationX(0);
                top.setTranslationY(0);
                top.setRotation(0);
                cards.remove(0);
                cards.add(top);
                removeView(top);
                addView(top, 0);
                lastDirection = direction;
                index++;
                bindAll();
                layoutCards(top);
                if (listener != null) {
                    listener.discarded(index - 1, direction);
                }
            }
        });
        flight.start();
    }

    private static int section(float dx, float dy) {
        return (dy > 0 ? 2 : 0) + (dx > 0 ? 1 : 0);
    }

    /**
     * Drags the top card. Raw coordinates are used because the card itself moves under the
     * finger; a touch that never passes the touch slop is a tap.
     */
    private final OnTouchListener dragListener = new OnTouchListener() {
        float startX, startY, originX, originY;
        boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != cards.get(0) || flight != null) {
                return false;
            }
            float dx = event.getRawX() - originX;
            float dy = event.getRawY() - originY;
            float distance = (float) Math.hypot(dx, dy);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (settling != null) {
                        settling.cancel();
                    }
                    startX = event.getRawX();
                    startY = event.getRawY();
                    originX = startX - v.getTranslationX();
                    originY = startY - v.getTranslationY();
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getRawX() - startX, event.getRawY() - startY) > touchSlop) {
                        dragging = true;
                        if (listener != null) {
                            listener.swipeStart(section(dx, dy), distance);
                        }
                    }
                    if (dragging) {
                        v.setTranslationX(dx);
                        v.setTranslationY(dy);
                        v.setRotation(getWidth() == 0 ? 0 : 20 * dx / getWidth());
                        if (listener != null) {
                            listener.swipeContinue(section(dx, dy), Math.abs(dx), Math.abs(dy));
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        if (v.getTranslationX() != 0 || v.getTranslationY() != 0) {
                            settling = move(v, 0, 0, 0);
                            settling.start();
                        }
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                            listener.topCardTapped();
                        }
                        return true;
                    }
                    dragging = false;
                    boolean discard = event.getActionMasked() == MotionEvent.ACTION_UP
                            && distance > getWidth() / 4f;
                    if (listener != null && listener.swipeEnd(section(dx, dy), distance)) {
                        discard = true;
                    }
                    if (discard) {
                        discardTop(section(dx, dy), dx, dy);
                    } else {
                        settling = move(v, 0, 0, 0);
                        settling.start();
                    }
                    return true;
            }
            return false;
        }
    };
}
