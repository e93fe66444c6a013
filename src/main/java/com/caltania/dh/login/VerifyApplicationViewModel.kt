/*
 * Sends three loan-application POST requests through NetworkClient's Volley queue and hands each
 * outcome to the UI as LiveData. Each method builds a form map, wraps it in a GsonRequest that
 * parses the reply into a typed model, and enqueues it from a coroutine on the main dispatcher. A
 * reply that NetworkClient.handleResponse accepts is set as the value. A rejected reply or a
 * Volley error sets null, so observers treat null as failure.
 */
package com.caltania.dh.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.volley.Request
import com.android.volley.Response
import com.caltania.dh.common.managers.GsonRequest
import com.caltania.dh.common.managers.NetworkClient
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.login.models.CalculateLoanResponse
import com.caltania.dh.login.models.SelfieResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VerifyApplicationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Held by the ViewModel rather than created per call, so every calculateLoanApplication call
     * writes to and returns this same instance, and other screens sharing the ViewModel can read
     * the last result from its value afterwards.
     */
    val loanResult = MutableLiveData<CalculateLoanResponse>()

    /**
     * Returns loanResult at once, while the value arrives later through the listeners; an observer
     * attached before the reply first receives any earlier result, because LiveData redelivers its
     * current value.
     */
    fun calculateLoanApplication(refNo: String,
                                 credoCheckRefNo: String,
                                 selfieResult: String,
                                 creditSubmitInd: String,
                                 proposalSysCompanyCode: String,
                                 proposalNo: String): LiveData<CalculateLoanResponse> {
        viewModelScope.launch(Dispatchers.Main) {
            // The credoCheckRefNo argument is sent under the key creditCheckRefNo, and
            // selfieResult under selfieInd.
            val params = mapOf("refNo" to refNo,
                                        "creditCheckRefNo" to credoCheckRefNo,
                                        "selfieInd" to selfieResult,
                                        "creditSubmitInd" to creditSubmitInd,
                                        "proposalSysCompanyCode" to proposalSysCompanyCode,
                                        "proposalNo" to proposalNo)
            val request = GsonRequest(Request.Method.POST, params, NetworkClient.buildServiceUrl("application/calculateLoanApplication"),
                CalculateLoanResponse::class.java,
                Response.Listener { response ->
                    if (NetworkClient.handleResponse(response, false)) {
                        loanResult.value = response
                    } else {
                        // Replacing the value with null, instead of keeping the previous response,
                        // lets observers tell a failed attempt apart from an earlier success.
                        loanResult.value = null
                    }
                },
                Response.ErrorListener { error ->
                    loanResult.value = null
                }
            )
            NetworkClient.getInstance(getApplication<Application>()).addToRequestQueue(request)
        }
        return loanResult
    }

    fun completeLoanApplication(refNo: String): LiveData<ResponseObject> {
        // A fresh LiveData per call, so each caller observes only the reply to its own request and
        // repeated calls never share results.
        val resultLiveData = MutableLiveData<ResponseObject>()
        viewModelScope.launch(Dispatchers.Main) {
            val request = GsonRequest(
                    Request.Method.POST, mapOf("refNo" to refNo), NetworkClient.buildServiceUrl("application/completeApplication"),
                    ResponseObject::class.java,
                    Response.Listener { response ->
                        if (NetworkClient.handleResponse(response, false)) {
                            resultLiveData.value = response
                        } else {
                            resultLiveData.value = null
                        }
                    },
                    Response.ErrorListener { error ->
                        resultLiveData.value = null
                    }
            )
            NetworkClient.getInstance(getApplication<Application>()).addToRequestQueue(request)
        }
        return resultLiveData
    }

    /**
     * Returns nothing; the caller supplies the LiveData to fill, so it can keep one observer on it
     * across several submissions.
     */
    fun confirmVerifyApplication(refNo:String,selfiePayload:String,resultLiveData:MutableLiveData<SelfieResponse>){
        viewModelScope.launch(Dispatchers.Main) {
            val request = GsonRequest(
                    Request.Method.POST, mapOf("refNo" to refNo,"selfiePayload" to selfiePayload), NetworkClient.buildServiceUrl("application/confirmVerifyApplication"),
                    SelfieResponse::class.java,
                    Response.Listener { response ->
                        if (NetworkClient.handleResponse(response, false)) {
                            resultLiveData.value = response
                        } else {
                            resultLiveData.value = null
                        }
                    },
                    Response.ErrorListener { error ->
                        resultLiveData.value = null
                    }
            )
            // The request is only queued here; the listeners fire later, after this coroutine has
            // already finished.
            NetworkClient.getInstance(getApplication<Application>()).addToRequestQueue(request)

        }
    }
}
