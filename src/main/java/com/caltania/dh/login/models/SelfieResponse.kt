/*
 * Response model holding one selfieResult flag on top of ResponseObject, which can be parceled and
 * read from or written to JSON with Gson streaming. The flag is parceled as an int, 1 or 0. The
 * JSON methods map field names to indices through the _Optimized reader and writer, handle index
 * 342 here and pass every other index on to `fromJsonField$28` or `toJsonBody$28`.
 */
package com.caltania.dh.login.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.caltania.dh.common.models.ResponseObject
import proguard.optimize.gson._OptimizedJsonReader
import proguard.optimize.gson._OptimizedJsonWriter

data class SelfieResponse(var selfieResult: Boolean = false) : ResponseObject(), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelfieResponse> = Creator()
    }

    class Creator : Parcelable.Creator<SelfieResponse> {
        override fun newArray(size: Int): Array<SelfieResponse?> {
            return arrayOfNulls(size)
        }

        /**
         * Any non-zero int reads as true, so the 1 or 0 written by writeToParcel comes back
         * unchanged.
         */
        override fun createFromParcel(source: Parcel): SelfieResponse {
            return SelfieResponse(
                source.readInt() != 0
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this.selfieResult) 1 else 0)
    }

    /**
     * Expects the reader at the start of an object, then turns each field name into an index and
     * dispatches it until the closing brace.
     */
    fun `fromJson$62`(gson: Gson, reader: JsonReader, fieldIndexReader: _OptimizedJsonReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            `fromJsonField$62`(gson, reader, fieldIndexReader.nextFieldIndex(reader))
        }
        reader.endObject()
    }

    protected fun `fromJsonField$62`(gson: Gson, reader: JsonReader, fieldIndex: Int) {
        var isPresent: Boolean
        // Runs once for every field index
        do {
            isPresent = reader.peek() != JsonToken.NULL
        } while (false)
        when (fieldIndex) {
            // A JSON null is consumed but not assigned, so selfieResult keeps its current value,
            // which is false for a fresh instance.
            342 -> if (isPresent) {
                this.selfieResult = gson.getAdapter(Boolean::class.javaObjectType).read(reader) as Boolean
            } else {
                reader.nextNull()
            }
            else -> this.`fromJsonField$28`(gson, reader, fieldIndex)
        }
    }

    fun `toJson$62`(gson: Gson, writer: JsonWriter, fieldIndexWriter: _OptimizedJsonWriter) {
        writer.beginObject()
        this.`toJsonBody$62`(gson, writer, fieldIndexWriter)
        writer.endObject()
    }

    protected fun `toJsonBody$62`(gson: Gson, writer: JsonWriter, fieldIndexWriter: _OptimizedJsonWriter) {
        fieldIndexWriter.name(writer, 342)
        writer.value(this.selfieResult)
        // Runs inside the braces opened by toJson$62, so the remaining fields go into the same
        // object after selfieResult.
        this.`toJsonBody$28`(gson, writer, fieldIndexWriter)
    }


}
