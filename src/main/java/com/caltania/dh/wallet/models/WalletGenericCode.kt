package com.caltania.dh.wallet.models

import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.main.models.GenericBank
import com.caltania.dh.main.models.GenericCode

/**
 * The `wallet/getWalletGenericCode` answer: the code tables whose versions changed. A table the
 * server leaves out stays null. Banks are the Room bank rows themselves (GenericBank).
 */
class WalletGenericCode(
    var banks: ArrayList<GenericBank>? = null,
    var countries: ArrayList<GenericCode>? = null,
    var fundSources: ArrayList<GenericCode>? = null,
    var industries: ArrayList<GenericCode>? = null,
    var transferPurposes: ArrayList<GenericCode>? = null,
    var relationships: ArrayList<GenericCode>? = null,
    var walletProviders: ArrayList<GenericCode>? = null,
    var cashPickupProviders: ArrayList<GenericCode>? = null,
    var paymentCategories: ArrayList<GenericCode>? = null,
    var paymentChannels: ArrayList<GenericCode>? = null,
    var topupChannels: ArrayList<GenericCode>? = null,
    var pickupCountries: ArrayList<GenericCode>? = null,
    var pickupChannels: ArrayList<GenericCode>? = null,
    var destinationAmountCurrencies: ArrayList<GenericCode>? = null,
    var genericCountries: ArrayList<GenericCode>? = null,
    var remittancePhoneCountry: ArrayList<GenericCode>? = null
) : ResponseObject()
