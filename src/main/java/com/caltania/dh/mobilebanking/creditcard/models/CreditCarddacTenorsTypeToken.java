/*
 * Captures List<BigDecimal> as a runtime type so Gson can deserialize such lists.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.List;

public class CreditCarddacTenorsTypeToken extends TypeToken<List<BigDecimal>> {}
