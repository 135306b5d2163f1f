/*
 * Fills the inherited icon arrays for a three-tab icon strip and swaps the chat tab's icon when a
 * new chat arrives or the chat tab is opened. The arrays are changed in place, so a swap made by
 * one call stays in effect for later redraws.
 */
package com.talriro.weprayfate.view.control;

import android.content.Context;

import com.talriro.general.WePraySystem;
import com.talriro.general.libsUi.smarttablayout.ImageSmartTabLayout;
import com.talriro.weprayfate.R;

public class FateMainSmartTabLayout extends ImageSmartTabLayout {
    public FateMainSmartTabLayout(Context context, int width, int col, int gravity) {
        super(context, width, col, gravity);

        // If getChatMesgNum is non-zero at construction, the chat tab starts with the chat_msn
        // drawable in both image_load and image.
        if(WePraySystem.getChatMesgNum() != 0){
            image_load = new int[]{R.drawable.friends_icon_tab_pray_active, R.drawable.friends_icon_tab_chat_msn, R.drawable.friends_icon_tab_my};
            image = new int[]{R.drawable.friends_icon_tab_pray, R.drawable.friends_icon_tab_chat_msn, R.drawable.friends_icon_tab_my};
        }else{
            image_load = new int[]{R.drawable.friends_icon_tab_pray_active, R.drawable.friends_icon_tab_chat, R.drawable.friends_icon_tab_my};
            image = new int[]{R.drawable.friends_icon_tab_pray, R.drawable.friends_icon_tab_chat, R.drawable.friends_icon_tab_my};
        }

        image2 = new int[]{R.drawable.friends_icon_tab_pray_active, R.drawable.friends_icon_tab_chat_active, R.drawable.friends_icon_tab_my_active};

    }

    /**
     * Opening tab 1 resets its image entry to the plain chat drawable, and tab 2 gets the plain my
     * drawable. setPageBeSelect then redraws with the chosen position.
     */
    public void setPageSelect(int position){
        if(position == 1)
            image[1] = R.drawable.friends_icon_tab_chat;
        else if(position == 2)
            image[2] = R.drawable.friends_icon_tab_my;

        setPageBeSelect(position);
    }

    /**
     * The image entry for tab 1 switches to chat_msn only when the position is not 1. In either
     * case the position is reselected.
     */
    public void setGetNewChat(int position){
        if(position != 1)
            image[1] = R.drawable.friends_icon_tab_chat_msn;
        setPageBeSelect(position);
    }
}
