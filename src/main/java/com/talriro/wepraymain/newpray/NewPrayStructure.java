/*
 * Puts NewPrayControl in the top slot and NewPrayView in the centre slot of a StructureView
 * created with WITHOUTHOMECONTROL, then relays their events outward. Item taps from the list and
 * back events from the control are passed to this class's own OnChangeListener. The relays read
 * that field only when an event arrives, so the listener can be set after construction, and events
 * that arrive before then are dropped.
 */
package com.talriro.wepraymain.newpray;

import android.content.Context;

import com.talriro.general.item.WePrayPrayItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;

public class NewPrayStructure extends WePrayFrameLayout {
    StructureView main;
    NewPrayControl newPrayControl;
    NewPrayView newPrayView;

    public NewPrayStructure(Context context) {
        super(context);

        newPrayControl = new NewPrayControl(context);
        newPrayView = new NewPrayView(context);

        main = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
        main.addTop(newPrayControl);
        main.addCenter(newPrayView);

        addView(main);

        newPrayView.setOnChangeListener(new NewPrayView.OnChangeListener() {
            @Override
            public void onItemClick(WePrayPrayItem item) {
                if(onChangeListener != null) onChangeListener.onItemClick(item);
            }
        });

        newPrayControl.setOnChangeListener(new NewPrayControl.OnChangeListener() {
            @Override
            public void OnBack()  {
                if(onChangeListener != null) onChangeListener.OnBack();
            }
        });

    }

    OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onItemClick(WePrayPrayItem pItem);
        void OnBack();
    }
}
