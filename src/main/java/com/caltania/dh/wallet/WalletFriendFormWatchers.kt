/*
 * Gives each text field and spinner of the friend form a listener that calls the fragment's
 * validateForm after every change, so validation always runs against the current values. Text
 * edits are handled only once they are applied, in afterTextChanged. The other two TextWatcher
 * hooks do nothing. The named subclasses add nothing to their bases and differ only in name, one
 * per field or spinner.
 */
package com.caltania.dh.wallet

import android.text.Editable
import android.text.TextWatcher
import com.caltania.dh.common.views.PclSpinner

/**
 * The friend form's field watchers and spinner listeners: each edit or selection re-validates the
 * form, so Next follows the fields.
 */
abstract class FriendFormWatcher(private val fragment: WalletFriendFormFragment) : TextWatcher {
    /**
     * Left empty so that validation waits until the edit is in the field.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Runs on every keystroke, paste or programmatic setText, so validateForm is called once per
     * change, including when code fills in the form.
     */
    override fun afterTextChanged(s: Editable?) {
        fragment.validateForm()
    }
}

/**
 * Does the same for spinner picks. The chosen position is not passed on, so validateForm gets no
 * hint of which item was picked.
 */
abstract class FriendFormSelectionListener(private val fragment: WalletFriendFormFragment) : PclSpinner.SelectionListener {
    override fun onSelected(position: Int) {
        fragment.validateForm()
    }
}
/**
 * Fourteen text watchers follow, all behaving the same; each type's name only says which field it
 * is meant for.
 */
class FriendNameWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class FamilyNameWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class GivenNameWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class MobileNoWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class AddressHouseWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class AddressStreetWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class AddressCityWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class AddressProvinceWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class AddressZipCodeWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class BankAccountNameWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class BankAccountNoWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class WalletAccountNameWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class WalletAccountNoWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)
class CashPassportWatcher(fragment: WalletFriendFormFragment) : FriendFormWatcher(fragment)

/**
 * Six spinner listeners follow, likewise identical apart from their names.
 */
class RelationshipSelectionListener(fragment: WalletFriendFormFragment) : FriendFormSelectionListener(fragment)
class GenderSelectionListener(fragment: WalletFriendFormFragment) : FriendFormSelectionListener(fragment)
class CountrySelectionListener(fragment: WalletFriendFormFragment) : FriendFormSelectionListener(fragment)
class BankNameSelectionListener(fragment: WalletFriendFormFragment) : FriendFormSelectionListener(fragment)
class WalletProviderSelectionListener(fragment: WalletFriendFormFragment) : FriendFormSelectionListener(fragment)
class CashProviderSelectionListener(fragment: WalletFriendFormFragment) : FriendFormSelectionListener(fragment)

