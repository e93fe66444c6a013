/*
 * Wraps one POST to the account initAuthentication service, tagged with a fixed functionId, in a
 * suspend call that yields the parsed response or null.
 */
package com.caltania.dh.omnichannel

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.caltania.dh.common.managers.GsonRequest
import com.caltania.dh.common.managers.NetworkClient
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object InitAuthenticateRequest {
    suspend fun fetchInitAuthenticate(context: Context): InitAuthenticateResponse? {
        // suspendCoroutine parks the caller until a Volley listener resumes it; each path below
        // resumes exactly once, since a second resume would throw.
        return suspendCoroutine { cont ->
            NetworkClient.getInstance(context).addToRequestQueue(
                    GsonRequest(
                            Request.Method.POST,
                            mapOf("functionId" to "OMNI_CHAT_WIDGET"),
                            NetworkClient.buildServiceUrl("account/initAuthentication"),
                            InitAuthenticateResponse::class.java,
                            Response.Listener<InitAuthenticateResponse> {
                                // Only this result code counts as success; a parsed body with any
                                // other code is reported as null, the same as a network error.
                                if (it.resultCode == "R0000") {
                                    cont.resume(it)
                                } else {
                                    cont.resume(null)
                                }
                            },
                            Response.ErrorListener {
                                cont.resume(null)
                            }
                    )
            )
        }
    }
}
