/*
 * Keeps a career choice as an index into 19 string resources, the first meaning not set, and
 * caches the text looked up for it.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoCareer {
    int[] typeString = {R.string.info_not_setting,
            R.string.info_career_1, R.string.info_career_2, R.string.info_career_3,
            R.string.info_career_4, R.string.info_career_5,R.string.info_career_6,
            R.string.info_career_7, R.string.info_career_8,R.string.info_career_9,
            R.string.info_career_10,R.string.info_career_11,R.string.info_career_12,
            R.string.info_career_13,R.string.info_career_14,R.string.info_career_15,
            R.string.info_career_16,R.string.info_career_17,R.string.info_career_18};

    private int type = 0;
    private String valueString = "";

    public FateInfoCareer() { type = 0; }

    public FateInfoCareer(int type) {
        // Values above 18 are cut to 18 and negatives to 0 before the lookup, so 25 gives 18 and
        // the array access stays in range.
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
     * Counts the not-set entry as well, so valid indexes run from 0 to getSize() - 1.
     */
    public int getSize() { return typeString.length; }
}
