/*
 * Fills the friend form's spinners from a list of generic codes and wires country-dependent
 * behaviour to the phone country spinner. Each block filters the list by one code type and gives a
 * spinner matching code and title lists, and the wallet and cash provider spinners get a blank
 * first entry. Selecting a phone country derives country and bank-country codes from the prefix
 * before the first dash. It then reloads bank names, toggles the name and cash fields and sets
 * field labels. After the spinners are filled, any existing friend is populated into the form and
 * the loading dialog is dismissed.
 */
package com.caltania.dh.wallet

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.caltania.dh.R
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.main.models.WalletCodeMaintenance

/**
 * All spinners are looked up through fragment.requireView(); the view parameter is used only for
 * its context when resolving titles.
 */
class GenericCodesObserver(private val fragment: WalletFriendFormFragment, private val view: View) :
    Observer<List<GenericCode>> {
    /**
     * Each emission calls setCodes and setItems again on every spinner and registers a new
     * selection listener object on the phone country spinner.
     */
    override fun onChanged(list: List<GenericCode>) {

        run {
            // Codes and items are mapped from the same filtered list, so index i of each refers to
            // the same GenericCode; if no entry matches, the spinner gets two empty lists.
            val sub = list.filter { it.codeType == GenericCode.CodeType.GenericCountry.name }
            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormCountry)!!.apply {
                this.setCodes(sub.map { it.code })
                this.setItems(sub.map { it.getTitle(view.context) })
            }
        }

        run {
            // The bank country spinner is fed the Country code type, which is separate from the
            // GenericCountry type used just above, and the phone listener below selects into both
            // spinners using different code formats.
            val sub = list.filter { it.codeType == GenericCode.CodeType.Country.name }
            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormBankCountry)!!.apply {
                this.setCodes(sub.map { it.code })
                this.setItems(sub.map { it.getTitle(view.context) })
            }
        }

        run {
            val sub = list.filter { it.codeType == GenericCode.CodeType.Relationships.name }
            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormRelationship)!!.apply {
                this.setCodes(sub.map { it.code })
                this.setItems(sub.map { it.getTitle(view.context) })
            }
        }

        run {
            val sub = list.filter { it.codeType == GenericCode.CodeType.WalletProvider.name }
            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormWalletProvider)!!.apply {
                // A blank code and a blank title are inserted at index 0, so positions stay
                // aligned; for providers A and B the codes become "", A, B and the titles follow
                // the same order.
                val codes = ArrayList(sub.map { it.code })
                codes.add(0, "")
                val items = ArrayList(sub.map { it.getTitle(view.context) })
                items.add(0, "")
                this.setCodes(codes.toList())
                this.setItems(items.toList())
            }
        }

        run {
            val sub = list.filter { it.codeType == GenericCode.CodeType.CashPickUpProvider.name }
            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormCashProvider)!!.apply {
                // Same blank-first layout as the wallet provider spinner, with every real entry
                // shifted down by one position.
                val codes = ArrayList(sub.map { it.code })
                codes.add(0, "")
                val items = ArrayList(sub.map { it.getTitle(view.context) })
                items.add(0, "")
                this.setCodes(codes.toList())
                this.setItems(items.toList())
            }
        }


        run {

            val sub = list.filter { it.codeType == GenericCode.CodeType.GenericPhoneCountry.name }
            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormMobileNoCountryCode)!!.apply {
                // Unlike the other spinners, codes here are groupCode values and the shown items
                // are the raw code values rather than localized titles; the listener below reads
                // selectedCode, so it works on groupCode.
                this.setCodes(sub.map { it.groupCode })
                this.setItems(sub.map { it.code })

                // Every selection re-derives the whole country-dependent state of the form from
                // the chosen phone country.
                this.setPclSpinnerInteractListener(object : PclSpinner.SelectionListener {
                    override fun onSelected(position: Int) {
                        try {
                            // The cast throws if selectedCode is null or not a String, and the
                            // catch at the end absorbs that.
                            val phonePrefixCode = fragment.requireView()
                                .findViewById<PclSpinner>(R.id.walletFriendFormMobileNoCountryCode)!!
                                .selectedCode as String

                            // Only the part before the first dash is compared below; e.g. "PHP-x"
                            // gives "PHP", and a code without a dash is used whole.
                            val prefCountryCode = phonePrefixCode.split('-')[0]
                            val countryCode: String
                            val isoCode: String

                            // Map the currency prefix of the phone country to its country and bank-country codes
                            when (prefCountryCode) {
                                "PHP" -> {
                                    countryCode = "PHL"
                                    isoCode = "PH"
                                }
                                "MOP" -> {
                                    countryCode = "MAC"
                                    isoCode = "MO"

                                }
                                "IDR" -> {
                                    countryCode = "IDN"
                                    isoCode = "ID"

                                }
                                else -> {
                                    // Any other prefix yields empty codes, which are still passed
                                    // to both country spinners below.
                                    countryCode = ""
                                    isoCode = ""
                                }
                            }

                            // The country spinner gets the three-letter code and the bank country
                            // spinner the two-letter one; e.g. prefix MOP selects MAC and MO.
                            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormCountry)!!.run {
                                setSelectionByCode(countryCode)
                            }

                            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormBankCountry)!!.run {
                                setSelectionByCode(isoCode)
                            }
                            fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormBankName)!!.run {
                                updateViews()
                            }
                            // Bank names are reloaded after the bank country changes; the empty
                            // callback means nothing is selected here once they load.
                            fragment.loadBankNames {}

                            // IDR hides the family name field, relabels given name as a single
                            // name, hides the cash section and clears the passport value; the else
                            // branch restores visibility and the given-name label.
                            if (prefCountryCode == "IDR") {
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormFamilyName)!!.run {
                                    visibility = View.GONE
                                }

                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormGivenName)!!.run {
                                    setLabel(fragment.getString(R.string.wallet_common_name))
                                }

                                fragment.requireView().findViewById<ConstraintLayout>(R.id.walletFriendFormCashLayout)!!.run {
                                    visibility = View.GONE
                                }

                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormCashPassport)!!.run {
                                    // Clearing the passport leaves no value behind in the cash
                                    // section that has just been hidden.
                                    value = ""
                                }

                                fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormCashProvider)!!.run {
                                    updateViews()
                                }
                            } else {
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormFamilyName)!!.run {
                                    visibility = View.VISIBLE
                                }

                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormGivenName)!!.run {
                                    visibility = View.VISIBLE
                                }

                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormGivenName)!!.run {
                                    setLabel(fragment.getString(R.string.wallet_common_given_name))
                                }
                                fragment.requireView().findViewById<ConstraintLayout>(R.id.walletFriendFormCashLayout)!!.run {
                                    visibility = View.VISIBLE
                                }
                            }

                            // PHP and IDR get the label resources named as required for province
                            // and zip code and the optional one for passport; every other prefix,
                            // MOP included, gets the reverse.
                            if (prefCountryCode == "PHP" || prefCountryCode == "IDR") {
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormAddressProvince)!!.run {
                                    setLabel(fragment.getString(R.string.wallet_common_address_province))
                                }
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormAddressZipCode)!!.run {
                                    setLabel(fragment.getString(R.string.wallet_common_address_zip_code))
                                }
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormCashPassport)!!.run {
                                    setLabel(fragment.getString(R.string.verify_application_passport_optional))
                                }
                            } else {
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormAddressProvince)!!.run {
                                    setLabel(fragment.getString(R.string.wallet_common_address_province_optional))
                                }
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormAddressZipCode)!!.run {
                                    setLabel(fragment.getString(R.string.wallet_common_address_zip_code_optional))
                                }
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormCashPassport)!!.run {
                                    setLabel(fragment.getString(R.string.verify_application_passport))
                                }

                            }

                            // The full prefix code, not just the part before the dash, decides
                            // between the area-code-only mobile input and the old input type.
                            if (WalletCodeMaintenance.isAreaCodeNeeded(phonePrefixCode)) {
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormMobileNo)!!.run {
                                    this.setSubInputType(PclInput.SubInputType.NEW_ONLY_AREA_CODE)
                                }
                            } else {
                                fragment.requireView().findViewById<PclInput>(R.id.walletFriendFormMobileNo)!!.run {
                                    this.setSubInputType(PclInput.SubInputType.OLD)
                                }
                            }

                            // Validation runs after every change above, so it sees the new labels,
                            // visibility and cleared passport.
                            fragment.validateForm()
                        } catch (ex: Exception) {
                            // Any failure, such as a missing view or the failed cast, is only
                            // printed; the remaining steps of that selection are skipped.
                            ex.printStackTrace()
                        }
                    }
                })
            }
        }
        // This runs only after every spinner has its codes set, and it is skipped when friend is
        // null.
        fragment.run {
            friend?.let { populateForm(it) }
        }
        // The loading dialog is dismissed on every emission, even for an empty list.
        fragment.interactionListener.onLoadingDialogNotNeeded()

    }
}
