package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.ResponseObject

class WalletActivateViewModel(application: Application): AndroidViewModel(application) {
    /**
     * Runs in the caller's coroutine (the fragment launches it on IO), hence postValue.
     */
    suspend fun activate(data: MutableLiveData<ResponseObject>){
        data.postValue(WalletManager.activateWallet(getApplication()))
    }
}
