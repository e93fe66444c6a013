/*
 * Defines a lookup code that is stored with Room and can be passed as a Parcelable. It carries
 * titles in several languages, enums for the kinds of code and channel, and a converter pair that
 * turns the nested sub-industry list into a JSON string and back.
 */
package com.caltania.dh.main.models

import android.content.Context
import android.os.Parcelable
import androidx.room.Entity
import com.google.gson.Gson
import com.caltania.dh.common.managers.LocaleManager
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity(primaryKeys = ["groupCode", "code"])
data class GenericCode (
    var groupCode : String = "",
    var code : String,
    var subIndustries: ArrayList<SubIndustries>? = arrayListOf(),
    var title : String,
    var chtTitle: String,
    var bahTitle : String,
    var codeType : String) : Parcelable {

    /**
     * Returns title only when the locale's language code equals "en" and bahTitle for every other
     * language, so chtTitle is never chosen here.
     */
    fun getTitle(context: Context): String {
        return if (LocaleManager.getLanguageCode(context).equals("en"))
            this.title
        else
            this.bahTitle
    }

    enum class CodeType {
        Bank,
        Country,
        FundSource,
        Industry,
        TransferPurpose,
        Relationships,
        WalletProvider,
        CashPickUpProvider,
        PaymentCategory,
        PaymentChannel,
        TopUpChannel,
        PickUpCountry,
        PickUpChannel,
        DestAmountCurrency,
        GenericCountry,
        GenericPhoneCountry
    }

    enum class PaymentChannel {
        bank,
        ewallet,
        cash,
    }

    enum class TopUpChannel (var value: String) {
        PCV("PCV"),
        /**
         * The enum name differs from its value, so matching against stored data must use value
         * ("711"), not the name.
         */
        StevenEleven("711");
    }

    @Parcelize
    data class SubIndustries
        (var groupCode: String,
         var code: String,
         var title: String,
         var chtTitle: String,
         var bahTitle: String
        ) : Parcelable

    class SubIndustryRoomConverters {
        fun subIndustriesToJson(object1: ArrayList<SubIndustries>?): String {
            var jsonString = ""
            if (object1 != null) {
                // A null list and an empty list both become "", so the two cases cannot be told
                // apart once written.
                jsonString = if (object1.size > 0) {
                    val gson = Gson()
                    val type = object : com.google.gson.reflect.TypeToken<List<SubIndustries>>() {}.type
                    gson.toJson(object1, type)
                } else {
                    ""
                }
            }
            return jsonString
        }

        fun fromJsonToSubIndustries(jsonString: String?): ArrayList<SubIndustries> {
            var subIndustries: ArrayList<SubIndustries>? = arrayListOf()

            try {
                val gson = Gson()
                val listType = object : com.google.gson.reflect.TypeToken<ArrayList<SubIndustries>>() {}.type
                // Gson returns null for null or empty input, so the elvis turns the "" written
                // above back into an empty list.
                subIndustries = gson.fromJson<ArrayList<SubIndustries>>(jsonString, listType) ?: arrayListOf()
            } catch (ex: Exception) {
                // unparsable input yields an empty list
            }

            return subIndustries as ArrayList<SubIndustries>
        }
    }

}
