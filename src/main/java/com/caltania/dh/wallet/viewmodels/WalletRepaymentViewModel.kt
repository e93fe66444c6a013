package com.caltania.dh.wallet.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.wallet.models.WalletRepayment
import kotlinx.coroutines.CoroutineScope
import java.math.BigDecimal

class WalletRepaymentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The submit request as a coroutine block. applyAmt stays a BigDecimal all the way to
     * WalletManager, so no rounding happens here.
     */
    class SubmitWalletRepaymentJob(
        private val viewModel: WalletRepaymentViewModel,
        private val data: MutableLiveData<WalletRepayment?>,
        private val category: WalletRepayment.PaymentCategory,
        private val applyAmt: BigDecimal
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            data.postValue(WalletManager.submitRepayment(viewModel.getApplication(), category, applyAmt))
        }
    }

    /**
     * Runs in the caller's coroutine and posts to the caller's LiveData.
     */
    suspend fun confirmWalletRepayment(data: MutableLiveData<ResponseObject>, refNo: String) {
        data.postValue(WalletManager.confirmRepayment(getApplication(), refNo))
    }
}
