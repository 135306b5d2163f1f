/*
 * Shows a list of plain text rows in a RecyclerView, each a 50-unit-high full-width strip with a
 * background colour, scaled from a 375-unit design width. onCreateViewHolder builds the strip and
 * the ViewHolder adds one text view that fills it. onBindViewHolder sets the string for each
 * position. A tap hands the row view and its position to the listener set through
 * setOnViewItemClickListener, if any.
 */
package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.weprayfate.R;

import java.util.ArrayList;

import static com.talriro.general.ViewCreateHelper.setBgColor;
import static com.talriro.general.ViewCreateHelper.setTextColorSize;
import static com.talriro.general.ViewCreateHelper.setTextGravityText;

public class FateSettingListAdapter extends RecyclerView.Adapter<FateSettingListAdapter.ViewHolder> {

    /**
     * Stays null until a listener is set, and taps are then ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;
    Context context;
    ArrayList<String> mItemList;
    int width;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout mArea;
        TextView mTextView;

        public ViewHolder(FrameLayout v) {
            super(v);
            mArea = v;
            mTextView = new TextView(context);
            // The text view fills the whole row, so vertical centring in onBindViewHolder places
            // the text in the middle of the strip.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mTextView.setLayoutParams(params);
            // A 23-unit left padding indents the text. With width 375, that is 23 pixels.
            mTextView.setPadding(width * 23 / 375, 0, 0, 0);
            v.addView(mTextView);

        }
    }

    public FateSettingListAdapter(Context c, ArrayList<String> list, int budget) {
        context = c;
        mItemList = list;
        width = budget;
    }

    @Override
    public FateSettingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout v = new FrameLayout(context);
        // The row is full width and 50 units high. For example, width 750 gives a 100-pixel row.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 50 / 375);
        v.setLayoutParams(params);
        setBgColor(v, R.color.fate_info_my_bg);
        FateSettingListAdapter.ViewHolder vh = new FateSettingListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FateSettingListAdapter.ViewHolder holder, final int position) {

        // The text and style are reapplied on each bind, so recycled rows show the current item.
        setTextGravityText(holder.mTextView, Gravity.CENTER_VERTICAL, mItemList.get(position));
        setTextColorSize(holder.mTextView, R.color.fate_info_list_txt, R.dimen.fate_info_list_size);

        holder.mArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is looked up at click time, but the position is fixed when the row
                // was bound.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onViewItemClick(v, position);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the list size. The list must be non-null.
        return mItemList.size();
    }

    public void setOnViewItemClickListener(FateSettingListAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onViewItemClick(View view, final int position);
    }
}
