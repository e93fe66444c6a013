/*
 * Plugs Img into Gson as a TypeAdapter: writes go to Img.toJson, and reads build a new Img filled
 * by Img.fromJson, both using the Gson instance and the index-based reader and writer stored by
 * the constructor. JSON null maps to a null Img in both directions.
 */
package com.caltania.dh.cms.models;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

/**
 * Optimized GSON TypeAdapter 
 * 
 */
public class OptimizedImgTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {

	private Gson gson;
	private _OptimizedJsonReader optimizedJsonReader;
	private _OptimizedJsonWriter optimizedJsonWriter;


	public OptimizedImgTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
		this.gson = gson;
		this.optimizedJsonReader = optimizedJsonReader;
		this.optimizedJsonWriter = optimizedJsonWriter;
	}


	// Implementations of the TypeAdapter methods.

	@Override
	public void write(JsonWriter writer, Object object) throws IOException {
		// Non-null values are cast to Img, so another type throws ClassCastException.
		if (object == null) {
			writer.nullValue();
		}
		else {
			((Img)object).toJson(gson, writer, optimizedJsonWriter);
		}
	}


	@Override
	public Object read(JsonReader reader) throws IOException {
		if (reader.peek() == JsonToken.NULL) {
			// The null token is consumed before returning, which keeps the caller's reader in
			// step.
			reader.skipValue();

			return null;
		}

		// A new Img per read, so a missing width or height stays -1.
		Img object = new Img();

		object.fromJson(gson, reader, optimizedJsonReader);

		return object;
	}
}
