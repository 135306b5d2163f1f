/*
 * Shows one user's profile as a vertical scroll of five sections inside a frame that starts below
 * the title bar: a card, then introduction, basic, advanced and personality details. The sections
 * are children of one FrameLayout, so nothing stacks them automatically. setInfo fills every
 * section and then sets each one's top margin by hand from the heights they report. Like, dislike
 * and super-like from the card, plus its separate back event, are passed on to the single
 * OnCardChangeListener, which FateCardInfoStructure in the same package supplies.
 */
package com.talriro.weprayfate.view.cardInfo;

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

public class UserInfoView extends WePrayFrameLayout {
    private ScrollView scrollView;
    FrameLayout scrollArea;

    UserInfoCardView userInfoCardView;
    UserIntroductionView userIntroductionView;

    InfoBasicView infoBasicView;
    InfoAdvancedView infoAdvancedView;
    InfoPersonalityView infoPersonalityView;

    /**
     * Running top offset, in pixels, for the next section, recomputed on every setInfo call
     * starting from the card's height.
     */
    int nowHeight = 0;


    public UserInfoView(Context c) {
        super(c);

        scrollView = new ScrollView(context);
        // The top margin equal to the title bar height keeps the scroll area clear of the title
        // bar.
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);

        scrollView.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(scrollView, R.color.fate_card_info_bg);
        addView(scrollView);

        scrollArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollArea.setLayoutParams(wpLayout.getWPLayout());
        scrollView.addView(scrollArea);

        userInfoCardView = new UserInfoCardView(context, false, true);
        // These plain layout params carry no margins, so until setInfo runs all five sections sit
        // at the top of scrollArea.
        userInfoCardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(userInfoCardView);

        userIntroductionView = new UserIntroductionView(context, false);
        userIntroductionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(userIntroductionView);

        infoBasicView = new InfoBasicView(context, false);
        infoBasicView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(infoBasicView);

        infoAdvancedView = new InfoAdvancedView(context, false);
        infoAdvancedView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(infoAdvancedView);

        infoPersonalityView = new InfoPersonalityView(context, false);
        infoPersonalityView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(infoPersonalityView);


        // Back arrives through its own listener on the card, separate from the three card actions
        // wired in Touch.
        userInfoCardView.setOnBackListener(new UserInfoCardView.OnBackListener() {

            @Override
            public void onBack() {
                if (onCardChangeListener != null) {
                    onCardChangeListener.onBack();
                }
            }
        });
        Touch();
    }

    private void Touch() {

        userInfoCardView.setOnCardChangeListener(new UserInfoCardView.OnCardChangeListener() {
            @Override
            public void onCardLike() {
                if (onCardChangeListener != null) {
                    onCardChangeListener.onCardLike();
                }
            }

            @Override
            public void onCardDisLike() {
                if (onCardChangeListener != null) {
                    onCardChangeListener.onCardDisLike();
                }
            }

            @Override
            public void onCardSuperLike() {
                if (onCardChangeListener != null) {
                    onCardChangeListener.onCardSuperLike();
                }
            }
        });

    }

    private OnCardChangeListener onCardChangeListener;

    public void setOnCardChangeListener(OnCardChangeListener editListener) {
        this.onCardChangeListener = editListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnCardChangeListener {

        void onCardLike();

        void onCardDisLike();

        void onCardSuperLike();

        void onBack();
    }


    public void setInfo(WePrayUserItem info) {
        // Returns the scroll to the top so a newly shown user starts at the card.
        scrollView.scrollTo(0, 0);
        // Every section gets the new user before any height is read below.
        userInfoCardView.setInfo(info);
        userIntroductionView.setInfo(info);

        infoBasicView.setInfo(info);
        infoAdvancedView.setInfo(info);
        infoPersonalityView.setInfo(info);

        // Stack the sections vertically; empty sections take no gap
        nowHeight = userInfoCardView.getViewHeight() + widthPixels * 10 / 375;
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, userIntroductionView.getViewHeight()).reMarge(0, nowHeight, 0, 0);
        userIntroductionView.setLayoutParams(wpLayout.getWPLayout());

        // A section that reports height 0 still gets a zero-height slot at nowHeight but adds no
        // gap, so the next section takes the same offset; for example, an intro of 300 gives
        // 628+300+28 = 956, and if basic is 0, advanced also starts at 956.
        if (userIntroductionView.getViewHeight() != 0) {
            nowHeight = nowHeight + userIntroductionView.getViewHeight() + widthPixels * 10 / 375;
        }

        wpLayout = new WPLayout(widthPixels, 375, widthPixels, infoBasicView.getViewHeight()).reMarge(0, nowHeight, 0, 0);
        infoBasicView.setLayoutParams(wpLayout.getWPLayout());


        if (infoBasicView.getViewHeight() != 0) {
            nowHeight = nowHeight + infoBasicView.getViewHeight() + widthPixels * 10 / 375;
        }

        wpLayout = new WPLayout(widthPixels, 375, widthPixels, infoAdvancedView.getViewHeight()).reMarge(0, nowHeight, 0, 0);
        infoAdvancedView.setLayoutParams(wpLayout.getWPLayout());

        if (infoAdvancedView.getViewHeight() != 0) {
            nowHeight = nowHeight + infoAdvancedView.getViewHeight() + widthPixels * 10 / 375;
        }

        // Nothing comes after the last section, so it keeps WRAP_CONTENT instead of a reported
        // height.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT).reMarge(0, nowHeight, 0, 0);
        infoPersonalityView.setLayoutParams(wpLayout.getWPLayout());

    }

}
