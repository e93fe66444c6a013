/*
 * Shows a three-page swipeable summary (instalment loan, credit card, wallet) in a ViewPager2 and
 * keeps it in step with a SegmentTab strip. onCreate reads the requested tab from the arguments.
 * onViewCreated then either loads the account summary through AccountSummaryManager and builds the
 * tabs in its callback, or builds them at once when a summary is already held. Swiping calls the
 * matching tab item's tap handler, and tapping a segment moves the pager through onSegmentSelect.
 * A floating button offers chat options, and its web-chat topic depends on the visible page and on
 * the login state.
 */
package com.caltania.dh.mobilebanking.accountsummary

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.common.managers.AnalyticsTracker
import com.caltania.dh.common.managers.NetworkClient
import com.caltania.dh.common.managers.SessionManager
import com.caltania.dh.common.views.SegmentTab.OnTabSelectListener
import com.caltania.dh.common.views.SegmentTab.SegmentTab
import com.caltania.dh.common.views.SegmentTab.SegmentTabItem
import com.caltania.dh.common.views.fab.FABManager
import com.caltania.dh.main.MainApplication
import com.caltania.dh.mobilebanking.account.MyAccountWalletFragment
import com.caltania.dh.mobilebanking.contracts.BankingView
import com.caltania.dh.mobilebanking.creditcard.overseasatm.CreditCardFragment
import com.caltania.dh.mobilebanking.loan.ui.InstalmentLoanFragment
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager
import com.caltania.dh.omnichannel.OmniChannel

class AccountSummaryFragment : BaseInteractionFragment<BankingView>(), OnTabSelectListener {

