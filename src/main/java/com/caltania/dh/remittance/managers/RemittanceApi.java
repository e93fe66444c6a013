/*
 * Process-wide singleton for remittance requests, plus RemittanceCallback, whose two methods the
 * success listeners call. getInstance creates the instance on first use and on every call replaces
 * the static mAppContext, which the error listeners read when they show their toast.
 */
package com.caltania.dh.remittance.managers;

import android.content.Context;

import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.remittance.models.RemittanceResponse;

public final class RemittanceApi {
    public static Context mAppContext;
    private static RemittanceApi mInstance;

    public interface RemittanceCallback {
        void onRemittanceResponse(RemittanceResponse response);
        void onGenericResponse(ResponseObject data);
    }

    private RemittanceApi() {	}

    public static RemittanceApi getInstance(Context appContext) {

        mAppContext = appContext;
        if (mInstance == null) {
            mInstance = new RemittanceApi();
        }

        return mInstance;
    }
}
