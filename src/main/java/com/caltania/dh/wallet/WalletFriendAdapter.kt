/*
 * Binds the friends in visibleFriends to rows inflated from one of two layouts and passes row taps
 * and "more" taps to the listener. filter swaps visibleFriends for a new list and redraws
 * everything, while allFriends is left as it is, so clearing the text brings the full list back.
 */
package com.caltania.dh.wallet

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltania.dh.R
import com.caltania.dh.common.inflate
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.wallet.models.WalletFriend

/**
 * The wallet's friends, as a horizontal strip (layoutMode 0) or a vertical list (1). filter keeps
 * the friends whose alias or short name contains the text; allFriends stays the whole list.
 */
class WalletFriendAdapter(
    val allFriends: ArrayList<WalletFriend>,
    private val layoutMode: Int,
    private val listener: FriendListItemClickListener
) : RecyclerView.Adapter<WalletFriendAdapter.FriendViewHolder>() {

    interface FriendListItemClickListener {
        fun onFriendClicked(walletFriend: WalletFriend)
        fun onMoreClicked(anchor: View, position: Int, friendId: String)
    }

    /** Shows each row's "more" button (the list screen's delete menu). */
    var showMoreButton = false

    /**
     * Starts as the allFriends list object itself, and empty filter text points it back there; any
     * other text makes it a separate filtered copy.
     */
    var visibleFriends: List<WalletFriend> = allFriends

    fun filter(text: String) {
        // The match ignores case because of the true argument; for example, "an" matches the alias
        // "Anna".
        visibleFriends = if (text.isEmpty()) allFriends else allFriends.filter {
            it.friendAlias.contains(text, true) || it.shortName.contains(text, true)
        }
        // The whole list is redrawn because the filtered list keeps no positions from the old one.
        notifyDataSetChanged()
    }

    override fun getItemCount() = visibleFriends.size

    /**
     * Any layoutMode other than 0 gets the vertical row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FriendViewHolder(
        parent.inflate(if (layoutMode == 0) R.layout.listitem_wallet_friend_strip else R.layout.listitem_wallet_friend)
    )

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend = visibleFriends[position]
        holder.itemView.findViewById<TextView>(R.id.walletFriendItemShortName).text = friend.shortName
        holder.itemView.findViewById<TextView>(R.id.walletFriendItemName).text = friend.friendAlias
        holder.itemView.setSafeOnClickListener { listener.onFriendClicked(friend) }
        // findViewById returns null when the inflated layout has no such button, and then the menu
        // step is skipped. When the button exists, its visibility is set on every bind because
        // recycled holders keep their last state.
        holder.itemView.findViewById<ImageButton>(R.id.walletFriendItemMore)?.let { more ->
            more.visibility = if (showMoreButton) View.VISIBLE else View.GONE
            // bindingAdapterPosition is read when the tap happens rather than at bind time, so it
            // follows later moves. friendId comes from the friend bound here.
            more.setSafeOnClickListener { listener.onMoreClicked(it, holder.bindingAdapterPosition, friend.friendId) }
        }
    }

    class FriendViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
