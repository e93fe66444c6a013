package kotlinx.android.synthetic.main.fragment_transaction_list

import androidx.fragment.app.Fragment
import com.caltania.dh.R
import androidx.recyclerview.widget.RecyclerView

// The views of fragment_transaction_list, looked up by id in the fragment's view (what the synthetic plugin gave).

val Fragment.walletTransactionList: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.walletTransactionList)!!
