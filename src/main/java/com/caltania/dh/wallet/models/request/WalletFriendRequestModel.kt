/*
 * Holds a wallet friend request (wallet type and id, friend alias and id, and a nested
 * WalletRemittancePersonInfo) and converts it to and from Gson JSON and Android Parcels. In JSON,
 * fields are addressed by integer indices through _OptimizedJsonReader and _OptimizedJsonWriter
 * rather than by names. The reader and writer must use the same index for each field: 248
 * walletType, 230 walletId, 435 friendAlias, 356 friendDetail and 459 friendId. writeToParcel and
 * Creator.createFromParcel must keep the same value order. equals and hashCode both cover all five
 * properties.
 */
package com.caltania.dh.wallet.models.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo
import proguard.optimize.gson._GsonUtil
import proguard.optimize.gson._OptimizedJsonReader
import proguard.optimize.gson._OptimizedJsonWriter

/**
 * Every property is mutable and nullable. The empty-string defaults apply only to Kotlin callers
 * that omit those arguments, and friendDetail has no default, so it must always be passed.
 */
data class WalletFriendRequestModel(
        var walletType: String? = "",
        var walletId: String? = "",
        var friendAlias: String? = "",
        var friendDetail: WalletRemittancePersonInfo?,
        var friendId: String? = ""
) : Parcelable {

    /**
     * Sets every property to null, including the ones with empty-string defaults, so after
     * fromJson any field absent from the JSON stays null.
     */
    constructor() : this(null, null, null, null, null)

    /**
     * Each loop pass turns the next name into an index and passes it to fromJsonField. Every
     * branch there consumes the value, which endObject needs.
     */
    fun fromJson(gson: Gson, reader: JsonReader, intReader: _OptimizedJsonReader) {
        reader.beginObject()
        while(reader.hasNext()) {
            fromJsonField(gson, reader, intReader.nextFieldIndex(reader))
        }
        reader.endObject()
    }

    // Field indices are the ones assigned by the Gson optimizer; unknown fields are skipped.
    protected fun fromJsonField(gson: Gson, reader: JsonReader, intReader: Int) {
        do {
            // Checked once before dispatch. A JSON null sets the matching property to null and is
            // consumed with nextNull so that the reader moves past it.
            var nextIsNotNull : Boolean = reader.peek() !== JsonToken.NULL;
            when(intReader) {
                // Index 12 is consumed and discarded, the same as an unmatched index.
                12 -> reader.skipValue()
                230 -> {
                    if (nextIsNotNull) {
                        // String fields also accept JSON booleans, so true becomes "true". A
                        // number goes through nextString as its text, so 42 becomes "42".
                        if (reader.peek() !== JsonToken.BOOLEAN) {
                            this.walletId = reader.nextString();
                        } else {
                            this.walletId = reader.nextBoolean().toString();
                        }
                    } else {
                        this.walletId = null;
                        reader.nextNull();
                    }
                }
                248 -> {
                    if (nextIsNotNull) {
                        if (reader.peek() !== JsonToken.BOOLEAN) {
                            this.walletType = reader.nextString();
                        } else {
                            this.walletType = reader.nextBoolean().toString();
                        }
                    } else {
                        this.walletType = null;
                        reader.nextNull();
                    }
                }
                356 -> {
                    if (nextIsNotNull) {
                        // The whole nested object is read by the adapter Gson supplies for
                        // WalletRemittancePersonInfo.
                        this.friendDetail = gson.getAdapter(WalletRemittancePersonInfo::class.java).read(reader);
                    } else {
                        this.friendDetail = null;
                        reader.nextNull();
                    }
                }
                435 -> {
                    if (nextIsNotNull) {
                        if (reader.peek() !== JsonToken.BOOLEAN) {
                            this.friendAlias = reader.nextString();
                        } else {
                            this.friendAlias = reader.nextBoolean().toString();
                        }
                    } else {
                        this.friendAlias = null;
                        reader.nextNull();
                    }
                }
                459 -> {
                    if (nextIsNotNull) {
                        if (reader.peek() !== JsonToken.BOOLEAN) {
                            this.friendId = reader.nextString();
                        } else {
                            this.friendId = reader.nextBoolean().toString();
                        }
                    } else {
                        this.friendId = null;
                        reader.nextNull();
                    }
                }
                else -> reader.skipValue()
            }
            // Each call handles exactly one name/value pair.
            return;
        }while (intReader == 12)
    }

    /**
     * Folds the properties in declaration order as h = (h + fieldHash) * 31, using 0 for null. For
     * example, if only friendId is "a", the result is 97, the hash of "a".
     */
    override fun hashCode(): Int {
        var hashCode: Int
        var hashCode2: Int = 0

        hashCode = (walletType?.hashCode() ?: 0) * 31
        // hashCode2 starts at 0, so a null walletId needs no else branch.
        if (walletId != null) {
            hashCode2 = walletId.hashCode()
        }
        hashCode = (hashCode + hashCode2) * 31
        if (friendAlias != null) {
            hashCode2 = friendAlias.hashCode()
        } else {
            hashCode2 = 0
        }

        hashCode = (hashCode + hashCode2) * 31
        if (friendDetail != null) {
            hashCode2 = friendDetail.hashCode()
        } else {
            hashCode2 = 0
        }

        hashCode = (hashCode + hashCode2) * 31
        if (friendId != null) {
            hashCode2 = friendId.hashCode()
        } else {
            hashCode2 = 0
        }

        return hashCode + hashCode2
    }

    fun toJson(gson: Gson, writer: JsonWriter, intWriter: _OptimizedJsonWriter) {
        writer.beginObject()
        toJsonBody(gson, writer, intWriter)
        writer.endObject()
    }

    // Every field is written under its optimizer-assigned index, null values included.
    protected fun toJsonBody(gson: Gson, writer: JsonWriter, intWriter: _OptimizedJsonWriter) {
        intWriter.name(writer, 248);
        writer.value(this.walletType);
        intWriter.name(writer, 230);
        writer.value(this.walletId);
        intWriter.name(writer, 435);
        writer.value(this.friendAlias);
        intWriter.name(writer, 356);
        // The nested value is written by the adapter that _GsonUtil returns for
        // WalletRemittancePersonInfo and the current friendDetail.
        _GsonUtil.getTypeAdapter(gson, WalletRemittancePersonInfo::class.java, this.friendDetail).write(writer, this.friendDetail);
        intWriter.name(writer, 459);
        writer.value(this.friendId);
    }

    override fun toString(): String {
        return "WalletFriendRequestModel(walletType=" + walletType + ", walletId=" + walletId + ", friendAlias=" + friendAlias + ", friendDetail=" + friendDetail + ", friendId=" + friendId + ")";
    }

    /**
     * Identity returns true. Otherwise, another model matches only when all five properties are
     * equal by ==, which handles nulls on either side.
     */
    override fun equals(other: Any?): Boolean {
        var equals: Boolean
        if (this !== other) {
            if (other is WalletFriendRequestModel) {
                if (this.walletType == other.walletType && this.walletId == other.walletId && this.friendAlias == other.friendAlias && this.friendDetail == other.friendDetail && this.friendId == other.friendId) {
                    equals = true;
                } else {
                    equals = false;
                }
            } else {
                equals = false;
            }
        } else {
            equals = true;
        }
        return equals;
    }

    /**
     * 0 means no file descriptors are among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match createFromParcel: three strings, then friendDetail's own data, then
     * friendId. friendDetail must not be null, or !! throws NullPointerException before friendId
     * is written. The nested write always gets flags 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.walletType)
        parcel.writeString(this.walletId)
        parcel.writeString(this.friendAlias)
        this.friendDetail!!.writeToParcel(parcel,0)
        parcel.writeString(this.friendId)
    }

    class Creator : Parcelable.Creator<WalletFriendRequestModel> {
        /**
         * Reads in the order writeToParcel wrote, and hands the middle block to
         * WalletRemittancePersonInfo.CREATOR, so friendDetail is never null after a round trip.
         */
        override fun createFromParcel(parcel: Parcel): WalletFriendRequestModel {
            return WalletFriendRequestModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    WalletRemittancePersonInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString()
            )
        }

        /**
         * Every slot of the returned array is null.
         */
        override fun newArray(size: Int): Array<WalletFriendRequestModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletFriendRequestModel> = Creator()
    }
}
