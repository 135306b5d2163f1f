/*
 * Shows label/value rows in a RecyclerView from two parallel string lists, pairing the label at
 * index i with the value at index i. Each row is a FrameLayout holding both texts layered over
 * each other and separated only by left padding. Taps on the value text are reported by position
 * to an optional listener.
 */
package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

import java.util.ArrayList;

public class FateInfoListAdapter extends RecyclerView.Adapter<FateInfoListAdapter.ViewHolder> {

    Context context;

    int width;

    /**
     * The row count comes from this list, so the content list must hold at least as many entries
     * or binding hits an index error.
     */
    ArrayList<String> mItemList;
    private ArrayList<String> mItemContentList;

    private OnClickItemListener onClickItemListener;

    public FateInfoListAdapter(Context c, ArrayList<String> stringArrayList, ArrayList<String> stringContentArrayList, int pixelsWidth) {
        context = c;
        mItemList = stringArrayList;
        mItemContentList = stringContentArrayList;
        width = pixelsWidth;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout mArea;

        TextView mTextView;
        TextView mContentView;

        /**
         * Both texts fill the row height and overlap. The label starts 24/375 of the width in and
         * the value 107/375 in, which is 24 and 107 px on a 375 px width.
         */
        public ViewHolder(FrameLayout view) {
            super(view);

            mArea = view;

            mTextView = new TextView(context);
            mTextView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
            );
            mTextView.setPadding(width * 24 /375,0,0, 0);
            view.addView(mTextView);

            mContentView = new TextView(context);
            mContentView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            mContentView.setPadding(width * 107 / 375 ,0,0, 0);
            view.addView(mContentView);
        }
    }

    public interface OnClickItemListener {
        void onClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        FrameLayout fm = new FrameLayout(context);
        // The row height is 49/375 of the width, so a 1080 px width gives 1080*49/375 = 141 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width * 49 / 375);
        fm.setLayoutParams(lp);

        return new ViewHolder(fm);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ViewCreateHelper.setTextGravityText(holder.mTextView, Gravity.CENTER_VERTICAL, mItemList.get(position));
        ViewCreateHelper.setTextColorSize(holder.mTextView, R.color.fate_info_detailed_title_txt, R.dimen.fate_info_detailed_title_size);

        ViewCreateHelper.setTextGravityText(holder.mContentView, Gravity.CENTER_VERTICAL, mItemContentList.get(position));
        ViewCreateHelper.setTextColorSize(holder.mContentView, R.color.fate_info_detailed_content_txt, R.dimen.fate_info_detailed_content_size);

        // Only the value text responds to taps. Its listener is replaced on each bind with that
        // bind's position and does nothing while no listener is registered.
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickItemListener != null){
                    onClickItemListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
