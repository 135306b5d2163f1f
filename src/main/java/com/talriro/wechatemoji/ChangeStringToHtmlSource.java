/*
 * Returns the same fixed image tag for any source string passed in.
 */
package com.talriro.wechatemoji;

import java.util.HashMap;

public class ChangeStringToHtmlSource {
    private HashMap<String, String> itemHashMap = new HashMap<>();

    public static String getHtmlSourceString(String source) {
        return "<img src='i1'/>";
    }
}
