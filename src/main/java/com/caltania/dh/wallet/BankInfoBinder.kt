/*
 * Restores a saved bank remittance choice into the friend form. It selects the bank country
 * spinner straight away. Once the fragment's loadBankNames callback runs, it selects the stored
 * bank code in the bank name spinner, but only when that code is non-empty.
 */
package com.caltania.dh.wallet

import com.caltania.dh.R
import com.caltania.dh.common.runIfNotEmpty
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.wallet.models.WalletRemittanceBankInfo

class BankInfoBinder(private val info: WalletRemittanceBankInfo, private val fragment: WalletFriendFormFragment) :
    Function0<Unit> {
    override fun invoke() {
        fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormBankCountry)!!.apply {
            selectByCode(info.bankCountry, false)
        }

        fragment.loadBankNames {
            info.tsBankCode.runIfNotEmpty {
                fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormBankName)!!.run {
                    setSelectionByCode(info.tsBankCode)
                }
            }
        }
    }

}
