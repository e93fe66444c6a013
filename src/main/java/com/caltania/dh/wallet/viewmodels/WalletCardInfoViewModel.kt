package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import kotlinx.coroutines.launch

class WalletCardInfoViewModel(application: Application): AndroidViewModel(application) {

    /**
     * The caller supplies and observes the LiveData; this view model stores no result of its own.
     */
    fun requestViewCardInfo(data: MutableLiveData<Event<Resource<ApiResponse<WalletViewCardInfoResponseModel>>>>){
        viewModelScope.launch {
            data.value = WalletManager.viewCardInfo(getApplication())
        }
    }

}
