/*
 * Builds a scrolling profile screen for the current user. A SlowScrollView holds a FrameLayout,
 * and five section views are added to it. setInfo fills every section from a WePrayUserItem and
 * places each one by a top margin summed from the heights above it. Section edit clicks are
 * forwarded to the OnEditListener set through setEditListener, and are dropped while none is set.
 * A scroll listener keeps the current offset in iScrollPosition, so setInfo can slide back there
 * after refilling; setScrollToTop clears it.
 */
package com.talriro.weprayfate.view.fatemyinfo;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.SlowScrollView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.view.viewitem.InfoAdvancedView;
import com.talriro.weprayfate.view.viewitem.InfoBasicView;
import com.talriro.weprayfate.view.viewitem.InfoPersonalityView;
import com.talriro.weprayfate.view.viewitem.UserInfoCardView;
import com.talriro.weprayfate.view.viewitem.UserIntroductionView;

public class MyInfoView extends WePrayFrameLayout {

    private SlowScrollView scrollView;
    /**
     * Last vertical offset reported by the scroll listener. Zero means setInfo will not scroll
     * back anywhere.
     */
    int iScrollPosition = 0;
    FrameLayout scrollArea;

    UserInfoCardView userInfoCardView;
    UserIntroductionView userIntroductionView;
    InfoBasicView infoBasicView;
    InfoAdvancedView infoAdvancedView;
    InfoPersonalityView infoPersonalityView;

    /**
     * Running top offset in pixels for the next section, rebuilt from scratch on every setInfo
     * call.
     */
    int nowHeight = 0;

    /**
     * Read once when the view is created. Both the constructor and reloadViewPager use this item,
     * even if setInfo was later given a different one.
     */
    WePrayUserItem myUserItem = WePrayFateSystem.getMyWePrayUserItem();

