/*
 * Splits a screen into up to three stacked FrameLayouts (top, center, bottom) inside a vertical
 * LinearLayout. Their heights are weights against a total of 1334, and which frames are added
 * depends on the type constant. Callers fill the frames with addTop, addCenter and addBottom.
 * addGuildColumn can optionally put a GuideColumn and a dim backdrop inside center; doChangeGuild
 * then toggles them with 200 ms slide and fade animations, keeps the state in bOpenGuide and tells
 * two optional listeners.
 */
package com.talriro.general.weprayUi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talriro.general.WePraySystem;

@SuppressLint("ViewConstructor")
public class StructureView extends LinearLayout {

    /**
     * Layout types read by setType; any other value adds no frames, leaving the view empty.
     */
    public static int EMPTY=0;
    public static int TRADITION=1;
    public static int FULLWITHALL=2;
    public static int HAVEHOMECONTROL=3;
    public static int WITHOUTHOMECONTROL=4;

    private FrameLayout top;
    private FrameLayout center;
    private FrameLayout bottom;
    FrameLayout guildBackground;
    private GuideColumn guideColumn;
    private OnChangeListener onChangeListener;

    /**
     * Slides the guide column in from one of its own widths to the left; guideColumnClose moves it
     * back the same distance.
     */
    final TranslateAnimation guideColumnOpen = new TranslateAnimation( Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
    final TranslateAnimation guideColumnClose = new TranslateAnimation( Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
    /**
     * Fade-out and fade-in for the dim backdrop behind the guide column.
     */
    final AlphaAnimation dismiss = new AlphaAnimation(1.0f,0.0f);
    final AlphaAnimation show = new AlphaAnimation(0.0f,1.0f);
    /**
     * bOpenGuide is true from OpenGuild until CloseGuild. bAddGuild becomes true once
     * addGuildColumn has run; before that, opening, closing and setOnGuildClickListener do
     * nothing.
     */
    private boolean bOpenGuide=false;
    private OnGuildItemClickListener onGuildItemClickListener = null;
    private boolean bAddGuild = false;
    Context context;
    int type;

    public StructureView(Context context,int t) {
        super(context);

        this.context = context;
        type = t;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Each frame's share of the height is its weight over 1334; on a view 1334 px tall, EMPTY
        // gives top 128, center 1094 and bottom 112 px.
        setWeightSum(1334f);
        setOrientation(LinearLayout.VERTICAL);

        top = new FrameLayout(context);
        center =  new FrameLayout(context);
        bottom =  new FrameLayout(context);

        // Only the frames added by this call become part of the layout.
        setType(type);
    }

    /**
     * Each branch adds frames without removing earlier ones. Android's addView throws
     * IllegalStateException for a view that already has a parent, so a later call that adds an
     * already-added frame fails.
     */
    public void setType(int t)
    {
        type = t;
        if(type==EMPTY)
        {
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,128f);
            top.setLayoutParams(topParams);
            LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1094f);
            center.setLayoutParams(centerParams);
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,112f);
            bottom.setLayoutParams(bottomParams);

            addView(top);
            addView(center);
            addView(bottom);
            // The reads are posted so they run after layout has given the frames their sizes; read
            // here, getHeight would still be 0. Only EMPTY publishes the three heights to
            // WePraySystem.
            top.post(new Runnable() {
                @Override
                public void run() {
                    int height = top.getHeight();
                    WePraySystem.setTopHeight(height);
                }
            });
            center.post(new Runnable() {
                @Override
                public void run() {
                    int height = center.getHeight();
                    WePraySystem.setCenterHeight(height);
                }
            });
            bottom.post(new Runnable() {
                @Override
                public void run() {
                    int height = bottom.getHeight();
                    WePraySystem.setBottomHeight(height);
                }
            });
        }
        else if(type == TRADITION)
        {

            // The same 128/1094/112 split as EMPTY, without publishing the heights.
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,128f);
            top.setLayoutParams(topParams);
            LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1094f);
            center.setLayoutParams(centerParams);
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,112f);
            bottom.setLayoutParams(bottomParams);

            addView(top);
            addView(center);
            addView(bottom);

        }
        else if(type == FULLWITHALL)
        {
            // Only center is added, taking the whole 1334.
            LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1334f);
            center.setLayoutParams(centerParams);

            addView(center);

        }
        else if(type == HAVEHOMECONTROL)
        {
            // No top frame: center 1222 plus bottom 112 fill the 1334.
            LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1222f);
            center.setLayoutParams(centerParams);
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,112f);
            bottom.setLayoutParams(bottomParams);

            addView(center);
            addView(bottom);
        }
        else if(type == WITHOUTHOMECONTROL)
        {

            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,128f);
            top.setLayoutParams(topParams);
            // No bottom frame: top 128 plus center 1206 fill the 1334.
            LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1206f);
            center.setLayoutParams(centerParams);

            addView(top);
            addView(center);

        }
    }

    /**
     * Changes only weights, not which frames are added. Top at weight 0 collapses to no height
     * while center takes all 1334; this has a visible effect only for types that added top.
     */
    public void resetTypeToFull()
    {
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,0f);
        top.setLayoutParams(topParams);
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1334f);
        center.setLayoutParams(centerParams);
    }

    /**
     * Gives top back its 128 weight and sets center to 1184.
     */
    public void resetTypeToFullBack()
    {
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,128f);
        top.setLayoutParams(topParams);
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1184f);
        center.setLayoutParams(centerParams);
    }

    public void addGuildColumn()
    {
        // The backdrop fills center and is drawn black at alpha 150 of 255. Both views start GONE
        // until OpenGuild.
        guildBackground = new FrameLayout(context);
        guideColumn = new GuideColumn(context);

        guildBackground.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        guildBackground.setBackgroundColor(Color.argb(150, 0, 0, 0));
        guildBackground.setVisibility(GONE);
        guideColumn.setVisibility(GONE);

        // Returning true consumes every touch, so nothing under the backdrop gets it. The backdrop
        // is visible only while open, so a tap closes the column and the listener then receives
        // the new state, false.
        guildBackground.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    doChangeGuild();
                    if(onGuildItemClickListener!=null){
                        onGuildItemClickListener.onGuildItemChange(bOpenGuide);
                    }
                }
                return true;
            }
        });


        // The backdrop is added first so the guide column is drawn above it.
        center.addView(guildBackground);
        center.addView(guideColumn);
        bAddGuild = true;
    }

    public void setOnGuildClickListener(OnGuildItemClickListener onGuildClickListener)
    {
        // A listener set before addGuildColumn has run is dropped, not kept for later.
        if(bAddGuild)
        {
            this.onGuildItemClickListener = onGuildClickListener;
        }
    }

    public void addTop(View view)
    {
        top.addView(view);
    }
    public void addCenter(View view)
    {
        center.addView(view);
    }
    public void addBottom(View view)
    {
        bottom.addView(view);
    }


    /**
     * Public toggle, also used by the backdrop tap; it relies on OpenGuild and CloseGuild to keep
     * bOpenGuide in step.
     */
    public void doChangeGuild() {
        if (!bOpenGuide) {
            OpenGuild();
        } else {
            CloseGuild();
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener)
    {
        this.onChangeListener = onChangeListener;
    }

    private void OpenGuild()
    {
        if(bAddGuild)
        {
            bOpenGuide = true;
            guildBackground.setVisibility(VISIBLE);
            // Each open sets a 200 ms duration on the shared animation objects before starting
            // them.
            show.setDuration(200);
            guildBackground.startAnimation(show);

            guideColumn.setVisibility(VISIBLE);
            guideColumnOpen.setDuration(200);
            guideColumn.startAnimation(guideColumnOpen);

            if(onChangeListener != null)
            {
                onChangeListener.GuildOpen();
            }
        }
    }

    private void CloseGuild()
    {
        if(bAddGuild)
        {
            bOpenGuide = false;
            // Visibility becomes GONE at once, before the fade and slide start.
            guildBackground.setVisibility(GONE);
            dismiss.setDuration(200);
            guildBackground.startAnimation(dismiss);

            guideColumn.setVisibility(GONE);
            guideColumnClose.setDuration(200);
            guideColumn.startAnimation(guideColumnClose);

            // initGuild runs on every close, before GuildClose is reported.
            guideColumn.initGuild();

            if(onChangeListener != null)
            {
                onChangeListener.GuildClose();
            }
        }

    }

    public boolean isbOpenGuide()
    {
        return bOpenGuide;
    }

    public FrameLayout getCenter()
    {
        return center;
    }

    public interface OnChangeListener{
        public void GuildOpen();
        public void GuildClose();
    }

    public interface OnGuildItemClickListener{
        public void onGuildItemChange(boolean isOpen);
    }

}
