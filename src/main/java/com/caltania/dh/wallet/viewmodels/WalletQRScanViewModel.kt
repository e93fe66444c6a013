/*
 * Backs the QR-scan transfer flow with three wallet calls to WalletManager: verify a scanned
 * payload, submit a transfer to a friend's wallet, and confirm a transfer by reference number.
 * Each call creates a new LiveData and fills it once from a coroutine on the IO dispatcher. The
 * calls share no state, so the caller must carry values such as the reference number from one step
 * to the next.
 */
package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.wallet.models.WalletFriend
import com.caltania.dh.wallet.models.WalletRemittancePclWalletInfo
import com.caltania.dh.wallet.models.request.WalletSubmitTransferRequestModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletQRScanViewModel(application: Application) : AndroidViewModel(application) {

    fun requestVerifyFriend(qrPayload: String): LiveData<WalletRemittancePclWalletInfo?> {
        return MutableLiveData<WalletRemittancePclWalletInfo?>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                // postValue is needed because this runs off the main thread; the coroutine belongs
                // to viewModelScope, so if the ViewModel is cleared first, nothing is posted.
                postValue(WalletManager.verifyFriend(getApplication<Application>(), qrPayload))
            }
        }
    }

    fun submit(friend: WalletFriend, txnAmt: String, remark: String, friendAliasName: String): LiveData<ResponseObject> {
        return MutableLiveData<ResponseObject>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                // Requires friend.contact.pclWallet to be non-null; the !! throws inside the
                // coroutine otherwise, and the returned LiveData is never set.
                postValue(WalletManager.submitTransferToWallet(getApplication<Application>(),
                    WalletSubmitTransferRequestModel(null, null, friend.friendId, friend.friendAlias, friend.contact.pclWallet!!, txnAmt, remark).apply {
                        // For example, an alias of "Bob" sends saveFriend "Y", while "" still
                        // assigns an empty alias and sends "N".
                        this.friendAliasName = friendAliasName
                        // a non-empty alias means the friend should be saved
                        this.saveFriend = if (friendAliasName.isNotEmpty()) "Y" else "N"
                    }
                ))
            }
        }
    }

    fun confirm(refNo: String): LiveData<ResponseObject> {
        return MutableLiveData<ResponseObject>().apply {
            viewModelScope.launch(Dispatchers.IO) {
                postValue(WalletManager.confirmTransferToWallet(getApplication<Application>(), refNo))
            }
        }
    }
}
