package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.wallet.models.request.WalletFriendRequestModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletFriendViewModel(application: Application): AndroidViewModel(application) {
    /**
     * isUpdate chooses between updating an existing friend and adding a new one; the result is
     * posted to the caller's LiveData.
     */
    class AddOrUpdateFriendCoroutine(
        private val viewModel: WalletFriendViewModel,
        private val data: MutableLiveData<ResponseObject>,
        private val model: WalletFriendRequestModel,
        private val isUpdate: Boolean
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            data.postValue(WalletManager.addOrUpdateFriend(viewModel.getApplication(), model, isUpdate))
        }
    }

    /**
     * Each call returns its own LiveData that gets exactly one value.
     */
    fun deleteFriend(id: String): LiveData<ResponseObject> {
        return MutableLiveData<ResponseObject>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.deleteFriend(getApplication(), id))
            }
        }
    }
}
