/*
 * Preserves List<Loan> at runtime so Gson builds an adapter for loan lists.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.reflect.TypeToken;
import com.caltania.dh.mobilebanking.loan.models.Loan;

import java.util.List;

public class AccountSummaryinstalmentLoansTypeToken
        extends TypeToken<List<Loan>> {
}
