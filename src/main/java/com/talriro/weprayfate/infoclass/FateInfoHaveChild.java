/*
 * Stores a have-child choice as an index into four string resources, with index 0 as not set, and
 * the text for it.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoHaveChild {
    int[] typeString = {R.string.info_not_setting,
            R.string.info_havechild_1, R.string.info_havechild_2, R.string.info_havechild_3};

    private int type = 0;
    private String valueString = "";

    public FateInfoHaveChild() { type = 0; }

    public FateInfoHaveChild(int type) {
        // Any value over 3 is stored as 3 and any negative value as 0, so 10 gives 3.
        this.type = type;
        if(type >= typeString.length) this.type = typeString.length - 1;
        if(type < 0) this.type = 0;
        setString(this.type);
    }

    private void setString(int t) {
        valueString = ViewCreateHelper.getTextString(typeString[t]);
    }

    public int getValue() { return type; }

    public String getValueString() { return valueString; }

    public int getSize() { return typeString.length; }
}
