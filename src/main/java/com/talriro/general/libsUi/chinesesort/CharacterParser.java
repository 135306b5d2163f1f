package com.talriro.general.libsUi.chinesesort;

/**
 * Shared by the sorted friend lists; one instance per process.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private CharacterParser() {
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }
}
