/*
 * Contract the detail activity offers its fragments: FragmentHost plus the selected repayment
 * type.
 */
package com.caltania.dh.repayment

import com.caltania.dh.common.contracts.FragmentHost

interface RepaymentDetailInteractListener: FragmentHost {
    fun getSelectedRepaymentType(): String
}
