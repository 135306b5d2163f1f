/*
 * Builds the main screen of the wish game in code, lays out its images, texts and buttons, and
 * reports user actions to an OnChangeListener. All views sit in a FrameLayout placed at the centre
 * of a StructureView. The add button and the shake area swap places through setShakeWait, so only
 * one of them is visible. Tapping the shake image reports onShake; the caller then starts the
 * one-shot shake animation with shake(), and the end of that animation reports onShakeFinish. A
 * looping wave animation runs on its own, and releaseImageAnim frees it.
 */
package com.talriro.weprayissue.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.libsUi.frameanimation.FrameAnimation;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayissue.R;

public class IssueMainStructure extends WePrayFrameLayout {


    /**
     * Field initializers run after super(context) returns, so context here is the inherited field
     * the superclass constructor has set.
     */
    StructureView mainStructure = new StructureView(context, StructureView.FULLWITHALL);
    FrameLayout main = new FrameLayout(context);

    ImageView temple ;
    ImageView wave ;
    FrameLayout shakeArea ;
    ImageView shake ;
    ImageView shakeText ;
    ImageView add2 ;
    ImageView add ;

    TextView showList ;
    ImageView exit ;
    TextView title ;
    TextView content ;
    TextView subTitle ;
    TextView itemTitle ;


    /**
     * onShakeFinish is raised by the end of the shake animation; every other method is raised by a
     * tap on its view.
     */
    public interface OnChangeListener
    {
        void onAdd();
        void onAdd2();
        void onExit();
        void onShow();
        void onShake();
        void onShakeFinish();
    }

    /**
     * Stays null until setOnChangeListener is called, and every handler checks for null first, so
     * taps made before that are ignored.
     */
    private OnChangeListener onChangeListener;

    public IssueMainStructure(Context context)
    {
        // wpLayout, widthPixels and titleHeight are not declared here, so they come from
        // WePrayFrameLayout; wpLayout is reassigned for each child view below.
        super(context);


        ///////////////////////////////////////////////////////////////////
        //  create main layout
        ///////////////////////////////////////////////////////////////////
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        main.setLayoutParams(wpLayout.getWPLayout());

        // main is the only child given to the StructureView; every other view below is added to
        // main or to shakeArea.
        mainStructure.addCenter(main);
        addView(mainStructure);


        setBgRes(main, R.drawable.issuu_game1_bg);


        ///////////////////////////////////////////////////////////////////
        //  create image layout
        ///////////////////////////////////////////////////////////////////
        //  create temple
        temple = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 251).reWPMarge(0,0,0,200).reGravity(Gravity.BOTTOM);
        temple.setLayoutParams(wpLayout.getWPLayout());
        // FrameLayout draws its children in the order they are added, so the temple and the wave
        // stay behind the views added after them.
        main.addView(temple);
        setImageSrc(temple, R.drawable.issuu_game1_sprite_2);


