/*
 * Builds each question card for a RecyclerView entirely in code. onCreateViewHolder makes a
 * FrameLayout with the dialog background, and the ViewHolder adds the title, question, divider
 * image, answer, date and name views to it. onBindViewHolder fills those views from the
 * WePrayQuestionItem at the position. It measures the question and answer with StaticLayout and
 * places each child by its top margin, because a FrameLayout stacks every child from the top.
 * Every size is width*n/375, so a width of 375 gives the design sizes in pixels.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.item.WePrayQuestionItem;

import java.util.ArrayList;

public class FateCustomAnsAdapter extends RecyclerView.Adapter<FateCustomAnsAdapter.ViewHolder> {


    /**
     * Rows read from this list by position, and getItemCount returns its size, so its contents and
     * that count must agree.
     */
    ArrayList<WePrayQuestionItem> mItemList;
    Context context;
    /**
     * Card width in pixels, and the base of every size and margin as width*n/375.
     */
    int width;

    public FateCustomAnsAdapter (Context context, ArrayList<WePrayQuestionItem> mItemList, int width){
        this.context = context;
        this.mItemList = mItemList;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout mArea = new FrameLayout(context);
        FrameLayout.LayoutParams mAreaParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom margin of 10/375 of the width separates cards; at width 750 that is 20 px.
        mAreaParams.setMargins(0, 0, 0, width*10/375);
        mArea.setLayoutParams(mAreaParams);
        ViewCreateHelper.setBgRes(mArea, R.drawable.dialog_background);
        final ViewHolder mViewHolder = new ViewHolder(mArea);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // All four texts are rewritten on every bind because RecyclerView reuses holders.
        ViewCreateHelper.setTextGravityText(holder.mTextView, Gravity.START, mItemList.get(position).getQuestionContent());
        ViewCreateHelper.setTextGravityText(holder.mAnsText, Gravity.START, mItemList.get(position).getQuestionAns());
        ViewCreateHelper.setTextGravityText(holder.mDate, Gravity.END, mItemList.get(position).getUpdateDate());
        ViewCreateHelper.setTextGravityText(holder.mCustomName, Gravity.CENTER_HORIZONTAL, mItemList.get(position).getCustomName());

        // Measure the question text so the following views can be stacked below it
        TextPaint paint = holder.mTextView.getPaint();
        // The measuring width equals the text view's width: the width less 25/375 on each side, so
        // 325 px at width 375. The lines use a 1.2 multiplier plus 2 px.
        StaticLayout headerLayout = new StaticLayout(mItemList.get(position).getQuestionContent(), paint, width-(width*50/375),
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 2, false);
        // A fixed 20 px, not scaled by the width, is added to the measured height. The result is
        // both the view's height and part of every top margin below it.
        int textHeight = headerLayout.getHeight()+20;
        FrameLayout.LayoutParams mTitleParams = new FrameLayout.LayoutParams(width-(width*50/375),
                textHeight);
        // The question sits under the title band, which is 50/375 high, and is inset 25/375 from
        // the left.
        mTitleParams.setMargins(width*25/375, width*50/375, 0, 0);

        holder.mTextView.setLayoutParams(mTitleParams);

        int ansTextHeight = 0;
        // Gap between the question block and the date/name row: 60/375 without an answer and
        // 130/375 with one.
        int stable = width*60/375;

        // Status 1 shows the answer. The divider goes at textHeight + 69/375 and the answer at
        // textHeight + 100/375. With width 375 and textHeight 80, those are 149 and 180.
        if(mItemList.get(position).getQuestionStatus() == 1){
            FrameLayout.LayoutParams mLineParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            mLineParams.setMargins(0, textHeight+(width*69/375), 0, 0);
            holder.ansLine.setLayoutParams(mLineParams);
            holder.ansLine.setVisibility(View.VISIBLE);

            TextPaint ansPaint = holder.mAnsText.getPaint();
            StaticLayout ansLayout = new StaticLayout(mItemList.get(position).getQuestionAns(), ansPaint, width-(width*50/375),
                    Layout.Alignment.ALIGN_NORMAL, 1.2f, 2, false);
            ansTextHeight = ansLayout.getHeight()+20;
            FrameLayout.LayoutParams mAnsParams = new FrameLayout.LayoutParams(width-(width*50/375),
                    ansTextHeight);
            mAnsParams.setMargins(width*25/375, textHeight+(width*100/375), 0, 0);
            holder.mAnsText.setLayoutParams(mAnsParams);
            holder.mAnsText.setVisibility(View.VISIBLE);
            // Covers the answer's 100/375 offset plus a 30/375 gap, before its measured height is
            // added below.
            stable = width*130/375;

        }else {
            // Hides views that a reused holder may still show from an answered item, and
            // ansTextHeight stays 0.
            holder.ansLine.setVisibility(View.GONE);
            holder.mAnsText.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams DateParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Date and name share this top margin, so they sit on one row. With width 375, textHeight
        // 80 and no answer, it is 60+80+0 = 140. The bottom margin of 20/375 gives the
        // wrap-content card its space below.
        DateParams.setMargins(0, stable+textHeight+ansTextHeight, width*25/375, width*20/375);
        holder.mDate.setLayoutParams(DateParams);

        FrameLayout.LayoutParams mNameParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        mNameParams.setMargins(0, stable+textHeight+ansTextHeight, 0, width*20/375);
        holder.mCustomName.setLayoutParams(mNameParams);

        // Subtypes 1 to 5 choose the heading. Any other value leaves the title text as it was,
        // which on a reused holder is the text from its last bind.
        if(mItemList.get(position).getQuestionSubType() == 1){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_ask_choice_pay));
        }else if(mItemList.get(position).getQuestionSubType() == 2){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_ask_choice_pro));
        }else if(mItemList.get(position).getQuestionSubType() == 3){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_ask_choice_cus));
        }else if(mItemList.get(position).getQuestionSubType() == 4){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_ask_choice_con));
        }else if(mItemList.get(position).getQuestionSubType() == 5){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_ask_choice_oth));
        }

    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Creates the child views once per holder in drawing order. Later children draw over earlier
     * ones where they overlap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mArea;
        private TextView mTextView;
        private ImageView ansLine;
        private TextView mAnsText;
        private TextView mDate;
        private TextView mCustomName;
        private TextView mTitle;

        public ViewHolder(FrameLayout view) {
            super(view);
            mArea = view;

            mTitle = new TextView(context);
            // The title band's height matches the question's top margin, so the question starts
            // just below it.
            FrameLayout.LayoutParams mTitleParams = new FrameLayout.LayoutParams(width, width*50/375);
            mTitle.setLayoutParams(mTitleParams);
            ViewCreateHelper.setTextGravityText(mTitle, Gravity.CENTER_VERTICAL, R.string.all_custom_ans_title);
            ViewCreateHelper.setTextColorSize(mTitle, R.color.all_custom_ans_title, R.dimen.all_custom_ans_title_size);

            mTitle.setPadding(width*20/375, 0, 0, 0);
            mArea.addView(mTitle);

            mTextView = new TextView(context);
            FrameLayout.LayoutParams mTxtParams = new FrameLayout.LayoutParams(width-(width*50/375), FrameLayout.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mTextView, R.color.all_custom_ans_content, R.dimen.all_custom_ans_content_size);
            mTxtParams.setMargins(width*25/375, width*50/375, 0, 0);
            mTextView.setLayoutParams(mTxtParams);
            mTextView.setLineSpacing(1, 1.2f);
            mArea.addView(mTextView);

            ansLine = new ImageView(context);
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ansLine.setLayoutParams(imgParams);
            mArea.addView(ansLine);

            // The divider image is set once here; onBindViewHolder only moves it and toggles its
            // visibility.
            ViewCreateHelper.setImageSrc(ansLine, R.drawable.friends_line_service_response);

            mAnsText = new TextView(context);
            imgParams = new FrameLayout.LayoutParams(width-(width*50/375), FrameLayout.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mAnsText, R.color.all_custom_ans_content, R.dimen.all_custom_ans_content_size);
            // These margins, and those given to the date below, are replaced by onBindViewHolder
            // before the row is shown.
            imgParams.setMargins(width*25/375, width*50/375, 0, 0);
            mAnsText.setLayoutParams(imgParams);
            mAnsText.setLineSpacing(1, 1.2f);
            mArea.addView(mAnsText);

            mDate = new TextView(context);
            imgParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mDate, R.color.all_custom_ans_content, R.dimen.all_custom_ans_content_size);
            imgParams.setMargins(width*25/375, width*50/375, 0, 0);
            mDate.setLayoutParams(imgParams);
            // The 20/375 end padding works together with the 25/375 end margin set in bind, which
            // keeps the date clear of the card's edge.
            mDate.setPadding(0, 0, width*20/375, 0);
            mArea.addView(mDate);

            mCustomName = new TextView(context);
            imgParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mCustomName, R.color.all_custom_ans_content, R.dimen.all_custom_ans_content_size);
            mCustomName.setLayoutParams(imgParams);
            // Centering comes from bind, which also gives this view its top and bottom margins.
            mArea.addView(mCustomName);

        }
    }

}
