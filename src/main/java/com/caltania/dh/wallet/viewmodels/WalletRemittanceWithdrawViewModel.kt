/*
 * Holds the remittance request model that form fragments share, and sends remittance and
 * withdrawal calls to WalletManager: exchange-rate quotation, remittance submit and confirm, and
 * withdrawal. Most calls return a new LiveData filled once from a coroutine on the IO dispatcher.
 * submitRemittance instead suspends in the caller's coroutine and posts to a LiveData the caller
 * supplies. setRemittanceRequestModel must run before getRequestModel or any read of the property.
 */
package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.wallet.models.WalletRemittance
import com.caltania.dh.wallet.models.WalletRemittanceQuotation
import com.caltania.dh.wallet.WalletTransferFragment
import com.caltania.dh.wallet.models.request.WalletConfirmRemittanceRequestModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletRemittanceWithdrawViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be assigned before first read, or access throws UninitializedPropertyAccessException.
     * The form fragments set it through setRemittanceRequestModel.
     */
    lateinit var remittanceRequestModel: WalletConfirmRemittanceRequestModel
        /**
         * The JvmName gives the property's setter a JVM name distinct from
         * setRemittanceRequestModel below, which would otherwise share its signature.
         */
        @JvmName("assignRemittanceRequestModel") private set

    fun setRemittanceRequestModel(model: WalletConfirmRemittanceRequestModel) {
        remittanceRequestModel = model
    }

    /**
     * Returns the same instance that was stored, so changes made through it are visible to every
     * caller holding this ViewModel.
     */
    fun getRequestModel() = remittanceRequestModel

    /**
     * Arguments pass through in WalletManager's order (source currency, amount, destination
     * currency), which differs from submitWithdrawalJob's order.
     */
    fun calculateExchangeRateJob(sCurrency: String, dAmount: String, dCurrency: String): LiveData<WalletRemittanceQuotation> {
        return MutableLiveData<WalletRemittanceQuotation>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.calculateExchangeRate(getApplication<Application>(), sCurrency, dAmount, dCurrency))
            }
        }
    }

    /**
     * Runs in the caller's coroutine and posts to the caller's LiveData.
     */
    suspend fun submitRemittance(data: MutableLiveData<Any?>, paymentChannel: String, dAmount: String, sCurrency: String, dCurrency: String) {
        // The LiveData is typed Any?, so observers must cast the posted result themselves.
        data.postValue(WalletManager.submitRemittance(getApplication<Application>(), paymentChannel, dAmount, sCurrency, dCurrency))
    }

    fun sendRemittanceConfirmationAsync(model: WalletConfirmRemittanceRequestModel, pageType: WalletTransferFragment.PageType): LiveData<ResponseObject> {
        return MutableLiveData<ResponseObject>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.confirmRemittance(getApplication<Application>(), model, pageType))
            }
        }
    }

    /**
     * Note the parameter order: amount comes last here, after both currencies.
     */
    fun submitWithdrawalJob(pickUpCountry: String, pickUpChannel: String, sCurrency: String, dCurrency: String, dAmount: String): LiveData<WalletRemittance> {
        return MutableLiveData<WalletRemittance>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.submitWithdrawal(getApplication<Application>(), pickUpCountry, pickUpChannel, sCurrency, dCurrency, dAmount))
            }
        }
    }
}
