/*
 * A parcelable tutorial record in which every property is a mutable var with a default value (an
 * id of -1 and empty strings), so an instance can be built with no arguments.
 */
package com.caltania.dh.cms.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AppTutorial(var id: Int = -1, var title: String = "", var ref: String = "", var url: String = "", var content: String = "", var action_ref: String = ""): Parcelable{
    /**
     * These are the tutorial action kinds; the class's own properties do not refer to them.
     */
    enum class ACTION {
        ACTION_TUTORIAL_REGISTRATION,
        ACTION_TUTORIAL_APPLY_LOAN_CARD,
        ACTION_TUTORIAL_UPLOAD_DOC,
        ACTION_TUTORIAL_MY_ACCOUNT,
        ACTION_TUTORIAL_POINT_REDEMPTION,
        ACTION_TUTORIAL_CARD_ACTIVATION,
        ACTION_TUTORIAL_STATEMENT,
        ACTION_TUTORIAL_CUSTOMER_NOTICE
    }
}
