/*
 * Holds one entry of a point history (date, description, point change and sign) and reads and
 * writes it as a JSON object whose names are integer keys. fromJson maps each name to a key
 * through the _OptimizedJsonReader, and fromJsonField stores the matching field. toJson writes the
 * four fields in a fixed order under the same keys.
 */
package com.caltania.dh.primegems.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.DhConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Absent keys keep the defaults below, including DhConstants.ZERO for pointChange; a JSON null
 * sets any field, even pointChange, to null.
 */
public class LoyaltySummaryPointHistory {
  private java.util.Date transactionDate = null;
  private String description = "";
  private java.math.BigDecimal pointChange = DhConstants.ZERO;
  private String sign = "";

  public java.util.Date getTransactionDate() {
    return transactionDate;
  }
  public void setTransactionDate(java.util.Date transactionDate) {
    this.transactionDate = transactionDate;
  }
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }
  public java.math.BigDecimal getPointChange() {
    return pointChange;
  }
  public void setPointChange(java.math.BigDecimal pointChange) {
    this.pointChange = pointChange;
  }
  public String getSign() {
    return sign;
  }
  public void setSign(String sign) {
    this.sign = sign;
  }

  public void fromJson(Gson gson, JsonReader in, _OptimizedJsonReader intReader) throws IOException {
    in.beginObject();
    while (in.hasNext()) {
      fromJsonField(gson, in, intReader.nextFieldIndex(in));
    }
    in.endObject();
  }

  /**
   * Unknown keys are skipped with skipValue, which consumes the value and anything nested in it,
   * so extra fields in the input are ignored without losing alignment.
   */
  protected void fromJsonField(Gson gson, JsonReader in, int fieldKey) throws IOException {
    switch (fieldKey) {
      case 131: {
        if (in.peek() != JsonToken.NULL) {
          transactionDate = (java.util.Date) gson.getAdapter(java.util.Date.class).read(in);
        }
        else {
          transactionDate = null;
          in.nextNull();
        }
        break;
      }

      case 366: {
        if (in.peek() != JsonToken.NULL) {
          // Number text is stored as a string, and a boolean token is stored as "true" or "false".
          if (in.peek() != JsonToken.BOOLEAN) {
            description = in.nextString();
          }
          else {
            // a boolean token is stored as its string form
            description = Boolean.toString(in.nextBoolean());
          }
        }
        else {
          description = null;
          in.nextNull();
        }
        break;
      }

      case 296: {
        if (in.peek() != JsonToken.NULL) {
          pointChange = (java.math.BigDecimal) gson.getAdapter(java.math.BigDecimal.class).read(in);
        }
        else {
          pointChange = null;
          in.nextNull();
        }
        break;
      }

      case 218: {
        if (in.peek() != JsonToken.NULL) {
          if (in.peek() != JsonToken.BOOLEAN) {
            sign = in.nextString();
          }
          else {
            // a boolean token is stored as its string form
            sign = Boolean.toString(in.nextBoolean());
          }
        }
        else {
          sign = null;
          in.nextNull();
        }
        break;
      }

      default: {
        in.skipValue();
        break;
      }

    }
  }

  public void toJson(Gson gson, JsonWriter out, _OptimizedJsonWriter indexWriter) throws IOException {
    out.beginObject();
    toJsonBody(gson, out, indexWriter);
    out.endObject();
  }

  /**
   * Writes the four fields in declaration order under the same key numbers that fromJsonField
   * matches. The date and the point change go through adapters from _GsonUtil.getTypeAdapter, and
   * the strings go straight to JsonWriter.value.
   */
  protected void toJsonBody(Gson gson, JsonWriter out, _OptimizedJsonWriter indexWriter) throws IOException {
    if ((Object) this != this.transactionDate) {
      indexWriter.name(out, 131);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.util.Date.class, this.transactionDate);
      adapter.write(out, this.transactionDate);
    }
    if ((Object) this != this.description) {
      indexWriter.name(out, 366);
      out.value(this.description);
    }
    if ((Object) this != this.pointChange) {
      indexWriter.name(out, 296);
      com.google.gson.TypeAdapter adapter = _GsonUtil.getTypeAdapter(gson, java.math.BigDecimal.class, this.pointChange);
      adapter.write(out, this.pointChange);
    }
    if ((Object) this != this.sign) {
      indexWriter.name(out, 218);
      out.value(this.sign);
    }
  }

}
