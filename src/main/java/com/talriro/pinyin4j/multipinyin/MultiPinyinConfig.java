/*
 * Holds one global, mutable path string that any class can read or set.
 */
package com.talriro.pinyin4j.multipinyin;

public final class MultiPinyinConfig {

    public static String multiPinyinPath;

}
