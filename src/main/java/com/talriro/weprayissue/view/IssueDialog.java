/*
 * Builds a full-screen overlay in code: a coloured backdrop, a card, a circular header image, an
 * icon, and on the card a temple-name line, a fixed prompt, a result line and a pray button. Every
 * size and margin goes through WPLayout built with widthPixels and 375. setChoiceResultTemple
 * fills the header image and temple name, setChoiceResult picks a random choice for the result
 * line, and taps on the backdrop or the pray button go to the listener set with
 * setOnChangeListener.
 */
package com.talriro.weprayissue.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayIssueItem;
import com.talriro.general.item.WePrayTempleItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayissue.R;

public class IssueDialog extends WePrayFrameLayout{

    FrameLayout
            bg=new FrameLayout(context);

    FrameLayout
            addDialog;

    CircleImageView
            header;

    TextView
            pray,temple,content,something;

    ImageView
            icon;

    public IssueDialog(Context c) {
        super(c);

        // Added first, so it lies under every later child and catches taps that land outside the
        // card.
        wpLayout=new WPLayout(widthPixels,375,-1,-1);
        bg.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(bg, R.color.issue_dialog_bg);
        addView(bg);

        addDialog=new FrameLayout(context);
        // The text views below are children of this card, so their layout values are relative to
        // the card rather than the whole screen.
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(300,259).reWPMarge(0,256,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        addDialog.setLayoutParams(wpLayout.getWPLayout());
        addDialog.setBackgroundResource(R.drawable.issue_dialog);
        addView(addDialog);

        // Added after the card, so it draws above it; with reWPMarge top values of 200 against the
        // card's 256, the 115-unit circle reaches into the card's top.
        header=new CircleImageView(context);
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(115,115).reWPMarge(0,200,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        header.setLayoutParams(wpLayout.getWPLayout());
        header.setBorderColor(ContextCompat.getColor(context,R.color.issue_dialog_circle_border));
        // Border is 5/375 of widthPixels with integer division, e.g. 1080 gives 14 (5400/375 =
        // 14.4).
        header.setBorderWidth(widthPixels*5/375);
        addView(header);

        pray=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(300,60).reWPMarge(0,0,0,0).reGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        addTextView(addDialog,pray,wpLayout.getWPLayout(), R.color.issue_dialog_send,R.dimen.issue_dialog_pray_size,Gravity.CENTER,getTextString(R.string.issue_dialog_pray));
        pray.setBackgroundResource(R.drawable.issue_dialog_pray);

        temple=new TextView(context);
        // Starts empty and is filled by setChoiceResultTemple.
        wpLayout=new WPLayout(widthPixels,375,-1,-2).reWPMarge(0,66,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(addDialog,temple,wpLayout.getWPLayout(), R.color.issue_dialog_temple,R.dimen.issue_dialog_temple_size,Gravity.CENTER,"");

        content=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375,-1,-2).reWPMarge(0,91,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(addDialog,content,wpLayout.getWPLayout(), R.color.issue_dialog_content,R.dimen.issue_dialog_content_size,Gravity.CENTER,getTextString(R.string.issue_dialog_content));

        something=new TextView(context);
        // Starts empty and is filled by setChoiceResult.
        wpLayout=new WPLayout(widthPixels,375,-1,-2).reWPMarge(0,130,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(addDialog,something,wpLayout.getWPLayout(), R.color.issue_dialog_something,R.dimen.issue_dialog_something_size,Gravity.CENTER,"");

        // Added to the root after the card and header, so it draws over both.
        icon=new ImageView(context);
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(255,190).reWPMarge(0,143,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        icon.setLayoutParams(wpLayout.getWPLayout());
        addView(icon);
        setImageSrc(icon,R.drawable.issuu_game1_icon_start);

        // Tapping the backdrop asks the listener to exit; with no listener set the tap does
        // nothing.
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener!=null)
                    onChangeListener.onExit();
            }
        });

        // The empty listener makes the card clickable, so taps on it are consumed instead of
        // falling through to the backdrop and closing the dialog.
        addDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        pray.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener!=null)
                    onChangeListener.onPray();
            }
        });
    }

    /**
     * 點擊選項設置結果
     */
    public void setChoiceResult(WePrayIssueItem issueItem){

        // A null item leaves the result line as it was.
        if(issueItem!=null){
            // Random index: a value below size*100, reduced modulo size; e.g. size 3 and random
            // 0.5 give 150, and 150 % 3 = 0. The list must be non-empty, since a size of 0 makes
            // the modulo throw ArithmeticException.
            int temp = (int) (Math.random() * (issueItem.getArrayList().size()*100.0));
            temp=temp%issueItem.getArrayList().size();
            something.setText(issueItem.getArrayList().get(temp).getChoiceTitle());
        }

    }

    /**
     * 點擊廟宇選項設置結果
     */
    public void setChoiceResultTemple(WePrayTempleItem templeItem){

        // A null item only clears the temple name; the header keeps any image loaded earlier.
        if(templeItem!=null){
            // The id is turned into a string by concatenating it with an empty string before
            // building the image URL.
            ViewCreateHelper.setImageLoad(header, WePrayUrl.getTempleImage(templeItem.getTempleId()+"",templeItem.getUrl()));
            temple.setText(templeItem.getTempleName());
        }else
            temple.setText("");

    }


    private OnChangeListener onChangeListener;
    public interface OnChangeListener {
        void onPray();
        void onExit();
    }
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

}
