/*
 * Builds the search-condition screen: a StructureView with an EditFinishControl titled with the
 * fate-condition string on top and a ScrollView-wrapped SearchView in the center. The control's
 * two finish callbacks go to an optional OnChangeListener. OnUpdate hands over the SearchView's
 * current search list. OnBack first reloads the SearchView and then asks for the plain card view.
 */
package com.talriro.weprayfate.view.searchcard;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.EditFinishControl;

import java.util.ArrayList;

public class FateSearchStructure extends WePrayFrameLayout {

    private OnChangeListener onChangeListener;

    /**
     * context here is an inherited field, not the constructor parameter. Field initializers run
     * after super(context) returns, so these two views exist before the constructor body adds
     * them.
     */
    StructureView searchMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
    EditFinishControl searchControl = new EditFinishControl(context);
    ScrollView searchScroll;
    SearchView searchView;

    public FateSearchStructure(Context context) {
        super(context);
        searchControl.setTitle(R.string.fateCondition);
        searchScroll = new ScrollView(context);
        searchScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        searchView = new SearchView(context);
        searchScroll.addView(searchView);
        searchMain.addTop(searchControl);
        searchMain.addCenter(searchScroll);
        addView(searchMain);

        onTouch();

    }

    private void onTouch() {
        searchControl.setOnFinishListener(new EditFinishControl.OnFinishListener() {
            @Override
            public void OnUpdate() {
                if (onChangeListener != null) {
                    onChangeListener.showCardViewWithNewSearch(searchView.getSearch());
                }
            }

            @Override
            public void OnBack() {
                // The SearchView is reloaded before showCardView is called, and it is reloaded
                // even when no listener is set.
                searchView.reload();
                if (onChangeListener != null) {
                    onChangeListener.showCardView();
                }
            }
        });
    }

    public ArrayList<String> getSearch() {
        return searchView.getSearch();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void showCardViewWithNewSearch(ArrayList<String> arrayList);
        void showCardView();
    }

}
