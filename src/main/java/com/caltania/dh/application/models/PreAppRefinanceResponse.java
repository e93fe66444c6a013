/*
 * Response carrying a proposal number on top of ResponseObject, with hand-written Gson streaming.
 * fromJson turns each key into an integer index through the _OptimizedJsonReader and dispatches
 * it; index 235 is proposalNo and every other index goes to fromJsonField$28. toJson writes
 * proposalNo under index 235 and then calls toJsonBody$28 inside the same JSON object.
 */
package com.caltania.dh.application.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.models.ResponseObject;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class PreAppRefinanceResponse extends ResponseObject {

  private String proposalNo = "";


  public String getProposalNo() {
    return proposalNo;
  }

  public void setProposalNo(String proposalNo) {
    this.proposalNo = proposalNo;
  }

    public void fromJson(Gson gson, JsonReader reader, _OptimizedJsonReader intReader) throws IOException {
        // Each loop pass must consume exactly one name and one value, or hasNext and endObject
        // will see a misaligned stream.
        reader.beginObject();
        while (reader.hasNext()) {
            int fieldIndex = intReader.nextFieldIndex(reader);
            fromJsonField(gson, reader, fieldIndex);
        }
        reader.endObject();
    }

    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
        boolean valueNotNull = reader.peek() != JsonToken.NULL;
        switch (fieldIndex) {
            case 235: // proposalNo
                if (valueNotNull) {
                    // Accepts a string or, with Gson's JsonReader, a number (nextString returns
                    // its text); a boolean is turned into text, so true becomes "true".
                    if(reader.peek() != JsonToken.BOOLEAN){
                        proposalNo = reader.nextString();
                    }else{
                        proposalNo = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    // An explicit JSON null sets the field to null, replacing the empty-string
                    // default, and nextNull consumes the token.
                    proposalNo = null;
                    reader.nextNull();
                }
                return;
            default:
                fromJsonField$28(gson, reader, fieldIndex);
                return;
        }
    }

    public void toJson(Gson gson, JsonWriter writer, _OptimizedJsonWriter fieldIndexWriter) throws IOException {
        writer.beginObject();
        toJsonBody(gson, writer, fieldIndexWriter);
        writer.endObject();
    }

    protected void toJsonBody(Gson gson, JsonWriter writer, _OptimizedJsonWriter fieldIndexWriter) throws IOException {
        // the field is only left out when it refers to this object itself
        if ((Object) this != proposalNo) {
            fieldIndexWriter.name(writer, 235);
            writer.value(proposalNo);
        }
        toJsonBody$28(gson, writer, fieldIndexWriter);
    }
}
