/*
 * Shows a user's self-introduction under a fixed title, with an edit pen when bEdit is set.
 * setInfo fills the text, measures it with a StaticLayout at the text view's width, and resizes
 * both the text and its background area to fit. getViewHeight then reports that height, or 0 when
 * the introduction is empty and editing is off. The listener passed to setEditListener is stored
 * only in edit mode.
 */
package com.talriro.weprayfate.view.viewitem;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;

public class UserIntroductionView extends WePrayFrameLayout {
    private OnEditListener onEditListener;
    /**
     * Reported height of the whole view; it stays 0 until setInfo runs.
     */
    int height = 0;
    /**
     * Height of the measured text block plus 20 px of padding.
     */
    int textHeight = 0;
    boolean bEdit;
    private FrameLayout introductionArea;
    TextView title;
    TextView introduction;
    ImageView editIntroduction;

    public UserIntroductionView(Context context, boolean bEdit) {
        super(context);
        this.bEdit = bEdit;
        introductionArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 800);
        introductionArea.setLayoutParams(wpLayout.getWPLayout());
        this.addView(introductionArea);
        setBgColor(introductionArea, R.color.fate_card_info_area_bg);

        //自我介紹
        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -2, widthPixels * 18 / 375).reWPMarge(18, 19, 0, 0);
        addTextView(introductionArea, title, wpLayout.getWPLayout(), R.color.fate_card_info_basic_title_txt, R.dimen.fate_card_info_basic_title_size, 16, this.getTextString(R.string.fate_info_introduce));
        //內容
        introduction = new TextView(context);
        // Initial width and margins only; setInfo replaces these params with a 25-unit left inset,
        // a 50-unit narrower width and the measured height.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels - widthPixels * 40 / 375, -2).reWPMarge(20, 50, 20, 20);
        addTextView(introductionArea, introduction, wpLayout.getWPLayout(), R.color.fate_card_info_introduction_txt, R.dimen.fate_card_info_introduction_size, 16, "");
        introduction.setLineSpacing(1.0f, 1.5f);

        editIntroduction = new ImageView(context);
        //編輯紐
        if(this.bEdit){
            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(33, 33).reWPMarge(0, 10, 13, 0).reGravity(Gravity.END);
            editIntroduction.setLayoutParams(wpLayout.getWPLayout());
            setImageSrc(editIntroduction, R.drawable.friends_btn_edit_pen);
            introductionArea.addView(editIntroduction);
        }

        Touch();
    }

    private void Touch(){
        editIntroduction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.IntroductionEdit();
                }
            }
        });

    }

    /**
     * Ignored unless bEdit is set, so the pen forwards clicks only in edit mode.
     */
    public void setEditListener(OnEditListener editListener){
        if(bEdit){
            onEditListener = editListener;
        }
    }

    public interface OnEditListener {
        void IntroductionEdit();
    }

    public void setInfo(WePrayUserItem data){
        // For an empty introduction, edit mode shows a not-written prompt; otherwise the empty
        // text is shown as is.
        if(data.getAbout().isEmpty()){
            if(bEdit){
                introduction.setText(this.getTextString(R.string.info_not_write));
            }
            else{
                introduction.setText(data.getAbout());
            }
        }
        else{
            introduction.setText(data.getAbout());
        }

        final TextPaint textPaint = introduction.getPaint();
        // Measures the raw introduction, not the prompt, at the same width given to the text view
        // below, with 1.5 line spacing and 2 px added per line.
        StaticLayout layout = new StaticLayout(data.getAbout(), textPaint, widthPixels - 50 * widthPixels / 375, Layout.Alignment.ALIGN_NORMAL, 1.5f, 2.0f, false);
        textHeight = layout.getHeight() + 20;

        wpLayout = new WPLayout(widthPixels, 375, widthPixels - 50 * widthPixels / 375, textHeight).reWPMarge(25, 50, 0, 0);
        introduction.setLayoutParams(wpLayout.getWPLayout());

        // Example with widthPixels 750 and a 300 px text block: textHeight is 320, so the area is
        // 100 + 320 + 40 = 460 px tall.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, 50 * widthPixels / 375 + textHeight + widthPixels * 20 / 375);
        introductionArea.setLayoutParams(wpLayout.getWPLayout());

        // The text is set again after the layout params change, using the same empty-text rule as
        // above.
        if(data.getAbout().isEmpty()){
            if(bEdit){
                introduction.setText(this.getTextString(R.string.info_not_write));
            }
            else{
                setText(introduction, data.getAbout());
            }
        }
        else{
            setText(introduction, data.getAbout());
        }

        if(!data.getAbout().isEmpty()){
            height = 50 * widthPixels / 375 + textHeight + widthPixels * 20 / 375;
        }
        else{
            height = 0;
        }

        // Edit mode always reports the full height, so the area holding the prompt keeps its size
        // even when the introduction is empty.
        if(bEdit){
            height = 50 * widthPixels / 375 + textHeight + widthPixels * 20 / 375;
        }
    }

    public int getViewHeight(){
        return height;
    }
}
