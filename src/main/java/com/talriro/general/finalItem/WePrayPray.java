/*
 * Maps a pray type item's 1-based id to drawable resources. Three parallel arrays of 16 entries
 * hold the normal icon, the pressed icon and the class image, and each getter reads index id-1.
 * For example, id 3 gives pray_icon_type_3, pray_icon_type_3_active and pray_type_3. Ids outside 1
 * to 16 throw ArrayIndexOutOfBoundsException.
 */
package com.talriro.general.finalItem;

import com.talriro.general.R;
import com.talriro.general.item.WePrayPrayTypeItem;

public class WePrayPray {
    private WePrayPrayTypeItem item;
    /**
     * typeIcon, typePress and typeClass must keep the same length and order, because one id
     * indexes all three.
     */
    int[] typeIcon = {R.drawable.pray_icon_type_1,
            R.drawable.pray_icon_type_2,
            R.drawable.pray_icon_type_3,
            R.drawable.pray_icon_type_4,
            R.drawable.pray_icon_type_5,
            R.drawable.pray_icon_type_6,
            R.drawable.pray_icon_type_7,
            R.drawable.pray_icon_type_8,
            R.drawable.pray_icon_type_9,
            R.drawable.pray_icon_type_10,
            R.drawable.pray_icon_type_11,
            R.drawable.pray_icon_type_12,
            R.drawable.pray_icon_type_13,
            R.drawable.pray_icon_type_14,
            R.drawable.pray_icon_type_15,
            R.drawable.pray_icon_type_16,
    };
    private int drawable_2;
    int[] typePress = {R.drawable.pray_icon_type_1_active,
            R.drawable.pray_icon_type_2_active,
            R.drawable.pray_icon_type_3_active,
            R.drawable.pray_icon_type_4_active,
            R.drawable.pray_icon_type_5_active,
            R.drawable.pray_icon_type_6_active,
            R.drawable.pray_icon_type_7_active,
            R.drawable.pray_icon_type_8_active,
            R.drawable.pray_icon_type_9_active,
            R.drawable.pray_icon_type_10_active,
            R.drawable.pray_icon_type_11_active,
            R.drawable.pray_icon_type_12_active,
            R.drawable.pray_icon_type_13_active,
            R.drawable.pray_icon_type_14_active,
            R.drawable.pray_icon_type_15_active,
            R.drawable.pray_icon_type_16_active,
    };

    int[] typeClass = {R.drawable.pray_type_1,
            R.drawable.pray_type_2,
            R.drawable.pray_type_3,
            R.drawable.pray_type_4,
            R.drawable.pray_type_5,
            R.drawable.pray_type_6,
            R.drawable.pray_type_7,
            R.drawable.pray_type_8,
            R.drawable.pray_type_9,
            R.drawable.pray_type_10,
            R.drawable.pray_type_11,
            R.drawable.pray_type_12,
            R.drawable.pray_type_13,
            R.drawable.pray_type_14,
            R.drawable.pray_type_15,
            R.drawable.pray_type_16,
    };

    public WePrayPray(WePrayPrayTypeItem typeItem){
        item = typeItem;
    }

    /**
     * The item's id is read on each call, so a later change to that item's id changes the result.
     */
    public int getIcon(){
        return typeIcon[item.getId()-1];
    }

    public int getPressIcon(){
        return typePress[item.getId()-1];
    }

    public int getClassIcon(){
        return typeClass[item.getId()-1];
    }

    /**
     * Returns 16, the length of typeClass, which callers can use as the number of pray types. If
     * the arrays ever differ in length, the other getters can fail for ids below this count.
     */
    public int getPraySize(){
        return typeClass.length;
    }
}
