/*
 * Shows a list of question items as cards that are built entirely in code on a FrameLayout, with
 * every size and offset scaled from a 375-unit design width. onCreateViewHolder makes the empty
 * card, and the ViewHolder constructor adds the title, question text, divider image, answer text,
 * date and name views. onBindViewHolder fills in the text and then places each view by hand. It
 * measures the question and answer text with StaticLayout and turns those heights into top
 * margins, because a FrameLayout does not stack its children. The adapter's context, width and
 * item list are shared by all three stages.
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

public class MyCustomAnsAdapter extends RecyclerView.Adapter<MyCustomAnsAdapter.ViewHolder> {
    Context context;
    ArrayList<WePrayQuestionItem> mItemList;
    /**
     * Card width in pixels. Each offset is width*n/375, so at width 750 the value 50/375 gives 100
     * px, and integer division truncates any fraction.
     */
    int width;
    // Provide a suitable constructor (depends on the kind of dataset)
    public MyCustomAnsAdapter(Context context, ArrayList<WePrayQuestionItem> itemList,int width) {
        this.context=context;
        mItemList = itemList;
        this.width=width;
    }
    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // create a new view

        FrameLayout v =new FrameLayout(context);
        FrameLayout.LayoutParams fParam=new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin spaces the cards apart: at width 375 it is 10 px.
        fParam.setMargins(0,0,0,width*10/375);
        v.setLayoutParams(fParam);
        ViewCreateHelper.setBgRes(v,R.drawable.dialog_background);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        ViewCreateHelper.setTextGravityText(holder.mTextView,Gravity.START,mItemList.get(position).getQuestionContent());
        ViewCreateHelper.setTextGravityText(holder.mAnsText,Gravity.START,mItemList.get(position).getQuestionAns());
        ViewCreateHelper.setTextGravityText(holder.mDate,Gravity.END,mItemList.get(position).getUpdateDate());
        ViewCreateHelper.setTextGravityText(holder.mCustomName,Gravity.CENTER_HORIZONTAL,mItemList.get(position).getCustomName());

        // measure the question text to size its view
        TextPaint textP=holder.mTextView.getPaint();
        // Measures the question at the same wrap width the view gets below (width minus 50/375 of
        // it), so that the measured height matches the lines the view will show.
        StaticLayout sl = new StaticLayout(mItemList.get(position).getQuestionContent(), textP, width-width*50/375, Layout.Alignment.ALIGN_NORMAL, (float)1.2, (float)2.0, false);
        // Adds 20 px of slack to the measured height, so 60 px of wrapped text gives contentHeight
        // 80.
        int contentHeight=sl.getHeight()+20;

        // Sets a fixed height here instead of the constructor's WRAP_CONTENT, because every view
        // below is positioned from this exact height.
        FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(width-width*50/375, contentHeight);
        param.setMargins(width*25/375,width*50/375,0,0);
        holder.mTextView.setLayoutParams(param);
        // When there is no answer, ansHeight stays 0 and the date row sits 60/375 of the width
        // below the question's extra height.
        int ansHeight=0;
        int dateHeight=width*60/375;
        // Status 1 shows the answer block. At width 375 with contentHeight 80 and ansHeight 60,
        // the divider's top is 149, the answer's top is 180, and the date row's top is 130+80+60 =
        // 270.
        if(mItemList.get(position).getQuestionStatus()==1) {
            param=new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0,width*69/375+contentHeight,0,0);
            holder.ansLine.setLayoutParams(param);
            holder.ansLine.setVisibility(View.VISIBLE);

            textP=holder.mAnsText.getPaint();
            sl = new StaticLayout(mItemList.get(position).getQuestionAns(), textP, width-width*50/375, Layout.Alignment.ALIGN_NORMAL, (float)1.2, (float)2.0, false);
            ansHeight=sl.getHeight()+20;
            param=new FrameLayout.LayoutParams(width-width*50/375, ansHeight);
            param.setMargins(width*25/375, width*100/375+contentHeight, 0,0);
            holder.mAnsText.setLayoutParams(param);
            holder.mAnsText.setVisibility(View.VISIBLE);
            dateHeight=width*130/375;
        }else{
            // Holders are recycled, so the divider and answer must be hidden again after an
            // earlier answered item made them visible.
            holder.ansLine.setVisibility(View.GONE);
            holder.mAnsText.setVisibility(View.GONE);
        }

        param=new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The date and the name get the same top margin so that they share one row. The date keeps
        // a right margin and is end-aligned, while the name is centred across the full width.
        param.setMargins(0,dateHeight+contentHeight+ansHeight,width*25/375,width*20/375);
        holder.mDate.setLayoutParams(param);

        param=new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0,dateHeight+contentHeight+ansHeight,0,width*20/375);
        holder.mCustomName.setLayoutParams(param);
        // Subtypes 1 to 9 each pick a title string. Any other value leaves whatever title the
        // holder already shows, either the constructor's default or the text from an earlier
        // binding.
        if(mItemList.get(position).getQuestionSubType()==1){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_my_ask_choice1));
        }else if(mItemList.get(position).getQuestionSubType()==2){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_my_ask_choice2));
        }else if(mItemList.get(position).getQuestionSubType()==3){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_my_ask_choice3));
        }else if(mItemList.get(position).getQuestionSubType()==4){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_my_ask_choice4));
        }else if(mItemList.get(position).getQuestionSubType()==5){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_my_ask_choice5));
        }else if(mItemList.get(position).getQuestionSubType()==6){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_my_ask_choice6));
        }else if(mItemList.get(position).getQuestionSubType()==7){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_my_ask_choice7));
        }else if(mItemList.get(position).getQuestionSubType()==8){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_my_ask_choice8));
        }else if(mItemList.get(position).getQuestionSubType()==9){
            holder.mTitle.setText(ViewCreateHelper.getTextString(R.string.all_custom_ask_choice_oth));
        }
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count is read live from the list the adapter was given, so the adapter reflects that
        // same list object.
        return mItemList.size();
    }
    /**
     * An inner class rather than a static one, because its constructor reads the adapter's context
     * and width.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle,mTextView,mDate,mAnsText,mCustomName;
        private FrameLayout mArea;
        private ImageView ansLine;
        /**
         * Children are added in drawing order: in a FrameLayout, later children draw over earlier
         * ones where they overlap.
         */
        public ViewHolder(FrameLayout area) {
            super(area);
            mArea=area;

            mTitle=new TextView(context);
            // The title row is 50/375 of the width tall. This matches the question's top margin,
            // so the question starts just below the title.
            FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(width,width*50/375);
            mTitle.setLayoutParams(param);
            ViewCreateHelper.setTextGravityText(mTitle,Gravity.CENTER_VERTICAL,R.string.all_custom_ans_title);
            ViewCreateHelper.setTextColorSize(mTitle,R.color.all_custom_ans_title,R.dimen.all_custom_ans_title_size);
            // Left padding of 20/375 indents the title, which is vertically centred in its row.
            mTitle.setPadding(width*20/375,0,0,0);
            mArea.addView(mTitle);

            mTextView=new TextView(context);
            param=new FrameLayout.LayoutParams(width-width*50/375, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mTextView,R.color.all_custom_ans_content,R.dimen.all_custom_ans_content_size);
            param.setMargins(width*25/375,width*50/375,0,0);
            mTextView.setLayoutParams(param);
            // Adds 1 px of extra spacing with a 1.2 multiplier, close to the values passed to
            // StaticLayout when this text is measured.
            mTextView.setLineSpacing(1,1.2f);
            mArea.addView(mTextView);

            ansLine=new ImageView(context);
            // The divider spans the card. Its top margin is set only when an answered item is
            // bound.
            FrameLayout.LayoutParams fParam=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ansLine.setLayoutParams(fParam);
            mArea.addView(ansLine);
            ViewCreateHelper.setImageSrc(ansLine,R.drawable.friends_line_service_response);

            mAnsText=new TextView(context);
            param=new FrameLayout.LayoutParams(width-width*50/375, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mAnsText,R.color.all_custom_ans_content,R.dimen.all_custom_ans_content_size);
            // This starting margin is replaced in onBindViewHolder, which places the answer under
            // the measured question.
            param.setMargins(width*25/375,width*50/375,0,0);
            mAnsText.setLayoutParams(param);
            mAnsText.setLineSpacing(1,1.2f);
            mArea.addView(mAnsText);

            mDate=new TextView(context);
            param=new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mDate,R.color.all_custom_ans_content,R.dimen.all_custom_ans_content_size);
            // The date's margins are likewise overwritten at bind time. The right padding of
            // 20/375 keeps the end-aligned date off the card edge.
            param.setMargins(width*25/375,width*50/375,0,0);
            mDate.setLayoutParams(param);
            mDate.setPadding(0,0,width*20/375,0);
            mArea.addView(mDate);

            mCustomName=new TextView(context);
            param=new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewCreateHelper.setTextColorSize(mCustomName,R.color.all_custom_ans_content,R.dimen.all_custom_ans_content_size);
            // The name has no margins until binding places it on the date row.
            mCustomName.setLayoutParams(param);
            mArea.addView(mCustomName);

        }
    }
}
