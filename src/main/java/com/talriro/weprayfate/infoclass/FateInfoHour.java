/*
 * Holds an hour choice as an index into 24 string resources, 0 through 23, with the matching text.
 * Index 0 is its own hour string, not the not-set entry.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoHour {
    int[] typeString = {R.string.info_hour_0,
            R.string.info_hour_1, R.string.info_hour_2, R.string.info_hour_3, R.string.info_hour_4, R.string.info_hour_5,
            R.string.info_hour_6, R.string.info_hour_7, R.string.info_hour_8, R.string.info_hour_9, R.string.info_hour_10,
            R.string.info_hour_11, R.string.info_hour_12, R.string.info_hour_13, R.string.info_hour_14, R.string.info_hour_15,
            R.string.info_hour_16, R.string.info_hour_17, R.string.info_hour_18, R.string.info_hour_19, R.string.info_hour_20,
            R.string.info_hour_21, R.string.info_hour_22, R.string.info_hour_23};

    private int type = 0;
    private String valueString = "";

    public FateInfoHour() { type = 0; }

    public FateInfoHour(int type) {
        // Clamps to 0..23, so 24 becomes 23 rather than wrapping to 0, and -1 becomes 0.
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

    /**
     * Returns 24, one more than the highest valid index.
     */
    public int getSize() { return typeString.length; }
}
