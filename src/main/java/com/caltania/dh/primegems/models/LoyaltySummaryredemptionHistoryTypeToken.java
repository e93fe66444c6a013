/*
 * Gson type token describing List<LoyaltySummaryRedemptionHistory> for deserialising such lists.
 */
package com.caltania.dh.primegems.models;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LoyaltySummaryredemptionHistoryTypeToken extends TypeToken<List<LoyaltySummaryRedemptionHistory>> {

}
