/*
 * Hosts one search-button child on a white background and flattens its values into a list.
 * getSearch returns that child's values followed by four "0" entries, and reload simply forwards
 * to the child.
 */
package com.talriro.weprayfate.view.searchcard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.view.AutoHeight;

import java.util.ArrayList;

public class SearchView extends WePrayFrameLayout {

    int nowHeight = 0;
    ArrayList<String> value = new ArrayList<>();

    SearchButtonView searchButtonView;

    public SearchView(Context c) {
        super(c);

        setBackgroundColor(Color.WHITE);

        searchButtonView = new SearchButtonView(context);
        addContentView(searchButtonView, searchButtonView);

        // Keeps the view at least CBHeightPixels tall even when the child is shorter.
        if(nowHeight < CBHeightPixels)nowHeight = CBHeightPixels;
        setMinimumHeight(nowHeight);
    }

    private void addContentView(View view, AutoHeight heightView){
        wpLayout= new WPLayout(widthPixels,375,-2,-2).reMarge(0,nowHeight,0,0);
        view.setLayoutParams(wpLayout.getWPLayout());
        addView(view);
        nowHeight += heightView.getViewHeight();
    }

    /**
     * Clears and refills the same list on each call, so a list returned earlier changes too. For
     * example, a child giving four values yields eight entries, the last four "0".
     */
    public ArrayList<String> getSearch(){
        value.clear();

        for (int i = 0; i < searchButtonView.getSearchValue().length; i++) {
            value.add(searchButtonView.getSearchValue()[i]);
        }

        for (int i = 0; i < 4; i++) {
            value.add("0");
        }

        return value;
    }

    public void reload(){
        searchButtonView.reload();
    }

}
