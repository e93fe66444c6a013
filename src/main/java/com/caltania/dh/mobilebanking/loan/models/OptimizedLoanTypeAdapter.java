/*
 * Gson TypeAdapter for Loan with the same shape as the BaseLoan adapter, but it calls toLoanJson
 * and fromLoanJson so both the Loan fields and the base fields go into and out of one flat JSON
 * object. A JSON null becomes a null Loan, and a null Loan is written as JSON null.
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

public class OptimizedLoanTypeAdapter extends TypeAdapter
  implements _OptimizedTypeAdapter
{
  private Gson gson;
  private _OptimizedJsonReader optimizedJsonReader;
  private _OptimizedJsonWriter optimizedJsonWriter;

  public OptimizedLoanTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter)
  {
    this.gson = gson;
    this.optimizedJsonReader = optimizedJsonReader;
    this.optimizedJsonWriter = optimizedJsonWriter;
  }

  @Override
  public void write(JsonWriter writer, Object paramObject)
    throws IOException
  {
    // Writing any object that is not a Loan fails at the cast below with ClassCastException.
    if (paramObject == null)
    {
      writer.nullValue();
      return;
    }
    ((Loan)paramObject).toLoanJson(this.gson, writer, this.optimizedJsonWriter);
  }

  @Override
  public Object read(JsonReader reader)
    throws IOException
  {
    if (reader.peek() == JsonToken.NULL)
    {
      reader.skipValue();
      return null;
    }
    // A new Loan starts with its defaults, so {} gives status "", nextDueDate null, and zero
    // amounts.
    Loan localLoan = new Loan();
    localLoan.fromLoanJson(this.gson, reader, this.optimizedJsonReader);
    return localLoan;
  }
}
