/*
 * Represents a housework choice as an index into five string resources, with index 0 as not set,
 * plus the text for that index.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoHousework {
    int[] typeString = {R.string.info_not_setting,
            R.string.info_housework_1, R.string.info_housework_2, R.string.info_housework_3, R.string.info_housework_4};

    private int type = 0;
    private String valueString = "";

    public FateInfoHousework() { type = 0; }

    public FateInfoHousework(int type) {
        // Clamped to 0..4 before the lookup, so 8 gives 4. The no-argument constructor leaves
        // valueString unresolved.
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
