package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.main.MainApplication
import com.caltania.dh.wallet.models.WalletCardInfo
import kotlinx.coroutines.CoroutineScope

class WalletCardInfoViewModel(application: Application): AndroidViewModel(application)

/**
 * The card-info request as a coroutine block: the caller supplies and observes the LiveData; the
 * view model stores no result of its own.
 */
class CardInfoCoroutine(private val data: MutableLiveData<WalletCardInfo>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        data.postValue(WalletManager.fetchCardInfo(MainApplication.getInstance()))
    }
}
