/*
 * Holds the card's maincardMain frame, into which the adapter adds each bound content view.
 */
package com.talriro.wepraymain;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

class SimpleCardViewHolder extends RecyclerView.ViewHolder {
    FrameLayout main;

    SimpleCardViewHolder(View view) {
        super(view);
        main =(FrameLayout) view.findViewById(R.id.maincardMain);


    }
}
