package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.wallet.models.request.WalletFriendRequestModel
import kotlinx.coroutines.launch

class WalletFriendViewModel(application: Application): AndroidViewModel(application) {

    /**
     * isUpdate chooses between updating an existing friend and adding a new one; both post to the
     * same LiveData.
     */
    fun requestAddOrUpdateFriend(model: WalletFriendRequestModel, isUpdate: Boolean
    , data: MutableLiveData<Event<Resource<ApiResponse<ApiEmpty>>>>){
        viewModelScope.launch {
            data.value = WalletManager.addOrUpdateFriend(getApplication(), model, isUpdate)
        }
    }

    /**
     * Each call launches its own coroutine; two calls race to set value.
     */
    fun requestDeleteFriend(id: String, data: MutableLiveData<Event<Resource<ApiResponse<ApiEmpty>>>>){
        viewModelScope.launch {
            data.value = WalletManager.deleteFriend(getApplication(), id)
        }
    }


}
