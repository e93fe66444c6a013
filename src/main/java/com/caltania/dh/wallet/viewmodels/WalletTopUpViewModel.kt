package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import kotlinx.coroutines.launch

class WalletTopUpViewModel(application: Application) : AndroidViewModel(application) {

    fun requestCalculateTopUpFromCard(liveData: MutableLiveData<Any?>, cardId: String, amount: Double) {
        viewModelScope.launch {
            val context = getApplication<Application>()
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed; if
            // the ViewModel is cleared before the call returns, nothing is posted.
            liveData.value = WalletManager.calculateTopUpFromCard(context, cardId, amount)
        }
    }

    fun requestTopUpFromCard(liveData: MutableLiveData<Any?>, cardId: String, amount: Double) {
        viewModelScope.launch {
            val context = getApplication<Application>()
            liveData.value = WalletManager.topUpFromCard(context, cardId, amount)
        }
    }
}
