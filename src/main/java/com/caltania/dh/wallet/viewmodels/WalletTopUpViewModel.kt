/*
 * Requests a card top-up quote and performs a card top-up through WalletManager, each posting its
 * result to a LiveData the caller owns. The quote is wrapped as a callable block the caller runs
 * in a scope of its choosing, while the top-up suspends directly in the caller's coroutine.
 */
package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.wallet.models.WalletTopUpFromCard
import kotlinx.coroutines.CoroutineScope

class WalletTopUpViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The quote request as a coroutine block, posting to the caller's LiveData.
     */
    class CalculateTopUpFromCardCoroutine(
        private val viewModel: WalletTopUpViewModel,
        private val data: MutableLiveData<WalletTopUpFromCard>,
        private val topupChannel: String,
        private val amount: Double
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // The scope argument is not used here; postValue allows this to run on a background
            // dispatcher.
            data.postValue(WalletManager.topUpFromCardQuote(viewModel.getApplication(), topupChannel, amount))
        }
    }

    /**
     * Runs in the caller's coroutine and posts to the caller's LiveData.
     */
    suspend fun topUpFromCard(data: MutableLiveData<ResponseObject>, topupChannel: String, amount: Double) {
        // postValue rather than setValue, so the calling coroutine need not be on the main thread.
        data.postValue(WalletManager.topUpFromCard(getApplication(), topupChannel, amount))
    }
}
