/*
 * Holds one gift record and converts it to and from JSON through Gson's streaming reader and
 * writer, with member names resolved to integer indices by _OptimizedJsonReader and
 * _OptimizedJsonWriter rather than matched as strings. Reading runs through fromJson, which walks
 * one object, into fromJsonField, which switches on the index and fills the matching field.
 * Writing runs through toJson, which opens and closes the object, around toJsonBody, which emits
 * each field under its index. The same index names a member in both directions, so 166 is id
 * whether read or written. Nested images are read and written by Gson adapters for Img.
 */
package com.caltania.dh.cms.models;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Model object for gift record
 * 
 */
public class Gift {
	/**
	 * Constant values offered for ref; nothing in this class checks that ref holds one of them.
	 */
	public final static String REF_GIFT_EVENT = "REF_GIFT_EVENT";
	public final static String REF_GIFT_GIFT = "REF_GIFT_GIFT";
	
	/**
	 * Defaults to -1 and, unlike the string fields, is not reset when the JSON gives null, so a
	 * fresh Gift read from {"id":null} still has id -1.
	 */
	private int id = -1;
	private String title = null;
	private String ref = null;
	private String content = null;
	private String tnc = null;
	private String code = null;
	private String gift_group = null;
	/**
	 * Kept as a string: a JSON number such as 150 is read through nextString as "150", not parsed.
	 */
	private String required_points = null;
	/**
	 * The three date fields are plain strings; no format is parsed or checked on read or write.
	 */
	private String expiry_date = null;
	private String start_date = null;
	private String end_date = null;
	private Img thumbnail_img = null;
	private Img detail_img = null;
	/**
	 * Defaults to 0 and, like id, keeps its value when the JSON member is null.
	 */
	private int quantity = 0;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTnc() {
		return tnc;
	}
	public void setTnc(String tnc) {
		this.tnc = tnc;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getGift_group() {
		return gift_group;
	}
	public void setGift_group(String gift_group) {
		this.gift_group = gift_group;
	}
	public String getRequired_points() {
		return required_points;
	}
	public void setRequired_points(String required_points) {
		this.required_points = required_points;
	}
	public String getExpiry_date() {
		return expiry_date;
	}
	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public Img getThumbnail_img() {
		return thumbnail_img;
	}
	public void setThumbnail_img(Img thumbnail_img) {
		this.thumbnail_img = thumbnail_img;
	}
	public Img getDetail_img() {
		return detail_img;
	}
	public void setDetail_img(Img detail_img) {
		this.detail_img = detail_img;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	} 	

	/**
	 * Getter method for the gift event ref.
	 * @return the gift event ref
	 */
	public static String getRefGiftEvent() {
		return REF_GIFT_EVENT;
	}
	
	/**
	 * Getter method for the gift ref.
	 * @return the gift ref
	 */
	public static String getRefGiftGift() {
		return REF_GIFT_GIFT;
	}

	/**
	 * Reads one JSON object into this instance. Each member is passed to fromJsonField with the
	 * index from optimizedJsonReader.nextFieldIndex. Members missing from the input keep their current values,
	 * so a fresh Gift keeps its defaults.
	 */
	public void fromJson(Gson gson, JsonReader reader, _OptimizedJsonReader optimizedJsonReader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			// fromJsonField must consume exactly one value per call, by reading it, by nextNull or
			// by skipValue, so the loop stays aligned with the next member.
			fromJsonField(gson, reader, optimizedJsonReader.nextFieldIndex(reader));
		}
		reader.endObject();
	}

