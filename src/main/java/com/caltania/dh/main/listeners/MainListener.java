/*
 * Contract the main screen's tab fragments call on their host, grouped as loyalty, products and
 * promotions, remittance, and wallet; it also inherits FragmentHost's members. Tabs only ask for a
 * page or report an event here, and the implementing host decides what opens.
 */
package com.caltania.dh.main.listeners;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.mobilebanking.creditcard.models.Instalment;
import com.caltania.dh.wallet.models.WalletTransaction;

/**
 * What the main screen's tabs ask of their host (MainActivity).
 */
public interface MainListener extends FragmentHost {

    // Loyalty tab
    void onLoyaltySummaryUpdated();

    void openLevelPage();

    void openRedeemPage();

    void openTncPage();

    // Products and promotions
    void onProductPageSelected(int tab);

    void onRefSelected(String productRef);

    void onHomeClicked();

    // Credit-card cash (remittance)
    void onRemittanceStartClicked();

    void onInstalmentSelected(Instalment instalment);

    // Wallet tab
    void openRemittance();

    void openWithdraw();

    void openTopUp();

    void openQrTransfer();

    void openRepayment();

    void openCardInfo();

    /**
     * The only method here that hides rather than opens, the counterpart of openCardInfo.
     */
    void hideCardInfo();

    void openTransactionHistory();

    void openTransactionDetails(WalletTransaction transaction);

    void openActivation();

    void needSetupPaymentPin();
}
