package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import kotlinx.coroutines.launch

/**
 * Each request starts a separate coroutine, so calls sharing one LiveData may finish out of order
 * and the later result wins.
 */
class WalletPaymentPinViewModel(application: Application): AndroidViewModel(application) {

    fun requestCreatePaymentPin(data: MutableLiveData<Event<Resource<ApiResponse<ApiEmpty>>>>){
        viewModelScope.launch {
            data.value = WalletManager.createPaymentPin(getApplication())
        }
    }

    fun requestUpdatePaymentPin(data: MutableLiveData<Event<Resource<ApiResponse<ApiEmpty>>>>){
        viewModelScope.launch {
            data.value = WalletManager.updatePaymentPin(getApplication())
        }
    }

    fun requestVerifyPaymentPin(data: MutableLiveData<Event<Resource<ApiResponse<ApiEmpty>>>>){
        viewModelScope.launch {
            data.value = WalletManager.verifyPaymentPin(getApplication())
        }
    }

    /**
     * Unlike the other calls, which return ApiEmpty, this result carries a
     * WalletActivateRequestModel.
     */
    fun requestRequestOtp(mobileNo: String, data: MutableLiveData<Event<Resource<ApiResponse<WalletActivateRequestModel>>>>){
        viewModelScope.launch {
            data.value = WalletManager.requestOtp(getApplication(), mobileNo)
        }
    }

    fun requestResendOtp(type: String, mobileNo: String, reference: String, data: MutableLiveData<Event<Resource<ApiResponse<ApiEmpty>>>>){
        viewModelScope.launch {
            // false: resend the OTP instead of verifying it
            data.value = WalletManager.submitOtp(getApplication(), type, mobileNo, reference, false)
        }
    }

    fun requestVerifyOtp(type: String, mobileNo: String, reference: String, data: MutableLiveData<Event<Resource<ApiResponse<ApiEmpty>>>>){
        viewModelScope.launch {
            // Same call as resend; only the last flag differs.
            data.value = WalletManager.submitOtp(getApplication(), type, mobileNo, reference, true)
        }
    }

}
