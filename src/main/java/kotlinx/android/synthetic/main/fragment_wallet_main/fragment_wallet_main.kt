package kotlinx.android.synthetic.main.fragment_wallet_main

import androidx.fragment.app.Fragment
import com.caltania.dh.R
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

// The views of fragment_wallet_main, looked up by id in the fragment's view (what the synthetic plugin gave).

val Fragment.walletMainSwipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.walletMainSwipeRefreshLayout)!!
val Fragment.walletMainRecyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.walletMainRecyclerView)!!
