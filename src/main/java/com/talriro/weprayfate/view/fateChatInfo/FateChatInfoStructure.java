/*
 * Hosts a ChatUserInfo in the centre slot of a StructureView. setChatItem passes the user data on
 * to it. Back taps travel from the card view through ChatUserInfo and on to this class's
 * OnChangeListener.
 */
package com.talriro.weprayfate.view.fateChatInfo;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;

public class FateChatInfoStructure extends WePrayFrameLayout {
    
    private OnChangeListener onChangeListener;

    StructureView fateInfoMain;
    ChatUserInfo userInfo;

    public FateChatInfoStructure(Context context) {
        super(context);

        fateInfoMain = new StructureView(context, StructureView.FULLWITHALL);
        userInfo = new ChatUserInfo(context);
        fateInfoMain.addCenter(userInfo);

        addView(fateInfoMain);


        userInfo.setOnBackListener(new ChatUserInfo.OnBackListener() {
            @Override
            public void onBack() {
                // With no listener set, back taps are dropped.
                if (onChangeListener != null) {
                    onChangeListener.onBack();
                }
            }
        });


        Touch();
    }




    private void Touch(){

    }


    /**
     * Each call scrolls to the top and lays out all sections again for the given user.
     */
    public void setChatItem(WePrayUserItem userItem){
        userInfo.setInfo(userItem);;
    }


    public interface OnChangeListener {
        void onBack();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

}
