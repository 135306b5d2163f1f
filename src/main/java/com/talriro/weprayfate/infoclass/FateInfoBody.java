/*
 * Wraps a body-type choice as an index plus its resolved text, using an eight-entry table whose
 * index 0 is the not-set string.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoBody {
    int[] typeString = {R.string.info_not_setting,
            R.string.info_body_1, R.string.info_body_2, R.string.info_body_3,
            R.string.info_body_4, R.string.info_body_5, R.string.info_body_6, R.string.info_body_7};

    private int type = 0;
    private String valueString = "";

    public FateInfoBody() { type = 0; }

    public FateInfoBody(int type) {
        // Clamps to 0..7, so 12 gives 7. Only this constructor fills valueString; the no-argument
        // constructor does no lookup.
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
