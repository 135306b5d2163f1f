/*
 * Builds a half-screen-wide card with an image on top and, below it, up to two lines of content
 * text, a one-line tag and a price line. The content text is measured with a StaticLayout so the
 * tag and price can be placed directly under the space kept for it. Offsets are in a 375-unit
 * design width scaled by widthPixels.
 */
package com.talriro.wepraymain;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class YourLikeItem extends WePrayFrameLayout {

    TextView itemContent;

    TextView itemtag;

    TextView itemMoney;

    FrameLayout itemArea;
    
    ImageView itemImg;

    int nowHeight=0,textHeight=0,lineCount=0;

    public YourLikeItem(Context c,String url,String con,String tag,String money) {
        super(c);

        itemArea= new FrameLayout(context);

        wpLayout=new WPLayout(widthPixels,375,widthPixels/2,-2);
        itemArea.setLayoutParams(wpLayout.getWPLayout());
        itemArea.setId(View.generateViewId());
        addView(itemArea);

        itemImg = new ImageView(context);
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(176,176);
        itemImg.setLayoutParams(wpLayout.getWPLayout());
        itemArea.addView(itemImg);

        ViewCreateHelper.setImageLoad(itemImg, url);


        itemContent = new TextView(context);
        // Content width is half the screen minus 20 design units, matching the 10-unit margins on
        // each side; the StaticLayout below uses the same width so its line breaks match the
        // TextView's.
        wpLayout=new WPLayout(widthPixels,375,widthPixels/2-widthPixels*20/375,-2).reWPMarge(10,184,10,0);
        itemContent.setId(View.generateViewId());
        addTextView(itemArea,itemContent,wpLayout.getWPLayout(), R.color.mainpage_your_like_content_txt,R.dimen.mainpage_your_like_content_size,16,"");
        itemContent.setText(con);

        // measure the content text to size its view
        TextPaint textPaint = itemContent.getPaint();
        StaticLayout staticLayout = new StaticLayout(con, textPaint,widthPixels/2-widthPixels*20/375, Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);

        textHeight=staticLayout.getHeight();
        lineCount=staticLayout.getLineCount();

        // Both branches keep room for two lines: textHeight/lineCount is one line's height in
        // integer division, so 3 lines totalling 61 px give 20 px per line and a nowHeight of 40.
        // One-line text still gets two lines of room, so the offsets below do not depend on the
        // text length.
        if(lineCount==1)
        {
            nowHeight=textHeight/lineCount*2;
            wpLayout=new WPLayout(widthPixels,375,widthPixels/2-widthPixels*20/375,nowHeight).reWPMarge(10,184,10,0);
        }
        else
        {
            nowHeight=textHeight/lineCount*2;
            wpLayout=new WPLayout(widthPixels,375,widthPixels/2-widthPixels*20/375,nowHeight).reWPMarge(10,184,10,0);
        }
        itemContent.setLayoutParams(wpLayout.getWPLayout());
        // Longer text is cut to two lines, which fits the height kept for it.
        itemContent.setMaxLines(2);

        itemContent.setText(con);

        itemtag = new TextView(context);
        // reMarge takes pixels, so the design units are scaled by hand here and nowHeight, already
        // in pixels from the StaticLayout, is added directly; the tag sits 8 units below the text
        // area.
        wpLayout=new WPLayout(widthPixels,375,widthPixels/2-widthPixels*20/375,-2).
                reMarge(
                        widthPixels*10/375
                        ,widthPixels*184/375+nowHeight+widthPixels*8/375
                        ,widthPixels*10/375
                        ,0);

        itemtag.setMaxLines(1);
        addTextView(itemArea,itemtag,wpLayout.getWPLayout(), R.color.mainpage_your_like_tag_txt,R.dimen.mainpage_your_like_tag_size,16,tag);

        itemMoney = new TextView(context);
        // The price sits 33 units below the text area, under the tag, and leaves 15 units below
        // itself inside the card.
        wpLayout=new WPLayout(widthPixels,375,widthPixels/2-widthPixels*20/375,-2).
                reMarge(
                        widthPixels*10/375
                        ,widthPixels*184/375+nowHeight+widthPixels*33/375
                        ,widthPixels*10/375
                        ,widthPixels*15/375);
        itemMoney.setMaxLines(1);
        // Price text is the money unit string followed by the amount exactly as passed in.
        addTextView(itemArea,itemMoney,wpLayout.getWPLayout(), R.color.mainpage_your_like_money_txt,R.dimen.mainpage_your_like_money_size,16,getTextString(R.string.money_unit)+money);
    }

}
