package kotlinx.android.synthetic.main.fragment_wallet_friend_list

import androidx.fragment.app.Fragment
import com.caltania.dh.R
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView

// The views of fragment_wallet_friend_list, looked up by id in the fragment's view (what the synthetic plugin gave).

val Fragment.walletFriendListAddBtn: Button get() = requireView().findViewById<Button>(R.id.walletFriendListAddBtn)!!
val Fragment.walletFriendListRecyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.walletFriendListRecyclerView)!!