    /**
     * -1 means no tab was requested, so the start page is chosen from card status. Otherwise it
     * holds a code for setupTabs, where 201 opens page 1 and any other value opens page 0.
     */
    private var selectedTab = -1
    private lateinit var accountSummaryManager: AccountSummaryManager
    private lateinit var accountSummaryAdapter : SummaryPagerAdapter
    private val tabs = arrayListOf<SegmentTabItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If "param1" is absent, getInt returns 0, which is not negative, so setupTabs(0) runs
            // and opens page 0 rather than the card-status default.
            selectedTab = it.getInt("param1")
        }
        this.accountSummaryManager = AccountSummaryManager.getInstance(activity)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen records another screen view.
        AnalyticsTracker.getInstance(MainApplication.getInstance()).sendScreenView("My Account Page")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_simple_segment_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout holds both pager kinds, but only ViewPager2 gets an adapter here, so the
        // older one is hidden.
        requireView().findViewById<ViewPager>(R.id.viewPager)!!.visibility = View.GONE
        requireView().findViewById<ViewPager2>(R.id.viewPager2)!!.visibility = View.VISIBLE
        // A null summary means nothing has been loaded yet. The tabs are then built only after
        // loadSummary's callback succeeds.
        if (AccountSummaryManager.getAccountSummary() == null) {
            if (selectedTab < 0) {
                loadSummary(-1)
            } else {
                loadSummary(selectedTab)
            }
        } else {
            if (selectedTab < 0) {
                selectDefaultTab()
            } else {
                setupTabs(selectedTab)
            }
        }

        val fabManager = (requireView().findViewById<FABManager>(R.id.fabManager)!!).apply {
            visibility = View.VISIBLE
            setFabTypeVisible(FABManager.FabType.OmniChannel, true)
        }
        fabManager.getOmniChannelFAB().apply {
            setFABOptionWhatsAppOnClickListener( View.OnClickListener {
                OmniChannel.openWhatsApp(requireActivity().application)
            })
            setFABOptionFacebookOnClickListener( View.OnClickListener {
                OmniChannel.openFacebook(requireActivity().application)
            })
            setFABOptionWebChatOnClickListener(View.OnClickListener {
                var topic = ""
                // Page 0 maps to the loan topic, 1 to the credit card topic and 2 to the wallet
                // topic. Any other position leaves the topic empty.
                when (requireView().findViewById<ViewPager2>(R.id.viewPager2)!!.currentItem) {
                    0 -> topic = "myAccountLoan"
                    1 -> topic = "myAccountPrimeVisa"
                    2 -> topic = "myAccountPrimePay"
                }
                Log.e("", "topictopic = $topic")

                val fragment: Fragment = this@AccountSummaryFragment
                val activity = interactionListener as FragmentHost
                // If the session check or the chat login throws, the code falls back to the
                // chatbot web view without login, so the button still opens a chat.
                try {
                    SessionManager.getInstance(fragment.requireContext())
                    if (SessionManager.getLoginState() == SessionManager.SessionState.LOGGEDIN) {
                        activity.onLoadingDialogNeeded()
                        // While logged in, the loading dialog is shown first. The login result is
                        // then observed for this fragment's lifecycle, and the observer receives
                        // the host, the fragment and the topic.
                        OmniChannel.requestInitAuthenticate(fragment.requireContext(), fragment.lifecycleScope).observe(fragment, OmniChannel.ChatbotLoginObserver(activity, fragment, topic))
                    } else {
                        OmniChannel.showChatbotWebView(fragment.requireActivity().application, false, null, topic)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    OmniChannel.showChatbotWebView(fragment.requireActivity().application, false, null, topic)
                }
            })
        }
    }

    // 200 stands for the instalment loan, 201 for the credit card
    private fun selectDefaultTab() {
        // The loan is checked before the credit card, so the loan wins when both statuses are
        // non-negative. If neither is, -1 reaches setupTabs and page 0 opens.
        var tab = -1
        if (AccountSummaryManager.getCardStatus(200) >= 0) {
            tab = 200
        } else if (AccountSummaryManager.getCardStatus(201) >= 0) {
            tab = 201
        }
        setupTabs(tab)
    }

    private fun setupTabs(tab : Int) {
        // For example, 201 gives page 1, while 200, -1 or any other value gives page 0.
        val defaultTab = when(tab) {
            200 -> {0}
            201 -> {1}
            else -> {0}
        }
        // Clearing the list means a rebuild after a reload does not add duplicate items. The three
        // adds must stay in adapter order, because onPageSelected looks up tabs by pager position.
        tabs.clear()

        tabs.add(SegmentTabItem(getString(R.string.account_summary_instalment_loan_title), 0, this))
        tabs.add(SegmentTabItem(getString(R.string.account_summary_credit_card_tab_title), 0, this))
        tabs.add(SegmentTabItem(getString(R.string.account_summary_wallet_title), 0, this))

        // Adapter
        accountSummaryAdapter = SummaryPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager2)!!
        // Keeps one page on each side of the visible one alive.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = accountSummaryAdapter

        // Moving to a page by swiping fires that page's tab handler, so the segment strip follows
        // the pager.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabs[position].clickListener.onTap()
            }
        })

        val segmentTab = requireView().findViewById<SegmentTab>(R.id.segment)!!
        segmentTab.setSegments(tabs, defaultTab)
    }

    /**
     * Tapping a segment sets the pager's current item, which in turn fires the page-change
     * callback registered in setupTabs.
     */
    override fun onSegmentSelect(position: Int): Boolean {
        requireView().findViewById<ViewPager2>(R.id.viewPager2)!!.currentItem = position
        return true
    }

    private fun loadSummary(tab : Int) {
        // The calls are guarded against a missing view, and the segments stay unclickable while
        // the request is in flight.
        view?.findViewById<SegmentTab>(R.id.segment)?.setSegmentsClickable(false)
        interactionListener.onLoadingDialogNeeded()
        // On success, tabs are built only if the view still exists by the time the result arrives.
        // On failure, a network-failure toast is shown. In both cases the loading dialog shown
        // above is dismissed.
        this.accountSummaryManager.loadAccountSummary("KEY_REQUEST_UPDATE_SUMMARY", object : AccountSummaryManager.AccountSummaryCallback {
            override fun onResult(result: Boolean) {
                if (result) {
                    if (view == null) {
                        // The view is gone, so there are no tabs to build.
                    } else if (tab < 0) {
                        selectDefaultTab()
                    } else {
                        setupTabs(tab)
                    }
                } else {
                    NetworkClient.showNetworkFailToast()
                }
                interactionListener.onLoadingDialogNotNeeded()
            }
        })
    }

    companion object {}

    inner class SummaryPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
        /**
         * Fixed at three pages, one for each tab item added in setupTabs.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            return when(position) {
                0-> InstalmentLoanFragment.newInstance()
                1-> CreditCardFragment.newInstance()
                2-> MyAccountWalletFragment().apply {
                    // The wallet page is given an empty arguments bundle instead of none.
                    arguments = Bundle()
                }
                else-> InstalmentLoanFragment.newInstance()
            }
        }
    }

}