	// The field index is the one assigned by the optimized JSON reader
	protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
		while (true) {
			// Peeked once up front; each case uses it to choose between reading a value and
			// consuming an explicit null with nextNull.
			boolean isNotNull = reader.peek() != JsonToken.NULL;
			switch (fieldIndex) {
			case 84:
				if (isNotNull) {
					// A string or number token is taken as text via nextString, and a boolean
					// becomes "true" or "false" because nextString throws on a boolean; an object
					// or array here still makes nextString throw.
					ref = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					ref = null;
					reader.nextNull();
				}
				return;
			case 87:
				if (isNotNull) {
					// The null case is handled first, so the Img adapter held by this Gson
					// instance is only called on a non-null value.
					detail_img = gson.getAdapter(Img.class).read(reader);
				} else {
					detail_img = null;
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
			case 112:
				if (isNotNull) {
					content = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					content = null;
					reader.nextNull();
				}
				return;
			case 154:
				if (isNotNull) {
					required_points = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					required_points = null;
					reader.nextNull();
				}
				return;
			case 166:
				if (isNotNull) {
					try {
						// nextInt accepts 12 or "12", but 1.5 or "abc" raise
						// NumberFormatException, rewrapped as JsonSyntaxException so callers see
						// Gson's usual parse error.
						id = reader.nextInt();
					} catch (NumberFormatException e) {
						throw new JsonSyntaxException(e);
					}
				} else {
					reader.nextNull();
				}
				return;
			case 170:
				if (isNotNull) {
					thumbnail_img = gson.getAdapter(Img.class).read(reader);
				} else {
					thumbnail_img = null;
					reader.nextNull();
				}
				return;
			case 174:
				if (isNotNull) {
					tnc = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					tnc = null;
					reader.nextNull();
				}
				return;
			case 243:
				if (isNotNull) {
					code = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					code = null;
					reader.nextNull();
				}
				return;
			case 305:
				if (isNotNull) {
					end_date = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					end_date = null;
					reader.nextNull();
				}
				return;
			case 326:
			case 419:
				// Indices 326 and 419 match no field here; their values are consumed and dropped,
				// the same as the default branch.
				reader.skipValue();
				return;
			case 405:
				if (isNotNull) {
					gift_group = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					gift_group = null;
					reader.nextNull();
				}
				return;
			case 443:
				if (isNotNull) {
					start_date = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					start_date = null;
					reader.nextNull();
				}
				return;
			case 451:
				if (isNotNull) {
					expiry_date = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
				} else {
					expiry_date = null;
					reader.nextNull();
				}
				return;
			case 508:
				if (isNotNull) {
					try {
						quantity = reader.nextInt();
					} catch (NumberFormatException e) {
						throw new JsonSyntaxException(e);
					}
				} else {
					reader.nextNull();
				}
				return;
			default:
				// Unknown members are skipped whole, nested objects and arrays included, so extra
				// keys in the JSON do not stop parsing.
				reader.skipValue();
				return;
			}
		}
	}

	public void toJson(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
		writer.beginObject();
		toJsonBody(gson, writer, optimizedJsonWriter);
		writer.endObject();
	}

	// The comparisons with this are always true, so null fields are written as well
	protected void toJsonBody(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
		// id is written unconditionally as a number, -1 included for a Gift whose id was never
		// set.
		optimizedJsonWriter.name(writer, 166);
		writer.value(Integer.valueOf(id));
		if ((Object) this != title) {
			optimizedJsonWriter.name(writer, 110);
			// A null title reaches writer.value as null, so the member's output follows
			// JsonWriter's own null handling.
			writer.value(title);
		}
		if ((Object) this != ref) {
			optimizedJsonWriter.name(writer, 84);
			writer.value(ref);
		}
		if ((Object) this != content) {
			optimizedJsonWriter.name(writer, 112);
			writer.value(content);
		}
		if ((Object) this != tnc) {
			optimizedJsonWriter.name(writer, 174);
			writer.value(tnc);
		}
		if ((Object) this != code) {
			optimizedJsonWriter.name(writer, 243);
			writer.value(code);
		}
		if ((Object) this != gift_group) {
			optimizedJsonWriter.name(writer, 405);
			writer.value(gift_group);
		}
		if ((Object) this != required_points) {
			optimizedJsonWriter.name(writer, 154);
			writer.value(required_points);
		}
		if ((Object) this != expiry_date) {
			optimizedJsonWriter.name(writer, 451);
			writer.value(expiry_date);
		}
		if ((Object) this != start_date) {
			optimizedJsonWriter.name(writer, 443);
			writer.value(start_date);
		}
		if ((Object) this != end_date) {
			optimizedJsonWriter.name(writer, 305);
			writer.value(end_date);
		}
		if ((Object) this != thumbnail_img) {
			optimizedJsonWriter.name(writer, 170);
			// The adapter comes from _GsonUtil given the declared type and the current value, and
			// it writes the value under index 170.
			_GsonUtil.getTypeAdapter(gson, Img.class, thumbnail_img).write(writer, thumbnail_img);
		}
		if ((Object) this != detail_img) {
			optimizedJsonWriter.name(writer, 87);
			_GsonUtil.getTypeAdapter(gson, Img.class, detail_img).write(writer, detail_img);
		}
		// quantity closes the object and, like id, is always written, 0 by default.
		optimizedJsonWriter.name(writer, 508);
		writer.value(Integer.valueOf(quantity));
	}
}
