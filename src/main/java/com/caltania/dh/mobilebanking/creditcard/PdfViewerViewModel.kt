/*
 * Fetches PDF documents as raw bytes from two service endpoints and exposes each download as
 * LiveData for a viewer screen. Each load method builds a ByteArrayRequest with its own parameter
 * map and enqueues it on the shared NetworkClient queue from inside viewModelScope. It then
 * returns a fresh MutableLiveData at once, which stays empty until a listener fires and then
 * receives either the bytes or null.
 */
package com.caltania.dh.mobilebanking.creditcard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.volley.Response
import com.caltania.dh.common.managers.ByteArrayRequest
import com.caltania.dh.common.managers.NetworkClient
import kotlinx.coroutines.launch

class PdfViewerViewModel(application: Application) : AndroidViewModel(application) {

    fun loadLoanAgreementPdf(
        sysCompanyCode: String,
        loanType: String,
        loanNo: String
    ): LiveData<ByteArray?> {
        // A new holder is made per call, so observers of an earlier download never see a later
        // download's result.
        val result = MutableLiveData<ByteArray?>()
        viewModelScope.launch {
            NetworkClient.getInstance(getApplication<Application>()).addToRequestQueue(
                    ByteArrayRequest(
                            NetworkClient.buildServiceUrl("application/getLoanAgreement"),
                            mapOf(
                                    "sysCompanyCode" to sysCompanyCode,
                                    "loanType" to loanType,
                                    "loanNo" to loanNo
                            ),
                            Response.Listener<ByteArray> {
                                // An empty body is folded into null, so an observer cannot tell it
                                // apart from a network error; any non-empty array, even a single
                                // byte, is passed through unchanged.
                                if (it.isNotEmpty()) {
                                    result.value = it
                                } else {
                                    result.value = null
                                }
                            },
                            Response.ErrorListener {
                                // Both listeners use setValue rather than postValue, so they must
                                // be delivered on the main thread.
                                result.value = null
                            }
                    )
            )
        }
        return result
    }

    /**
     * Same contract as loadLoanAgreementPdf: the bytes on success, null on an error or an empty body.
     */
    fun loadStatementPdf(
        cardNo: String,
        statementDate: String
    ): LiveData<ByteArray?> {
        // Only the card number and statement date identify the statement; no company code is sent
        // here.
        val result = MutableLiveData<ByteArray?>()
        viewModelScope.launch {
            NetworkClient.getInstance(getApplication<Application>()).addToRequestQueue(
                    ByteArrayRequest(
                            NetworkClient.buildServiceUrl("creditcard/getStatement"),
                            mapOf(
                                    "statementDate" to statementDate,
                                    "cardNo" to cardNo
                            ),
                            Response.Listener<ByteArray> {
                                if (it.isNotEmpty()) {
                                    result.value = it
                                } else {
                                    result.value = null
                                }
                            },
                            Response.ErrorListener {
                                result.value = null
                            }
                    )
            )
        }
        return result
    }
}
