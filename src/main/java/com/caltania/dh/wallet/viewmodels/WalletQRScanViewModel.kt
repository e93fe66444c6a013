package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.wallet.models.WalletFriend
import com.caltania.dh.wallet.models.WalletRemittancePclWalletInfo
import com.caltania.dh.wallet.models.request.WalletSubmitTransferRequestModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each call returns its own LiveData that gets exactly one posted value, so calling again starts a
 * new request rather than refreshing an earlier one.
 */
class WalletQRScanViewModel(application: Application) : AndroidViewModel(application) {

    fun requestVerifyFriend(qrPayload: String): LiveData<WalletRemittancePclWalletInfo?> {
        return MutableLiveData<WalletRemittancePclWalletInfo?>().apply {
            // Runs in viewModelScope off the main thread, hence postValue; if the ViewModel is
            // cleared first, nothing is posted.
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.verifyFriend(getApplication<Application>(), qrPayload))
            }
        }
    }

    fun requestSubmitTransfer(friend: WalletFriend, txnAmt: String, remark: String, friendAliasName: String): LiveData<Any?> {
        return MutableLiveData<Any?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.submitTransfer(getApplication<Application>(),
                    WalletSubmitTransferRequestModel(null, null, friend.friendId, friend.friendAlias, friend.contact.pclWallet!!, txnAmt, remark).apply {
                        this.friendAliasName = friendAliasName
                        // a non-empty alias means the friend should be saved
                        this.saveFriend = if (friendAliasName.isNotEmpty()) "Y" else "N"
                    }
                ))
            }
        }
    }

    fun requestConfirmTransfer(qrPayload: String): LiveData<Any?> {
        return MutableLiveData<Any?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.confirmTransfer(getApplication<Application>(), qrPayload))
            }
        }
    }
}
