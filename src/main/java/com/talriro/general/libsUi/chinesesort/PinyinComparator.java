package com.talriro.general.libsUi.chinesesort;

import com.talriro.general.item.WePrayUserItem;

import java.util.Comparator;

/**
 * Orders people by their sort letter: "0" (the own account, shown as ☆) first, then "A" to "Z",
 * then "#" for names that start with no letter. Equal letters compare equal, so a stable sort
 * keeps their order and each section stays in one piece.
 */
public class PinyinComparator implements Comparator<WePrayUserItem> {

    @Override
    public int compare(WePrayUserItem o1, WePrayUserItem o2) {
        String s1 = o1.getSortLetters();
        String s2 = o2.getSortLetters();
        int rank = rank(s1) - rank(s2);
        return rank != 0 ? rank : s1.compareTo(s2);
    }

    private int rank(String letters) {
        if (letters.equals("0")) {
            return 0;
        }
        if (letters.equals("#")) {
            return 2;
        }
        return 1;
    }
}
