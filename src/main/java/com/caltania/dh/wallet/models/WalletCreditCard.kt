/*
 * Holds one wallet credit card record (card number, product and type codes, expiry date, balance
 * and credit limit as BigDecimal, currency code and a list of quotas) and moves it to and from
 * JSON and Android Parcels. For JSON, toJson opens an object and toJsonOwnBody writes each own
 * field under a numeric name index, then hands off to the inherited body writer. fromJson asks the
 * field reader for each name's index and passes it to fromJsonOwnField, which forwards indices it
 * does not own to the inherited reader. For Parcels, writeToParcel and createFromParcel must
 * handle the fields in the same fixed order.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.caltania.dh.common.models.ResponseObject
import java.math.BigDecimal
import java.util.Date
import proguard.optimize.gson._GsonUtil
import proguard.optimize.gson._OptimizedJsonReader
import proguard.optimize.gson._OptimizedJsonWriter

/**
 * Every property is mutable and nullable so the field-by-field JSON reader can fill an instance in
 * place. The declared defaults apply only when a caller omits those arguments; the no-arg
 * constructor passes explicit nulls instead.
 */
data class WalletCreditCard(
        var cardNo: String? = "",
        var productCode: String? = "",
        var cardType: String? = "",
        var expiryDate: Date?,
        var balance: BigDecimal?,
        var currencyType: String? = "",
        var creditLimit: BigDecimal?,
        var creditCardQuotas: ArrayList<WalletCreditCardQuota>? = ArrayList()
) : ResponseObject(), Parcelable {

    // Leaves every field unset (null)
    constructor() : this(null, null, null, null, null, null, null, null)

    enum class Currency {
        CNY,
        HKD,
        USD
    }

    // Writes this class's fields under their encoded name indices, then the inherited ones
    protected fun toJsonOwnBody(gson: Gson, writer: JsonWriter, fieldIndexWriter : _OptimizedJsonWriter) {
        fieldIndexWriter.name(writer, 341)
        writer.value(cardNo)
        fieldIndexWriter.name(writer, 67)
        writer.value(productCode)
        fieldIndexWriter.name(writer, 259)
        writer.value(cardType)
        fieldIndexWriter.name(writer, 115)
        // Non-string fields go through the Gson type adapter looked up for the declared type and
        // current value, so a null value is written by that adapter rather than by writer.value.
        _GsonUtil.getTypeAdapter(gson, Date::class.java, expiryDate).write(writer, expiryDate)
        fieldIndexWriter.name(writer, 158)
        _GsonUtil.getTypeAdapter(gson, BigDecimal::class.java, balance).write(writer, balance)
        fieldIndexWriter.name(writer, 141)
        writer.value(currencyType)
        fieldIndexWriter.name(writer, 91)
        _GsonUtil.getTypeAdapter(gson, BigDecimal::class.java, creditLimit).write(writer, creditLimit)
        fieldIndexWriter.name(writer, 75)
        _GsonUtil.getTypeAdapter(gson, WalletCreditCardcreditCardQuotasTypeToken(), creditCardQuotas).write(writer, creditCardQuotas)
        // Inherited fields are written after this class's own, inside the same JSON object.
        `toJsonBody$28`(gson, writer, fieldIndexWriter)
    }

    // Reads one field by its encoded name index; unknown indices go to the inherited fields
    protected fun fromJsonOwnField(gson: Gson, reader: JsonReader, fieldIndex : Int) {
        var fieldNameNotNull: Boolean
        do {
            // Checked once, before the switch on the index. A JSON null for any own field sets it
            // to null and consumes the token with nextNull, so the reader moves on to the next
            // name.
            fieldNameNotNull = reader.peek() != JsonToken.NULL
        } while (false)
        when (fieldIndex) {
            341 -> if (fieldNameNotNull) {
                // A JSON boolean for a string field is kept as the text "true" or "false". Any
                // other token is read with nextString, which fails on objects or arrays.
                if (reader.peek() !== JsonToken.BOOLEAN)
                    cardNo = reader.nextString()
                else
                    cardNo = reader.nextBoolean().toString()
            } else {
                cardNo = null
                reader.nextNull()
            }
            67 -> if (fieldNameNotNull) {
                if (reader.peek() !== JsonToken.BOOLEAN)
                    productCode = reader.nextString()
                else
                    productCode = reader.nextBoolean().toString()
            } else {
                productCode = null
                reader.nextNull()
            }
            259 -> if (fieldNameNotNull) {
                if (reader.peek() !== JsonToken.BOOLEAN)
                    cardType = reader.nextString()
                else
                    cardType = reader.nextBoolean().toString()
            } else {
                cardType = null
                reader.nextNull()
            }
            115 -> if (fieldNameNotNull) {
                // Dates and decimals are parsed by whatever adapter this Gson instance returns for
                // that type.
                expiryDate = gson.getAdapter(Date::class.java).read(reader) as Date?
            } else {
                expiryDate = null
                reader.nextNull()
            }
            158 -> if (fieldNameNotNull) {
                balance = gson.getAdapter(BigDecimal::class.java).read(reader) as BigDecimal?
            } else {
                balance = null
                reader.nextNull()
            }
            141 -> if (fieldNameNotNull) {
                if (reader.peek() !== JsonToken.BOOLEAN)
                    currencyType = reader.nextString()
                else
                    currencyType = reader.nextBoolean().toString()
            } else {
                currencyType = null
                reader.nextNull()
            }
            91 -> if (fieldNameNotNull) {
                creditLimit = gson.getAdapter(BigDecimal::class.java).read(reader) as BigDecimal?
            } else {
                creditLimit = null
                reader.nextNull()
            }
            75 -> if (fieldNameNotNull) {
                // The list is read through the adapter for the same type token used when writing,
                // and the result replaces the whole list.
                creditCardQuotas = gson.getAdapter(WalletCreditCardcreditCardQuotasTypeToken()).read(reader) as ArrayList<WalletCreditCardQuota>?
            } else {
                creditCardQuotas = null
                reader.nextNull()
            }
            else -> `fromJsonField$28`(gson, reader, fieldIndex)
        }
    }

    /**
     * The reader must be positioned at the start of an object. Fields missing from the JSON keep
     * their current values, so a fresh instance from the no-arg constructor leaves them null.
     */
    fun fromJson(gson : Gson, reader : JsonReader, fieldReader: _OptimizedJsonReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            fromJsonOwnField(gson, reader, fieldReader.nextFieldIndex(reader))
        }
        reader.endObject()
    }

    fun toJson(gson: Gson, writer: JsonWriter, fieldIndexWriter : _OptimizedJsonWriter) {
        writer.beginObject()
        toJsonOwnBody(gson, writer, fieldIndexWriter)
        writer.endObject()
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(cardNo)
            writeString(productCode)
            writeString(cardType)
            // The date and decimals are written as Serializable, which carries null values as
            // well.
            writeSerializable(expiryDate)
            writeSerializable(balance)
            writeString(currencyType)
            writeSerializable(creditLimit)
            // The quotas go as a list (count, then each quota with its class name), so
            // createFromParcel reads exactly that many entries back.
            writeList(creditCardQuotas)
        }
    }

    class Creator : Parcelable.Creator<WalletCreditCard> {
        override fun createFromParcel(parcel: Parcel): WalletCreditCard {
            parcel.apply {
                // Arguments are read in the order writeToParcel wrote them. Reordering either side
                // shifts every later field onto the wrong value.
                return WalletCreditCard(
                    cardNo = readString(), productCode = readString(), cardType = readString(),
                    expiryDate = readSerializable() as Date?, balance = readSerializable() as BigDecimal?, currencyType = readString(), creditLimit = readSerializable() as BigDecimal?,
                    creditCardQuotas = ArrayList<WalletCreditCardQuota>().apply {
                        // Each quota is rebuilt in the sequence it was written. A count of 0 (or
                        // no list) yields an empty list rather than null.
                        @Suppress("DEPRECATION")
                        readList(this, WalletCreditCardQuota::class.java.classLoader)
                    }
                )
            }
        }
        override fun newArray(size: Int): Array<WalletCreditCard?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The companion is named CREATOR and delegates to a Creator instance, giving Android the
     * static CREATOR field it looks up when unparcelling this class.
     */
    companion object CREATOR : Parcelable.Creator<WalletCreditCard> by Creator()
}
