package com.caltania.dh.common.utils;

import android.content.Context;

/**
 * Encrypts the user id, password and payment PIN kept on the phone with keys of the Android key
 * store, one alias each (KEYSTORE_ALIAS_U, _P, _PP). The work is done by {@link KeyStoreHelper}.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** Makes the key under alias if there is none yet. */
    public static void createKey(Context context, String alias) {
        KeyStoreHelper.createKey(alias, false);
    }

    /** Makes a new key under alias, replacing any key there. */
    public static void generateKey(Context context, String alias) {
        KeyStoreHelper.createKey(alias, true);
    }

    public static String encrypt(String alias, String text) {
        return KeyStoreHelper.encrypt(alias, text);
    }

    public static String decrypt(String alias, String data) {
        return KeyStoreHelper.decrypt(alias, data);
    }
}
