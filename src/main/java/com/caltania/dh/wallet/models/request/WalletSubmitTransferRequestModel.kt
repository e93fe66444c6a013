/*
 * Holds a transfer submission and converts it to and from Gson JSON and Android Parcels. It
 * carries the source wallet, the target friend, a nested WalletRemittancePclWalletInfo, the
 * amount, a remark and save-friend settings. The amount stays a string throughout, so nothing here
 * parses or rounds it. Reading goes through fromJson, which maps each name to an integer index
 * with _OptimizedJsonReader and hands it to fromJsonField. toJsonBody writes the same indices with
 * _OptimizedJsonWriter; walletType 248, walletId 230, friendAlias 435 and friendId 459 share their
 * indices with WalletFriendRequestModel. writeToParcel and Creator.createFromParcel must agree on
 * the order of the nine values.
 */
package com.caltania.dh.wallet.models.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.caltania.dh.wallet.models.WalletRemittancePclWalletInfo
import proguard.optimize.gson._GsonUtil
import proguard.optimize.gson._OptimizedJsonReader
import proguard.optimize.gson._OptimizedJsonWriter

/**
 * saveFriend defaults to "N" and the id and alias fields to empty strings, but only for Kotlin
 * callers that omit them. pclWallet, amount and remark have no defaults and must always be passed.
 */
