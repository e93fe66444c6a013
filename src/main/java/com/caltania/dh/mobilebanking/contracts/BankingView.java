package com.caltania.dh.mobilebanking.contracts;

import com.caltania.dh.common.contracts.FragmentHost;

import java.math.BigDecimal;

/**
 * Screen contract for banking flows: it shows an amount or a message and receives the user's
 * confirm, cancel, retry and refresh actions.
 */
public interface BankingView extends FragmentHost {
    public void showAmount(BigDecimal amount);
    public void showMessage(String message);
    public void onTermsClick();
    public void onConfirm();
    public void onCancel();
    public void onRetry();
    public void onRefresh();
}
