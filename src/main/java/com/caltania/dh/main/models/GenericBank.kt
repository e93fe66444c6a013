/*
 * Room row for generic_bank, keyed by country plus bank code, which can also be parceled and read
 * from or written to JSON with Gson streaming. Parceling writes the three strings in a fixed order
 * that createFromParcel reads back in the same order. On the JSON side, the _Optimized reader and
 * writer map field names to the indices 125, 223 and 492. Any other index is skipped, so unknown
 * fields do not break parsing.
 */
package com.caltania.dh.main.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import proguard.optimize.gson._OptimizedJsonReader
import proguard.optimize.gson._OptimizedJsonWriter

/**
 * The (bank_country, ts_bank_code) pair must be unique, so two banks in one country need distinct
 * codes.
 */
@Entity(tableName = "generic_bank", primaryKeys = ["bank_country", "ts_bank_code"])
data class GenericBank(
    @ColumnInfo(name = "ts_bank_code") var tsBankCode: String?,
    @ColumnInfo(name = "bank_country") var bankCountry: String?,
    @ColumnInfo(name = "bank_name") var bankName: String?
) : Parcelable {
    @Ignore
    constructor() : this(null, null, null)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericBank> = Creator()
    }

    class Creator : Parcelable.Creator<GenericBank> {
        override fun createFromParcel(source: Parcel): GenericBank {
            // The argument order must match writeToParcel: code, then country, then name.
            return GenericBank(source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<GenericBank?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "GenericBank(tsBankCode=$tsBankCode, bankCountry=$bankCountry, bankName=$bankName)"
    }

    override fun equals(other: Any?): Boolean {
        return other is GenericBank
                && other.tsBankCode == tsBankCode
                && other.bankCountry == bankCountry
                && other.bankName == bankName
    }

    /**
     * Folds the same three fields that equals compares, with a multiplier of 31 and 0 for null.
     * For example, with only bankName = "A": 31*(31*0+0)+65 = 65.
     */
    override fun hashCode(): Int {
        var result = tsBankCode?.hashCode() ?: 0
        result = 31 * result + (bankCountry?.hashCode() ?: 0)
        result = 31 * result + (bankName?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tsBankCode)
        parcel.writeString(bankCountry)
        parcel.writeString(bankName)
    }

    fun `fromJson$50`(gson: Gson, reader: JsonReader, fieldIndexReader: _OptimizedJsonReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            `fromJsonField$50`(gson, reader, fieldIndexReader.nextFieldIndex(reader))
        }
        reader.endObject()
    }

    /**
     * Applies to each of the three string fields. A JSON boolean is stored as its text, so true
     * becomes "true". Strings and numbers come back as text from nextString. A JSON null sets the
     * field to null and consumes the token.
     */
    protected fun `fromJsonField$50`(gson: Gson, reader: JsonReader, fieldIndex: Int) {
        var isPresent: Boolean
        // Runs once to check whether the value is a JSON null
        do {
            isPresent = reader.peek() != JsonToken.NULL
        } while (false)
        when (fieldIndex) {
            125 -> if (isPresent) {
                tsBankCode = if (reader.peek() != JsonToken.BOOLEAN) {
                    reader.nextString()
                } else {
                    reader.nextBoolean().toString()
                }
            } else {
                tsBankCode = null
                reader.nextNull()
            }
            223 -> if (isPresent) {
                bankCountry = if (reader.peek() != JsonToken.BOOLEAN) {
                    reader.nextString()
                } else {
                    reader.nextBoolean().toString()
                }
            } else {
                bankCountry = null
                reader.nextNull()
            }
            492 -> if (isPresent) {
                bankName = if (reader.peek() != JsonToken.BOOLEAN) {
                    reader.nextString()
                } else {
                    reader.nextBoolean().toString()
                }
            } else {
                bankName = null
                reader.nextNull()
            }
            else -> reader.skipValue()
        }
    }

    fun `toJson$50`(gson: Gson, writer: JsonWriter, fieldIndexWriter: _OptimizedJsonWriter) {
        writer.beginObject()
        `toJsonBody$50`(gson, writer, fieldIndexWriter)
        writer.endObject()
    }

    /**
     * Writes all three names and values in index order every time, and null fields are left to the
     * writer's own null handling.
     */
    protected fun `toJsonBody$50`(gson: Gson, writer: JsonWriter, fieldIndexWriter: _OptimizedJsonWriter) {
        fieldIndexWriter.name(writer, 125)
        writer.value(tsBankCode)
        fieldIndexWriter.name(writer, 223)
        writer.value(bankCountry)
        fieldIndexWriter.name(writer, 492)
        writer.value(bankName)
    }
}
