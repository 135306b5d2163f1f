/*
 * Maps a height choice to one of 102 string resources, indexes 0 through 101, and keeps the
 * resolved text. Unlike most of the sibling classes, index 0 here is its own height string rather
 * than the shared not-set string. The constructor that takes a value clamps it, stores it and
 * looks up its text. The no-argument constructor only sets the index. getSize reports how many
 * choices exist.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoHeight {
    /**
     * Entry i holds the resource for index i, so the table order is the value order. Reordering it
     * changes which text each stored index shows.
     */
    int[] typeString = {R.string.info_height_0,
            R.string.info_height_1, R.string.info_height_2, R.string.info_height_3, R.string.info_height_4, R.string.info_height_5,
            R.string.info_height_6, R.string.info_height_7, R.string.info_height_8, R.string.info_height_9, R.string.info_height_10,
            R.string.info_height_11, R.string.info_height_12, R.string.info_height_13, R.string.info_height_14, R.string.info_height_15,
            R.string.info_height_16, R.string.info_height_17, R.string.info_height_18, R.string.info_height_19, R.string.info_height_20,
            R.string.info_height_21, R.string.info_height_22, R.string.info_height_23, R.string.info_height_24, R.string.info_height_25,
            R.string.info_height_26, R.string.info_height_27, R.string.info_height_28, R.string.info_height_29, R.string.info_height_30,
            R.string.info_height_31, R.string.info_height_32, R.string.info_height_33, R.string.info_height_34, R.string.info_height_35,
            R.string.info_height_36, R.string.info_height_37, R.string.info_height_38, R.string.info_height_39, R.string.info_height_40,
            R.string.info_height_41, R.string.info_height_42, R.string.info_height_43, R.string.info_height_44, R.string.info_height_45,
            R.string.info_height_46, R.string.info_height_47, R.string.info_height_48, R.string.info_height_49, R.string.info_height_50,
            R.string.info_height_51, R.string.info_height_52, R.string.info_height_53, R.string.info_height_54, R.string.info_height_55,
            R.string.info_height_56, R.string.info_height_57, R.string.info_height_58, R.string.info_height_59, R.string.info_height_60,
            R.string.info_height_61, R.string.info_height_62, R.string.info_height_63, R.string.info_height_64, R.string.info_height_65,
            R.string.info_height_66, R.string.info_height_67, R.string.info_height_68, R.string.info_height_69, R.string.info_height_70,
            R.string.info_height_71, R.string.info_height_72, R.string.info_height_73, R.string.info_height_74, R.string.info_height_75,
            R.string.info_height_76, R.string.info_height_77, R.string.info_height_78, R.string.info_height_79, R.string.info_height_80,
            R.string.info_height_81, R.string.info_height_82, R.string.info_height_83, R.string.info_height_84, R.string.info_height_85,
            R.string.info_height_86, R.string.info_height_87, R.string.info_height_88, R.string.info_height_89, R.string.info_height_90,
            R.string.info_height_91, R.string.info_height_92, R.string.info_height_93, R.string.info_height_94, R.string.info_height_95,
            R.string.info_height_96, R.string.info_height_97, R.string.info_height_98, R.string.info_height_99, R.string.info_height_100,
            R.string.info_height_101};

    private int type = 0;
    private String valueString = "";

    public FateInfoHeight() { type = 0; }

    public FateInfoHeight(int type) {
        // Clamping tests the original argument. 150 fails the upper test and is stored as 101, -5
        // becomes 0, and 40 stays 40 and selects info_height_40.
        this.type = type;
        if(type >= typeString.length) this.type = typeString.length - 1;
        if(type < 0) this.type = 0;
        setString(this.type);
    }

    private void setString(int t) {
        // The text is resolved through ViewCreateHelper once, at construction. Nothing in this
        // class refreshes it later.
        valueString = ViewCreateHelper.getTextString(typeString[t]);
    }

    public int getValue() { return type; }

    public String getValueString() { return valueString; }

    /**
     * Returns 102, the table length, not the largest index.
     */
    public int getSize() { return typeString.length; }
}
