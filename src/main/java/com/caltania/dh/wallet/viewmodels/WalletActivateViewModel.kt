package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import kotlinx.coroutines.launch

class WalletActivateViewModel(application: Application): AndroidViewModel(application) {

    fun requestActivateWallet(data: MutableLiveData<Event<Resource<ApiResponse<ApiEmpty>>>>){
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so setting value is allowed; clearing the
            // view model cancels the post.
            data.value = WalletManager.activateWallet(getApplication())
        }
    }
}
