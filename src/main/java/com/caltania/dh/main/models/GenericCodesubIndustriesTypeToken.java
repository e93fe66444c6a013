/*
 * Captures ArrayList of GenericCode.SubIndustries as a full generic type for Gson.
 */
package com.caltania.dh.main.models;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GenericCodesubIndustriesTypeToken extends TypeToken<ArrayList<GenericCode.SubIndustries>> {
}
