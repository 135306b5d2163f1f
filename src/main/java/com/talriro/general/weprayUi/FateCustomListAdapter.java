/*
 * Shows a list of strings as fixed-height rows, each with centered text and an arrow icon on the
 * end side. A tap on a row is passed, with the row's position, to a listener that the caller may
 * register through setOnViewItemClickListener. With no listener registered, taps do nothing.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;

import java.util.ArrayList;

public class FateCustomListAdapter extends RecyclerView.Adapter<FateCustomListAdapter.ViewHolder> {
    ArrayList<String> mItemList;
    Context context;
    int width;
    /**
     * Null until setOnViewItemClickListener is called; while null, clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public FateCustomListAdapter(Context context, ArrayList<String> infoList, int width){

        this.context = context;
        mItemList = infoList;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        FrameLayout mArea = new FrameLayout(context);
        // Every row is 50/375 of the width high, so 50 px at width 375, however long its text.
        FrameLayout.LayoutParams mAreaParams = new FrameLayout.LayoutParams(width, width*50/375);
        mArea.setLayoutParams(mAreaParams);
        ViewCreateHelper.setBgColor(mArea, R.color.all_card_info_area_bg);
        final ViewHolder mViewHolder = new ViewHolder(mArea);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ViewCreateHelper.setTextGravityText(holder.mTextView, Gravity.CENTER, mItemList.get(position));
        // Color and size are applied on every bind rather than once in the holder.
        ViewCreateHelper.setTextColorSize(holder.mTextView, R.color.all_card_info_basic_title_txt, R.dimen.all_info_list_size);

        // Each bind attaches a new listener that captures this bind's position and replaces the
        // one left by any earlier bind of the holder.
        holder.mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set or cleared after binding
                // still takes effect.
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onViewItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout mArea;
        TextView mTextView;
        /**
         * Set once in the constructor and not touched in bind, so every row shows the same arrow.
         */
        ImageView icon;

        public ViewHolder(FrameLayout view) {
            super(view);
            mArea = view;

            mTextView = new TextView(context);
            FrameLayout.LayoutParams mTxtParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mTextView.setLayoutParams(mTxtParams);

            view.addView(mTextView);

            icon = new ImageView(context);
            // Square icon of 30/375, so 60 px at width 750. It is centered vertically at the end
            // side, 10/375 in from the edge.
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width*30/375, width*30/375);
            imgParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            imgParams.setMarginEnd(width*10/375);
            icon.setLayoutParams(imgParams);
            ViewCreateHelper.setImageSrc(icon, R.drawable.app_icon_arror_right_more);
            view.addView(icon);
        }

    }
    public void setOnViewItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    /**
     * Callback for row taps, receiving the clicked row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onViewItemClick(View view, int position);
    }

}
