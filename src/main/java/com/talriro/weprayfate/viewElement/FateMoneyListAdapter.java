/*
 * Shows a list of cards in a RecyclerView, one per WePrayFateMoneyItem, with every view built in
 * code rather than inflated. All sizes and margins are scaled from a 375-unit design width. Each
 * is computed as width * n / 375, multiplying first so integer division does not truncate the
 * ratio to zero. onCreateViewHolder makes the card frame and the ViewHolder adds its fixed
 * children. onBindViewHolder then fills their text and picks the background and colours from the
 * item's price type and check flag. A tap on a card passes the card view and its bound position to
 * the listener set through setOnViewItemClickListener, if one is set.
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

import com.talriro.general.item.WePrayFateMoneyItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.weprayfate.R;

import java.util.ArrayList;

import static com.talriro.general.ViewCreateHelper.getColor;
import static com.talriro.general.ViewCreateHelper.getTextString;
import static com.talriro.general.ViewCreateHelper.setBgRes;
import static com.talriro.general.ViewCreateHelper.setImageSrc;
import static com.talriro.general.ViewCreateHelper.setTextColorSize;
import static com.talriro.general.ViewCreateHelper.setTextGravityText;

public class FateMoneyListAdapter extends RecyclerView.Adapter<FateMoneyListAdapter.ViewHolder> {

    /**
     * Optional click callback; it stays null until setOnViewItemClickListener is called, and
     * clicks are then ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * The ViewHolder reads context and width directly, because it is an inner class, so both must
     * be set before any holder is created.
     */
    Context context;
    /**
     * Backing data; it must be non-null because getItemCount calls size() on it.
     */
    ArrayList<WePrayFateMoneyItem> mItemList;
    /**
     * Pixel width that stands for 375 design units. For example, with width 750 every design unit
     * becomes 2 pixels.
     */
    int width;

    /**
     * Holds the children of one card, all placed inside the card FrameLayout by gravity and
     * margins. Later children draw over earlier ones where they overlap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mArea;
        TextView mTextView;
        TextView mNumTitleView;
        TextView mNumView;
        TextView mPriceTitleView;
        TextView mPriceUnitView;
        TextView mPriceView;
        TextView mOffView;
        TextView likeNum;
        CircleImageView image;
        ImageView start;

        public ViewHolder(FrameLayout v) {
            super(v);
            mArea = v;
            mTextView = new TextView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Title text sits 109 units from the left and 23 from the top. With width 375, that is
            // exactly 109 by 23 pixels.
            params.setMargins(width * 109 / 375, width * 23 / 375, 0, 0);
            mTextView.setLayoutParams(params);
            v.addView(mTextView);

            image = new CircleImageView(context);
            // Square 62-unit circle image at (28, 36). Binding only changes its border colour.
            FrameLayout.LayoutParams  imgParams = new FrameLayout.LayoutParams(width * 62 / 375, width * 62 / 375);
            imgParams.setMargins(width * 28 / 375,  width * 36 / 375, 0, 0);
            image.setLayoutParams(imgParams);
            image.setBorderWidth(width * 2 / 375);
            setImageSrc(image, R.drawable.transparent);
            v.addView(image);

            start = new ImageView(context);
            FrameLayout.LayoutParams  startParams = new FrameLayout.LayoutParams(width * 20 / 375, width * 20 / 375);
            // Gravity END anchors the star to the right edge, so its right margin of 60 units is
            // measured from the card's right side.
            startParams.gravity = Gravity.END;
            startParams.setMargins(0, width * 30 / 375, width * 60 / 375, 0);
            start.setLayoutParams(startParams);
            setImageSrc(start, R.drawable.friends_bg_star_s);
            v.addView(start);

            mNumTitleView = new TextView(context);
            FrameLayout.LayoutParams numParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Also anchored to the right edge, 30 units in, at the same top offset (30) as the
            // star.
            numParams.gravity = Gravity.END;
            numParams.setMargins(0, width * 30 / 375, width * 30 / 375, 0);
            mNumTitleView.setLayoutParams(numParams);
            setTextGravityText(mNumTitleView, Gravity.CENTER, getTextString(R.string.fate_money_super_num));
            v.addView(mNumTitleView);

            mNumView = new TextView(context);
            FrameLayout.LayoutParams numValueParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            numValueParams.gravity = Gravity.END;
            // The value sits 20 units below its title (top 50 vs 30) with the same right margin,
            // so the two stack on the right side.
            numValueParams.setMargins(0, width * 50 / 375, width * 30 / 375, 0);
            mNumView.setLayoutParams(numValueParams);
            v.addView(mNumView);

            mPriceTitleView = new TextView(context);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(width * 109 / 375, width * 50 /375, 0, 0);
            mPriceTitleView.setLayoutParams(titleParams);
            setTextGravityText(mPriceTitleView, Gravity.CENTER, getTextString(R.string.fate_money_super_rmb));
            v.addView(mPriceTitleView);

            mPriceUnitView = new TextView(context);
            FrameLayout.LayoutParams unitParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            unitParams.setMargins(width * 109 / 375, 0, 0, width * 37 / 375);
            // Gravity BOTTOM measures the 37-unit bottom margin up from the card's bottom edge.
            unitParams.gravity = Gravity.BOTTOM;
            mPriceUnitView.setLayoutParams(unitParams);
            setTextGravityText(mPriceUnitView, Gravity.BOTTOM, getTextString(R.string.fate_money_super_unit));
            v.addView(mPriceUnitView);

            mPriceView = new TextView(context);
            FrameLayout.LayoutParams priceParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Placed 19 units right of the unit text (128 vs 109) and 2 units lower (bottom 35 vs
            // 37), so the price follows the unit on the same baseline area.
            priceParams.setMargins(width * 128 / 375, 0, 0, width * 35 / 375);
            priceParams.gravity = Gravity.BOTTOM;
            mPriceView.setLayoutParams(priceParams);
            v.addView(mPriceView);

            mOffView = new TextView(context);
            // Same box and margins as the circle image. Because it is added later, the discount
            // text is drawn on top of the image.
            FrameLayout.LayoutParams offParams = new FrameLayout.LayoutParams(width * 62 / 375, width * 62 / 375);
            offParams.setMargins(width * 28 / 375,  width * 36 / 375, 0, 0);
            mOffView.setLayoutParams(offParams);
            v.addView(mOffView);

            likeNum = new TextView(context);
            // Fixed 88 by 20 unit box with a background image, vertically centred text, 20 units
            // above the card bottom.
            FrameLayout.LayoutParams likeParams = new FrameLayout.LayoutParams(width * 88 / 375, width * 20 / 375);
            likeParams.gravity = Gravity.BOTTOM;
            likeParams.setMargins(width * 109 / 375, 0, 0, width * 20 / 375);
            likeNum.setLayoutParams(likeParams);
            likeNum.setBackgroundResource(R.drawable.handsel_heart3);
            likeNum.setGravity(Gravity.CENTER_VERTICAL);
            setTextColorSize(likeNum, R.color.fate_money_price_like,  R.dimen.fate_money_price_like_size);
            v.addView(likeNum);
        }
    }

    public FateMoneyListAdapter(Context c, ArrayList<WePrayFateMoneyItem> list, int budget) {
        context = c;
        mItemList = list;
        width = budget;
    }

    @Override
    public FateMoneyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A fresh frame is built for each holder. The parent and viewType are not used, so every
        // row has the same structure.
        FrameLayout v = new FrameLayout(context);
        // The card is 350 by 142 units with a 12-unit left and top margin. For example, width 750
        // gives 700 by 284 pixels with 24-pixel margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 350 / 375, width * 142 / 375);
        params.setMargins(width * 12 / 375, width * 12 / 375, 0, 0);
        v.setLayoutParams(params);
        FateMoneyListAdapter.ViewHolder vh = new FateMoneyListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FateMoneyListAdapter.ViewHolder holder, final int position) {

        // All text is set again on every bind, so a recycled holder never shows the previous row's
        // values.
        setTextGravityText(holder.mTextView, Gravity.CENTER, mItemList.get(position).getPriceTitle());

        // Concatenating with an empty string turns the numeric count and price into text.
        setTextGravityText(holder.mNumView, Gravity.CENTER, mItemList.get(position).getPriceNum() + "");
        setTextGravityText(holder.mPriceView, Gravity.BOTTOM, mItemList.get(position).getPrice() + "");


        // The discount label is the price-down value followed by a suffix string. For example, a
        // value of 8 yields "8" plus that suffix.
        setTextGravityText(holder.mOffView, Gravity.CENTER, mItemList.get(position).getPriceDown() + getTextString(R.string.fate_money_price_down));
        holder.likeNum.setText(getTextString(R.string.fate_money_price_like) + mItemList.get(position).getPriceLikeNum());

        if (mItemList.get(position).getPriceDown() == 0){
            holder.mOffView.setText(getTextString(R.string.fate_money_price_now));
        }

        // Type 1 and any unknown type use the same white card and base colours. Type 2 uses the
        // selected card and the "2" colour set. Type 3 uses the white_2 card and the third title
        // colour, with the base colours elsewhere. Every branch sets each style, so recycled
        // holders lose the old row's look.
        if (mItemList.get(position).getPriceType() == 1){

            // The check flag picks the "_board" variant of the same card background.
            if (mItemList.get(position).getCheck()){
                setBgRes(holder.mArea, R.drawable.friends_bg_store_card_white_board);
            } else {
                setBgRes(holder.mArea, R.drawable.friends_bg_store_card_white);
            }

            setTextColorSize(holder.mTextView, R.color.fate_money_title_txt,  R.dimen.fate_money_title_size);

            setTextColorSize(holder.mNumTitleView, R.color.fate_money_price_title,  R.dimen.fate_money_num_title_size);
            setTextColorSize(holder.mNumView, R.color.fate_money_price_value,  R.dimen.fate_money_num_value_size);

            setTextColorSize(holder.mPriceTitleView, R.color.fate_money_rmb,  R.dimen.fate_money_rmb_size);
            setTextColorSize(holder.mPriceUnitView, R.color.fate_money_unit,  R.dimen.fate_money_unit_size);

            setTextColorSize(holder.mPriceView, R.color.fate_money_price,  R.dimen.fate_money_price_size);
            setTextColorSize(holder.mOffView, R.color.fate_money_price_down,  R.dimen.fate_money_price_down_size);

            holder.image.setBorderColor(getColor(R.color.fate_money_circle));
        } else if (mItemList.get(position).getPriceType() == 2){

            if (mItemList.get(position).getCheck()){
                setBgRes(holder.mArea, R.drawable.friends_bg_store_card_selected_board);
            } else {
                setBgRes(holder.mArea, R.drawable.friends_bg_store_card_selected);
            }

            setTextColorSize(holder.mTextView, R.color.fate_money_title_txt2,  R.dimen.fate_money_title_size);

            setTextColorSize(holder.mNumTitleView, R.color.fate_money_price_title2,  R.dimen.fate_money_num_title_size);
            setTextColorSize(holder.mNumView, R.color.fate_money_price_value2,  R.dimen.fate_money_num_value_size);

            setTextColorSize(holder.mPriceTitleView, R.color.fate_money_rmb2,  R.dimen.fate_money_rmb_size);
            setTextColorSize(holder.mPriceUnitView, R.color.fate_money_unit2,  R.dimen.fate_money_unit_size);

            setTextColorSize(holder.mPriceView, R.color.fate_money_price2,  R.dimen.fate_money_price_size);
            setTextColorSize(holder.mOffView, R.color.fate_money_price_down2,  R.dimen.fate_money_price_down_size);

            holder.image.setBorderColor(getColor(R.color.fate_money_circle2));
        } else if (mItemList.get(position).getPriceType() == 3){

            if (mItemList.get(position).getCheck()){
                setBgRes(holder.mArea, R.drawable.friends_bg_store_card_white_2_board);
            } else {
                setBgRes(holder.mArea, R.drawable.friends_bg_store_card_white_2);
            }

            setTextColorSize(holder.mTextView, R.color.fate_money_title_txt3,  R.dimen.fate_money_title_size);

            setTextColorSize(holder.mNumTitleView, R.color.fate_money_price_title,  R.dimen.fate_money_num_title_size);
            setTextColorSize(holder.mNumView, R.color.fate_money_price_value,  R.dimen.fate_money_num_value_size);

            setTextColorSize(holder.mPriceTitleView, R.color.fate_money_rmb,  R.dimen.fate_money_rmb_size);
            setTextColorSize(holder.mPriceUnitView, R.color.fate_money_unit,  R.dimen.fate_money_unit_size);

            setTextColorSize(holder.mPriceView, R.color.fate_money_price,  R.dimen.fate_money_price_size);
            setTextColorSize(holder.mOffView, R.color.fate_money_price_down,  R.dimen.fate_money_price_down_size);

            holder.image.setBorderColor(getColor(R.color.fate_money_circle));
        } else {
            if (mItemList.get(position).getCheck()){
                setBgRes(holder.mArea, R.drawable.friends_bg_store_card_white_board);
            } else {
                setBgRes(holder.mArea, R.drawable.friends_bg_store_card_white);
            }

            setTextColorSize(holder.mTextView, R.color.fate_money_title_txt,  R.dimen.fate_money_title_size);

            setTextColorSize(holder.mNumTitleView, R.color.fate_money_price_title,  R.dimen.fate_money_num_title_size);
            setTextColorSize(holder.mNumView, R.color.fate_money_price_value,  R.dimen.fate_money_num_value_size);

            setTextColorSize(holder.mPriceTitleView, R.color.fate_money_rmb,  R.dimen.fate_money_rmb_size);
            setTextColorSize(holder.mPriceUnitView, R.color.fate_money_unit,  R.dimen.fate_money_unit_size);

            setTextColorSize(holder.mPriceView, R.color.fate_money_price,  R.dimen.fate_money_price_size);
            setTextColorSize(holder.mOffView, R.color.fate_money_price_down,  R.dimen.fate_money_price_down_size);

            holder.image.setBorderColor(getColor(R.color.fate_money_circle));
        }



        // The listener field is read at click time, so a listener set after binding still receives
        // taps. The position is the one captured at bind time.
        holder.mArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onViewItemClick(v, position);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return mItemList.size();
    }

    /**
     * Replaces any earlier listener. Passing null stops click callbacks.
     */
    public void setOnViewItemClickListener(FateMoneyListAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onViewItemClick(View view, final int position);
    }
}
