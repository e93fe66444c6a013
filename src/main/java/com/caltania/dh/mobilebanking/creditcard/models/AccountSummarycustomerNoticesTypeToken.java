/*
 * Keeps the full List<CustomerNotice> type at runtime so Gson picks an element-aware list adapter.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.reflect.TypeToken;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;

import java.util.List;

public class AccountSummarycustomerNoticesTypeToken
        extends TypeToken<List<CustomerNotice>> {
}
