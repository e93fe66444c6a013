/*
 * Lazily creates one shared CreditCardApi and keeps the latest Context passed to getInstance in a
 * static field, which ErrorListener reads.
 */
package com.caltania.dh.mobilebanking.creditcard.request;

import android.content.Context;

import com.caltania.dh.common.models.ResponseObject;

public final class CreditCardApi {
    private static CreditCardApi instance;
    public static Context context;

    private CreditCardApi() {}

    public static CreditCardApi getInstance(Context _context) {
        // This is overwritten on every call, even after the instance already exists.
        context = _context;
        if (instance == null) {
            instance = new CreditCardApi();
        }
        return instance;
    }

    public interface ResponseCallback {
        void onResponse(ResponseObject response);
    }
}
