package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.misc.sms.models.OtpVerification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The PIN calls return a fresh LiveData each; the OTP calls run in the caller's coroutine and post
 * to the caller's LiveData, so calls sharing one LiveData may finish out of order and the later
 * result wins.
 */
class WalletPaymentPinViewModel(application: Application): AndroidViewModel(application) {

    private fun pinCall(call: suspend () -> ResponseObject?): LiveData<ResponseObject?> =
        MutableLiveData<ResponseObject?>().apply {
            viewModelScope.launch(Dispatchers.IO) { postValue(call()) }
        }

    fun createPaymentPin() = pinCall { WalletManager.createPaymentPin(getApplication()) }

    fun updatePaymentPin() = pinCall { WalletManager.updatePaymentPin(getApplication()) }

    fun verifyPaymentPin() = pinCall { WalletManager.verifyPaymentPin(getApplication()) }

    suspend fun requestOtp(data: MutableLiveData<ResponseObject>, action: String) {
        data.postValue(WalletManager.requestOtp(getApplication(), action))
    }

    suspend fun resendOtp(data: MutableLiveData<OtpVerification>, refNo: String, action: String, verifyCode: String) {
        // false: resend the OTP instead of verifying it
        data.postValue(WalletManager.verifyOtp(getApplication(), refNo, action, verifyCode, false))
    }

    suspend fun verifyOtp(data: MutableLiveData<OtpVerification>, refNo: String, action: String, verifyCode: String) {
        // Same call as resend; only the last flag differs.
        data.postValue(WalletManager.verifyOtp(getApplication(), refNo, action, verifyCode, true))
    }
}
