/*
 * Creates a RecyclerView, chooses its layout manager from a ZRecyclerItem code, applies the
 * WPLayout params and adds the view to the given frame. Chained setters then adjust padding,
 * decorations, animations and background. Scroll events go to an optional OnChangeListener. The
 * listener field is read on each event, so it can be set at any time after construction. Each
 * instance sets at most one of the three manager fields, and the others stay null.
 */
package com.talriro.general.weprayUi.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.talriro.general.layoutManager.CustomGridLayoutManager;
import com.talriro.general.layoutManager.CustomLinearLayoutManager;
import com.talriro.general.layoutManager.CustomStaggeredGridLayoutManager;

public class ZRecycler{

    private Context context;
    private RecyclerView recyclerView;
    private CustomLinearLayoutManager layoutManager;
    private CustomStaggeredGridLayoutManager staggeredGridLayoutManager;
    private CustomGridLayoutManager gridLayoutManager;

    /**
     * The constructor is private, so the five constants are the only instances, and the outer
     * constructor compares them by reference with ==.
     */
    public static class ZRecyclerItem {

        public static final ZRecyclerItem LINE_VER = new ZRecyclerItem(0);
        public static final ZRecyclerItem LINE_HOR = new ZRecyclerItem(1);
        public static final ZRecyclerItem STAG_VER = new ZRecyclerItem(2);
        public static final ZRecyclerItem STAG_HOR = new ZRecyclerItem(3);
        public static final ZRecyclerItem GRID     = new ZRecyclerItem(4);

        private int code = 0;

        private ZRecyclerItem(int val)
        {
            code = val;
        }

        public int getValue(){
            return code;
        }
    }

    public ZRecycler(Context $context, FrameLayout $mainLayout, WPLayout $wpLayout,
                     ZRecyclerItem $code, int $spanCount, boolean $scrollEnable){

        context = $context;

        recyclerView = new RecyclerView(context);

        // Gives the view a generated id instead of leaving it without one.
        recyclerView.setId(View.generateViewId());

        // A null code matches no branch, so no layout manager is set.
        if($code == ZRecyclerItem.LINE_VER) {
            layoutManager = new CustomLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setScrollEnabled($scrollEnable);
            recyclerView.setLayoutManager(layoutManager);
        }else if($code == ZRecyclerItem.LINE_HOR) {
            layoutManager = new CustomLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setScrollEnabled($scrollEnable);
            recyclerView.setLayoutManager(layoutManager);
        }else if($code == ZRecyclerItem.STAG_VER) {
            // The second argument is the orientation: 1 here and 0 below match
            // StaggeredGridLayoutManager.VERTICAL and HORIZONTAL.
            staggeredGridLayoutManager = new CustomStaggeredGridLayoutManager($spanCount, 1);
            staggeredGridLayoutManager.setScrollEnabled($scrollEnable);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        }else if($code == ZRecyclerItem.STAG_HOR) {
            staggeredGridLayoutManager = new CustomStaggeredGridLayoutManager($spanCount, 0);
            staggeredGridLayoutManager.setScrollEnabled($scrollEnable);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        }else if($code == ZRecyclerItem.GRID) {
            // $spanCount only matters for the staggered and grid modes; the linear modes ignore
            // it.
            gridLayoutManager = new CustomGridLayoutManager(context, $spanCount);
            gridLayoutManager.setScrollEnabled($scrollEnable);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        recyclerView.setLayoutParams($wpLayout.getWPLayout());
        $mainLayout.addView(recyclerView);

        // This listener is attached once and checks onChangeListener on every event, so events are
        // dropped while no listener is set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(onChangeListener != null){
                    onChangeListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(onChangeListener != null){
                    onChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    public ZRecycler setPadding(int l,int t,int r,int b){
        recyclerView.setPadding(l,t,r,b);
        return this;
    }

    /**
     * Adds the given decoration and also sets the current item animator's change duration to 0, so
     * changed items are redrawn without a timed change animation.
     */
    public ZRecycler setItemAnimator(RecyclerView.ItemDecoration $itemSpace){
        recyclerView.addItemDecoration($itemSpace);
        recyclerView.getItemAnimator().setChangeDuration(0);
        return this;
    }

    public ZRecycler setNestedScrollingEnabled(boolean $enable){
        recyclerView.setNestedScrollingEnabled($enable);
        return this;
    }

    public ZRecycler setBgColor(int $color){
        // $color is a color resource id resolved through ContextCompat, not an ARGB value.
        recyclerView.setBackgroundColor(ContextCompat.getColor(context, $color));
        return this;
    }

    public void setAdapter(RecyclerView.Adapter $adapter){
        recyclerView.setAdapter($adapter);
    }

    public void removeItemDecoration(StickyRecyclerHeadersDecoration $decoration){
        recyclerView.removeItemDecoration($decoration);
    }

    public void addItemDecoration(StickyRecyclerHeadersDecoration $decoration){
        recyclerView.addItemDecoration($decoration);
    }

    /**
     * The boxed position is unboxed for the call, so passing null throws NullPointerException.
     */
    public void scrollToPosition(Integer $position){
        recyclerView.scrollToPosition($position);
    }

    /**
     * Swaps the layout params and sets visibility in one call, for example to resize and show the
     * list together.
     */
    public void setLayoutVisible(WPLayout $wpLayout, int $visbility){
        recyclerView.setLayoutParams($wpLayout.getWPLayout());
        recyclerView.setVisibility($visbility);
    }

    /**
     * The animation starts before the visibility changes.
     */
    public void setAnimVisible(Animation $anim, int $visbility) {
        recyclerView.startAnimation($anim);
        recyclerView.setVisibility($visbility);
    }

    /**
     * The cast requires the current item animator to be a SimpleItemAnimator; any other animator
     * throws ClassCastException.
     */
    public ZRecycler setSupportsChangeAnimations(boolean $enable){
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations($enable);
        return this;
    }

    //Scroll 監聽的部分
    public interface OnChangeListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
    private OnChangeListener onChangeListener;

    /**
     * Replaces any earlier listener, and null stops the forwarding.
     */
    public void setOnChangeListener(final OnChangeListener $listener){
        onChangeListener = $listener;

    }
}
