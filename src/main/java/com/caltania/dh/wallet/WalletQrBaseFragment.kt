/*
 * Hosts a two-tab pager that pairs the transfer scan page (position 0) with the user's own QR code
 * page (position 1). onViewCreated attaches the adapter, binds the tab titles, then posts a switch
 * to page 1 so the QR code is shown first. A page-change callback waits for the user to go back to
 * the scan tab after that switch and shows WalletQrAlertDialogFragment once, using PREF_0045 as
 * the flag.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.managers.PrefHelper
import com.caltania.dh.wallet.interaction.WalletSaveFriendView

class WalletQrBaseFragment : BaseInteractionFragment<WalletSaveFriendView>() {

    companion object

    /**
     * Set only inside the posted page switch, so a selection of page 0 that happens before the
     * switch runs cannot trigger the alert.
     */
    private var hasAutoScrolled = false

    /**
     * Starts true and is cleared in onStop, and nothing here sets it back, so a view recreated
     * after the first stop skips the automatic switch to page 1.
     */
    private var isActive = true


    /**
     * Life cycle
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_qr_base, container, false)
    }

    override fun onStop() {
        super.onStop()
        isActive = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ViewPager2>(R.id.walletQRViewPager)!!.adapter = WalletQrPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)

        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.walletQRTabLayout)!!, requireView().findViewById<ViewPager2>(R.id.walletQRViewPager)!!) { tab, position ->

            tab.text = when (position) {
                // Titles follow the adapter order, with 0 as the scan page and 1 as the QR code
                // page; any other position gets an empty title.
                0 -> getString(R.string.wallet_money_transfer_scan_title)
                1 -> getString(R.string.wallet_money_transfer_qr_title)
                else -> ""
            }

            requireView().findViewById<ViewPager2>(R.id.walletQRViewPager)!!.currentItem = tab.position
        }.attach()


        // Open the QR code page first while the fragment has not been stopped yet
        if (isActive) {
            // post runs the switch on a later main-thread pass, after the adapter and mediator set
            // up above are in place.
            requireView().findViewById<ViewPager2>(R.id.walletQRViewPager)!!.post {
                requireView().findViewById<ViewPager2>(R.id.walletQRViewPager)!!.currentItem = 1
                hasAutoScrolled = true
            }
        }



        requireView().findViewById<ViewPager2>(R.id.walletQRViewPager)!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Show the alert only once, the first time the scan page is reached after the auto scroll
                if (position == 0 && hasAutoScrolled && PrefHelper.getBoolean2(activity, "PREF_0045", true)) {
                    PrefHelper.putBoolean(activity, "PREF_0045", false)
                    WalletQrAlertDialogFragment.newInstance()
                            .show(childFragmentManager, WalletQrAlertDialogFragment::class.java.canonicalName)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Adapter
     */

    class WalletQrPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Position 0 builds the scan page in Transfer mode; every other position, which with
         * getItemCount of 2 can only be 1, builds the QR code page with an empty arguments bundle.
         */
        override fun createFragment(position: Int): Fragment {

            return if (position == 0) {
                WalletQRScanFragment.newInstance(WalletQRScanFragment.Companion.PageType.Transfer)
            } else {
                WalletQrCodeFragment().apply {
                    val args = Bundle()
                    arguments = args
                }
            }
        }

        override fun getItemCount(): Int {

            return 2
        }
    }
}
