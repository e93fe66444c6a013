/*
 * Holds one wallet remittance transaction as 22 mutable string properties and three nested
 * objects, and converts it to and from JSON and Android Parcels. JSON reading walks an object one
 * member at a time. The _OptimizedJsonReader turns each member into an integer index, and
 * fromJsonField dispatches on that index to fill the matching property. Writing emits the same
 * index for each property through _OptimizedJsonWriter, so the read and write tables must stay
 * paired; remittanceId is 226 on both sides. fromJson fills the instance it is called on instead
 * of building a new one. Parceling writes the strings, then a presence flag and body for each
 * nested object, and Creator reads them back in the same order.
 */
package com.caltania.dh.wallet.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import proguard.optimize.gson._GsonUtil
import proguard.optimize.gson._OptimizedJsonReader
import proguard.optimize.gson._OptimizedJsonWriter

/**
 * The constructor defaults every string to "" and every nested object to null. JSON input can
 * overwrite a string with null, and a member absent from the JSON leaves the default or prior
 * value untouched. Being a data class, its equals, hashCode and copy cover all 25 constructor
 * properties, and nested objects are compared through their own equals.
 */
data class WalletRemittanceTransaction(
        var remittanceId: String? = "",
        var walletId: String? = "",
        var walletType: String? = "",
        var txnRefNo: String? = "",
        var remittanceType: String? = "",
        var quotationId: String? = "",
        var senderContactId: String? = "",
        var recipientContactId: String? = "",
        var senderRecipientRelationship: String? = "",
        var transferId: String? = "",
        var transferNo: String? = "",
        var sourceOfFund: String? = "",
        var purposeOfTransfer: String? = "",
        var customerRefNo: String? = "",
        var recipientRefNo: String? = "",
        var previousStatus: String? = "",
        var status: String? = "",
        var statusMessage: String? = "",
        var eventId: String? = "",

        var accountId: String? = "",
        var tsCreateDate: String? = "",
        var tsLastUpdateDate: String? = "",
        var sender: WalletRemittancePersonInfo? = null,
        var recipient: WalletRemittancePersonInfo? = null,
        var quotation: WalletRemittanceQuotation? = null
) : Parcelable {

    /**
     * Each constant pairs with a lowercase wire string in value, so status text should be compared
     * against value, not name: Completed.value is "completed", while Completed.name is
     * "Completed". Because value is a var, reassigning it changes it for every user of that
     * constant in the process.
     */
    enum class RemittanceStatus constructor(var value: String) {
        Created("created"),
        AwaitingFund("awaiting_fund"),
        Processing("processing"),
        Completed("completed"),
        Cancelled("cancelled"),
        Rejected("rejected")
    }

    /**
     * These constants carry no separate wire string, so their name, such as "TOPUP", is their only
     * text form. The remittanceType property is a plain String, and the code here never converts
     * between the two.
     */
    enum class RemittanceType {
        TOPUP, WITHDRAWAL, REMITTANCE
    }

    /**
     * The reader must sit at the start of a JSON object, or beginObject throws. Each member is
     * handed to fromJsonField with the integer that intReader.nextFieldIndex returns for it. Every call must
     * consume exactly that member's value so the loop reaches the closing brace.
     */
    fun fromJson(gson: Gson, reader: JsonReader, intReader: _OptimizedJsonReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            // Any index with no case in fromJsonField just has its value skipped, so extra members
            // are tolerated and do not raise an error.
            fromJsonField(gson, reader, intReader.nextFieldIndex(reader))
        }
        reader.endObject()
    }

    /**
     * Reads one member's value and stores it in the property paired with field. A JSON null is
     * consumed with nextNull and stores null, overwriting the "" default. The loop body returns on
     * its first pass in every branch, so each call handles exactly one value.
     */
    protected fun fromJsonField(gson: Gson, reader: JsonReader, field: Int) {
        while (true) {
            // The peek does not consume anything; the string cases peek a second time to tell a
            // boolean from the other scalars.
            val hasValue = reader.peek() != JsonToken.NULL
            when (field) {
                226 -> remittanceId = if (hasValue) {
                    // A boolean is turned into text, so true is stored as "true". Any other token
                    // goes to nextString, which also accepts numbers (42 becomes "42") but throws
                    // on an object or array, and that aborts the whole parse.
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    // The null token has to be consumed here; otherwise the next member read would
                    // start on the null instead of on a name.
                    reader.nextNull()
                    null
                }
                230 -> walletId = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                248 -> walletType = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                423 -> txnRefNo = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                379 -> remittanceType = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                348 -> quotationId = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                397 -> senderContactId = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                272 -> recipientContactId = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                211 -> senderRecipientRelationship = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                457 -> transferId = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                278 -> transferNo = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                313 -> sourceOfFund = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                // Index values do not follow property order. Here 9 belongs to purposeOfTransfer,
                // and toJsonBody writes the same 9 for it, so changing the number on only one side
                // breaks round trips.
                9 -> purposeOfTransfer = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                401 -> customerRefNo = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                82 -> recipientRefNo = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                394 -> previousStatus = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                // status keeps the raw string. Text such as "awaiting_fund" matches a
                // RemittanceStatus constant only by comparing it with that constant's value.
                186 -> status = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                204 -> statusMessage = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                94 -> eventId = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                421 -> accountId = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                153 -> tsCreateDate = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                160 -> tsLastUpdateDate = if (hasValue) {
                    if (reader.peek() == JsonToken.BOOLEAN)
                        reader.nextBoolean().toString()
                    else
                        reader.nextString()
                } else {
                    reader.nextNull()
                    null
                }
                // A nested object is read with the adapter Gson supplies for the declared class,
                // and that adapter consumes the whole nested object, braces included. A JSON null
                // stores null, not an empty instance.
                31 -> sender = if (hasValue) {
                    gson.getAdapter(WalletRemittancePersonInfo::class.java).read(reader)
                } else {
                    reader.nextNull()
                    null
                }
                385 -> recipient = if (hasValue) {
                    gson.getAdapter(WalletRemittancePersonInfo::class.java).read(reader)
                } else {
                    reader.nextNull()
                    null
                }
                390 -> quotation = if (hasValue) {
                    gson.getAdapter(WalletRemittanceQuotation::class.java).read(reader)
                } else {
                    reader.nextNull()
                    null
                }
                // Index 12 maps to no property in this class, so its value is discarded just as an
                // unmatched index's would be.
                12 -> reader.skipValue()
                else -> {
                    // skipValue consumes a complete value, including any nested object or array,
                    // so a member of any shape keeps the reader aligned for the next member.
                    reader.skipValue()
                    return
                }
            }
            // Every matched case ends here; without this return, the while loop would run the when
            // again on the next token.
            return
        }
    }

    /**
     * Writes the surrounding braces. toJsonBody writes only names and values, so calling it
     * directly requires the caller to open and close the object itself.
     */
    fun toJson(gson: Gson, writer: JsonWriter, indexWriter: _OptimizedJsonWriter) {
        writer.beginObject()
        toJsonBody(gson, writer, indexWriter)
        writer.endObject()
    }

    protected fun toJsonBody(gson: Gson, writer: JsonWriter, indexWriter: _OptimizedJsonWriter) {
        // The identity checks against this never fail, so every field is written, nulls included.
        if ((this as Any) !== remittanceId) {
            // The index passed to indexWriter.name is the same one fromJsonField matches for this
            // property. That pairing is what lets an object written here be read back into the
            // same properties.
            indexWriter.name(writer, 226)
            writer.value(remittanceId)
        }
        if ((this as Any) !== walletId) {
            indexWriter.name(writer, 230)
            writer.value(walletId)
        }
        if ((this as Any) !== walletType) {
            indexWriter.name(writer, 248)
            writer.value(walletType)
        }
        if ((this as Any) !== txnRefNo) {
            indexWriter.name(writer, 423)
            writer.value(txnRefNo)
        }
        if ((this as Any) !== remittanceType) {
            indexWriter.name(writer, 379)
            writer.value(remittanceType)
        }
        if ((this as Any) !== quotationId) {
            indexWriter.name(writer, 348)
            writer.value(quotationId)
        }
        if ((this as Any) !== senderContactId) {
            indexWriter.name(writer, 397)
            writer.value(senderContactId)
        }
        if ((this as Any) !== recipientContactId) {
            indexWriter.name(writer, 272)
            writer.value(recipientContactId)
        }
        if ((this as Any) !== senderRecipientRelationship) {
            indexWriter.name(writer, 211)
            writer.value(senderRecipientRelationship)
        }
        if ((this as Any) !== transferId) {
            indexWriter.name(writer, 457)
            writer.value(transferId)
        }
        if ((this as Any) !== transferNo) {
            indexWriter.name(writer, 278)
            writer.value(transferNo)
        }
        if ((this as Any) !== sourceOfFund) {
            indexWriter.name(writer, 313)
            writer.value(sourceOfFund)
        }
        if ((this as Any) !== purposeOfTransfer) {
            indexWriter.name(writer, 9)
            writer.value(purposeOfTransfer)
        }
        if ((this as Any) !== customerRefNo) {
            indexWriter.name(writer, 401)
            writer.value(customerRefNo)
        }
        if ((this as Any) !== recipientRefNo) {
            indexWriter.name(writer, 82)
            writer.value(recipientRefNo)
        }
        if ((this as Any) !== previousStatus) {
            indexWriter.name(writer, 394)
            writer.value(previousStatus)
        }
        if ((this as Any) !== status) {
            indexWriter.name(writer, 186)
            writer.value(status)
        }
        if ((this as Any) !== statusMessage) {
            indexWriter.name(writer, 204)
            writer.value(statusMessage)
        }
        if ((this as Any) !== eventId) {
            indexWriter.name(writer, 94)
            writer.value(eventId)
        }
        if ((this as Any) !== accountId) {
            indexWriter.name(writer, 421)
            writer.value(accountId)
        }
        if ((this as Any) !== tsCreateDate) {
            indexWriter.name(writer, 153)
            writer.value(tsCreateDate)
        }
        if ((this as Any) !== tsLastUpdateDate) {
            indexWriter.name(writer, 160)
            writer.value(tsLastUpdateDate)
        }
        // A nested object gets its adapter from _GsonUtil.getTypeAdapter, which receives both the
        // declared class and the current value; the read side uses gson.getAdapter with the class
        // alone.
        if ((this as Any) !== sender) {
            indexWriter.name(writer, 31)
            _GsonUtil.getTypeAdapter(gson, WalletRemittancePersonInfo::class.java, sender)
                    .write(writer, sender)
        }
        if ((this as Any) !== recipient) {
            indexWriter.name(writer, 385)
            _GsonUtil.getTypeAdapter(gson, WalletRemittancePersonInfo::class.java, recipient)
                    .write(writer, recipient)
        }
        if ((this as Any) !== quotation) {
            indexWriter.name(writer, 390)
            _GsonUtil.getTypeAdapter(gson, WalletRemittanceQuotation::class.java, quotation)
                    .write(writer, quotation)
        }
    }

    /**
     * Zero declares that the parcel holds no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the 22 strings in constructor order, then, for each nested object, an int flag (1 if
     * present, 0 if null) followed by its body only when present. Creator.createFromParcel reads
     * in exactly this order, so any added, removed or reordered write needs the same change there,
     * or every later value is read from the wrong position. Example: with sender null and
     * recipient set, the tail reads 0, 1, the recipient body, then quotation's flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so a field cleared by a JSON null parcels as null and comes
        // back as null, not as "".
        parcel.writeString(remittanceId)
        parcel.writeString(walletId)
        parcel.writeString(walletType)
        parcel.writeString(txnRefNo)
        parcel.writeString(remittanceType)
        parcel.writeString(quotationId)
        parcel.writeString(senderContactId)
        parcel.writeString(recipientContactId)
        parcel.writeString(senderRecipientRelationship)
        parcel.writeString(transferId)
        parcel.writeString(transferNo)
        parcel.writeString(sourceOfFund)
        parcel.writeString(purposeOfTransfer)
        parcel.writeString(customerRefNo)
        parcel.writeString(recipientRefNo)
        parcel.writeString(previousStatus)
        parcel.writeString(status)
        parcel.writeString(statusMessage)
        parcel.writeString(eventId)
        parcel.writeString(accountId)
        parcel.writeString(tsCreateDate)
        parcel.writeString(tsLastUpdateDate)
        // The flag tells the reader whether a body follows. The nested object is written with
        // flags 0, whatever flags were passed to this method.
        sender?.let {
            parcel.writeInt(1)
            sender!!.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        recipient?.let {
            parcel.writeInt(1)
            recipient!!.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        quotation?.let {
            parcel.writeInt(1)
            quotation!!.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    /**
     * Rebuilds an instance by passing parcel reads straight in as constructor arguments. Kotlin
     * evaluates arguments left to right, so the 22 readString calls and three flag checks consume
     * the parcel in the order writeToParcel wrote it.
     */
    class Creator : Parcelable.Creator<WalletRemittanceTransaction> {
        override fun createFromParcel(parcel: Parcel): WalletRemittanceTransaction {
            return WalletRemittanceTransaction(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // A nonzero flag means a body follows, and the nested type's own CREATOR
                        // reads it. A zero flag leaves the property null and consumes nothing
                        // more.
                        WalletRemittancePersonInfo.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        WalletRemittancePersonInfo.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        WalletRemittanceQuotation.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    })
        }

        /**
         * Returns an array of the requested size in which every slot is null, as
         * Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<WalletRemittanceTransaction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletRemittanceTransaction> = Creator()
    }
}
