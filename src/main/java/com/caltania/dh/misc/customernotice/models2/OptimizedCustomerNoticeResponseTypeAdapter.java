/*
 * Gson type adapter for CustomerNoticeResponse that handles JSON null itself and leaves all field
 * reading and writing to the model's own methods. The constructor stores the Gson instance and the
 * streaming reader and writer helpers, and each call passes them on unchanged to the model. A null
 * object is written as a JSON null; a null token is read back as a null object, and any other
 * value is read into a freshly created empty response.
 */
package com.caltania.dh.misc.customernotice.models2;

import com.caltania.dh.misc.customernotice.models.CustomerNotice;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeResponse;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedCustomerNoticeResponseTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter
{

    private Gson gson;
    private _OptimizedJsonWriter optimizedJsonWriter;
    private _OptimizedJsonReader optimizedJsonReader;


    public OptimizedCustomerNoticeResponseTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter)
    {
        super();

        this.gson                = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    /**
     * Emits a JSON null for a null object. Otherwise it casts to CustomerNoticeResponse, so any
     * other type throws ClassCastException, and lets the model write itself.
     */
    public void write(JsonWriter out, Object object) throws java.io.IOException
    {
        if (object == null)
        {
            out.nullValue();
            return;
        }

        ((CustomerNoticeResponse)object).toNoticeResponseJson(this.gson, out, this.optimizedJsonWriter);
    }


    public Object read(JsonReader in) throws java.io.IOException
    {
        // peek only looks at the next token without consuming it, so skipValue is needed to move
        // the reader past the null before returning.
        if (in.peek() == JsonToken.NULL)
        {
            in.skipValue();
            return null;
        }

        // The response starts empty and is filled entirely by fromNoticeResponseJson reading from
        // the current stream position.
        Object object = new CustomerNoticeResponse();
        ((CustomerNoticeResponse)object).fromNoticeResponseJson(this.gson, in, this.optimizedJsonReader);

        return object;
    }
}
