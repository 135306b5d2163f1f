/*
 * Builds a screen from a StructureView with a FateMainControl bar on top and a FateMajorView in
 * the center, and connects both to one outside OnChangeListener. Events from either child are
 * passed on to that listener, each behind a null check, so events fired before a listener is set
 * are dropped. Two events stay inside this class: back opens the home page, and a pager change
 * updates the top bar. The public methods call straight through to the center view, so outside
 * code reaches the center view only through this class.
 */
package com.talriro.weprayfate.view.major;

import android.content.Context;

import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.view.control.FateMainControl;

import java.util.ArrayList;

public class FateMainStructure extends WePrayFrameLayout {

    StructureView fateMain;
    FateMainControl fateMainControl;
    FateMajorView fateMajorView;

    public FateMainStructure(Context context) {
        super(context);

        // Both children must exist before Touch runs, because Touch registers listeners on them.
        fateMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
        fateMainControl = new FateMainControl(context);
        fateMajorView = new FateMajorView(context);

        fateMain.addTop(fateMainControl);
        fateMain.addCenter(fateMajorView);
        // Only the StructureView is added to this layout; the bar and the center view are reached
        // through it.
        addView(fateMain);

        // Touch is called last in the constructor, so the listeners are in place before this view
        // is returned to its caller.
        Touch();
    }

    private void Touch() {
        fateMainControl.setOnChangeListener(new FateMainControl.OnChangeListener() {
            @Override
            public void SearchClick() {
                if (onChangeListener != null) onChangeListener.showSearchView();
            }

            @Override
            public void OnBack() {
                // Back does not depend on an outside listener; it always navigates by the HOME
                // page value through the inherited gotoPage, even when no listener is set.
                gotoPage(WePrayItemPage.HOME.getValue());
            }

            @Override
            public void MoreClick() {
                if (onChangeListener != null) onChangeListener.MoreClick();
            }
        });

        // Every callback reads the onChangeListener field when the event fires, not when it is
        // registered, so a listener set after construction still gets all later events.
        fateMajorView.setPageViewListener(new FateMajorView.OnPagerViewItemClickListener() {
            @Override
            public void InfoInfoClick() {
                if (onChangeListener != null) onChangeListener.showInfoEditView();
            }

            @Override
            public void InfoStoredClick() {
                if (onChangeListener != null) onChangeListener.InfoStoredClick();
            }

            @Override
            public void StoredPupClick() {
                if (onChangeListener != null) onChangeListener.StoredPupClick();
            }

            @Override
            public void InfoCustomerClick() {
                if (onChangeListener != null) onChangeListener.InfoCustomerClick();
            }

            @Override
            public void ChatInfoClick(WePrayUserItem user) {
                if (onChangeListener != null) onChangeListener.showChatInfoView(user);
            }

            @Override
            public void ChatRoomClick(WePrayUserItem user) {
                if (onChangeListener != null) onChangeListener.showChatRoomView(user);
            }

            @Override
            public void topCardTapped(WePrayUserItem user) {
                if (onChangeListener != null) onChangeListener.showCardInfoView(user);
            }

            @Override
            public void cardSuperLike(WePrayUserItem user) {
                if (onChangeListener != null) onChangeListener.cardSuperLike(user);
            }

            @Override
            public void cardLike(WePrayUserItem user) {
                if (onChangeListener != null) onChangeListener.cardLike(user);
            }

            @Override
            public void cardDislike(WePrayUserItem user) {
                if (onChangeListener != null) onChangeListener.cardDislike(user);
            }

            @Override
            public void pagerChange(int position) {
                // The pager position goes to the top bar instead of the outside listener, which
                // keeps the bar's position in step with the center view.
                fateMainControl.setPosition(position);
            }

            @Override
            public void gotoMoney() {
                if (onChangeListener != null) onChangeListener.gotoMoney();
            }
        });

    }

    /**
     * The list of cards to remove is passed to the center view as given.
     */
    public void searchCard(ArrayList<String> removeCard) {
        fateMajorView.fateReSearch(removeCard);
    }

    public void cardLike() {
        fateMajorView.onLike();
    }

    public void cardDislike() {
        fateMajorView.onDisLike();
    }

    public void cardSuperlike() {
        fateMajorView.onSuperLike();
    }


    /**
     * Each method is called by one forwarded child event; the card and chat callbacks also carry
     * the WePrayUserItem that came with the event.
     */
    public interface OnChangeListener {
        void showSearchView();
        void showInfoEditView();
        void InfoStoredClick();
        void StoredPupClick();
        void InfoCustomerClick();
        void showCardInfoView(WePrayUserItem user);
        void cardLike(WePrayUserItem user);
        void cardSuperLike(WePrayUserItem user);
        void cardDislike(WePrayUserItem user);
        void MoreClick();
        void gotoMoney();
        void showChatInfoView(WePrayUserItem user);
        void showChatRoomView(WePrayUserItem user);
    }

    /**
     * Stays null until setOnChangeListener is called; while it is null, every forwarded event is
     * ignored.
     */
    private FateMainStructure.OnChangeListener onChangeListener;

    public void setOnChangeListener(FateMainStructure.OnChangeListener onChangeListener) {
        // Only one listener is held, so a second call replaces the first.
        this.onChangeListener = onChangeListener;
    }

    public boolean bChatisShowDialog() {
        return fateMajorView.bChatisShowDialog();
    }

    public void setChatDialogDismiss() {
        fateMajorView.setChatDialogDismiss();
    }

    public void reloadChatRoomMsg() {
        fateMajorView.reloadChatRoomMsg();
    }

    public void resetChatView() {
        fateMajorView.resetChatView();
    }

    public void setInfoReload() {
        fateMajorView.setInfoReload();
    }

    public void reloadMeet() {
        fateMajorView.reloadMeet();
    }

    public int getCurrentItem() {
        return fateMajorView.getCurrentItem();
    }

    public void setHomeCurrent0()  {
        fateMajorView.setHomeCurrent0();
    }

    public void cardUndo() {
        fateMajorView.cardUndo();
    }
}