    public MyInfoView(Context context) {
        super(context);

        scrollView = new SlowScrollView(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(scrollView, R.color.fate_card_info_bg);
        addView(scrollView);

        scrollArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollArea.setLayoutParams(wpLayout.getWPLayout());
        scrollView.addView(scrollArea);

        // These WRAP_CONTENT params are placeholders: setInfo replaces them with margin-based
        // params. Without that, every section would sit at the top of the FrameLayout.
        userInfoCardView = new UserInfoCardView(context, true, false);
        userInfoCardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(userInfoCardView);

        userIntroductionView = new UserIntroductionView(context, true);
        userIntroductionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(userIntroductionView);

        infoBasicView = new InfoBasicView(context, true);
        infoBasicView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(infoBasicView);

        infoAdvancedView = new InfoAdvancedView(context, true);
        infoAdvancedView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(infoAdvancedView);

        infoPersonalityView = new InfoPersonalityView(context, true);
        infoPersonalityView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollArea.addView(infoPersonalityView);

        // iScrollPosition is still 0 here, so this first fill does not trigger a restoring scroll.
        setInfo(myUserItem);

        // Remember the scroll offset so setInfo can restore it after relayout
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                iScrollPosition = scrollView.getScrollY();
            }
        });

        // Called only after all five sections exist, because Touch dereferences each of them.
        Touch();
    }

    /**
     * Uses the item captured at construction, not the last item passed to setInfo.
     */
    public void reloadViewPager() {
        userInfoCardView.reloadViewPager(myUserItem);
    }

    /**
     * Package-private, so only classes in this package can implement it and receive the forwarded
     * clicks.
     */
    interface OnEditListener {
        void ImageEdit();
        void NickMoodEdit();
        void IntroductionEdit();
        void IntoPersonilityClick();
        void IntoInterestClick();
        void IntoLanguageClick();
        void InfoBasicClick();
        void InfoMoreClick();
    }

    private OnEditListener onEditListener;

    /**
     * Most callbacks map to the outer method of the same meaning, but BasicEdit goes to
     * InfoBasicClick and AdvancedEdit goes to InfoMoreClick. Each callback checks onEditListener
     * at click time, so a listener set later still receives clicks.
     */
    private void Touch(){

        userInfoCardView.setEditListener(new UserInfoCardView.OnEditListener() {
            @Override
            public void ImageEdit() {
                if(onEditListener != null)
                    onEditListener.ImageEdit();
            }

            @Override
            public void NickMoodEdit() {
                if(onEditListener != null)
                    onEditListener.NickMoodEdit();
            }
        });

        userIntroductionView.setEditListener(new UserIntroductionView.OnEditListener() {
            @Override
            public void IntroductionEdit(){
                if(onEditListener != null)
                    onEditListener.IntroductionEdit();
            }
        });

        infoBasicView.setEditListener(new InfoBasicView.OnEditListener() {
            @Override
            public void BasicEdit() {
                if(onEditListener != null)
                    onEditListener.InfoBasicClick();
            }
        });

        infoAdvancedView.setEditListener(new InfoAdvancedView.OnEditListener() {
            @Override
            public void AdvancedEdit() {
                if(onEditListener != null)
                    onEditListener.InfoMoreClick();
            }
        });

        infoPersonalityView.setEditListener(new InfoPersonalityView.OnEditListener() {
            @Override
            public void onPersonilityClick() {
                if(onEditListener != null)
                    onEditListener.IntoPersonilityClick();
            }

            @Override
            public void onInterestClick() {
                if(onEditListener != null)
                    onEditListener.IntoInterestClick();
            }

            @Override
            public void onLanguageClick() {
                if(onEditListener != null)
                    onEditListener.IntoLanguageClick();
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding without error.
     */
    public void setEditListener(OnEditListener onEditListener){this.onEditListener = onEditListener;}

    public void setInfo(WePrayUserItem userItem){
        // Resets to the top before the sections change size. The offset kept in iScrollPosition is
        // what the end of this method slides back to.
        scrollView.scrollTo(0, 0);
        userInfoCardView.setInfo(userItem);
        userIntroductionView.setInfo(userItem);
        infoBasicView.setInfo(userItem);
        infoAdvancedView.setInfo(userItem);
        infoPersonalityView.setInfo(userItem);

        // Stack the sections vertically, skipping the gap for empty ones
        nowHeight = userInfoCardView.getViewHeight() + widthPixels*10/375;
        // Sized exactly to the height the section reports after setInfo. A section reporting 0
        // collapses in place.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, userIntroductionView.getViewHeight())
                .reMarge(0, nowHeight, 0, 0);
        userIntroductionView.setLayoutParams(wpLayout.getWPLayout());
        // An empty section adds neither its height nor a gap. In the example, a 0-height
        // introduction leaves nowHeight at 628, so the basic section takes the same top with no
        // doubled gap.
        if(userIntroductionView.getViewHeight() != 0)
            nowHeight = nowHeight + userIntroductionView.getViewHeight() + widthPixels*10/375;

        wpLayout = new WPLayout(widthPixels, 375, widthPixels, infoBasicView.getViewHeight())
                .reMarge(0, nowHeight, 0, 0);
        infoBasicView.setLayoutParams(wpLayout.getWPLayout());
        if(infoBasicView.getViewHeight() != 0)
            nowHeight = nowHeight + infoBasicView.getViewHeight() + widthPixels*10/375;

        wpLayout = new WPLayout(widthPixels, 375, widthPixels, infoAdvancedView.getViewHeight())
                .reMarge(0, nowHeight, 0, 0);
        infoAdvancedView.setLayoutParams(wpLayout.getWPLayout());
        if(infoAdvancedView.getViewHeight() != 0)
            nowHeight = nowHeight + infoAdvancedView.getViewHeight() + widthPixels*10/375;

        // The last section uses WRAP_CONTENT, so its height is never read and nowHeight is not
        // advanced past it.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .reMarge(0, nowHeight, 0, 0);
        infoPersonalityView.setLayoutParams(wpLayout.getWPLayout());

        // Only a nonzero saved offset is restored, using SlowScrollView's slow scroll with
        // argument 200.
        if(iScrollPosition != 0)
            scrollView.smoothScrollToSlow(0, iScrollPosition, 200);
    }

    /**
     * Clearing the saved offset first means later setInfo calls stay at the top instead of
     * restoring the old position.
     */
    public void setScrollToTop(){
        iScrollPosition = 0;
        scrollView.smoothScrollToSlow(0, iScrollPosition, 200);
    }


}
