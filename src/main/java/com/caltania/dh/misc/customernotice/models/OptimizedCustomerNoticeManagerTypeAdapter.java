/*
 * Gson TypeAdapter that reads and writes a CustomerNoticeManager by integer field indices instead
 * of reflection. write emits customerNotices under index 412 and then the manager's other fields
 * through its toJsonBody$28, all inside one object. read builds a new manager, fills
 * customerNotices for index 412, and passes every other index to fromJsonField$28. The Gson
 * instance and the index reader and writer given to the constructor are reused on every call, so
 * index 412 must be the same on both sides.
 */
package com.caltania.dh.misc.customernotice.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.util.List;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedCustomerNoticeManagerTypeAdapter
extends TypeAdapter
implements _OptimizedTypeAdapter
{
    private Gson      gson;
    private _OptimizedJsonReader       fieldIndex;
    private _OptimizedJsonWriter         fieldMarker;

    public OptimizedCustomerNoticeManagerTypeAdapter(Gson gson,
                                                     _OptimizedJsonReader fieldIndex,
                                                     _OptimizedJsonWriter fieldMarker) {
        this.gson       = gson;
        this.fieldIndex = fieldIndex;
        this.fieldMarker = fieldMarker;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object o) throws java.io.IOException {
        // A null manager is written as a JSON null, and no object is opened.
        if (o == null) {
            jsonWriter.nullValue();
            return;
        }

        CustomerNoticeManager object      = (CustomerNoticeManager)o;
        Gson                        gson        = this.gson;
        TypeAdapter                 subAdapter  = null;
        _OptimizedJsonWriter                           fieldMarker = this.fieldMarker;

        jsonWriter.beginObject();



        if (object != object.customerNotices) {
            fieldMarker.name(jsonWriter, 412);

            // The type token keeps the element type CustomerNotice, so the list adapter serializes
            // each element as a notice.
            TypeToken typeToken = new ManagerNoticeListTypeToken();
            Object    value     = object.customerNotices;

            subAdapter = _GsonUtil.getTypeAdapter(gson, typeToken, value);

            subAdapter.write(jsonWriter, value);
        }



        object.toJsonBody$28(gson, jsonWriter, fieldMarker);

        jsonWriter.endObject();
    }


    @Override
    public Object read(JsonReader jsonReader) throws java.io.IOException {
        // A JSON null yields a null manager; skipValue consumes the null token so the enclosing
        // reader stays in step.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }

        CustomerNoticeManager object     = new CustomerNoticeManager();
        Gson                        gson       = this.gson;
        TypeAdapter                 subAdapter = null;
        _OptimizedJsonReader                         fieldIndex = this.fieldIndex;

        jsonReader.beginObject();

        while (jsonReader.hasNext()) {
            // nextFieldIndex consumes the property name, and the chosen branch must consume
            // exactly one value; leaving a value unread would make the next pass read that value
            // as a name.
            int    fieldNumber = fieldIndex.nextFieldIndex(jsonReader);
            boolean nonNullElement;
            do {
                nonNullElement = jsonReader.peek() != JsonToken.NULL;
            }

            while (false);

            switch (fieldNumber) {

                case 412: {
                    if (nonNullElement) {
                        subAdapter = gson.getAdapter(new ManagerNoticeListTypeToken());
                        object.customerNotices = (List)subAdapter.read(jsonReader);
                    }
                    else {
                        object.customerNotices = null;
                        jsonReader.nextNull();
                    }
                    break;
                }


                default:
                    // Indices other than 412 go to the manager's fromJsonField$28, which reads the
                    // remaining fields from the same object.
                    object.fromJsonField$28(gson, jsonReader, fieldNumber);
                    break;

            }
        }

        jsonReader.endObject();

        return object;
    }
}
