/*
 * Builds the ordered label/value rows (WalletInfoLayout.RowData) that wallet confirmation screens
 * show for a remittance party, a repayment or a transfer quotation. Each public builder creates a
 * fresh ArrayList, appends rows in display order and returns it, so row order in the list is the
 * on-screen order. Coded values such as countries, relationships and providers are resolved
 * against the caller's metas list by matching codeType to a GenericCode.CodeType name and code to
 * the stored value; the first hit's getTitle(context) is shown, and a miss shows an empty string.
 * A Title row with an empty value acts as a section header, and the SubTitle rows after it belong
 * to that section. The private address helpers append to the caller's list in place, so where they
 * are called decides where the address block appears.
 */
package com.caltania.dh.common.views

import android.content.Context
import com.caltania.dh.R
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.common.utils.DateFormatter
import com.caltania.dh.common.utils.DateUtils
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager
import com.caltania.dh.wallet.WalletTransferFragment
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo
import com.caltania.dh.wallet.models.WalletRemittanceQuotation
import com.caltania.dh.wallet.models.WalletRepayment
import com.caltania.dh.wallet.models.stringRes

object ItemBuilder {

    /**
     * Rows for one party of a remittance. Recipient gives relationship, name rows, gender, mobile,
     * the full labelled address block, then a bank, e-wallet and cash section for each of
     * bankInfo, thirdPartyWalletInfo and cashInfo that is non-null, so several payout sections can
     * appear together. Sender gives names, gender, date of birth, nationality, place of birth,
     * mobile, email and the short two-line address. Any other Party value returns an empty list.
     */
    @JvmStatic
    fun personInfoItems(
        context: Context,
        walletRecipient: WalletRemittancePersonInfo,
        infoType: WalletInfoLayout.Companion.Party,
        metas: List<GenericCode>
    ): ArrayList<WalletInfoLayout.RowData> {
        // A new list per call; the caller owns the returned list and may change it freely.
        val list = ArrayList<WalletInfoLayout.RowData>()
        when (infoType) {
            WalletInfoLayout.Companion.Party.Recipient -> {
                // let here only scopes the block with it bound to walletRecipient; the parameter
                // is non-null, so this is not a null check and the block always runs.
                walletRecipient.let {
                    list.add(
                        WalletInfoLayout.RowData(
                            context.getString(R.string.wallet_common_relationship),
                            (metas.firstOrNull {
                                // A null relationship is compared as an empty string; when no meta
                                // of type Relationships matches, the row still appears with an
                                // empty value.
                                it.codeType == GenericCode.CodeType.Relationships.name && it.code == (walletRecipient.relationship?:"")
                            }?.getTitle(context)?:""),
                            WalletInfoLayout.RowType.Title
                        )
                    )

                    // Exact string comparison: "62" gives a single name row showing only firstName
                    // and drops lastName, while any other value, including null or a differently
                    // formatted code such as "+62", gives separate family-name and given-name
                    // rows.
                    if(it.phoneCountryCode == "62"){
                        list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_name),walletRecipient.firstName ?: "",
                            WalletInfoLayout.RowType.Title))
                    }else{
                        list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_family_name),walletRecipient.lastName ?: "",
                            WalletInfoLayout.RowType.Title))
                        list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_given_name),walletRecipient.firstName ?: "",
                            WalletInfoLayout.RowType.Title))
                    }

                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_gender),walletRecipient.getGenderTitle(context),
                        WalletInfoLayout.RowType.Title))


                    // fullMobile() may yield null, which is shown as an empty value rather than
                    // omitting the row.
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_mobile_no),walletRecipient.fullMobile() ?: "",
                        WalletInfoLayout.RowType.Title))
                    // Passing Recipient selects the seven-row labelled address block, placed after
                    // mobile and before any payout sections.
                    addAddressItems(context, walletRecipient, infoType, list, metas)
                }
                // Inside this block it is the non-null bankInfo; the country lookup below re-reads
                // walletRecipient.bankInfo, which is the same object here. Country is matched
                // against Country codes, not GenericCountry.
                walletRecipient.bankInfo?.let {
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_bank), "", WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_bank_country),
                        metas.firstOrNull {
                            it.codeType == GenericCode.CodeType.Country.name && it.code == (walletRecipient.bankInfo?.bankCountry)
                        }?.getTitle(context)
                            ?: "", WalletInfoLayout.RowType.SubTitle))
                    // Bank name, account name and account number are passed straight through with
                    // no empty-string fallback, unlike the person fields above.
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_bank_name), it.bankName, WalletInfoLayout.RowType.SubTitle))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_account_name), it.bankAccountName, WalletInfoLayout.RowType.SubTitle))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_account_no), it.bankAccountNo, WalletInfoLayout.RowType.SubTitle))
                }

                // Appended independently of the bank section, so a recipient with both bankInfo
                // and thirdPartyWalletInfo gets both sections in bank, wallet order.
                walletRecipient.thirdPartyWalletInfo?.let {
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_wallet), "", WalletInfoLayout.RowType.Title))
                    list.add(
                        WalletInfoLayout.RowData(
                            context.getString(R.string.wallet_common_provider),
                            (metas.firstOrNull {
                                it.codeType == GenericCode.CodeType.WalletProvider.name && it.code == (walletRecipient.thirdPartyWalletInfo?.ewalletProvider?:"")
                            }?.getTitle(context)?:""),
                            WalletInfoLayout.RowType.SubTitle
                        )
                    )
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_account_name), it.ewalletAccountName, WalletInfoLayout.RowType.SubTitle))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_account_no), it.ewalletAccountNumber, WalletInfoLayout.RowType.SubTitle))
                }
                // Cash section; besides the provider it shows walletRecipient.idNo under the
                // passport label, with null shown as empty.
                walletRecipient.cashInfo?.let {
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_cash), "", WalletInfoLayout.RowType.Title))
                    list.add(
                        WalletInfoLayout.RowData(
                            context.getString(R.string.wallet_common_provider), (metas.firstOrNull {
                                it.codeType == GenericCode.CodeType.CashPickUpProvider.name && it.code == (walletRecipient.cashInfo?.cashProvider?:"")
                            }?.getTitle(context)?:""),
                            WalletInfoLayout.RowType.SubTitle
                        )
                    )
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.verify_application_passport), walletRecipient.idNo?:"", WalletInfoLayout.RowType.SubTitle))

                }
            }
            // Sender layout: no relationship row and no "62" name rule, so family and given names
            // are always both shown.
            WalletInfoLayout.Companion.Party.Sender -> {
                walletRecipient.let {
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_family_name),walletRecipient.lastName?: "",
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_given_name),walletRecipient.firstName?: "",
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_gender),walletRecipient.getGenderTitle(context),
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_dob),walletRecipient.dateOfBirth?: "",
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_nationalilty),
                        (metas.firstOrNull {
                            // Nationality and place of birth are both resolved against
                            // GenericCountry codes; an unknown code shows an empty value.
                            it.codeType == GenericCode.CodeType.GenericCountry.name  && it.code == (walletRecipient.nationality?:"")
                        }?.getTitle(context)?:""), WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_place_of_birth),
                        metas.firstOrNull { it.codeType == GenericCode.CodeType.GenericCountry.name && it.code == (walletRecipient.countryOfBirth?:"")
                        }?.getTitle(context) ?: "", WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_mobile_no),walletRecipient.fullMobile() ?: "",
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_email),walletRecipient.email?: "",
                        WalletInfoLayout.RowType.Title))
                    // Sender address is only a header plus two unlabelled lines (addrLine1,
                    // addrLine2); city, province, country and postal code are not shown.
                    addSenderAddressItems(context, walletRecipient, list, metas)
                }
            }
            else -> {}
        }
        return list
    }

    /**
     * Same rows as personInfoItems with two differences in the Recipient branch: the address uses
     * the short two-line sender form, and only one payout section is added, chosen by
     * quotation.paymentChannel. A null quotation adds no payout section at all; the Sender branch
     * matches personInfoItems row for row.
     */
    @JvmStatic
    fun quotationPersonInfoItems(
        context: Context,
        walletRecipient: WalletRemittancePersonInfo,
        quotation: WalletRemittanceQuotation?,
        infoType: WalletInfoLayout.Companion.Party,
        metas: List<GenericCode>
    ): ArrayList<WalletInfoLayout.RowData> {
        val list = ArrayList<WalletInfoLayout.RowData>()
        when (infoType) {
            WalletInfoLayout.Companion.Party.Recipient -> {
                walletRecipient.let {
                    list.add(
                        WalletInfoLayout.RowData(
                            context.getString(R.string.wallet_common_relationship),
                            (metas.firstOrNull {
                                it.codeType == GenericCode.CodeType.Relationships.name && it.code == (walletRecipient.relationship?:"")
                            }?.getTitle(context)?:""),
                            WalletInfoLayout.RowType.Title
                        )
                    )

                    // Same name rule as personInfoItems: exactly "62" gives one firstName row,
                    // anything else gives family and given name rows.
                    if(it.phoneCountryCode == "62"){
                        list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_name),walletRecipient.firstName ?: "",
                            WalletInfoLayout.RowType.Title))
                    }else{
                        list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_family_name),walletRecipient.lastName ?: "",
                            WalletInfoLayout.RowType.Title))
                        list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_given_name),walletRecipient.firstName ?: "",
                            WalletInfoLayout.RowType.Title))
                    }

                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_gender),walletRecipient.getGenderTitle(context),
                        WalletInfoLayout.RowType.Title))


                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_mobile_no),walletRecipient.fullMobile() ?: "",
                        WalletInfoLayout.RowType.Title))
                    // Recipient address here goes through addSenderAddressItems, giving a header
                    // and two unlabelled lines instead of the seven labelled rows personInfoItems
                    // shows.
                    addSenderAddressItems(context, walletRecipient, list, metas)
                }
                quotation?.let{
                    // paymentChannel is compared with the enum constant names bank, ewallet and
                    // cash; any other value, or null, matches no branch and adds nothing. For
                    // example, paymentChannel "ewallet" with both bankInfo and
                    // thirdPartyWalletInfo set yields only the wallet section.
                    when (it.paymentChannel) {
                        GenericCode.PaymentChannel.bank.name -> {
                            // The lambda parameter is named so it stays reachable inside
                            // firstOrNull, where it refers to each GenericCode; a null bankInfo
                            // skips the section even when the channel is bank.
                            walletRecipient.bankInfo?.let { bankInfo ->
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_bank), "", WalletInfoLayout.RowType.Title))
                                list.add(
                                    WalletInfoLayout.RowData(
                                        context.getString(R.string.wallet_common_bank_country),
                                        (metas.firstOrNull {
                                            // bankCountry is compared without a null fallback, so
                                            // a null country matches only a meta whose code is
                                            // also null.
                                            it.codeType == GenericCode.CodeType.Country.name && it.code == bankInfo.bankCountry
                                        }?.getTitle(context)?:""),
                                        WalletInfoLayout.RowType.SubTitle
                                    )
                                )
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_bank_name), bankInfo.bankName, WalletInfoLayout.RowType.SubTitle))
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_account_name), bankInfo.bankAccountName, WalletInfoLayout.RowType.SubTitle))
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_account_no), bankInfo.bankAccountNo, WalletInfoLayout.RowType.SubTitle))
                            }

                        }
                        GenericCode.PaymentChannel.ewallet.name -> {
                            // A null thirdPartyWalletInfo skips the section silently, so the list
                            // can end with no payout details for an ewallet quotation.
                            walletRecipient.thirdPartyWalletInfo?.let { thirdPartyWalletInfo ->
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_wallet), "", WalletInfoLayout.RowType.Title))
                                list.add(
                                    WalletInfoLayout.RowData(
                                        context.getString(R.string.wallet_common_provider),
                                        (metas.firstOrNull {
                                            it.codeType == GenericCode.CodeType.WalletProvider.name && it.code == (thirdPartyWalletInfo.ewalletProvider?:"")
                                        }?.getTitle(context)?:""),
                                        WalletInfoLayout.RowType.SubTitle
                                    )
                                )
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_account_name), thirdPartyWalletInfo.ewalletAccountName, WalletInfoLayout.RowType.SubTitle))
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_account_no), thirdPartyWalletInfo.ewalletAccountNumber, WalletInfoLayout.RowType.SubTitle))
                            }
                        }
                        GenericCode.PaymentChannel.cash.name -> {
                            // Cash section mirrors personInfoItems: provider from
                            // CashPickUpProvider codes plus the recipient's idNo under the
                            // passport label.
                            walletRecipient.cashInfo?.let { cashInfo ->
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_cash), "", WalletInfoLayout.RowType.Title))
                                list.add(
                                    WalletInfoLayout.RowData(
                                        context.getString(R.string.wallet_common_provider), (metas.firstOrNull {
                                            it.codeType == GenericCode.CodeType.CashPickUpProvider.name && it.code == (cashInfo.cashProvider?:"")
                                        }?.getTitle(context)?:""),
                                        WalletInfoLayout.RowType.SubTitle
                                    )
                                )
                                list.add(WalletInfoLayout.RowData(context.getString(R.string.verify_application_passport), walletRecipient.idNo?:"", WalletInfoLayout.RowType.SubTitle))

                            }
                        }
                    }
                }
            }
            // Sender branch is identical to personInfoItems; the quotation is not consulted for
            // the sender.
            WalletInfoLayout.Companion.Party.Sender -> {
                walletRecipient.let {
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_family_name),walletRecipient.lastName?: "",
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_given_name),walletRecipient.firstName?: "",
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_gender),walletRecipient.getGenderTitle(context),
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_dob),walletRecipient.dateOfBirth?: "",
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_nationalilty),
                        (metas.firstOrNull {
                            it.codeType == GenericCode.CodeType.GenericCountry.name  && it.code == (walletRecipient.nationality?:"")
                        }?.getTitle(context)?:""), WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_place_of_birth),
                        metas.firstOrNull { it.codeType == GenericCode.CodeType.GenericCountry.name && it.code == (walletRecipient.countryOfBirth?:"")
                        }?.getTitle(context) ?: "", WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_mobile_no),walletRecipient.fullMobile() ?: "",
                        WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_email),walletRecipient.email?: "",
                        WalletInfoLayout.RowType.Title))
                    addSenderAddressItems(context, walletRecipient, list, metas)
                }
            }
            else -> {}
        }
        return list
    }

    /**
     * Appends an address block to the given list in place and returns nothing. Recipient adds a
     * header plus six labelled SubTitle rows (house/apartment, street, city, province, country,
     * postal code), with country resolved via GenericCountry codes; Sender adds a header plus two
     * unlabelled rows for addrLine1 and addrLine2; any other Party adds nothing. Null fields are
     * shown as empty values, so every row is always present.
     */
    @JvmStatic
    private fun addAddressItems(
        context: Context,
        info: WalletRemittancePersonInfo,
        infoType: WalletInfoLayout.Companion.Party,
        list: ArrayList<WalletInfoLayout.RowData>,
        metas: List<GenericCode>
    ) {
        when (infoType) {
            WalletInfoLayout.Companion.Party.Recipient -> {
                // Within this block it is info, but inside the firstOrNull lambda it means each
                // GenericCode, which is why the country lookup names info.addrCountry explicitly.
                info.let {
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_address), "", WalletInfoLayout.RowType.Title))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_address_house_apartment), it.addrLine1?: "", WalletInfoLayout.RowType.SubTitle))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_address_street), it.addrLine2?: "", WalletInfoLayout.RowType.SubTitle))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_address_city), it.addrCity?: "", WalletInfoLayout.RowType.SubTitle))
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_address_province), it.addrStateProvince?: "", WalletInfoLayout.RowType.SubTitle))
                    list.add(
                        WalletInfoLayout.RowData(
                            context.getString(R.string.wallet_common_address_country),
                            (metas.firstOrNull {
                                it.codeType == GenericCode.CodeType.GenericCountry.name && it.code == (info.addrCountry?:"")
                            }?.getTitle(context)?:""),
                            WalletInfoLayout.RowType.SubTitle
                        )
                    )
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_address_zip_code), it.addrPostal?: "", WalletInfoLayout.RowType.SubTitle))
                }
            }
            WalletInfoLayout.Companion.Party.Sender -> {
                info.let {
                    list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_common_address), "", WalletInfoLayout.RowType.Title))
                    // Empty labels make these rows show only the address text under the header.
                    list.add(WalletInfoLayout.RowData("", it.addrLine1?: "", WalletInfoLayout.RowType.SubTitle))
                    list.add(WalletInfoLayout.RowData("", it.addrLine2?: "", WalletInfoLayout.RowType.SubTitle))
                }
            }
            else -> {}
        }
    }

    /**
     * Fixes the party to Sender so callers get the two-line form; used by both Sender branches and
     * by the Recipient branch of quotationPersonInfoItems.
     */
    @JvmStatic
    private fun addSenderAddressItems(
        context: Context,
        info: WalletRemittancePersonInfo,
        list: ArrayList<WalletInfoLayout.RowData>,
        metas: List<GenericCode>
    ) {
        addAddressItems(context, info, WalletInfoLayout.Companion.Party.Sender, list, metas)
    }

    /**
     * Rows for a repayment confirmation, chosen by product type: Payment gives category and
     * amount, Loan gives agreement number, period, instalment amount and due date, Card gives
     * masked card number, new balance, minimum payment due and due date. Any other ProductType
     * returns an empty list.
     */
    @JvmStatic
    fun repaymentItems(
        context: Context,
        walletRepayment: WalletRepayment,
        infoType: WalletInfoLayout.Companion.ProductType
    ): ArrayList<WalletInfoLayout.RowData> {
        val list = ArrayList<WalletInfoLayout.RowData>()
        when (infoType) {
            WalletInfoLayout.Companion.ProductType.Payment -> {
                // PaymentCategory.valueOf needs paymentCategory to equal a constant name exactly,
                // case included; any other string throws IllegalArgumentException and the whole
                // call fails. The matched constant's stringRes() supplies the resource id for the
                // shown text.
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_payment_category), context.getString(
                    WalletRepayment.PaymentCategory.valueOf(walletRepayment.paymentCategory).stringRes()), WalletInfoLayout.RowType.Title))
                // Amounts are not formatted here; CommonFormatter.formatHkd produces the display
                // string, and the same call with true is used for every amount row.
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_payment_amount), CommonFormatter.formatHkd(walletRepayment?.paymentAmount, true), WalletInfoLayout.RowType.Title))
            }
            WalletInfoLayout.Companion.ProductType.Loan -> {
                // orEmpty shows a null agreement number or period as an empty value while keeping
                // the row.
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_loan_agreement_no), walletRepayment?.loanAgreementNo.orEmpty(), WalletInfoLayout.RowType.Title))
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_loan_period), walletRepayment?.loanPeriod.orEmpty(), WalletInfoLayout.RowType.Title))
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_loan_instalment_amount), CommonFormatter.formatHkd(walletRepayment?.loanInstalmentAmount, true), WalletInfoLayout.RowType.Title))
                // Loan due date goes through DateUtils.dateToString while the card due date below
                // uses DateFormatter.format, so the two dates may be rendered differently.
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_loan_due_date), DateUtils.dateToString(walletRepayment?.loanDueDate), WalletInfoLayout.RowType.Title))
            }
            WalletInfoLayout.Companion.ProductType.Card -> {
                // Card number is not taken from walletRepayment; the last part comes from the
                // credit card held by AccountSummaryManager, with getInstance(context) checked for
                // null before getDhCreditCard() is called. partialCardNo "1234" gives
                // "****-****-****-1234"; no manager, no card or a null partialCardNo gives
                // "****-****-****-".
                list.add(WalletInfoLayout.RowData(
                    context.getString(R.string.wallet_repayment_confirm_card_no),
                    "****-****-****-%s".format(( if(AccountSummaryManager.getInstance(context) == null) null else AccountSummaryManager.getDhCreditCard())?.partialCardNo?:""), WalletInfoLayout.RowType.Title))
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_card_new_balance), CommonFormatter.formatHkd(walletRepayment?.cardNewBalance, true), WalletInfoLayout.RowType.Title))
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_card_min_payment_due), CommonFormatter.formatHkd(walletRepayment?.cardMinimumPaymentDue, true), WalletInfoLayout.RowType.Title))
                list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_repayment_confirm_card_payment_due_date), DateFormatter.format(walletRepayment?.cardPaymentDueDate), WalletInfoLayout.RowType.Title))
            }
            else -> {}
        }
        return list
    }

    /**
     * Summary rows for a transfer quotation. pageType decides what extraData1 and extraData2 mean:
     * for Remittance they are the FundSource and TransferPurpose codes, for every other page type
     * the PickUpCountry and PickUpChannel codes. Remittance order is channel, amounts, rate, fund
     * source, purpose; Withdraw order is pickup country, pickup channel, amounts, rate, valid
     * time.
     */
    @JvmStatic
    fun quotationItems(
        context: Context,
        walletQuotation: WalletRemittanceQuotation,
        extraData1: String,
        extraData2: String,
        metas: List<GenericCode>,
        pageType: WalletTransferFragment.PageType
    ): ArrayList<WalletInfoLayout.RowData> {
        val list = ArrayList<WalletInfoLayout.RowData>()
        // The else branch covers every non-Remittance pageType, so pickup rows appear for any
        // other type, while the valid-time row further down appears only for Withdraw exactly.
        if (pageType == WalletTransferFragment.PageType.Remittance) {
            list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_remittance_confirm_transfer_channel),
                metas.firstOrNull {
                    // paymentChannel is resolved against PaymentChannel codes to show a title
                    // rather than the raw enum-style name.
                    it.codeType == GenericCode.CodeType.PaymentChannel.name && it.code == (walletQuotation.paymentChannel)
                }?.getTitle(context) ?: "",
                WalletInfoLayout.RowType.Title))
        }
        else {
            list.add(
                WalletInfoLayout.RowData(context.getString(R.string.wallet_withdraw_pickup_country),
                metas.firstOrNull {
                    it.codeType == GenericCode.CodeType.PickUpCountry.name && it.code == extraData1
                }?.getTitle(context) ?: "",
                WalletInfoLayout.RowType.Title))

            list.add(
                WalletInfoLayout.RowData(context.getString(R.string.wallet_withdraw_pickup_channel),
                metas.firstOrNull {
                    it.codeType == GenericCode.CodeType.PickUpChannel.name && it.code == extraData2
                }?.getTitle(context) ?: "",
                WalletInfoLayout.RowType.Title))
        }


            // These rows are added for every pageType; they follow the if/else rather than sitting
            // inside the else branch.
            list.add(
                WalletInfoLayout.RowData(context.getString(R.string.wallet_remittance_confirm_transfer_from), "", WalletInfoLayout.RowType.Title))
            // The labels read as a sum, amount + fee = total, but all three values come
            // ready-formatted from the quotation's methods; nothing here adds them or checks that
            // they agree.
            list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_remittance_confirm_transfer_amount), walletQuotation.sourceAmountNoFee(), WalletInfoLayout.RowType.SubTitle))
            list.add(WalletInfoLayout.RowData("+ ${ context.getString(R.string.wallet_remittance_transfer_handling_fee_title)}", walletQuotation.fee(), WalletInfoLayout.RowType.SubTitle))
            list.add(WalletInfoLayout.RowData("= ${ context.getString(R.string.wallet_remittance_transfer_total_title)}", walletQuotation.sourceAmount(), WalletInfoLayout.RowType.SubTitle))
            list.add(
                WalletInfoLayout.RowData(context.getString(R.string.wallet_remittance_confirm_transfer_to), "", WalletInfoLayout.RowType.Title))
            // Destination country is matched against Country codes, the same type the bank country
            // uses, not GenericCountry.
            list.add(
                WalletInfoLayout.RowData(
                    context.getString(R.string.wallet_remittance_confirm_transfer_country),
                    metas.firstOrNull {
                        it.codeType == GenericCode.CodeType.Country.name && it.code == (walletQuotation.destinationCountry)
                    }?.getTitle(context)?: "",
                    WalletInfoLayout.RowType.SubTitle))
            // Destination amount uses destAmountWithoutDecimal(), so its formatting differs from
            // the source amounts above.
            list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_remittance_confirm_transfer_amount), walletQuotation.destAmountWithoutDecimal(), WalletInfoLayout.RowType.SubTitle))
            // A Title row, so the exchange rate stands on its own rather than under the
            // transfer-to section.
            list.add(WalletInfoLayout.RowData(context.getString(R.string.wallet_remittance_confirm_transfer_ex_rate), walletQuotation.rate(), WalletInfoLayout.RowType.Title))

        // createDate is shown as stored under the valid-time label; no date formatting is applied
        // here.
        if (pageType == WalletTransferFragment.PageType.Withdraw) {
            list.add(
                WalletInfoLayout.RowData(context.getString(R.string.wallet_withdraw_confirm_valid_time),
                walletQuotation.createDate, WalletInfoLayout.RowType.Title))
        }

        // Same extraData1 and extraData2 as the pickup lookups, now read as fund source and
        // purpose codes; a code with no matching meta shows an empty value.
        if (pageType == WalletTransferFragment.PageType.Remittance) {
            list.add(
                WalletInfoLayout.RowData(context.getString(R.string.wallet_remittance_confirm_transfer_source_of_fund),
                metas.firstOrNull {
                    it.codeType == GenericCode.CodeType.FundSource.name && it.code == extraData1
                }?.getTitle(context) ?: "",
                WalletInfoLayout.RowType.Title))

            list.add(
                WalletInfoLayout.RowData(context.getString(R.string.wallet_remittance_confirm_transfer_purpose),
                metas.firstOrNull {
                    it.codeType == GenericCode.CodeType.TransferPurpose.name && it.code == extraData2
                }?.getTitle(context) ?: "",
                WalletInfoLayout.RowType.Title))
        }

        return list
    }
}
