/*
 * Response model whose JSON holds a list of notices together with the fields inherited from
 * ResponseObject. Index 484 maps to the notice list, and every other index goes to the inherited
 * fromJsonField$28, so the base fields are parsed from the same object. toNoticeResponseJson opens
 * one object, and toNoticeResponseJsonBody writes the list and then the base fields through
 * toJsonBody$28 before the object is closed.
 */
package com.caltania.dh.misc.customernotice.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.models.ResponseObject;

import java.util.ArrayList;
import java.util.List;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class CustomerNoticeResponse extends ResponseObject {


    /**
     * Starts as an empty list, so the getter gives null only after a JSON null or a setter call.
     */
    List<CustomerNotice> customerNotices = new ArrayList<CustomerNotice>();


    public List<CustomerNotice> getCustomerNotices() {
        return customerNotices;
    }

    public void setCustomerNotices(List<CustomerNotice> customerNotices) {
        this.customerNotices = customerNotices;
    }

    public void fromNoticeResponseJson(Gson gson, JsonReader jsonReader, _OptimizedJsonReader fieldIndex) throws java.io.IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            fromNoticeResponseJsonField(gson, jsonReader, fieldIndex.nextFieldIndex(jsonReader));
        }
        jsonReader.endObject();
    }

    /**
     * Handles one name-value pair per call; fromNoticeResponseJson has already consumed the name
     * when it computed the index.
     */
    protected void fromNoticeResponseJsonField(Gson gson, JsonReader jsonReader, int selectedFieldIndex) throws java.io.IOException {
        TypeAdapter subAdapter;

        boolean elementNotNull = jsonReader.peek() != JsonToken.NULL;

        switch (selectedFieldIndex) {
            case 484: {
                if (elementNotNull) {
                    // The type token carries the generic List<CustomerNotice> type, so Gson builds
                    // an adapter that reads each element as a CustomerNotice instead of a generic
                    // map.
                    subAdapter = gson.getAdapter(new CustomerNoticeListTypeToken());
                    customerNotices = (List) subAdapter.read(jsonReader);
                } else {
                    customerNotices = null;
                    jsonReader.nextNull();
                }
                break;
            }
            default: {
                // Indices not handled here belong to ResponseObject's fields, so the value is
                // parsed by the inherited fromJsonField$28.
                fromJsonField$28(gson, jsonReader, selectedFieldIndex);
                break;
            }
        }
    }

    public void toNoticeResponseJson(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldMarker) throws java.io.IOException {
        jsonWriter.beginObject();
        toNoticeResponseJsonBody(gson, jsonWriter, fieldMarker);
        jsonWriter.endObject();
    }

    protected void toNoticeResponseJsonBody(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldMarker) throws java.io.IOException {
        TypeAdapter subAdapter;

        if (this != customerNotices) {
            fieldMarker.name(jsonWriter, 484);

            subAdapter = _GsonUtil.getTypeAdapter(gson, new CustomerNoticeListTypeToken(), customerNotices);
            subAdapter.write(jsonWriter, customerNotices);
        }
        // The base fields are written after the list, inside the same object that
        // toNoticeResponseJson opened and will close.
        toJsonBody$28(gson, jsonWriter, fieldMarker);
    }
}
