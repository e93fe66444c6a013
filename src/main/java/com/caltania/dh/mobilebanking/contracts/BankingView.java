package com.caltania.dh.mobilebanking.contracts;

import com.caltania.dh.common.contracts.FragmentHost;

import java.math.BigDecimal;

/**
 * Host of the account summary pages: opens the screens their buttons lead to, and hands the
 * instalment amount or a go-to-wallet result back to its caller.
 */
public interface BankingView extends FragmentHost {
    public void returnInstalmentAmount(BigDecimal amount);
    public void openWalletRepayment(String repaymentType);
    public void openStatements();
    public void openOverseasAtm();
    public void openWalletTopUp();
    public void returnToWallet();
    public void openCardTransactionHistory();
}
