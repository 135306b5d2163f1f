/*
 * Assembles the customer-service screen: MoneyCustomControl goes on top of a StructureView and
 * MoneyCustomServiceView in its centre, and the two are then wired together. The header's back tap
 * either asks the owner to go home or steps the service view back, depending on its depth. Panel
 * changes in the service view set the header title.
 */
package com.talriro.wepraymoney.custom;

import android.content.Context;

import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;

public class MoneyCustomStructure extends WePrayFrameLayout {
    private OnChangeListener onChangeListener;
    /**
     * Field initializers run right after super(c) returns and before the constructor body, so all
     * three views exist when they are attached below.
     */
    StructureView customMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
    MoneyCustomControl moneyCustomControl = new MoneyCustomControl(context);
    MoneyCustomServiceView moneyCustomServiceView = new MoneyCustomServiceView(context);

    public MoneyCustomStructure(Context c) {
        super(c);
        customMain.addTop(moneyCustomControl);
        customMain.addCenter(moneyCustomServiceView);
        addView(customMain);

        Touch();
    }

    private void Touch() {
        moneyCustomControl.setOnControlListener(new MoneyCustomControl.OnControlListener() {
            @Override
            public void OnBack() {
                // Depth 0 means the list is showing, so back leaves the whole screen. At depths 1
                // and 2, backStep closes the sheet or the panel. Any other depth is ignored.
                if(getiNowChoiceLevel() == 0) {
                    if(onChangeListener != null) {
                        onChangeListener.backToHome();
                    }
                } else if(getiNowChoiceLevel() == 1) {
                    moneyCustomServiceView.backStep();
                } else if(getiNowChoiceLevel() == 2) {
                    moneyCustomServiceView.backStep();
                }
            }
        });

        moneyCustomServiceView.setOnChangeListener(new MoneyCustomServiceView.OnChangeListener() {
            @Override
            public void choiceInit() {
                moneyCustomControl.setTitleInit();
            }

            @Override
            public void choice(int position) {
                // Positions follow nameArray in the service view: 0 ask, 1 answers, 2 web.
                if(position == 0) {
                    moneyCustomControl.setAskTitle();
                } else if(position == 1) {
                    moneyCustomControl.setAnsTitle();
                } else if(position == 2) {
                    moneyCustomControl.setAllTitle();
                }
            }
        });
    }

    public int getiNowChoiceLevel() {
        return moneyCustomServiceView.getiNowChoiceLevel();
    }

    /**
     * Forwards to the service view without the depth check that OnBack performs, so callers decide
     * when depth 0 should mean leaving instead.
     */
    public void backStep() {
        moneyCustomServiceView.backStep();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public interface OnChangeListener {
        void backToHome();
    }
}
