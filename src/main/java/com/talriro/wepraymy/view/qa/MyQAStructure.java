/*
 * Builds the Q&A page from a WebStructure that loads the "QA/" web URL, with a MyQAControl passed
 * in alongside. The control's back tap is passed on as backToHome to this class's own listener, if
 * one is set.
 */
package com.talriro.wepraymy.view.qa;

import android.content.Context;

import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.WebStructure;

public class MyQAStructure extends WePrayFrameLayout {
    /**
     * Field initializers run after super(c) returns, so the inherited context is ready before
     * these views are built.
     */
    MyQAControl qaControl = new MyQAControl(context);
    WebStructure webStructure = new WebStructure(context, 5, qaControl);
    private OnChangeListener onChangeListener;

    public MyQAStructure(Context c) {
        super(c);
        addView(webStructure);
        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("QA/",""));

        qaControl.setOnChangeListener(new MyQAControl.OnChangeListener() {
            @Override
            public void OnBack() {
                // Without a listener the back tap is dropped.
                if(onChangeListener!=null){
                    onChangeListener.backToHome();
                }
            }
        });
    }

    public interface OnChangeListener {
        void backToHome();
    }

    public void setOnChangeListener(OnChangeListener lis) {
        onChangeListener = lis;
    }
}
