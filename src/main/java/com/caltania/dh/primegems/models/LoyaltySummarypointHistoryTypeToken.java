/*
 * Gson type token describing List<LoyaltySummaryPointHistory> for deserialising such lists.
 */
package com.caltania.dh.primegems.models;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LoyaltySummarypointHistoryTypeToken extends TypeToken<List<LoyaltySummaryPointHistory>> {

}
