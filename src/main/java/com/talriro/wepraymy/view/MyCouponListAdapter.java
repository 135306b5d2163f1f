/*
 * Binds a list of WePrayCouponItem to coupon cards in a RecyclerView. onCreateViewHolder makes a
 * fixed-size FrameLayout card, and ViewHolder fills it with absolutely positioned TextViews whose
 * sizes and margins are fractions of the width passed to the constructor. onBindViewHolder then
 * writes the item's title, content, amount range, discount text, date and word into them. The used
 * flag, fixed at construction, picks the color of the discount text for every row. Every dimension
 * is computed as width * n / 375 with integer division, so fractional pixels are dropped.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.item.WePrayCouponItem;

import java.util.ArrayList;

public class MyCouponListAdapter extends RecyclerView.Adapter<MyCouponListAdapter.ViewHolder> {

    Context context;
    /**
     * Available width in pixels; each card and text dimension is this value scaled by n / 375.
     */
    int width;

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Chooses the color of the discount line in onBindViewHolder; it does not change which fields
     * are shown.
     */
    boolean used = false;
    ArrayList<WePrayCouponItem> mItemList;

    public MyCouponListAdapter(Context con, ArrayList<WePrayCouponItem> ary, int width, boolean used) {
        context = con;
        mItemList = ary;
        this.used = used;
        this.width = width;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mArea;
        TextView mNotUseTitle;
        TextView mTitle;
        TextView mContent;
        TextView mMoney;
        TextView mDisCountName;
        TextView mEffDate;
        TextView mDisCountValue;
        TextView mWord;

        /**
         * Builds all child views once per holder, and binding only changes text, color and
         * visibility, so the positions set here hold for every row. With a width of 1080, the
         * title block is 1080*200/375 = 576 px wide and 1080*25/375 = 72 px tall, with a left
         * margin of 1080*120/375 = 345 px.
         */
        public ViewHolder(FrameLayout v) {
            super(v);
            mArea = v;

            mNotUseTitle = new TextView(context);
            FrameLayout.LayoutParams nNotUse = new FrameLayout.LayoutParams(width * 200 / 375, width * 25 / 375);
            nNotUse.gravity = Gravity.CENTER;
            mNotUseTitle.setLayoutParams(nNotUse);
            ViewCreateHelper.setTextColorSize(mNotUseTitle, R.color.coupon_item_title_txt, R.dimen.coupon_item_title_txt_size);
            ViewCreateHelper.setTextGravityText(mNotUseTitle, Gravity.CENTER, ViewCreateHelper.getTextString(R.string.coupon_item_nouse));
            mArea.addView(mNotUseTitle);
            // Centered label holding the not-use string, added to the card but hidden;
            // onBindViewHolder keeps it hidden on every bind.
            mNotUseTitle.setVisibility(View.GONE);

            mTitle = new TextView(context);
            FrameLayout.LayoutParams nTitle = new FrameLayout.LayoutParams(width * 200 / 375, width * 25 / 375);
            // The left margin of 120 units leaves the card's left strip, 0 to 120, for the
            // discount name and amount texts placed below.
            nTitle.setMargins(width * 120 / 375, width * 12 / 375, 0, 0);
            mTitle.setLayoutParams(nTitle);
            ViewCreateHelper.setTextColorSize(mTitle, R.color.coupon_item_title_txt, R.dimen.coupon_item_title_txt_size);
            ViewCreateHelper.setTextGravityText(mTitle, Gravity.CENTER_VERTICAL, "");
            mArea.addView(mTitle);

            mContent = new TextView(context);
            FrameLayout.LayoutParams nContent = new FrameLayout.LayoutParams(width * 200 / 375, width * 70 / 375);
            nContent.setMargins(width * 120 / 375, width * 40 / 375, 0, 0);
            mContent.setLayoutParams(nContent);
            ViewCreateHelper.setTextColorSize(mContent, R.color.coupon_item_content_txt, R.dimen.coupon_item_content_txt_size);
            ViewCreateHelper.setTextGravityText(mContent, Gravity.START, "");
            mArea.addView(mContent);

            mMoney = new TextView(context);
            // The amount range sits in the left strip just under the discount name, which starts
            // at 20 and is 50 tall, so it ends at 70.
            FrameLayout.LayoutParams nMoney = new FrameLayout.LayoutParams(width * 120 / 375, width * 25 / 375);
            nMoney.setMargins(0, width * 70 / 375, 0, 0);
            mMoney.setLayoutParams(nMoney);
            ViewCreateHelper.setTextColorSize(mMoney, R.color.coupon_item_money_txt, R.dimen.coupon_item_money_txt_size);
            ViewCreateHelper.setTextGravityText(mMoney, Gravity.CENTER, "");
            mArea.addView(mMoney);

            mDisCountName = new TextView(context);
            FrameLayout.LayoutParams nDisCountName = new FrameLayout.LayoutParams(width * 120 / 375, width * 50 / 375);
            nDisCountName.setMargins(0, width * 20 / 375, 0, 0);
            mDisCountName.setLayoutParams(nDisCountName);
            ViewCreateHelper.setTextColorSize(mDisCountName, R.color.coupon_item_downmoney_txt, R.dimen.coupon_item_downmoney_txt_size);
            ViewCreateHelper.setTextGravityText(mDisCountName, Gravity.CENTER, "");
            mArea.addView(mDisCountName);

            mEffDate = new TextView(context);
            FrameLayout.LayoutParams nEffDate = new FrameLayout.LayoutParams(width * 150 / 375, width * 25 / 375);
            // Pinned to the bottom-right corner by gravity, while the right and bottom margins of
            // 10 units keep it off the card edge.
            nEffDate.setMargins(0, 0, width * 10 / 375, width * 10 / 375);
            nEffDate.gravity = (Gravity.END|Gravity.BOTTOM);
            mEffDate.setLayoutParams(nEffDate);
            ViewCreateHelper.setTextColorSize(mEffDate, R.color.coupon_item_effect_txt, R.dimen.coupon_item_effect_txt_size);
            ViewCreateHelper.setTextGravityText(mEffDate, Gravity.END|Gravity.CENTER_VERTICAL, "");
            mArea.addView(mEffDate);

            mDisCountValue = new TextView(context);
            FrameLayout.LayoutParams nDisCountValue = new FrameLayout.LayoutParams(width * 200 / 375, width * 25 / 375);
            nDisCountValue.setMargins(width * 10 / 375, 0, 0, width * 10 / 375);
            nDisCountValue.gravity = (Gravity.BOTTOM);
            mDisCountValue.setLayoutParams(nDisCountValue);
            ViewCreateHelper.setTextColorSize(mDisCountValue, R.color.coupon_item_downmoney_value_txt, R.dimen.coupon_item_downmoney_value_txt_size);
            ViewCreateHelper.setTextGravityText(mDisCountValue, Gravity.CENTER_VERTICAL, "");
            mArea.addView(mDisCountValue);

            mWord = new TextView(context);
            FrameLayout.LayoutParams nWord = new FrameLayout.LayoutParams(width * 200 / 375, width * 25 / 375);
            nWord.setMargins(0, width * 12 / 375, width * 10 / 375, 0);
            nWord.gravity = (Gravity.END);
            mWord.setLayoutParams(nWord);
            ViewCreateHelper.setTextColorSize(mWord, R.color.coupon_item_downmoney_value_txt, R.dimen.coupon_item_downmoney_value_txt_size);
            ViewCreateHelper.setTextGravityText(mWord, Gravity.END|Gravity.CENTER_VERTICAL, "");
            mArea.addView(mWord);
        }
    }

    public void setOnViewItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The card is 350 by 142 units with 12-unit margins on every side, so width plus margins
        // come to 374 of the 375 units. With a width of 1080 that is 1008 by 408 px, because
        // 1080*142/375 = 408.96 is truncated.
        FrameLayout v = new FrameLayout(context);
        FrameLayout.LayoutParams n = new FrameLayout.LayoutParams(width * 350 / 375, width * 142 / 375);
        n.setMargins(width * 12 / 375, width * 12 / 375, width * 12 / 375, width * 12 / 375);
        v.setLayoutParams(n);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Holders are recycled, so the visibilities are reset on each bind rather than left as the
        // previous row set them. mWord's visibility is not touched here and stays as created.
        holder.mNotUseTitle.setVisibility(View.GONE);
        holder.mTitle.setVisibility(View.VISIBLE);
        holder.mContent.setVisibility(View.VISIBLE);
        holder.mMoney.setVisibility(View.VISIBLE);
        holder.mDisCountName.setVisibility(View.VISIBLE);
        holder.mEffDate.setVisibility(View.VISIBLE);
        holder.mDisCountValue.setVisibility(View.VISIBLE);

        ViewCreateHelper.setBgRes(holder.mArea, R.drawable.coupon_bg);

        // True gives the regular discount color and false gives the not-use color; the text size
        // is the same in both branches.
        if ( used ) {
            ViewCreateHelper.setTextColorSize(holder.mDisCountName, R.color.coupon_item_downmoney_txt, R.dimen.coupon_item_downmoney_txt_size);
        } else {
            ViewCreateHelper.setTextColorSize(holder.mDisCountName, R.color.coupon_item_downmoney_notuse_txt, R.dimen.coupon_item_downmoney_txt_size);
        }

        holder.mTitle.setText(mItemList.get(position).getCouponTitle());
        holder.mContent.setText(mItemList.get(position).getCouponContent());
        holder.mMoney.setText(mItemList.get(position).getCouponMinAmount() + ViewCreateHelper.getTextString(R.string.coupon_item_money_title) +
                mItemList.get(position).getCouponMaxAmount() + ViewCreateHelper.getTextString(R.string.coupon_item_money_title2));

        // The coupon function code picks the discount text. Code 1 shows the real discount
        // followed by a label, code 2 places the drop value between two labels, and code 3 appends
        // the drop-down price to a label. For any other code no branch runs, so the view keeps
        // whatever text the recycled holder last showed.
        if ( mItemList.get(position).getCouponFunction() == 1 ) {
            holder.mDisCountName.setText(mItemList.get(position).getRealDisCound() + ViewCreateHelper.getTextString(R.string.coupon_item_downmoney_title));
        } else if ( mItemList.get(position).getCouponFunction() == 2 ) {
            holder.mDisCountName.setText(ViewCreateHelper.getTextString(R.string.coupon_item_downmoney_title2) +
                    mItemList.get(position).getDropValue() + ViewCreateHelper.getTextString(R.string.coupon_item_downmoney_title2_1));
        } else if ( mItemList.get(position).getCouponFunction() == 3) {
            holder.mDisCountName.setText(ViewCreateHelper.getTextString(R.string.coupon_item_downmoney_title3) +
                    mItemList.get(position).getDropDownPrice());
        }

        holder.mEffDate.setText(ViewCreateHelper.getTextString(R.string.coupon_item_effDate_title) + mItemList.get(position).getEffectiveDate());

        // The empty case sets "" explicitly so a recycled holder does not keep the previous row's
        // word. getWord must not return null, since isEmpty is called on its result.
        if ( !mItemList.get(position).getWord().isEmpty() ) {
            holder.mWord.setText(mItemList.get(position).getWord());
        } else {
            holder.mWord.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the list, so an empty list shows no cards.
        return mItemList.size();
    }

    /**
     * Callback shape for a card click, which receives the clicked view and its adapter position.
     */
    public interface OnItemClickListener{
        public void onViewItemClick(View view, int position);
    }
}
