/*
 * Binds a list of WePrayQuestionItem records to RecyclerView cards built entirely in code, with
 * every size scaled from the width given to the constructor on a 375-unit grid. Each card is a
 * FrameLayout, which places all its children at the same top-left origin, so onBindViewHolder
 * measures the question and answer text with StaticLayout and pushes each lower view down with top
 * margins. The divider and answer appear only for items whose status is 1. The title text is
 * picked from the item's type and subtype.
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.item.WePrayQuestionItem;

import java.util.ArrayList;

public class PrayCustomAnsAdapter extends RecyclerView.Adapter<PrayCustomAnsAdapter.ViewHolder>{

    /**
     * context and width are also read by the inner ViewHolder's constructor, so the adapter's
     * constructor must set them before any holder is created.
     */
    Context context;
    int width;
    /**
     * The list passed to the constructor, stored as is rather than copied here; getItemCount reads
     * its size on every call.
     */
    ArrayList<WePrayQuestionItem> mItemList;

    /**
     * A non-static inner class, so its constructor can use the adapter's context and width. It
     * creates six child views once per holder, and onBindViewHolder later replaces most of their
     * layout params for each item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mArea;
        private TextView mTitle;
        private TextView mTextView;
        private ImageView ansLine;
        private TextView mAnsText;
        private TextView mDate;
        private TextView mCustomName;

        public ViewHolder(FrameLayout v) {
            super(v);
            mArea = v;
            mTitle = new TextView(context);
            // The title band is the full card width and 50/375 of it tall; with width 1080 that is
            // 1080*50/375 = 144 px.
            FrameLayout.LayoutParams titleParam = new FrameLayout.LayoutParams(width,width*50/375);
            mTitle.setLayoutParams(titleParam);
            ViewCreateHelper.setTextGravityText(mTitle, Gravity.CENTER_VERTICAL, R.string.all_custom_ans_title);
            ViewCreateHelper.setTextColorSize(mTitle,R.color.all_custom_ans_title,R.dimen.all_custom_ans_title_size);
            // Left padding of 20/375 of the width indents the title text from the card edge.
            mTitle.setPadding(width * 20 / 375,0,0,0);
            mArea.addView(mTitle);



            mTextView = new TextView(context);
            // The question text leaves 25/375 of the width on each side. With width 1080 it is
            // 1080 - 144 = 936 px wide and starts 72 px from the left, 144 px down, just under the
            // title band. onBindViewHolder replaces these params with a measured height.
            FrameLayout.LayoutParams textViewParam = new FrameLayout.LayoutParams(width - width * 50 / 375, WindowManager.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mTextView, R.color.all_custom_ans_content, R.dimen.all_custom_ans_content_size);
            textViewParam.setMargins(width * 25 / 375, width * 50 / 375, 0, 0);
            mTextView.setLayoutParams(textViewParam);
            // Adds 1 px and multiplies by 1.2 for the spacing between lines.
            mTextView.setLineSpacing(1, 1.2f);
            mArea.addView(mTextView);


            // The divider between question and answer; onBindViewHolder sets its top margin for
            // each item and hides it when the item has no answer.
            ansLine = new ImageView(context);
            FrameLayout.LayoutParams lineParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            ansLine.setLayoutParams(lineParam);
            mArea.addView(ansLine);
            ViewCreateHelper.setImageSrc(ansLine, R.drawable.friends_line_service_response);

            mAnsText = new TextView(context);
            // The answer uses the same width and side margins as the question text; its top margin
            // here is replaced at bind time.
            FrameLayout.LayoutParams AnsParam = new FrameLayout.LayoutParams(width - width * 50 / 375, WindowManager.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mAnsText, R.color.all_custom_ans_content, R.dimen.all_custom_ans_content_size);
            AnsParam.setMargins(width * 25 / 375, width * 50 / 375, 0, 0);
            mAnsText.setLayoutParams(AnsParam);
            mAnsText.setLineSpacing(1, 1.2f);
            mArea.addView(mAnsText);

            mDate = new TextView(context);
            FrameLayout.LayoutParams dateParam = new FrameLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mDate, R.color.all_custom_ans_content, R.dimen.all_custom_ans_content_size);
            dateParam.setMargins(width * 25 / 375, width * 50 / 375, 0, 0);
            mDate.setLayoutParams(dateParam);
            // Right padding keeps the end-aligned date off the card's right edge.
            mDate.setPadding(0,0,width*20/375,0);
            mArea.addView(mDate);

            mCustomName = new TextView(context);
            // mCustomName spans the full width and is centred at bind time on the same row as the
            // date.
            FrameLayout.LayoutParams customNameParam = new FrameLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mCustomName, R.color.all_custom_ans_content, R.dimen.all_custom_ans_content_size);
            mCustomName.setLayoutParams(customNameParam);
            mArea.addView(mCustomName);
        }
    }
    // Provide a suitable constructor (depends on the kind of dataset)
    public PrayCustomAnsAdapter(Context c, ArrayList<WePrayQuestionItem> AllCustomItemList, int width) {
        super();
        context = c;
        mItemList = AllCustomItemList;
        // width is the card width in pixels. Every size is width*n/375 with integer division, so
        // it rounds down (e.g. 1080*25/375 = 72).
        this.width = width;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PrayCustomAnsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        FrameLayout frameLayout = new FrameLayout(context);
        // Cards are width wide and as tall as their content; a bottom margin of 10/375 of the
        // width separates consecutive cards.
        FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParam.setMargins(0, 0, 0, width * 10 / 375);
        frameLayout.setLayoutParams(frameLayoutParam);
        ViewCreateHelper.setBgRes(frameLayout, R.drawable.dialog_background);

        // Building the holder creates and adds all of the card's child views to the frame.
        PrayCustomAnsAdapter.ViewHolder vh = new PrayCustomAnsAdapter.ViewHolder(frameLayout);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PrayCustomAnsAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        ViewCreateHelper.setTextGravityText(holder.mTextView, Gravity.START, mItemList.get(position).getQuestionContent());
        ViewCreateHelper.setTextGravityText(holder.mAnsText, Gravity.START, mItemList.get(position).getQuestionAns());
        ViewCreateHelper.setTextGravityText(holder.mDate, Gravity.END, mItemList.get(position).getUpdateDate());
        ViewCreateHelper.setTextGravityText(holder.mCustomName, Gravity.CENTER_HORIZONTAL, mItemList.get(position).getCustomName());

        // The question is laid out off-screen with the TextView's own paint, at the same
        // 50/375-reduced width, so the measured height follows the same line wrapping. 20 px is
        // added to the result: a layout 100 px tall gives mTitleheight 120. Despite its name,
        // mTitleheight is the question text's height.
        TextPaint mPaint = holder.mTextView.getPaint();
        // Arguments: line spacing multiplier 1.2, 2 px extra per line, and no font padding.
        StaticLayout mLayout = new StaticLayout(mItemList.get(position).getQuestionContent(), mPaint, width - width * 50 / 375, Layout.Alignment.ALIGN_NORMAL, 1.2f, 2f, false);
        int mTitleheight = mLayout.getHeight()+20;
        // Fixes the question view to the measured height so the views placed below it can be
        // offset by exactly that amount.
        FrameLayout.LayoutParams mTextViewParam = new FrameLayout.LayoutParams(width - width * 50 / 375, mTitleheight);
        mTextViewParam.setMargins(width * 25 / 375, width * 50 / 375, 0, 0);
        holder.mTextView.setLayoutParams(mTextViewParam);

        // mAnsTitleHeight stays 0 when there is no answer. abtDateAndBasicPos is the fixed
        // vertical space above the date row apart from the measured texts: 60/375 of the width, or
        // 130/375 when the divider and answer are shown. With width 375 and mTitleheight 120, an
        // unanswered card puts the date at 60 + 120 = 180 px. An answered card with
        // mAnsTitleHeight 80 puts it at 130 + 120 + 80 = 330 px.
        int mAnsTitleHeight = 0;
        int abtDateAndBasicPos=width*60/375;
        // Status 1 shows the answer; any other status takes the else branch and hides it.
        if(mItemList.get(position).getQuestionStatus() == 1) {
            FrameLayout.LayoutParams lineParam = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The question ends at 50/375 of the width plus its height, so a top margin of 69/375
            // plus that height places the divider 19/375 of the width below it.
            lineParam.setMargins(0, width * 69 / 375 + mTitleheight, 0, 0);
            holder.ansLine.setLayoutParams(lineParam);
            holder.ansLine.setVisibility(View.VISIBLE);

            TextPaint mAnsPaint = holder.mAnsText.getPaint();
            // The answer is measured the same way as the question, with its own text and paint.
            StaticLayout mAnsLayout = new StaticLayout(mItemList.get(position).getQuestionAns(), mAnsPaint, width - width * 50 / 375, Layout.Alignment.ALIGN_NORMAL, 1.2f, 2f, false);
            mAnsTitleHeight = mAnsLayout.getHeight()+20;
            FrameLayout.LayoutParams ansTextParam = new FrameLayout.LayoutParams(width - width * 50 / 375, mAnsTitleHeight);
            // The answer starts 100/375 of the width plus the question height from the top, below
            // the divider.
            ansTextParam.setMargins(width * 25 / 375, width * 100 / 375 + mTitleheight, 0, 0);
            holder.mAnsText.setLayoutParams(ansTextParam);
            holder.mAnsText.setVisibility(View.VISIBLE);
            abtDateAndBasicPos=width*130/375;
        }
        else
        {
            // A recycled holder may still show the divider and answer from an earlier answered
            // item, so this branch must hide both again.
            holder.ansLine.setVisibility(View.GONE);
            holder.mAnsText.setVisibility(View.GONE);
        }


        FrameLayout.LayoutParams dateParam = new FrameLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // The date and mCustomName share the same top margin. Their bottom margin of 20/375 of the
        // width gives the wrap-content card its space below the last row.
        dateParam.setMargins(0, abtDateAndBasicPos + mTitleheight + mAnsTitleHeight, width * 25 / 375, width * 20 / 375);
        holder.mDate.setLayoutParams(dateParam);

        FrameLayout.LayoutParams cusParam = new FrameLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
        cusParam.setMargins(0, abtDateAndBasicPos + mTitleheight + mAnsTitleHeight, 0, width * 20 / 375);
        holder.mCustomName.setLayoutParams(cusParam);


        // Subtypes 1 to 6 pick a title string, the money page's for its questions (type 3000);
        // any other value leaves mTitle as it already is.
        boolean money = mItemList.get(position).getQuestionType() == 3000;
        if (mItemList.get(position).getQuestionSubType() == 1) {
            holder.mTitle.setText(ViewCreateHelper.getTextString(money ? R.string.all_custom_money_ask_choice1 : R.string.all_custom_pray_ask_choice1));
        } else if (mItemList.get(position).getQuestionSubType() == 2) {
            holder.mTitle.setText(ViewCreateHelper.getTextString(money ? R.string.all_custom_money_ask_choice2 : R.string.all_custom_pray_ask_choice2));
        } else if (mItemList.get(position).getQuestionSubType() == 3) {
            holder.mTitle.setText(ViewCreateHelper.getTextString(money ? R.string.all_custom_money_ask_choice3 : R.string.all_custom_pray_ask_choice3));
        } else if (mItemList.get(position).getQuestionSubType() == 4) {
            holder.mTitle.setText(ViewCreateHelper.getTextString(money ? R.string.all_custom_money_ask_choice4 : R.string.all_custom_pray_ask_choice4));
        } else if (mItemList.get(position).getQuestionSubType() == 5) {
            holder.mTitle.setText(ViewCreateHelper.getTextString(money ? R.string.all_custom_money_ask_choice5 : R.string.all_custom_pray_ask_choice5));
        } else if (mItemList.get(position).getQuestionSubType() == 6) {
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_ask_choice_oth));
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // RecyclerView asks for this count to decide how many positions it binds.
        return mItemList.size();
    }
}
