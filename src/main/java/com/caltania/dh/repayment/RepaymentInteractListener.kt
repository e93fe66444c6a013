/*
 * Contract RepaymentActivity offers its fragment: the selected repayment type and navigation to a
 * method's detail screen through goTo711 or goToFps.
 */
package com.caltania.dh.repayment

import com.caltania.dh.common.contracts.FragmentHost
import java.math.BigDecimal

interface RepaymentInteractListener: FragmentHost {
    fun getSelectedRepaymentType(): String

    fun goTo711()

    fun goToFps(amount: BigDecimal?, option: String?)
}
