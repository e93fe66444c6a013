/*
 * Captures List<CreditCardTransaction> as a runtime type for Gson list deserialization.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CreditCardtransactionsTypeToken extends TypeToken<List<CreditCardTransaction>> {}
