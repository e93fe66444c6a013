/*
 * Adapts Volley callbacks to coroutine continuations and configures Gson. ResponseListener checks
 * each response with NetworkClient.handleResponse, then resumes with the response or with null.
 * ErrorListener shows the failure toast and resumes with null, so a suspended caller sees null for
 * any failure it is not told to keep. Both call NetworkClient.getInstance with their context
 * before using NetworkClient's static helpers.
 */
package com.caltania.dh.common.managers

import android.content.Context
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.GsonBuilder
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.utils.BooleanSerializer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

object ApiSupport {

    /**
     * A response that handleResponse rejects resumes with null by default. With successReturn
     * true, the rejected response is returned unchanged. clearCache only decides whether the
     * failure toast is shown.
     */
    class ResponseListener<T: ResponseObject>(private val context: Context, private val continuation: Continuation<T?>, private val clearCache: Boolean = true, private val successReturn: Boolean = false): Response.Listener<T> {

        override fun onResponse(response: T) {
            var responseObj: T? = response

            // Called only for its side effect; the returned instance is discarded.
            NetworkClient.getInstance(context)
            if (!NetworkClient.handleResponse(response, false)) {
                if (clearCache) NetworkClient.showNetworkFailToast()
                if (!successReturn) responseObj = null
            }
            // Resumes the caller once per response, with null when the response was rejected and
            // successReturn is false.
            continuation.resume(responseObj)
        }
    }

    class ErrorListener<T>(private val context: Context, private val continuation: Continuation<T?>): Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            NetworkClient.getInstance(context)
            NetworkClient.showNetworkFailToast()
            // The VolleyError is dropped, so the caller cannot tell a transport error from a
            // rejected response.
            continuation.resume(null)
        }
    }

    @JvmStatic
    fun registerSerializers(gsonBuilder: GsonBuilder) {
        // register the boolean serializer
        gsonBuilder.registerTypeAdapter(Boolean::class.java, BooleanSerializer())
    }
}
