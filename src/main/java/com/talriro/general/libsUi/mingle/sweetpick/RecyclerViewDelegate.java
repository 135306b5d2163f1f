/*
 * Shows the sheet's menu as a vertical list of centred title rows, and passes a clicked row's
 * position to mSweetSheet through onItemClick. setMenuList keeps the caller's list rather than a
 * copy. The adapter reads that list on every count and bind, so edits made to it in place appear
 * only after notifyDataSetChanged.
 */
package com.talriro.general.libsUi.mingle.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.libsUi.mingle.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the menu titles, one row each, in each entry's titleColor.
 */
public class RecyclerViewDelegate extends Delegate {

    /**
     * Starts empty, so the list shows zero rows until setMenuList is called.
     */
    private List<MenuEntity> mMenuList = new ArrayList<>();
    private final MenuAdapter mAdapter = new MenuAdapter();

    /**
     * dragEnable would let the list be dragged taller; the list here keeps its height (at most
     * three fifths of the parent, longer lists scroll), which is what every caller asks with false.
     */
    public RecyclerViewDelegate(boolean dragEnable) {
    }

    /**
     * Redraws the rows after the menu list was changed in place.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void setMenuList(List<MenuEntity> menuList) {
        // Later edits the caller makes to this same list show on screen only after
        // notifyDataSetChanged.
        mMenuList = menuList;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    View createView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // The height limit is passed AT_MOST, so a short menu stays shorter than it. For
                // example, a 1000-pixel offer lets the list grow to at most 600 pixels.
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec) * 3 / 5, MeasureSpec.AT_MOST));
            }
        };
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Shows through the one-pixel gaps between the white rows.
        recyclerView.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView title = new TextView(parent.getContext());
            // Each row is 50 dp tall, converted with the display density; at density 2 that is 100
            // pixels.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, parent.getResources().getDisplayMetrics()));
            params.bottomMargin = 1;
            title.setLayoutParams(params);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setBackgroundColor(Color.WHITE);

            // The holder adds no fields; its itemView is the TextView itself, which
            // onBindViewHolder casts back.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(title) {
            };
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled or moved row reports where
                    // it is now. A row mid-removal has NO_POSITION, and its click is dropped.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        mSweetSheet.onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView title = (TextView) holder.itemView;
            // position indexes mMenuList directly, so the list must not shrink without a following
            // notifyDataSetChanged.
            title.setText(mMenuList.get(position).title);
            title.setTextColor(mMenuList.get(position).titleColor);
        }

        @Override
        public int getItemCount() {
            return mMenuList.size();
        }
    }
}
