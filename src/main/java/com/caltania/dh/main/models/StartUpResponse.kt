/*
 * Carries startup data (optional welcome view and resource files, settings, customer notices,
 * three lists of WalletCodeMaintenance entries and a list of GenericCodeVersion entries) and
 * flattens it into an Android Parcel and back. writeToParcel writes the four single objects first,
 * then each list as a count followed by its items. createFromParcel must read in exactly that
 * order, because a Parcel stores no field names and one misplaced read shifts every later value.
 */
package com.caltania.dh.main.models

import android.os.Parcel
import android.os.Parcelable
import com.caltania.dh.common.models.ResourceFile
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.models.Settings
import com.caltania.dh.misc.customernotice.models.CustomerNotice

data class StartUpResponse (
    var welcomeView: WelcomeView? = null,
    var resourceFile: ResourceFile? = null,
    var promotionImage: ResourceFile? = null,
    var settings: Settings = Settings(),
    var customerNotices: List<CustomerNotice> = arrayListOf(),
    var workingCountries: List<WalletCodeMaintenance> = arrayListOf(),
    var passportIssueCountries: List<WalletCodeMaintenance> = arrayListOf(),
    var phoneCountries: List<WalletCodeMaintenance> = arrayListOf(),
    var genericCodeVersion: List<GenericCodeVersion> = arrayListOf()
): ResponseObject(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(welcomeView, flags)
        dest.writeParcelable(resourceFile, flags)
        dest.writeParcelable(promotionImage, flags)
        dest.writeParcelable(settings, flags)
        // Each list is preceded by its size so the reader knows how many entries follow; for
        // example, two notices write 2 and then two parcelables.
        dest.writeInt(customerNotices.size)
        for (customerNotice in customerNotices) {
            dest.writeParcelable(customerNotice, flags)
        }
        dest.writeInt(workingCountries.size)
        for (workingCountry in workingCountries) {
            // These entries are written with their own writeToParcel instead of writeParcelable,
            // so no class name is stored and the reader must call the matching CREATOR directly.
            workingCountry.writeToParcel(dest, 0)
        }
        dest.writeInt(passportIssueCountries.size)
        for (passportIssueCountry in passportIssueCountries) {
            passportIssueCountry.writeToParcel(dest, 0)
        }
        dest.writeInt(phoneCountries.size)
        for (phoneCountry in phoneCountries) {
            phoneCountry.writeToParcel(dest, 0)
        }
        dest.writeInt(genericCodeVersion.size)
        for (code in genericCodeVersion) {
            code.writeToParcel(dest, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<StartUpResponse> {
        override fun createFromParcel(parcel: Parcel): StartUpResponse {
            // Single objects go through readParcelable, which uses the stored class name, so a
            // class loader is passed to resolve it; a value written as null reads back as null.
            val welcomeView = parcel.readParcelable<WelcomeView>(StartUpResponse::class.java.classLoader)
            val resourceFile = parcel.readParcelable<ResourceFile>(StartUpResponse::class.java.classLoader)
            val promotionImage = parcel.readParcelable<ResourceFile>(StartUpResponse::class.java.classLoader)
            val settings = parcel.readParcelable<Settings>(StartUpResponse::class.java.classLoader)
            var customerNoticesCount = parcel.readInt()
            val customerNotices = arrayListOf<CustomerNotice>()
            // The loop counts down from the stored size, so a count of zero yields an empty list;
            // the !! throws if a null notice comes back.
            while (customerNoticesCount != 0) {
                customerNotices.add(parcel.readParcelable<CustomerNotice>(StartUpResponse::class.java.classLoader)!!)
                customerNoticesCount--
            }
            var workingCountryCount = parcel.readInt()
            val workingCountries = arrayListOf<WalletCodeMaintenance>()
            while (workingCountryCount != 0) {
                workingCountries.add(WalletCodeMaintenance.CREATOR.createFromParcel(parcel))
                workingCountryCount--
            }
            var passportIssueCountryCount = parcel.readInt()
            val passportIssueCountries = arrayListOf<WalletCodeMaintenance>()
            while (passportIssueCountryCount != 0) {
                passportIssueCountries.add(WalletCodeMaintenance.CREATOR.createFromParcel(parcel))
                passportIssueCountryCount--
            }
            var phoneCountryCount = parcel.readInt()
            val phoneCountries = arrayListOf<WalletCodeMaintenance>()
            while (phoneCountryCount != 0) {
                phoneCountries.add(WalletCodeMaintenance.CREATOR.createFromParcel(parcel))
                phoneCountryCount--
            }
            var codeCount = parcel.readInt()
            val genericCodeVersion = arrayListOf<GenericCodeVersion>()
            while (codeCount != 0) {
                // This call reaches the companion named CREATOR and consumes three strings per
                // entry.
                genericCodeVersion.add(GenericCodeVersion.createFromParcel(parcel))
                codeCount--
            }
            // settings is non-null when written, so it is expected back here; the !! throws if the
            // read returns null.
            return StartUpResponse(welcomeView,
                                   resourceFile,
                                   promotionImage,
                                   settings!!,
                                   customerNotices,
                                   workingCountries,
                                   passportIssueCountries,
                                   phoneCountries,
                                   genericCodeVersion)
        }

        override fun newArray(size: Int): Array<StartUpResponse?> {
            return arrayOfNulls(size)
        }
    }


}
