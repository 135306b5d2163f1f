/*
 * Holds one blood-type choice as an index into a six-entry table of string resources, together
 * with the text looked up for that index.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoBlood {
    int[] typeString = {R.string.info_not_setting,
            R.string.info_blood_1, R.string.info_blood_2, R.string.info_blood_3, R.string.info_blood_4, R.string.info_blood_5};

    private int type = 0;
    private String valueString = "";

    public FateInfoBlood() { type = 0; }

    public FateInfoBlood(int type) {
        // Out-of-range input is clamped before the lookup. With 6 entries, 9 becomes 5 and -1
        // becomes 0, so setString never indexes past the table.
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
