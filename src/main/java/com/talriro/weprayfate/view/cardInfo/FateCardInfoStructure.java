/*
 * Places a UserInfoView in the centre of a full StructureView and relays the user's card actions
 * upward. setInfo passes a user straight to the inner view. Each like, dislike, super-like or back
 * event from that view goes to the listener set here under its own method name, or is dropped when
 * no listener is set.
 */
package com.talriro.weprayfate.view.cardInfo;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;

public class FateCardInfoStructure extends WePrayFrameLayout {
    /**
     * Both fields are built during field initialization, after super(c), so they already exist
     * when the constructor body adds them.
     */
    StructureView fateInfoMain = new StructureView(context, StructureView.FULLWITHALL);

    UserInfoView userInfo = new UserInfoView(context);

    public FateCardInfoStructure(Context c) {
        super(c);

        fateInfoMain.addCenter(userInfo);
        addView(fateInfoMain);

        // Must run after userInfo is constructed, because it registers on that instance.
        Touch();
    }


    private void Touch() {
        userInfo.setOnCardChangeListener(new UserInfoView.OnCardChangeListener() {
            @Override
            public void onCardLike() {
                if (onChangeListener != null) {
                    onChangeListener.likeCard();
                }
            }

            @Override
            public void onCardDisLike() {
                if (onChangeListener != null) {
                    onChangeListener.dislikeCard();
                }
            }

            @Override
            public void onCardSuperLike() {
                if (onChangeListener != null) {
                    onChangeListener.superlikeCard();
                }
            }

            @Override
            public void onBack() {
                if (onChangeListener != null) {
                    onChangeListener.onBack();
                }
            }
        });
    }

    public void setInfo(WePrayUserItem info) {
        userInfo.setInfo(info);
    }


    public interface OnChangeListener {

        void likeCard();

        void dislikeCard();

        void superlikeCard();

        void onBack();

    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }
}
