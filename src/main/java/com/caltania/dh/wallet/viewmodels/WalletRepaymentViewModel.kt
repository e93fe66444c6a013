package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.wallet.models.WalletRepayment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal

class WalletRepaymentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * applyAmt stays a BigDecimal all the way to WalletManager, so no rounding happens here.
     */
    fun requestSubmitWalletRepayment(category: WalletRepayment.PaymentCategory, applyAmt: BigDecimal): LiveData<Any?> {
        return MutableLiveData<Any?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.submitWalletRepayment(getApplication<Application>(), category, applyAmt))
            }
        }
    }

    /**
     * Gets one value from the IO coroutine, or none if the ViewModel is cleared first.
     */
    fun requestConfirmWalletRepayment(xToken: String): LiveData<Any?> {
        return MutableLiveData<Any?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.confirmWalletRepayment(getApplication<Application>(), xToken))
            }
        }
    }
}
