package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.wallet.WalletTransferFragment
import com.caltania.dh.wallet.models.request.WalletConfirmRemittanceRequestModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletRemittanceWithdrawViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be assigned before first read, or access throws UninitializedPropertyAccessException.
     */
    lateinit var remittanceRequestModel: WalletConfirmRemittanceRequestModel

    /**
     * Like every request here, this returns a fresh LiveData filled once from an IO coroutine tied
     * to viewModelScope.
     */
    fun requestCalculateExchangeRate(rgnCode: String, amt: String, curCode: String): LiveData<Any?> {
        return MutableLiveData<Any?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.calculateExchangeRate(getApplication<Application>(), rgnCode, amt, curCode))
            }
        }
    }

    fun requestSubmitRemittance(xtoken: String, transactionNo: String, transactionRwaDate: String, txnLimitType: String): LiveData<Any?> {
        return MutableLiveData<Any?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.submitRemittance(getApplication<Application>(), xtoken, transactionNo, transactionRwaDate, txnLimitType))
            }
        }
    }

    /**
     * pageType is forwarded unchanged; this class never branches on it.
     */
    fun requestConfirmRemittanceWithdraw(model: WalletConfirmRemittanceRequestModel, pageType: WalletTransferFragment.PageType): LiveData<Any?> {
        return MutableLiveData<Any?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.confirmRemittanceWithdraw(getApplication<Application>(), model, pageType))
            }
        }
    }

    /**
     * The order differs from requestSubmitRemittance: the date comes before the transaction
     * number, and both go to WalletManager in that same order.
     */
    fun requestSubmitWithdrawal(xtoken: String, transactionRwaDate: String, transactionNo: String, applyAmt: String, txnLimitType: String): LiveData<Any?> {
        return MutableLiveData<Any?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.submitWithdrawal(getApplication<Application>(), xtoken, transactionRwaDate, transactionNo, applyAmt, txnLimitType))
            }
        }
    }
}
