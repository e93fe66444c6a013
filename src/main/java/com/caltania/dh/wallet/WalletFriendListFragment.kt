/*
 * Shows the wallet's friend list and lets the user open, add or delete a friend, but closes the
 * activity when friends are not permitted. onViewCreated takes the list from WalletManager's
 * shared info and hands it to a WalletFriendAdapter, which calls back onFriendClicked and
 * onMoreClicked. onMoreClicked builds one PopupWindow the first time it is needed, then reuses it
 * and rebinds its delete button to the chosen friendId. deleteFriend asks the view model to delete
 * the friend; on a non-null result it removes that entry from the adapter's list and forces a
 * wallet refresh.
 */
package com.caltania.dh.wallet

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.wallet.interaction.WalletFriendView
import com.caltania.dh.wallet.models.WalletFriend
import com.caltania.dh.wallet.models.WalletSummary
import com.caltania.dh.wallet.viewmodels.WalletFriendViewModel
import kotlinx.android.synthetic.main.fragment_wallet_friend_list.*
import org.jetbrains.anko.alert

class WalletFriendListFragment : BaseInteractionFragment<WalletFriendView>(), WalletFriendAdapter.FriendListItemClickListener {

    companion object

    private val viewModel by activityViewModels<WalletFriendViewModel>()
    private var friendList : ArrayList<WalletFriend> = arrayListOf()
    private lateinit var friendListAdapter : WalletFriendAdapter
    private var deleteButton : ImageButton? = null
    private lateinit var popupWindow:PopupWindow

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_friend_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Comparing with false means a null shared info or null permissions skips the alert, so
        // the list still loads.
        if (WalletManager.getWalletSharedInfo()?.permissions?.friendAllowed == false) {
            view.context.alert {
                // A locked wallet gets the payment-PIN message instead of the friend-disabled one,
                // and either way OK finishes the host activity.
                if(WalletManager.getWalletSharedInfo()?.walletStatus == WalletSummary.WalletStatus.LOCK.name){
                    message = getString(R.string.wallet_disabled_payment_pin)
                }else{
                    message = getString(R.string.wallet_disabled_friend)
                }
                build()
                positiveButton(getString(R.string.common_ok)) {
                    activity?.finish()
                }
                show()
            }
        }

        // If the shared info or its friend list is null, friendList stays the empty list it was
        // declared with.
        WalletManager.getWalletSharedInfo()?.friendList?.let { friendList = it }

        walletFriendListAddBtn.setSafeOnClickListener {
            // Passing null rather than an existing friend asks the host to open the friend screen
            // with no friend selected.
            interactionListener.showFriend(null)
        }

        walletFriendListRecyclerView.apply {
            layoutManager = LinearLayoutManager(view.context)
            // set adapter
            friendListAdapter = WalletFriendAdapter(friendList, 1, this@WalletFriendListFragment).apply {
                showMoreButton = true
            }
            adapter = friendListAdapter
        }
        friendListAdapter.notifyDataSetChanged()
    }

    override fun onFriendClicked(walletFriend: WalletFriend) {
        interactionListener.showFriend(walletFriend)
    }

    override fun onMoreClicked(anchorView: View, index : Int, friendId: String) {
        // The popup is created once per fragment instance, using the context of the anchor from
        // the first click.
        if (!::popupWindow.isInitialized) {
            popupWindow = PopupWindow(anchorView.context).apply {
                val view: View = LayoutInflater.from(anchorView.context).inflate(R.layout.component_listitem_menu, null)
                deleteButton = view.findViewById(R.id.ib_delete)
                contentView = view
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                isFocusable = true
                setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(anchorView.context, R.color.textColorWhite)))
                isOutsideTouchable = true
            }
        }
        // The listener is replaced on every click, so delete always targets the friend whose menu
        // was opened last.
        deleteButton?.setSafeOnClickListener {
            deleteFriend(friendId)
            //remove the item
        }
        popupWindow.showAsDropDown(anchorView, 0, 0)
    }

    private fun deleteFriend(friendId: String) {
        interactionListener.onLoadingDialogNeeded()
        viewModel.deleteFriend(friendId).observe(viewLifecycleOwner, Observer {
            interactionListener.onLoadingDialogNotNeeded()
            // A null result leaves the popup open and the list unchanged, with only the loading
            // dialog hidden.
            if(it != null){
                popupWindow.dismiss()
                friendListAdapter.let {
                    val list = it.allFriends
                    // The row position is looked up by friendId in the adapter's current list, not
                    // taken from the click, so earlier removals are accounted for.
                    val index = list.indexOf(list.firstOrNull { x -> x.friendId == friendId })
                    list.removeAt(index)

                    // The same list is set back as the visible list, and notifyItemRemoved updates
                    // just that one row.
                    it.visibleFriends = list
                    it.notifyItemRemoved(index)
                }
                WalletManager.forceRefresh()
            }
        })
    }
}
