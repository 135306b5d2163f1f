/*
 * Builds a RecyclerView adapter that lays out every person row and every header in code, scaling
 * sizes against a 375-unit design width, and groups rows under sticky letter headers. Each row
 * shows a nickname, an avatar loaded from a URL and a frame chosen by the item's select type. Each
 * header shows the item's sort letters, with "0" shown as a star. Items come from getItem, and
 * getHeaderId must give rows with the same first sort letter the same id so the sticky-header
 * library groups them. Clicks and long clicks on a row pass the bound position to the listener set
 * through setOnViewItemClickListener, when one is set.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.libsUi.chinesesort.CityListAdapter;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.wepraymy.R;

class PeopleListWithHeadersAdapter extends CityListAdapter<PeopleListWithHeadersAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private int widthPixels;

    PeopleListWithHeadersAdapter(Context context, int widthPixels) {
        this.context = context;
        this.widthPixels = widthPixels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout view = new FrameLayout(context);
        // Row height is 83/375 of the width, so a 750 px wide list gives rows (750*83)/375 = 166
        // px tall; integer division truncates any remainder.
        view.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, (widthPixels * 83) / 375));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mTextView.setText(getItem(position).getNickName());
        // mOnItemClickListener is read at click time, so a listener set after binding still
        // receives clicks from rows that are already bound.
        holder.mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onViewItemClick(position);
                }
            }
        });
        holder.mArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onViewItemLongClick(position);
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for the same touch.
                return true;
            }
        });
        ViewCreateHelper.setImageLoad(holder.mImageView, WePrayUrl.getFatePathImage(getItem(position).getAccountId(), getItem(position).getWePrayHeadUrl(), 1));
        // The avatar frame depends on the item's select type
        if (getItem(position).getSelectType() == 1) {
            ViewCreateHelper.setImageSrc(holder.mImageViewBg, R.drawable.friends_bg_face_board);
        } else if (getItem(position).getSelectType() == 2) {
            ViewCreateHelper.setImageSrc(holder.mImageViewBg, R.drawable.friends_bg_face_board_3);
        } else {
            ViewCreateHelper.setImageSrc(holder.mImageViewBg, R.drawable.friends_bg_face_board_2);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mArea;
        CircleImageView mImageView;
        CircleImageView mImageViewBg;
        TextView mTextView;

        /**
         * Children are drawn in the order they are added: the frame first, then the avatar over
         * it, then the name. The frame is 56 units with a 13-unit margin and the avatar is 54
         * units with a 14-unit margin, so both centres fall at 41 units and the avatar sits inside
         * the frame with 1 unit showing all round.
         */
        ViewHolder(FrameLayout v) {
            super(v);
            mArea = v;

            mImageViewBg = new CircleImageView(PeopleListWithHeadersAdapter.this.context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((widthPixels * 56) / 375,
                    (widthPixels * 56) / 375);
            layoutParams.setMargins((widthPixels * 13) / 375, (widthPixels * 13) / 375, 0, 0);
            mImageViewBg.setLayoutParams(layoutParams);
            mArea.addView(mImageViewBg);

            mImageView = new CircleImageView(PeopleListWithHeadersAdapter.this.context);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((widthPixels * 54) / 375,
                    (widthPixels * 54) / 375);
            layoutParams1.setMargins((widthPixels * 14) / 375, (widthPixels * 14) / 375, 0, 0);
            mImageView.setLayoutParams(layoutParams1);
            // The border is 3/750 of the width, which is 1.5 design units; at 375 px it truncates
            // to 1 px.
            mImageView.setBorderWidth((widthPixels * 3) / 750);
            mImageView.setBorderColor(ViewCreateHelper.getColor(R.color.my_friends_circle_bg));
            mArea.addView(mImageView);

            mTextView = new TextView(PeopleListWithHeadersAdapter.this.context);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((widthPixels * 229) / 375,
                    (widthPixels * 25) / 375);

            // The name starts at 75 units, which is right of the avatar's edge at 14 + 54 = 68.
            layoutParams2.setMargins((widthPixels * 75) / 375, 0, 0, 0);
            layoutParams2.gravity = Gravity.CENTER_VERTICAL;
            mTextView.setLayoutParams(layoutParams2);

            ViewCreateHelper.setTextColorSize(mTextView, R.color.chinese_list_title_txt, R.dimen.chinese_list_size);
            mArea.addView(mTextView);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the char code of the first sort letter, so every item whose sort letters start
        // with "A" shares id 65. getSortLetters must not be empty here, because charAt(0) is read.
        return getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, (widthPixels * 28) / 375));
        // onBindHeaderViewHolder casts this holder's itemView back to TextView.
        return new ViewHolder2(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(String.valueOf(getItem(position).getSortLetters()));
        // Sort letters "0" replace the text set just above with a star.
        if (getItem(position).getSortLetters().equals("0")) {
            textView.setText(String.valueOf("☆"));
        }
        holder.itemView.setBackgroundColor(Color.rgb(247, 247, 247));
        textView.setTextColor(Color.rgb(124, 137, 138));
    }

    private class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView itemView;

        ViewHolder2(TextView v) {
            super(v);
            // This field shadows RecyclerView.ViewHolder.itemView, and both refer to the same
            // TextView.
            this.itemView = v;
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setPadding((widthPixels * 15) / 375, 0, 0, 0);
            ViewCreateHelper.setTextColorSize(itemView, R.color.chinese_list_title_title_txt, R.dimen.chinese_list_title_size);
        }
    }

    /**
     * Stays null until setOnViewItemClickListener is called, and while it is null, row clicks do
     * nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    void setOnViewItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onViewItemClick(int position);

        void onViewItemLongClick(int position);
    }
}
