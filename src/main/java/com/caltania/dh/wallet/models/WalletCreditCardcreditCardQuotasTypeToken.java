package com.caltania.dh.wallet.models;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<WalletCreditCardQuota> visible to Gson despite type erasure.
 */
public class WalletCreditCardcreditCardQuotasTypeToken extends TypeToken<ArrayList<WalletCreditCardQuota>> {
}
