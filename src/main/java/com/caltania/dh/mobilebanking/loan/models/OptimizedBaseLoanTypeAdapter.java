/*
 * Gson TypeAdapter for BaseLoan that hands work to the object's own JSON methods, passing on the
 * Gson instance and the optimized reader and writer given at construction. A null value is written
 * as JSON null and read back as null. Any other value is written with toJson; reading builds a new
 * BaseLoan and fills it with fromJson.
 */
package com.caltania.dh.mobilebanking.loan.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedBaseLoanTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter
{
  private Gson gson;
  private _OptimizedJsonReader optimizedJsonReader;
  private _OptimizedJsonWriter optimizedJsonWriter;

  public OptimizedBaseLoanTypeAdapter(Gson paramGson, _OptimizedJsonReader paramOptimizedJsonReader, _OptimizedJsonWriter paramOptimizedJsonWriter)
  {
    this.gson = paramGson;
    this.optimizedJsonReader = paramOptimizedJsonReader;
    this.optimizedJsonWriter = paramOptimizedJsonWriter;
  }

  @Override
  public void write(JsonWriter writer, Object paramObject)
    throws IOException
  {
    // Handles null here because toJson cannot be called on a null object.
    if (paramObject == null)
    {
      writer.nullValue();
      return;
    }
    ((BaseLoan)paramObject).toJson(this.gson, writer, this.optimizedJsonWriter);
  }

  @Override
  public Object read(JsonReader paramJsonReader)
    throws IOException
  {
    // The null token is consumed before returning, so the reader moves past this value.
    if (paramJsonReader.peek() == JsonToken.NULL)
    {
      paramJsonReader.skipValue();
      return null;
    }
    // Always returns a plain BaseLoan. Fields absent from the JSON keep their defaults, so {}
    // gives sysCompanyCode "01" and loanType "".
    BaseLoan localBaseLoan = new BaseLoan();
    localBaseLoan.fromJson(this.gson, paramJsonReader, this.optimizedJsonReader);
    return localBaseLoan;
  }
}
