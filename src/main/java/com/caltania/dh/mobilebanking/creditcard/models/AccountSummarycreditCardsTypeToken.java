/*
 * Keeps the full List<CreditCard> type at runtime for Gson adapter lookup.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AccountSummarycreditCardsTypeToken
        extends TypeToken<List<CreditCard>> {
}
