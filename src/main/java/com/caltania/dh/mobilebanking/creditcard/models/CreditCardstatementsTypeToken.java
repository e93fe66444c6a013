/*
 * Captures List<CreditCardStatement> as a runtime type for Gson list deserialization.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CreditCardstatementsTypeToken extends TypeToken<List<CreditCardStatement>> {}
