/*
 * Shows labelled rows in a RecyclerView, each a title on the left and a TagCloudView of tags on
 * the right. The rows are built in code and scaled from a 375-unit design width. Three parallel
 * lists are read by the same position: titles, tag texts and tag colours. The row count comes from
 * the title list, so the other two must hold at least as many entries. The edit flag, fixed at
 * construction, narrows the tag area and shows an arrow icon. Row taps report their position to an
 * optional OnItemEditListener.
 */
package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.general.libsUi.TagCloudView;
import com.talriro.weprayfate.R;

import java.util.ArrayList;

import static com.talriro.general.ViewCreateHelper.setImageSrc;
import static com.talriro.general.ViewCreateHelper.setTextColorSize;
import static com.talriro.general.ViewCreateHelper.setTextGravityText;

public class FatePersonalityListAdapter extends RecyclerView.Adapter<FatePersonalityListAdapter.ViewHolder> {

    /**
     * Read when each holder is built, so changing edit mode needs a new adapter.
     */
    private boolean bEdit;
    private OnItemEditListener onItemEditListener;
    Context context;
    ArrayList<String> mItemList;
    private ArrayList<ArrayList<String>> mItemContentList;
    private ArrayList<ArrayList<Integer>> mItemContentColor;
    int width;

    public FatePersonalityListAdapter(Context c, ArrayList<String> list,
                                      ArrayList<ArrayList<String>> contentList,
                                      ArrayList<ArrayList<Integer>> contentColor,
                                      int budget, boolean edit) {
        context = c;
        mItemList = list;
        mItemContentList = contentList;
        mItemContentColor = contentColor;
        width = budget;
        bEdit = edit;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout mArea;
        TextView mTextView;
        TagCloudView mContentView;
        public ImageView more;

        public ViewHolder(FrameLayout v) {
            super(v);
            mArea = v;
            mTextView = new TextView(context);
            // The title is 50 units tall with 24 units of left padding. Its width wraps to the
            // text.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width * 50 / 375);
            mTextView.setLayoutParams(params);
            mTextView.setPadding(width * 24 / 375, 0, 0, 0);
            v.addView(mTextView);

            mContentView = new TagCloudView(context);
            // Starts 107 units in and spans the rest of the width. In edit mode, 40 more units are
            // kept free on the right for the arrow. For example, with width 375 the tag area is
            // 268 pixels, or 228 in edit mode.
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(width - width * 107 / 375, FrameLayout.LayoutParams.MATCH_PARENT);
            if (bEdit){
                contentParams = new FrameLayout.LayoutParams(width - width * 147 / 375, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            contentParams.setMargins(width * 107 / 375, width * 10 / 375,0, width * 10 / 375);
            mContentView.setLayoutParams(contentParams);
            mContentView.singleLine(false);
            v.addView(mContentView);

            more = new ImageView(context);
            // The arrow is 30 units wide, anchored to the right edge 13 units in, with a height
            // that matches the row.
            FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(width * 30 / 375, FrameLayout.LayoutParams.MATCH_PARENT);
            moreParams.setMargins(0, width * 10 / 375, width * 13 / 375, 0);
            moreParams.gravity = Gravity.END;
            more.setLayoutParams(moreParams);
            v.addView(more);

            // The arrow view is always added, but it gets an image only in edit mode.
            if (bEdit){
                setImageSrc(more, R.drawable.app_icon_arror_right_more);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout v = new FrameLayout(context);
        // The row spans the full width and wraps its height, so the tag cloud's content decides
        // the row height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        setTextGravityText(holder.mTextView, Gravity.CENTER, mItemList.get(position));
        setTextColorSize(holder.mTextView, R.color.fate_info_detailed_title_txt, R.dimen.fate_info_detailed_title_size);

        // Tag texts and their colours for this row are passed together from the same index.
        holder.mContentView.setTags(mItemContentList.get(position), mItemContentColor.get(position));


        // Taps are reported whether or not edit mode is on.
        holder.mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemEditListener != null){
                    onItemEditListener.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public interface OnItemEditListener {
        void itemClick(final int position);
    }

    public void setOnItemEditListener(OnItemEditListener Listener) {
        this.onItemEditListener = Listener;
    }
}
