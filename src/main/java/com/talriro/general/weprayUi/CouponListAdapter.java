/*
 * Adapter that builds each coupon card in code as a FrameLayout and fills it from a list of coupon
 * items, so the user can pick one coupon or the blank "no coupon" row. Every size and margin is
 * the passed-in screen width scaled from a 375-unit design. While a row is bound, the price after
 * the coupon is worked out from the order total, shown on the card and written back into that item
 * with setNewTotalPrice. Because the list is shared, an item only holds its new total once its row
 * has been bound. A click on a clickable row is passed to the listener registered with
 * setOnViewItemClickListener.
 */
package com.talriro.general.weprayUi;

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
import java.util.Locale;

/**
 * 程式說明: 優惠卷列表介面用 Adapter
 */

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {

    /**
     * Stays null until setOnViewItemClickListener is called; clicks are checked against null when
     * they happen, so an unset listener turns clicks into no-ops.
     */
    private OnItemClickListener mOnItemClickListener = null;

    //===================================================================
    // 系統由外部傳過來的數值設定
    //===================================================================
    // 畫面要用的參數寬
    int width;
    // 訂單的總額
    double totalPrice;
    // 目前訂的總人數
    int iTotalPerson = 0;

    /**
     * Stores the context, the item list, the order total, the person count and the layout width;
     * each later layout size is derived from this width.
     */
    public CouponListAdapter(Context activity, ArrayList<WePrayCouponItem> itemList,
                             double dTotalPrice, int totalPerson, int width) {
        // Kept for creating every card FrameLayout and its TextViews in code; no layout file is
        // inflated.
        this.context = activity;
        // Only the reference is stored, so the caller's items receive the new totals set during
        // binding, and the caller's changes to the list are what getItemCount reports.
        mItemList = itemList;

        //===========================================================================
        // 訂單總額
        //===========================================================================
        this.totalPrice = dTotalPrice;

        //===========================================================================
        // 目前訂單總人數
        //===========================================================================
        iTotalPerson = totalPerson;

        //===========================================================================
        // 畫面要用的寬
        //===========================================================================
        this.width = width;
    }

    /**
     * Declared after the constructor but assigned in it; the inner ViewHolder reads it to create
     * its TextViews.
     */
    Context context;
    ArrayList<WePrayCouponItem> mItemList;

    /**
     * 事件聆聽器
     */
    public interface OnItemClickListener{
        /**
         * Receives the clicked card view and the adapter position it had when it was bound.
         */
        void onViewItemClick(View v, int position);
    }

    /**
     * Non-static inner class, so its constructor reads the adapter's context and width; all eight
     * TextViews are created once per holder, then shown, hidden or refilled on bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mArea;
        TextView mTitle;                // 優惠卷的標題
        TextView mContent;              // 優惠卷的說明
        TextView mMoney;                // 優惠卷可用的金額
        TextView mDisCountName;         // 優惠卷折扣的文字說明
        TextView mEffDate;              // 優惠卷的失效日期
        TextView mDisCountValue;        // 優惠卷折扣的說明
        TextView mNotUseTitle;          // 優惠卷空白項目的文字(這功能為了讓使用者可以不使用優惠卷)
        TextView mWord;                 // 不可以用的提示文字

        /**
         * Lays the card out as two columns: the discount text and amount range sit in the left 120
         * units, while the title and description start 120 units in; the discount value sits at
         * the bottom left and the expiry date at the bottom right.
         */
        public ViewHolder(FrameLayout v) {
            super(v);
            mArea = v;

            //=====================================================================================
            // 優惠卷不使用的標題項目建立
            //=====================================================================================
            mNotUseTitle = new TextView(context);
            // With width 1080 this is 1080*200/375 = 576 by 1080*25/375 = 72 pixels; integer
            // division drops the fraction.
            FrameLayout.LayoutParams fSelectParam = new FrameLayout.LayoutParams(width * 200 / 375, width * 25 / 375);
            fSelectParam.gravity = Gravity.CENTER;
            mNotUseTitle.setLayoutParams(fSelectParam);
            ViewCreateHelper.setTextColorSize(mNotUseTitle, R.color.coupon_item_title_txt,R.dimen.coupon_item_title_txt_size);
            ViewCreateHelper.setTextGravityText(mNotUseTitle, Gravity.CENTER, ViewCreateHelper.getTextString(R.string.coupon_item_nouse) );
            mArea.addView(mNotUseTitle);
            // Hidden by default; onBindViewHolder shows it only for the blank row whose id is -1.
            mNotUseTitle.setVisibility(View.GONE);

            //=====================================================================================
            // 優惠卷的標題
            //=====================================================================================
            mTitle = new TextView(context);
            FrameLayout.LayoutParams fTitle = new FrameLayout.LayoutParams(width * 200 / 375, width * 25 / 375);
            // The 120-unit left margin keeps the title clear of the left column, where mMoney and
            // mDisCountName are each 120 units wide.
            fTitle.setMargins(width * 120 / 375, width * 12 / 375, 0, 0);
            mTitle.setLayoutParams(fTitle);
            ViewCreateHelper.setTextColorSize(mTitle, R.color.coupon_item_title_txt,R.dimen.coupon_item_title_txt_size);
            ViewCreateHelper.setTextGravityText(mTitle,Gravity.CENTER_VERTICAL,"");
            mArea.addView(mTitle);

            //=====================================================================================
            // 優惠卷的說明
            //=====================================================================================
            mContent = new TextView(context);
            // Gets 70 units of height, enough for several lines of description under the title.
            FrameLayout.LayoutParams fContent = new FrameLayout.LayoutParams(width * 200 / 375, width * 70 / 375);
            fContent.setMargins(width * 120 / 375, width * 40 / 375, 0, 0);
            mContent.setLayoutParams(fContent);
            ViewCreateHelper.setTextColorSize(mContent, R.color.coupon_item_content_txt, R.dimen.coupon_item_content_txt_size);
            ViewCreateHelper.setTextGravityText(mContent, Gravity.START, "");
            mArea.addView(mContent);

            //=====================================================================================
            // 可以使用的消費金額
            //=====================================================================================
            mMoney = new TextView(context);
            // Placed 70 units down, under mDisCountName, which spans units 20 to 70 of the left
            // column.
            FrameLayout.LayoutParams fMoney = new FrameLayout.LayoutParams(width * 120 / 375, width * 25 / 375);
            fMoney.setMargins(0, width * 70 / 375, 0, 0);
            mMoney.setLayoutParams(fMoney);
            ViewCreateHelper.setTextColorSize(mMoney, R.color.coupon_item_money_txt,R.dimen.coupon_item_money_txt_size);
            ViewCreateHelper.setTextGravityText(mMoney, Gravity.CENTER,"");
            mArea.addView(mMoney);

            //=====================================================================================
            // 折扣的標題
            //=====================================================================================
            mDisCountName = new TextView(context);
            FrameLayout.LayoutParams fDownMon = new FrameLayout.LayoutParams(width * 120 / 375, width * 50 / 375);
            fDownMon.setMargins(0, width * 20 / 375, 0, 0);
            mDisCountName.setLayoutParams(fDownMon);
            ViewCreateHelper.setTextColorSize(mDisCountName, R.color.coupon_item_downmoney_txt,R.dimen.coupon_item_downmoney_txt_size);
            ViewCreateHelper.setTextGravityText(mDisCountName,Gravity.CENTER,"");
            mArea.addView(mDisCountName);

            //=====================================================================================
            // 優惠卷失效日期
            //=====================================================================================
            mEffDate = new TextView(context);
            // Anchored to the bottom-right corner by gravity, with a 10-unit gap from the right
            // and bottom edges.
            FrameLayout.LayoutParams fEff = new FrameLayout.LayoutParams(width * 150 / 375, width * 25 / 375);
            fEff.setMargins(0,0, width * 10 / 375, width * 10 / 375);
            fEff.gravity = Gravity.BOTTOM|Gravity.END;
            mEffDate.setLayoutParams(fEff);
            ViewCreateHelper.setTextColorSize(mEffDate, R.color.coupon_item_effect_txt,R.dimen.coupon_item_effect_txt_size);
            ViewCreateHelper.setTextGravityText(mEffDate, Gravity.END | Gravity.CENTER_VERTICAL,"");
            mArea.addView(mEffDate);

            //=====================================================================================
            // 折扣說明
            //=====================================================================================
            mDisCountValue = new TextView(context);
            // Anchored to the bottom-left corner, on the same baseline as the expiry date.
            FrameLayout.LayoutParams fDownValue = new FrameLayout.LayoutParams(width * 200 / 375, width * 25 / 375);
            fDownValue.setMargins(width * 10 / 375, 0, 0, width * 10 / 375);
            fDownValue.gravity = Gravity.BOTTOM;
            mDisCountValue.setLayoutParams(fDownValue);
            ViewCreateHelper.setTextColorSize(mDisCountValue, R.color.coupon_item_downmoney_value_txt,R.dimen.coupon_item_downmoney_value_txt_size);
            ViewCreateHelper.setTextGravityText(mDisCountValue,Gravity.CENTER_VERTICAL,"");
            mArea.addView(mDisCountValue);

            //=====================================================================================
            // 不可以使用說明
            //=====================================================================================
            mWord = new TextView(context);
            // Anchored to the top-right; unlike the other fields, its visibility is never
            // switched, so binding clears its text instead.
            FrameLayout.LayoutParams fWord = new FrameLayout.LayoutParams(width * 200 / 375, width * 25 / 375);
            fWord.setMargins(0, width * 12 / 375, width * 10/ 375, 0);
            fWord.gravity = Gravity.END;
            mWord.setLayoutParams(fWord);
            ViewCreateHelper.setTextColorSize(mWord, R.color.coupon_item_downmoney_value_txt,R.dimen.coupon_item_downmoney_value_txt_size);
            ViewCreateHelper.setTextGravityText(mWord,Gravity.END|Gravity.CENTER_VERTICAL,"");
            mArea.addView(mWord);
        }
    }

    /**
     * Each holder gets a fresh FrameLayout built in code; viewType is ignored because every row,
     * the blank one included, uses the same card.
     */
    @Override
    public CouponListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //================================================================================
        // 建立畫面
        //================================================================================
        FrameLayout v = new FrameLayout(context);
        // The card is 350 by 142 design units; with width 1080 that is 1008 by 408 pixels, since
        // 1080*142/375 = 408.96 is truncated.
        FrameLayout.LayoutParams cardviewParm = new FrameLayout.LayoutParams(width * 350 / 375, width * 142 / 375);
        // 上下左右各留相同的邊距
        cardviewParm.setMargins(width * 12 / 375, width * 12 / 375, width * 12 / 375, width * 12 / 375);
        // Set before the holder is built, though the TextViews size themselves from width, not
        // from the card's layout params.
        v.setLayoutParams(cardviewParm);
        // The ViewHolder constructor adds all the TextViews to v, so the card is complete when it
        // is returned.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Picks the row type from the item id, fills or hides the fields, stores the computed price in
     * the item and decides whether the card takes clicks.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //=================================================================================
        // holder 是 在 RecyclerView 裡面 進行 畫面的事件處理
        // 當畫面要建立時, RecycleView 會觸發此動作
        //=================================================================================
        Boolean bCanClick = false;
        // Holds the price after the coupon, not the amount taken off; every branch below assigns
        // it.
        Double dMinusPrice;
        // Holds the starting price for each branch but is not shown; the text uses totalPrice
        // directly.
        Double oldPrice;

        // An id of -1 marks the blank "don't use a coupon" row; any other id is a real coupon.
        if(mItemList.get(position).getId() != -1) {
            // Every field is made visible again, because a reused holder may last have shown the
            // blank row.
            holder.mNotUseTitle.setVisibility(View.GONE);
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mContent.setVisibility(View.VISIBLE);
            holder.mMoney.setVisibility(View.VISIBLE);
            holder.mDisCountName.setVisibility(View.VISIBLE);
            holder.mEffDate.setVisibility(View.VISIBLE);
            holder.mDisCountValue.setVisibility(View.VISIBLE);

            //=============================================================================
            // 此 item的顯示
            //=============================================================================
            if(mItemList.get(position).getCouponAllProduct() == 1) {
                bCanClick = true;
                if(mItemList.get(position).getSelect()){
                    // 有選取
                    ViewCreateHelper.setBgRes(holder.mArea,R.drawable.coupon_select_bg);
                }else{
                    // 沒有選取
                    ViewCreateHelper.setBgRes(holder.mArea,R.drawable.coupon_bg);
                }
            }else{
                ViewCreateHelper.setBgRes(holder.mArea,R.drawable.coupon_notuse_bg);
            }
            // Title and description are copied from the item without changes.
            holder.mTitle.setText(mItemList.get(position).getCouponTitle());
            holder.mContent.setText(mItemList.get(position).getCouponContent());
            // Shows the minimum and maximum amounts joined by two string resources, forming the
            // coupon's usable range.
            holder.mMoney.setText(mItemList.get(position).getCouponMinAmount()  + ViewCreateHelper.getTextString(R.string.coupon_item_money_title)
                    + mItemList.get(position).getCouponMaxAmount() + ViewCreateHelper.getTextString(R.string.coupon_item_money_title2));

            //=============================================================================
            // 計算後的優惠折扣計算
            //=============================================================================
            if(mItemList.get(position).getCouponFunction() == 1) {
                // Function 1 is a percentage discount: the text uses getRealDisCound, while the
                // price uses getDiscound as a multiplier.
                holder.mDisCountName.setText(mItemList.get(position).getRealDisCound() +
                        ViewCreateHelper.getTextString(R.string.coupon_item_downmoney_title));
                oldPrice = totalPrice;
                // For example, a total of 1000.0 with getDiscound 0.85 gives 850.0.
                dMinusPrice = oldPrice * mItemList.get(position).getDiscound();
            }else if(mItemList.get(position).getCouponFunction() == 2) {
                // Function 2 is a fixed amount off, shown between two string resources.
                holder.mDisCountName.setText(ViewCreateHelper.getTextString(R.string.coupon_item_downmoney_title2) +
                        mItemList.get(position).getDropValue()  +  ViewCreateHelper.getTextString(R.string.coupon_item_downmoney_title2_1));
                oldPrice = totalPrice;
                // For example, 1000.0 - 123.456 gives 876.544, which is rounded to 876.54 below.
                dMinusPrice = oldPrice - mItemList.get(position).getDropValue();
            }else if(mItemList.get(position).getCouponFunction() == 3){
                // Function 3 sets a fixed final price, whatever the order total is.
                holder.mDisCountName.setText(ViewCreateHelper.getTextString(R.string.coupon_item_downmoney_title3) +
                        mItemList.get(position).getDropDownPrice());
                oldPrice = 0.0;
                // The result is the item's drop-down price directly; totalPrice plays no part.
                dMinusPrice = mItemList.get(position).getDropDownPrice();
            }else{
                // Any other function value sets the result to 0.0, and mDisCountName keeps
                // whatever text a reused holder last had.
                oldPrice = 0.0;
                dMinusPrice = 0.0;
            }

            // The expiry date is shown after its title resource, exactly as the item returns it.
            holder.mEffDate.setText(ViewCreateHelper.getTextString(R.string.coupon_item_effDate_title)
                    + mItemList.get(position).getEffectiveDate());

            if(mItemList.get(position).getCanUse()){
                // 以固定的小數點格式四捨五入到小數兩位
                holder.mDisCountValue.setText(ViewCreateHelper.getTextString(R.string.coupon_item_bevalue_title) +
                        totalPrice + ViewCreateHelper.getTextString(R.string.coupon_item_bevalue_title2) +
                        Double.parseDouble(String.format(Locale.US, "%.2f",dMinusPrice)) + ViewCreateHelper.getTextString(R.string.coupon_item_bevalue_title3));
                // 將新的單價寫到項目中
                mItemList.get(position).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f",dMinusPrice)));
                // 文字的顏色與背景色
                ViewCreateHelper.setTextColorSize(holder.mDisCountName, R.color.coupon_item_downmoney_txt,R.dimen.coupon_item_downmoney_txt_size);
            }else{
                // 不可以使用, 所以顯示不可以使用
                bCanClick = false;
                // Overrides a selected or normal background set above, so an unusable coupon
                // always looks disabled, even when it applies to all products.
                ViewCreateHelper.setBgRes(holder.mArea,R.drawable.coupon_notuse_bg);
                // Replaces the price line with the not-usable message; the computed dMinusPrice is
                // thrown away here.
                holder.mDisCountValue.setText(ViewCreateHelper.getTextString(R.string.coupon_item_bevalue_notuse_title));
                // 新的價格
                mItemList.get(position).setNewTotalPrice(0.0);
                // 文字的顏色與背景色
                ViewCreateHelper.setTextColorSize(holder.mDisCountName, R.color.coupon_item_downmoney_notuse_txt,R.dimen.coupon_item_downmoney_txt_size);
            }

            // With an empty word, mWord is cleared, as holders are reused.
            if(!mItemList.get(position).getWord().isEmpty()) {
                // Holds the item's notice text, shown at the card's top right.
                holder.mWord.setText(mItemList.get(position).getWord());
            } else {
                holder.mWord.setText("");
            }
        }else{
            // The blank row hides every coupon field and shows only the centred "no coupon" title.
            holder.mTitle.setVisibility(View.GONE);
            holder.mContent.setVisibility(View.GONE);
            holder.mMoney.setVisibility(View.GONE);
            holder.mDisCountName.setVisibility(View.GONE);
            holder.mEffDate.setVisibility(View.GONE);
            holder.mDisCountValue.setVisibility(View.GONE);
            // mWord stays visible, so clearing its text keeps a reused holder from showing an
            // earlier coupon's notice.
            holder.mWord.setText("");
            holder.mNotUseTitle.setVisibility(View.VISIBLE);
            // The blank row can always be clicked, so the user can always choose to use no coupon.
            bCanClick = true;

            // Only the selection flag picks the blank row's background; it has no usability check.
            if(mItemList.get(position).getSelect()){
                // 有選取
                ViewCreateHelper.setBgRes(holder.mArea,R.drawable.coupon_empty_select_bg);
            }else{
                // 沒有選取
                ViewCreateHelper.setBgRes(holder.mArea,R.drawable.coupon_empty_bg);
            }
        }

        //=================================================================================
        // 項目被按下後的事件
        //=================================================================================
        if(bCanClick) {
            // A click listener is attached only when bCanClick is true, and removed otherwise, as
            // holders are reused. The position is the one captured at bind time.
            holder.mArea.setOnClickListener(new View.OnClickListener() {
                // A new anonymous listener is created on every bind, replacing any earlier one on
                // this card.
                @Override
                public void onClick(View v) {
                    // The field is read when the click happens, so a listener registered after
                    // binding still receives clicks.
                    if (mOnItemClickListener != null) {
                        // Passes the card view and the bound position; the adapter itself does not
                        // change the selection.
                        mOnItemClickListener.onViewItemClick(v, position);
                    }
                }
            });
        } else {
            // Clears a listener left by an earlier bind, so unusable coupons stay unclickable.
            holder.mArea.setOnClickListener(null);
        }
    }

    /**
     * Counts the blank row like any other item, since it is an ordinary entry whose id is -1; an
     * empty list shows no cards.
     */
    @Override
    public int getItemCount() {
        // 全部的項目總數
        return mItemList.size();
    }

    /**
     * Can be set before or after rows are bound; passing null leaves clickable cards doing nothing
     * when tapped.
     */
    public void setOnViewItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
