/*
 * Keeps the full List<WalletCodeMaintenance> type at runtime so Gson picks an element-aware list
 * adapter.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.reflect.TypeToken;
import com.caltania.dh.main.models.WalletCodeMaintenance;

import java.util.List;

public class AccountSummaryprocessingBranchesTypeToken
extends TypeToken<List<WalletCodeMaintenance>> {
}
