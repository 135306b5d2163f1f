/*
 * Shows one user's profile as five section views inside a scrolling FrameLayout. A FrameLayout
 * overlays its children instead of stacking them. So setInfo fills each section first, then reads
 * its height and gives it a top offset from a running total. That makes the sections line up in
 * order, with a gap between them. Back taps from the card view go out through OnBackListener.
 */
package com.talriro.weprayfate.view.fateChatInfo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.viewitem.InfoAdvancedView;
import com.talriro.weprayfate.view.viewitem.InfoBasicView;
import com.talriro.weprayfate.view.viewitem.InfoPersonalityView;
import com.talriro.weprayfate.view.viewitem.UserInfoCardView;
import com.talriro.weprayfate.view.viewitem.UserIntroductionView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ChatUserInfo extends WePrayFrameLayout{
    private OnBackListener onBackListener;
    private ScrollView scrollView;
    /**
     * Overlays its children, so each section's vertical place comes only from the offsets set in
     * setInfo.
     */
    FrameLayout scrollArea;;

    UserInfoCardView userInfoCardView;
    UserIntroductionView userIntroductionView;
    InfoBasicView infoBasicView;
    InfoAdvancedView infoAdvancedView;
    InfoPersonalityView infoPersonalityView;

    /**
     * Running top offset in pixels for the next section. It is recomputed from scratch on each
     * setInfo.
     */
    int nowHeight = 0;

    public ChatUserInfo(Context context){
        super(context);
        scrollView = new ScrollView(context);
        wpLayout = new WPLayout(widthPixels, 375, MATCH_PARENT, MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        scrollView.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(scrollView, R.color.fate_card_info_bg);
        addView(scrollView);



        scrollArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, MATCH_PARENT, MATCH_PARENT);
        scrollArea.setLayoutParams(wpLayout.getWPLayout());
        scrollView.addView(scrollArea);


        // The card view keeps these params and stays at offset 0. The sections below get new
        // params on every setInfo.
        userInfoCardView = new UserInfoCardView(context, false, false);
        userInfoCardView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        scrollArea.addView(userInfoCardView);


        userIntroductionView = new UserIntroductionView(context, false);
        userIntroductionView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        scrollArea.addView(userIntroductionView);

        infoBasicView = new InfoBasicView(context, false);
        infoBasicView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        scrollArea.addView(infoBasicView);


        infoAdvancedView = new InfoAdvancedView(context, false);
        infoAdvancedView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        scrollArea.addView(infoAdvancedView);

        infoPersonalityView = new InfoPersonalityView(context, false);
        infoPersonalityView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        scrollArea.addView(infoPersonalityView);





        userInfoCardView.setOnBackListener(new UserInfoCardView.OnBackListener() {
            @Override
            public void onBack() {
                if(onBackListener != null){
                    onBackListener.onBack();
                }
            }
        });
    }

    public void setInfo(WePrayUserItem userItem){
        // Returns to the top so a newly shown user is not opened partway down.
        scrollView.scrollTo(0, 0);
        userInfoCardView.setInfo(userItem);
        userIntroductionView.setInfo(userItem);
        infoBasicView.setInfo(userItem);
        infoAdvancedView.setInfo(userItem);
        infoPersonalityView.setInfo(userItem);


        // The gap is widthPixels * 10 / 375 with integer division. For example, 1080 gives 28,
        // since 28.8 is cut down. The first offset is the card height plus one gap.
        nowHeight = userInfoCardView.getViewHeight() + widthPixels * 10 / 375;
        // getViewHeight is read after setInfo above, so the fill calls must stay before this
        // layout pass.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, userIntroductionView.getViewHeight()).reMarge(0, nowHeight, 0, 0);
        userIntroductionView.setLayoutParams(wpLayout.getWPLayout());
        // A section reporting zero height adds no height and no gap, so it collapses without
        // leaving double spacing. Example: card 400, intro 0, gap 28 puts the basic section at
        // 428.
        if(userIntroductionView.getViewHeight() != 0){
            nowHeight = nowHeight + userIntroductionView.getViewHeight() + widthPixels * 10 / 375;
        }


        wpLayout = new WPLayout(widthPixels, 375, widthPixels, infoBasicView.getViewHeight()).reMarge(0, nowHeight, 0, 0);
        infoBasicView.setLayoutParams(wpLayout.getWPLayout());
        if(infoBasicView.getViewHeight() != 0){
            nowHeight = nowHeight + infoBasicView.getViewHeight() + widthPixels * 10 / 375;
        }

        wpLayout = new WPLayout(widthPixels, 375, widthPixels, infoAdvancedView.getViewHeight()).reMarge(0, nowHeight, 0, 0);
        infoAdvancedView.setLayoutParams(wpLayout.getWPLayout());
        if(infoAdvancedView.getViewHeight() != 0){
            nowHeight = nowHeight + infoAdvancedView.getViewHeight() + widthPixels * 10 / 375;
        }

        // Being last, this section wraps its content and nowHeight is not advanced after it.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, WRAP_CONTENT).reMarge(0, nowHeight, 0, 0);
        infoPersonalityView.setLayoutParams(wpLayout.getWPLayout());

    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    /**
     * Package-private, so only classes in this package, such as FateChatInfoStructure, can listen.
     */
    interface OnBackListener{
        void onBack();
    }

}