data class WalletSubmitTransferRequestModel(
        var walletType: String? = "",
        var walletId: String? = "",
        var friendId: String? = "",
        var friendAlias: String? = "",
        var pclWallet: WalletRemittancePclWalletInfo?,
        var amount: String?,
        var remark: String?,
        var saveFriend: String? = "N",
        var friendAliasName: String? = ""
) : Parcelable {

    /**
     * Sets all nine properties to null, saveFriend included. If the JSON lacks saveFriend, it
     * therefore stays null rather than "N".
     */
    constructor() : this(null, null, null, null, null, null, null, null, null)

    /**
     * Consumes one whole JSON object, one name/value pair per fromJsonField call. endObject
     * succeeds only because every branch there consumes its value.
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
            // Peeked once, before dispatch. In every branch a JSON null clears the property and is
            // then consumed with nextNull.
            var nextIsNotNull : Boolean = reader.peek() !== JsonToken.NULL;
            when(intReader) {
                // Index 12 is read past and ignored, like any index without a branch.
                12 -> reader.skipValue()
                230 -> {
                    if (nextIsNotNull) {
                        // A JSON boolean is stored as the text "true" or "false". A number comes
                        // back from nextString as its literal text.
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
                // A boolean saveFriend becomes "true" or "false". It is not mapped onto the
                // "N"-style value used as the default.
                403 -> {
                    if (nextIsNotNull) {
                        if (reader.peek() !== JsonToken.BOOLEAN) {
                            this.saveFriend = reader.nextString();
                        } else {
                            this.saveFriend = reader.nextBoolean().toString();
                        }
                    } else {
                        this.saveFriend = null;
                        reader.nextNull();
                    }
                }
                409 -> {
                    if (nextIsNotNull) {
                        // The full nested object is read by the adapter Gson supplies for
                        // WalletRemittancePclWalletInfo.
                        this.pclWallet = gson.getAdapter(WalletRemittancePclWalletInfo::class.java).read(reader);
                    } else {
                        this.pclWallet = null;
                        reader.nextNull();
                    }
                }
                426 -> {
                    if (nextIsNotNull) {
                        if (reader.peek() !== JsonToken.BOOLEAN) {
                            this.friendAliasName = reader.nextString();
                        } else {
                            this.friendAliasName = reader.nextBoolean().toString();
                        }
                    } else {
                        this.friendAliasName = null;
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

                495 -> {
                    if (nextIsNotNull) {
                        if (reader.peek() !== JsonToken.BOOLEAN) {
                            this.remark = reader.nextString();
                        } else {
                            this.remark = reader.nextBoolean().toString();
                        }
                    } else {
                        this.remark = null;
                        reader.nextNull();
                    }
                }

                // A numeric amount such as 10.50 is returned by nextString as the text "10.50",
                // keeping the trailing zero that a Double would drop.
                506 -> {
                    if (nextIsNotNull) {
                        if (reader.peek() !== JsonToken.BOOLEAN) {
                            this.amount = reader.nextString();
                        } else {
                            this.amount = reader.nextBoolean().toString();
                        }
                    } else {
                        this.amount = null;
                        reader.nextNull();
                    }
                }
                else -> reader.skipValue()
            }
            // Leaves after one field, so the caller's loop drives the next name.
            return;
        }while (intReader == 12)
    }

    /**
     * Folds the nine properties in declaration order as h = (h + fieldHash) * 31, with 0 for null,
     * which keeps it consistent with equals. For example, if only saveFriend is "N" (hash 78), the
     * result is 78 * 31 = 2418.
     */
    override fun hashCode(): Int {
        var hashCode2: Int = 0

        var hashCode : Int
        if (walletType != null) {
            hashCode = walletType.hashCode()
        } else {
            hashCode = 0
        }
        hashCode = hashCode * 31

        // hashCode2 is already 0, so a null walletId needs no else branch.
        if (walletId != null) {
            hashCode2 = walletId.hashCode()
        }
        hashCode = (hashCode + hashCode2) * 31

        if (friendId != null) {
            hashCode2 = friendId.hashCode()
        } else {
            hashCode2 = 0
        }
        hashCode = (hashCode + hashCode2) * 31

        if (friendAlias != null) {
            hashCode2 = friendAlias.hashCode()
        } else {
            hashCode2 = 0
        }

        hashCode = (hashCode + hashCode2) * 31
        if (pclWallet != null) {
            hashCode2 = pclWallet.hashCode()
        } else {
            hashCode2 = 0
        }
        hashCode = (hashCode + hashCode2) * 31
        if (amount != null) {
            hashCode2 = amount.hashCode()
        } else {
            hashCode2 = 0
        }
        hashCode = (hashCode + hashCode2) * 31
        if (remark != null) {
            hashCode2 = remark.hashCode()
        } else {
            hashCode2 = 0
        }

        hashCode = (hashCode + hashCode2) * 31
        if (saveFriend != null) {
            hashCode2 = saveFriend.hashCode()
        } else {
            hashCode2 = 0
        }
        hashCode = (hashCode + hashCode2) * 31
        if (friendAliasName != null) {
            hashCode2 = friendAliasName.hashCode()
        } else {
            hashCode2 = 0
        }

        return hashCode + hashCode2
    }

    /**
     * Opens and closes a single object around the pairs that toJsonBody writes.
     */
    fun toJson(gson: Gson, writer: JsonWriter, intWriter: _OptimizedJsonWriter) {
        writer.beginObject()
        toJsonBody(gson, writer, intWriter)
        writer.endObject()
    }

    // Every field is written under its optimizer-assigned index, null values included.
    protected fun toJsonBody(gson: Gson, writer: JsonWriter, intWriter: _OptimizedJsonWriter) {
        // Output follows declaration order, not index order. fromJsonField dispatches by index, so
        // reading does not depend on this order.
        intWriter.name(writer, 248);
        writer.value(this.walletType);
        intWriter.name(writer, 230);
        writer.value(this.walletId);
        intWriter.name(writer, 459);
        writer.value(this.friendId);
        intWriter.name(writer, 435);
        writer.value(this.friendAlias);
        intWriter.name(writer, 409);
        // The nested value is written by the adapter that _GsonUtil chooses for
        // WalletRemittancePclWalletInfo and the current pclWallet.
        _GsonUtil.getTypeAdapter(gson, WalletRemittancePclWalletInfo::class.java, this.pclWallet).write(writer, this.pclWallet);
        intWriter.name(writer, 506);
        writer.value(this.amount);
        intWriter.name(writer, 495);
        writer.value(this.remark);
        intWriter.name(writer, 403);
        writer.value(this.saveFriend);
        intWriter.name(writer, 426);
        writer.value(this.friendAliasName);
    }

    override fun toString(): String {
        return "WalletSubmitTransferRequestModel(walletType=" + walletType + ", walletId=" + walletId + ", friendId=" + friendId + ", friendAlias=" + friendAlias + ", pclWallet=" + pclWallet + ", amount=" + amount + ", remark=" + remark + ", saveFriend=" + saveFriend + ", friendAliasName=" + friendAliasName + ")";
    }

    /**
     * Identity returns true. Otherwise, another WalletSubmitTransferRequestModel matches only when
     * all nine properties are equal by ==, which compares null-safely.
     */
    override fun equals(other: Any?): Boolean {
        var equals: Boolean
        if (this !== other) {
            if (other is WalletSubmitTransferRequestModel) {
                if (this.walletType == other.walletType && this.walletId == other.walletId
                        && this.friendId == other.friendId
                        && this.friendAlias == other.friendAlias && this.pclWallet == other.pclWallet
                        && this.amount == other.amount
                        && this.remark == other.remark
                        && this.saveFriend == other.saveFriend
                        && this.friendAliasName == other.friendAliasName) {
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
     * The order must match createFromParcel: four strings, pclWallet's own data, then four more
     * strings. pclWallet must not be null, or !! throws NullPointerException and the last four
     * values are never written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.walletType)
        parcel.writeString(this.walletId)
        parcel.writeString(this.friendId)
        parcel.writeString(this.friendAlias)
        this.pclWallet!!.writeToParcel(parcel,0)
        parcel.writeString(this.amount)
        parcel.writeString(this.remark)
        parcel.writeString(this.saveFriend)
        parcel.writeString(this.friendAliasName)
    }

    class Creator : Parcelable.Creator<WalletSubmitTransferRequestModel> {
        /**
         * Reads in writeToParcel's order and hands the fifth block to
         * WalletRemittancePclWalletInfo.CREATOR, so pclWallet is non-null after a round trip.
         */
        override fun createFromParcel(parcel: Parcel): WalletSubmitTransferRequestModel {
            return WalletSubmitTransferRequestModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    WalletRemittancePclWalletInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()

            )
        }

        /**
         * Every slot of the returned array is null.
         */
        override fun newArray(size: Int): Array<WalletSubmitTransferRequestModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletSubmitTransferRequestModel> = Creator()
    }
}