        //  create wave
        wave = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 300).reWPMarge(0,0,0,20).reGravity(Gravity.BOTTOM);
        wave.setLayoutParams(wpLayout.getWPLayout());
        // The wave has no source image of its own; its frames come from the looping frame
        // animation built at the end of the constructor.
        main.addView(wave);


        ///////////////////////////////////////////////////////////////////
        //  create shake layout
        ///////////////////////////////////////////////////////////////////
        shakeArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 500).reMarge(0,titleHeight,0,0).reGravity(Gravity.CENTER);
        shakeArea.setLayoutParams(wpLayout.getWPLayout());
        main.addView(shakeArea);
        // Hidden at start, so the add button is what shows first; setShakeWait(true) swaps them.
        shakeArea.setVisibility(GONE);

        //  create shake
        shake = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 500);
        shake.setLayoutParams(wpLayout.getWPLayout());
        shakeArea.addView(shake);


        // This background is also the rest image, and the shake animation's end handler restores
        // it.
        setBgRes(shake, R.drawable.issuu_game1_sprite_3);


        // create shakeText
        shakeText = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(213, 130).reWPMarge(0,40,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        shakeText.setLayoutParams(wpLayout.getWPLayout());
        shakeArea.addView(shakeText);
        setImageSrc(shakeText, R.drawable.issuu_game1_text);

        // create add2
        add2 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(100, 100).reWPMarge(0,0,0,70).reGravity(Gravity.CENTER|Gravity.BOTTOM);
        add2.setLayoutParams(wpLayout.getWPLayout());
        // add2 is a child of shakeArea, so it is only shown and tappable while the shake area is
        // visible.
        shakeArea.addView(add2);
        setImageSrc(add2, R.drawable.issuu_game1_btn_add_1);


        ///////////////////////////////////////////////////////////////////
        //  create add
        ///////////////////////////////////////////////////////////////////

        // create add
        add = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(100, 100).reGravity(Gravity.CENTER);
        add.setLayoutParams(wpLayout.getWPLayout());
        main.addView(add);
        setImageSrc(add, R.drawable.issuu_game1_btn_add);


        ///////////////////////////////////////////////////////////////////
        //  create list layout
        ///////////////////////////////////////////////////////////////////
        showList = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(50, 50).reWPMarge(35,0,0,35).reGravity(Gravity.BOTTOM);
        // addTextView is passed the same parameters on the next line, so setting them here first
        // does not change the final layout.
        showList.setLayoutParams(wpLayout.getWPLayout());
        addTextView(main, showList, wpLayout.getWPLayout(), R.color.issue_list_show,
                R.dimen.issue_list_show_size, Gravity.CENTER, getTextString(R.string.issue_list_title_show));


        setBgRes(showList, R.drawable.show_list_bg);

        ///////////////////////////////////////////////////////////////////
        //  create exit
        ///////////////////////////////////////////////////////////////////
        exit = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(40, 40).reWPMarge(0,53,20,0).reGravity(Gravity.END);
        exit.setLayoutParams(wpLayout.getWPLayout());
        main.addView(exit);
        setImageSrc(exit, R.drawable.issuu_game1_nav);


        ///////////////////////////////////////////////////////////////////
        //  create title
        ///////////////////////////////////////////////////////////////////
        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(300, 50).reWPMarge(28,50,0,0);
        addTextView(main, title, wpLayout.getWPLayout(), R.color.issue_main_title, R.dimen.issue_main_title_size,
                Gravity.CENTER_VERTICAL, getTextString(R.string.issue_main_title));

        ///////////////////////////////////////////////////////////////////
        //  create content
        ///////////////////////////////////////////////////////////////////
        content = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(300, 45).reWPMarge(28,100,0,0);
        addTextView(main, content, wpLayout.getWPLayout(), R.color.issue_main_content, R.dimen.issue_main_content_size,
                Gravity.CENTER_VERTICAL, getTextString(R.string.issue_main_content));


        ///////////////////////////////////////////////////////////////////
        //  create subtitle
        ///////////////////////////////////////////////////////////////////
        subTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                .reWPMarge(0,0,0,70).reGravity(Gravity.BOTTOM);
        addTextView(main, subTitle, wpLayout.getWPLayout(), R.color.issue_main_subtitle, R.dimen.issue_main_subtitle_size,
                Gravity.CENTER_HORIZONTAL, getTextString(R.string.issue_main_subtitle));


        ///////////////////////////////////////////////////////////////////
        //  create item title
        ///////////////////////////////////////////////////////////////////
        itemTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 30).reWPMarge(0,40,0,0) ;
        // The item title starts empty and only gets text through setShakeTitle.
        addTextView(shakeArea, itemTitle, wpLayout.getWPLayout(), R.color.issue_item_title, R.dimen.issue_item_title_size,
                Gravity.CENTER_HORIZONTAL, "");



        ///////////////////////////////////////////////////////////////////
        //  processor
        ///////////////////////////////////////////////////////////////////
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=onChangeListener)
                    onChangeListener.onAdd();
            }
        });

        add2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=onChangeListener)
                    onChangeListener.onAdd2();
            }
        });

        showList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=onChangeListener)
                    onChangeListener.onShow();
            }
        });
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=onChangeListener)
                    onChangeListener.onExit();
            }
        });

        shake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=onChangeListener)
                    onChangeListener.onShake();
            }
        });


        ///////////////////////////////////////////////////////////////////
        //  create wave and shake frame animations
        ///////////////////////////////////////////////////////////////////

        frameAnimation = new FrameAnimation(wave, getRes(), 33, true);
        frameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() { }
            @Override
            public void onAnimationEnd() { }
            @Override
            public void onAnimationRepeat() {   }
        });


        // The shake animation does not loop (the last argument is false, unlike the wave's true),
        // so it reaches onAnimationEnd once per run.
        frameAnimationShake = new FrameAnimation(shake, getResShake(), 5, false);
        frameAnimationShake.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() { }
            @Override
            public void onAnimationEnd() {
                // Pausing at the end makes isPause() true again, which lets the next shake() call
                // restart the animation.
                frameAnimationShake.pauseAnimation();

                setBgRes(shake, R.drawable.issuu_game1_sprite_3);

                if(null!=onChangeListener)
                    onChangeListener.onShakeFinish();
            }
            @Override
            public void onAnimationRepeat() {   }
        });
        // Paused right after creation, so nothing plays until the first shake(), and isPause() is
        // true from the start.
        frameAnimationShake.pauseAnimation();
    }

    public void setShakeTitle(String text)
    {
        itemTitle.setText(text);
    }

    /**
     * Restarts only when paused, so a call made while a shake is still playing is ignored and does
     * not reset it.
     */
    public void shake()
    {
        if(frameAnimationShake.isPause())
            frameAnimationShake.restartAnimation();
    }

    /**
     * True both before the first shake and after each shake ends; false while the shake frames are
     * playing.
     */
    public boolean isPause()
    {
        return frameAnimationShake.isPause();
    }

    private FrameAnimation frameAnimation;
    private FrameAnimation frameAnimationShake;

    /**
     * Reads the drawable IDs of the wave frames from the R.array.wave typed array, in array order;
     * an entry that is not a resource becomes -1.
     */
    private int[] getRes()
    {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.wave);
        int len = typedArray.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++) {
            resId[i] = typedArray.getResourceId(i, -1);
        }

        // The TypedArray must be recycled once read; the IDs were already copied into resId.
        typedArray.recycle();
        return resId;
    }

    /**
     * Same steps as getRes, but for the shake frames in R.array.shake.
     */
    private int[] getResShake()
    {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.shake);
        int len = typedArray.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++) {
            resId[i] = typedArray.getResourceId(i, -1);
        }

        typedArray.recycle();
        return resId;
    }

    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener)
    {
        this.onChangeListener = onChangeListener;
    }

    /**
     * With true the shake area shows and the add button hides; with false it is the other way
     * round. One of the two is always hidden.
     */
    public void setShakeWait(boolean isWait)
    {
        if(isWait)
        {
            shakeArea.setVisibility(VISIBLE);
            add.setVisibility(GONE);
        }
        else
        {
            shakeArea.setVisibility(GONE);
            add.setVisibility(VISIBLE);
        }
    }

    /**
     * Releases only the looping wave animation, and only if it was created.
     */
    public void releaseImageAnim()
    {
        if( null != frameAnimation )
            frameAnimation.release();
    }

}
