/*
 * Holds one image's title, alt text, URL, size and MIME type, and reads or writes it as a JSON
 * object with the same index-driven scheme Gift uses. fromJson walks the members and fromJsonField
 * stores each one by index; toJson wraps toJsonBody, which writes title, alt, url, width, height
 * and mime_type in that order. Index 110 is title here, as it is in Gift.
 */
package com.caltania.dh.cms.models;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Model object for image record
 * 
 */
public class Img {	
	private String title = null;
	private String alt = null;
	private String url = null;
	/**
	 * width and height default to -1 and keep it when the JSON member is missing or null, so a
	 * reader can't tell a missing size from one given as -1.
	 */
	private int width = -1;
	private int height = -1;	
	private String mime_type = null;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAlt() {
		return alt;
	}
	public void setAlt(String alt) {
		this.alt = alt;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getMimeType() {
		return mime_type;
	}
	public void setMimeType(String mime_type) {
		this.mime_type = mime_type;
	}

	public void fromJson(Gson gson, JsonReader reader, _OptimizedJsonReader optimizedJsonReader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			// Each call consumes one member value, which keeps the loop aligned for the next
			// nextFieldIndex.
			fromJsonField(gson, reader, optimizedJsonReader.nextFieldIndex(reader));
		}
		reader.endObject();
	}

	// The field index is the one assigned by the optimized JSON reader
	protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
		// Peeked once; a JSON null clears a string field but leaves width and height as they were.
		boolean isNotNull = reader.peek() != JsonToken.NULL;
		switch (fieldIndex) {
		case 29:
			if (isNotNull) {
				// Numbers come in as their text through nextString, so 5 becomes "5"; booleans
				// become "true" or "false".
				mime_type = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
			} else {
				mime_type = null;
				reader.nextNull();
			}
			return;
		case 110:
			if (isNotNull) {
				title = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
			} else {
				title = null;
				reader.nextNull();
			}
			return;
		case 202:
			if (isNotNull) {
				url = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
			} else {
				url = null;
				reader.nextNull();
			}
			return;
		case 234:
			if (isNotNull) {
				alt = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
			} else {
				alt = null;
				reader.nextNull();
			}
			return;
		case 289:
			if (isNotNull) {
				try {
					// Accepts 300 or "300"; 300.5 or "tall" fails as JsonSyntaxException.
					height = reader.nextInt();
				} catch (NumberFormatException e) {
					throw new JsonSyntaxException(e);
				}
			} else {
				reader.nextNull();
			}
			return;
		case 463:
			if (isNotNull) {
				try {
					width = reader.nextInt();
				} catch (NumberFormatException e) {
					throw new JsonSyntaxException(e);
				}
			} else {
				reader.nextNull();
			}
			return;
		default:
			// Unknown members are skipped whole, nested values included.
			reader.skipValue();
			return;
		}
	}

	public void toJson(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
		writer.beginObject();
		toJsonBody(gson, writer, optimizedJsonWriter);
		writer.endObject();
	}

	// The comparisons with this are always true, so null fields are written as well
	protected void toJsonBody(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
		if ((Object) this != title) {
			optimizedJsonWriter.name(writer, 110);
			writer.value(title);
		}
		if ((Object) this != alt) {
			optimizedJsonWriter.name(writer, 234);
			writer.value(alt);
		}
		if ((Object) this != url) {
			optimizedJsonWriter.name(writer, 202);
			writer.value(url);
		}
		// width and height are always written as numbers, -1 when never set, so reading the output
		// back restores the same values.
		optimizedJsonWriter.name(writer, 463);
		writer.value(Integer.valueOf(width));
		optimizedJsonWriter.name(writer, 289);
		writer.value(Integer.valueOf(height));
		if ((Object) this != mime_type) {
			optimizedJsonWriter.name(writer, 29);
			writer.value(mime_type);
		}
	}
}
