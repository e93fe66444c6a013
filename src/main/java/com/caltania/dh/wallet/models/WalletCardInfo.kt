package com.caltania.dh.wallet.models

import com.caltania.dh.common.models.ResponseObject

/** The `wallet/viewCardInfo` answer: the card's details, shown only after the PIN. */
class WalletCardInfo(
    var cardNo: String = "",
    var expiryDate: String = "",
    var cvc2: String = "",
    var cardholderName: String = ""
) : ResponseObject()
