/*
 * Process-wide singleton for the contact-us API. Each getInstance call overwrites the public
 * static context, even when the instance already exists, and ErrorListener reads that context
 * later. ResponseCallback is the hook that SuccessListener invokes with each ResponseObject.
 */
package com.caltania.dh.contactus.api;

import android.content.Context;

import com.caltania.dh.common.models.ResponseObject;

/**
 * API service for contactus
 */

public final class ContactUsService {

    private static ContactUsService instance;

    public static Context context;

    private ContactUsService() {
        // intentionally blank
    }

    public static ContactUsService getInstance(Context context) {
        ContactUsService.context = context;
        if (instance == null) {
            instance = new ContactUsService();
        }
        return instance;
    }


    public interface ResponseCallback {
        void onResponse(ResponseObject responseObject);
    }

}
