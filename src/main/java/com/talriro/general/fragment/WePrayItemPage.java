/*
 * Defines a fixed set of page identifiers as shared constant instances, each wrapping a unique int
 * code from -1 to 28. The private constructor keeps other classes from creating new codes. A page
 * is therefore named by one of these constants and passed around as its number:
 * gotoPage(WePrayItemPage.HOME.getValue()) sends 2.
 */
package com.talriro.general.fragment;

/**
 * Each constant is created once, so two constants can be compared by identity. Values that arrive
 * as ints must be compared through getValue.
 */
public class WePrayItemPage {

    /**
     * LOGO has the only negative code. The rest run from 0 to 28 without gaps.
     */
    public static final WePrayItemPage LOGO = new WePrayItemPage(-1);

    public static final WePrayItemPage LOGO_WEB = new WePrayItemPage(0);
    public static final WePrayItemPage PRAYLOADING = new WePrayItemPage(1);
    public static final WePrayItemPage HOME = new WePrayItemPage(2);
    public static final WePrayItemPage TEMPLE = new WePrayItemPage(3);
    public static final WePrayItemPage FATE = new WePrayItemPage(4);

    public static final WePrayItemPage SHOPLOADING = new WePrayItemPage(5);
    public static final WePrayItemPage TEMPLELOADING = new WePrayItemPage(6);
    public static final WePrayItemPage FATELOADING = new WePrayItemPage(7);
    public static final WePrayItemPage MONEYLOADING = new WePrayItemPage(8);
    public static final WePrayItemPage MY_FRIENDS = new WePrayItemPage(9);
    public static final WePrayItemPage WALLLOADING = new WePrayItemPage(10);

    public static final WePrayItemPage PRAY = new WePrayItemPage(11);
    public static final WePrayItemPage FATE_REGISTER = new WePrayItemPage(12);
    public static final WePrayItemPage WEBAD = new WePrayItemPage(13);

    public static final WePrayItemPage WALL = new WePrayItemPage(14);
    public static final WePrayItemPage MONEY = new WePrayItemPage(15);
    public static final WePrayItemPage MY = new WePrayItemPage(16);
    public static final WePrayItemPage SHOP = new WePrayItemPage(17);
    public static final WePrayItemPage ISSUE = new WePrayItemPage(18);
    public static final WePrayItemPage ISSUELOADING = new WePrayItemPage(19);

    public static final WePrayItemPage NEWPRAY = new WePrayItemPage(20);
    public static final WePrayItemPage MONEY_PAY_SUCCESS = new WePrayItemPage(21);
    public static final WePrayItemPage MONEY_GAME = new WePrayItemPage(22);
    public static final WePrayItemPage FATE_INFO_EDIT = new WePrayItemPage(23);
    public static final WePrayItemPage FATE_GUIDE_1 = new WePrayItemPage(24);
    public static final WePrayItemPage MONEY_GUIDE = new WePrayItemPage(25);
    public static final WePrayItemPage PHONE_LOGIN = new WePrayItemPage(26);
    public static final WePrayItemPage FATE_NEW_INFO = new WePrayItemPage(27);
    public static final WePrayItemPage FATE_NEW_IMAGE = new WePrayItemPage(28);

    /**
     * The constructor always replaces this 0 default.
     */
    private int code = 0;

    private WePrayItemPage(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }

    public String getStringValue() {
        // Decimal text of the code, so WEBAD gives "13" and LOGO gives "-1".
        return code + "";
    }
}
