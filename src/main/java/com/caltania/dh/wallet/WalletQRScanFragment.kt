/*
 * Lets the user pick a wallet recipient in one of three ways: scan a QR code with the camera,
 * decode a QR code from a picked image, or choose from a searchable list of friends who have a
 * wallet. The camera permission is requested in onResume, and its callback starts scanning;
 * onPause stops the camera and clears consumeResume so the next resume asks again. Every scanned
 * or decoded text goes through lookupPclWallet, which sends it to the shared view model for
 * verification. A valid result goes to the host activity, either as a WalletSaveFriendView or as a
 * PclWalletInfoListener, depending on the page type.
 */
package com.caltania.dh.wallet

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.graphics.PointF
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.common.managers.PrefHelper
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.toVisibility
import com.caltania.dh.common.utils.BitmapUtils
import com.caltania.dh.common.utils.ImagePickerUtils
import com.caltania.dh.common.utils.KeyboardUtils
import com.caltania.dh.wallet.interaction.WalletSaveFriendView
import com.caltania.dh.wallet.models.WalletFriend
import com.caltania.dh.wallet.models.WalletRemittancePclWalletInfo
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo
import com.caltania.dh.wallet.models.WalletSummary
import com.caltania.dh.wallet.viewmodels.WalletQRScanViewModel
import com.caltania.imagepicker.models.SelectedImage
import com.caltania.imagepicker.ui.imagepicker.ImagePickerHelper
import java.io.File

/**
 * Hosted through BaseInteractionFragment, whose interactionListener shows and hides the loading
 * dialog during a lookup; it also receives QR reads from the scanner view and clicks from the
 * friend list adapter.
 */
class WalletQRScanFragment : BaseInteractionFragment<FragmentHost>(), QRCodeReaderView.OnQRCodeReadListener,
    WalletFriendAdapter.FriendListItemClickListener {

    companion object {
        /**
         * Transfer shows the friend list and hides the upload button, and sends results to
         * walletTransferListener; AddFriend does the reverse and sends results to pclInfoListener.
         */
        enum class PageType {
            Transfer,
            AddFriend
        }

        /**
         * The enum is stored by ordinal, so reordering PageType changes how saved arguments are
         * read back in onCreate; for example, ordinal 1 is currently AddFriend.
         */
        fun newInstance(pageType: PageType): WalletQRScanFragment =
            WalletQRScanFragment().apply {
                val args = bundleOf("pageType" to pageType.ordinal)
                arguments = args
            }
    }

    private val viewModel: WalletQRScanViewModel by activityViewModels()

    private lateinit var friendListAdapter: WalletFriendAdapter

    /**
     * Only the first picked image is decoded, matching the picker's limit of one. A cancelled pick
     * or an empty decode result does nothing, and any exception while decoding shows the
     * invalid-QR toast.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            val images = it.data?.getParcelableArrayListExtra<SelectedImage>("ImagePickerImages")
            if (!images.isNullOrEmpty()) {
                try {
                    val imagePath = images[0].path
                    val inputUri = Uri.fromFile(File(imagePath))
                    val cds = BitmapUtils.decodeQrCodeFromUri(context, inputUri)
                    if (cds.isNotEmpty()) {
                        lookupPclWallet(cds)
                    }
                } catch (e: Exception) {
                    activity?.let { act ->
                        Toast.makeText(act, getString(R.string.wallet_money_transfer_scan_invalid_qr), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    // Use Boolean to flag request was made or not
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // Marks the permission result as handled, so the onResume that follows this callback does
        // not launch the request again; without it each such resume would prompt once more.
        consumeResume = true
        cameraPermissionGranted = it
        if (cameraPermissionGranted) {
            startScanning()
        }
    }

    /**
     * Arguments that lack the key give getInt 0, which is also Transfer.
     */
    private var pageType: PageType = PageType.Transfer
    private var cameraPermissionGranted = false
    private var consumeResume = false
    /**
     * False while the list is the collapsed horizontal strip; it is set on the first tap of the
     * search field and cleared by resetFriendList.
     */
    var friendListReady = false
    /**
     * Pixel height of the expanded friend list, set in onCreate; a value of 0 leaves the list's
     * height unchanged on expansion.
     */
    private var friendListHeight = 0
    private var walletTransferListener: WalletSaveFriendView? = null
    private var pclInfoListener: PclWalletInfoListener? = null
    /**
     * Holds only friends with a non-empty wallet, and is passed by reference to every adapter
     * created here.
     */
    val friends = arrayListOf<WalletFriend>()
    /**
     * Only overwritten when the host is a WalletSaveFriendView; a missing summary or missing
     * permissions there gives false.
     */
    private var transferAllowed: Boolean = true
    private var lookupAllowed: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getInt("pageType")?.let { pageTypeOrdinal ->
            pageType = PageType.values()[pageTypeOrdinal]
        }

        val metrics = resources.displayMetrics
        // Converts the screen height from pixels to dp, back to pixels through
        // KeyboardUtils.dpToPx, then halves it.
        friendListHeight = (KeyboardUtils.dpToPx(activity, metrics.heightPixels / metrics.density) / 2f).toInt()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that implements both interfaces only gets pclInfoListener, and transferAllowed
        // then stays true.
        if (context is PclWalletInfoListener) {
            pclInfoListener = context
        } else if (context is WalletSaveFriendView) {
            walletTransferListener = context
            transferAllowed = WalletManager.getWalletSummary()?.permissions?.transferAllowed ?: false
        }
    }

    interface PclWalletInfoListener {
        fun onPclWalletInfo(walletInfo: WalletRemittancePclWalletInfo)
    }

    override fun onPause() {
        super.onPause()

        // Allow the camera permission to be requested again on the next resume
        consumeResume = false
        // The camera is stopped on every pause; it restarts through the permission callback that
        // the next onResume triggers.
        requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.stopCamera()

        activity?.let {
            resetFriendList(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // No camera permission is requested when transfers are disallowed, so the preview stays
        // hidden.
        if (!consumeResume && transferAllowed) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_qr_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the summary or its list is null, friends keeps whatever it held before.
        WalletManager.getWalletSummary()?.friendList?.let {
            friends.clear()
            friends.addAll(it.filter { f -> // Show only friends that have a wallet
                f.contact.pclWallet?.isNotEmpty() == true
            })
        }

        // Returning true consumes the touch so the field's default handling never runs;
        // performClick on ACTION_UP fires the click listener below, and focus and keyboard are
        // handled by hand.
        requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch)!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                v.performClick()
                requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch)!!.requestFocus()
                KeyboardUtils.showKeyboard(requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch)!!.context, requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch))
            }
            true
        }

        // Expand the friend list when the search field is clicked
        requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch)!!.setSafeOnClickListener {
            // Expands only once per reset: it sets a fixed height, switches to a vertical layout
            // and builds a new adapter, unlike the collapsed one from resetFriendList.
            if ( !friendListReady ) {
                friendListReady = true

                if (friendListHeight > 0) {
                    requireView().findViewById<RecyclerView>(R.id.walletQRScanFriendList)!!.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        friendListHeight
                    )
                }

                requireView().findViewById<RecyclerView>(R.id.walletQRScanFriendList)!!.layoutManager = LinearLayoutManager(it.context)
                friendListAdapter = WalletFriendAdapter(friends, 1, this)
                requireView().findViewById<RecyclerView>(R.id.walletQRScanFriendList)!!.adapter = friendListAdapter
                friendListAdapter.notifyDataSetChanged()
            }
        }

        // Must run before the TextWatcher is added, because afterTextChanged uses the lateinit
        // friendListAdapter that this call assigns.
        resetFriendList(view.context)

        requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch)!!.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Filters whichever adapter is current; null text is treated as an empty string.
                friendListAdapter.filter(s?.toString() ?: "")
            }
        })

        when(pageType) {
            // Check transfer allowed
            PageType.Transfer -> {
                // In Transfer mode the friend list only appears when transfers are allowed.
                requireView().findViewById<LinearLayout>(R.id.walletQRScanFriendListLayout)!!.visibility = transferAllowed.toVisibility()
                requireView().findViewById<ImageButton>(R.id.walletQRScanUploadBtn)!!.visibility = View.GONE
            }
            PageType.AddFriend -> {
                requireView().findViewById<LinearLayout>(R.id.walletQRScanFriendListLayout)!!.visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.walletQRScanUploadBtn)!!.visibility = View.VISIBLE
            }
        }

        requireView().findViewById<ImageButton>(R.id.walletQRScanUploadBtn)!!.setSafeOnClickListener {
            // The picked image comes back through imagePickerLauncher, which runs the same lookup
            // as a camera scan.
            imagePickerLauncher.launch(
                ImagePickerUtils.configure(context, ImagePickerHelper.with(this)).apply {
                    setMaxSize(1)
                }.buildIntent(), null
            )
        }

        // Stays invisible until startScanning runs with the permission granted.
        requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.visibility = View.INVISIBLE
        requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.setOnQRCodeReadListener(this)
        requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.setAutofocusInterval(2000L)
        requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.setPreviewCameraId(0)

        if (transferAllowed) {

            requireView().findViewById<TextView>(R.id.walletQRScanDisabledTitle)!!.visibility = View.GONE

            // On ACTION_UP a tap restarts the camera; returning false lets the view keep handling
            // the event.
            requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.stopCamera()
                    requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.startCamera()
                    v.performClick()
                }
                false
            }

            // On first creation the permission is not yet granted, so this does nothing and the
            // permission callback starts the camera instead.
            startScanning()
        } else {

            // A LOCK wallet status shows the payment-PIN message; any other status, or no summary,
            // shows the transfer-disabled message.
            WalletManager.getWalletSummary()?.let {
                if (it.walletStatus == WalletSummary.WalletStatus.LOCK.name) {
                    requireView().findViewById<TextView>(R.id.walletQRScanDisabledTitle)!!.text = getString(R.string.wallet_disabled_payment_pin)
                } else {
                    requireView().findViewById<TextView>(R.id.walletQRScanDisabledTitle)!!.text = getString(R.string.wallet_disabled_transfer)
                }
            } ?: run {
                requireView().findViewById<TextView>(R.id.walletQRScanDisabledTitle)!!.text = getString(R.string.wallet_disabled_transfer)
            }

            requireView().findViewById<TextView>(R.id.walletQRScanDisabledTitle)!!.visibility = View.VISIBLE
        }

        if (pageType == PageType.AddFriend) {

            // The flag defaults to true and is set to false before the dialog is shown, so the
            // alert appears only the first time an AddFriend view is created.
            if (PrefHelper.getBoolean2( activity, "PREF_0047", true)) {

                PrefHelper.putBoolean( activity, "PREF_0047", false )

                WalletQrAlertDialogFragment.newInstance()
                    .show(childFragmentManager, WalletQrAlertDialogFragment::class.java.canonicalName)
            }
        }
    }

    /**
     * Collapses the list back to a wrap-content horizontal strip, clears and unfocuses the search
     * field, and hides the keyboard. It then builds a fresh adapter over the full friends list.
     * The setText call fires the watcher on the old adapter before it is replaced.
     */
    fun resetFriendList(context: Context) {
        friendListReady = false
        requireView().findViewById<RecyclerView>(R.id.walletQRScanFriendList)!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch)!!.setText("")
        requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch)!!.clearFocus()
        KeyboardUtils.hideKeyboard(requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch)!!.context, requireView().findViewById<EditText>(R.id.walletQRScanFriendListSearch))
        requireView().findViewById<RecyclerView>(R.id.walletQRScanFriendList)!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        friendListAdapter = WalletFriendAdapter(friends, 0, this)
        requireView().findViewById<RecyclerView>(R.id.walletQRScanFriendList)!!.adapter = friendListAdapter
        friendListAdapter.notifyDataSetChanged()
    }

    override fun onQRCodeRead(text: String?, points: Array<PointF>?) {
        // Null or empty reads are ignored.
        if ((text?.length ?: 0) > 0) {
            lookupPclWallet(text ?: "")
        }
    }

    /**
     * Stopping the camera first halts further reads, and lookupAllowed drops any lookup that
     * arrives while one is in flight. Accepted codes are R0000 and R0001, and R0001 marks the
     * wallet as an existing friend. Any other code shows a toast, re-opens the gate and restarts
     * the camera. After success the gate stays closed until startScanning runs again. A null
     * result only dismisses the loading dialog and leaves the gate closed.
     */
    private fun lookupPclWallet(text: String) {
        requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.stopCamera()
        if ( lookupAllowed ) {
            lookupAllowed = false
            interactionListener.onLoadingDialogNeeded()
            viewModel.requestVerifyFriend(text).observe(viewLifecycleOwner,
                {
                    interactionListener.onLoadingDialogNotNeeded()

                    it?.let {

                        // Any result other than R0000 and R0001 means the QR code is invalid
                        if (it.resultCode != ResponseObject.ResultCode.R0000.name &&
                            it.resultCode != ResponseObject.ResultCode.R0001.name) {
                            activity?.let {
                                Toast.makeText(it, getString(R.string.wallet_money_transfer_scan_invalid_qr), Toast.LENGTH_SHORT).show()
                            }
                            lookupAllowed = true
                            requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.startCamera()
                            return@let
                        }

                        when (pageType) {
                            PageType.Transfer -> {
                                // Wraps the returned wallet info as a WalletFriend's contact for
                                // the host.
                                walletTransferListener?.showFriendSaved(
                                    WalletFriend(
                                        contact = WalletRemittancePersonInfo(
                                            pclWallet = it
                                        )
                                    ),
                                    isFriend = it.resultCode == ResponseObject.ResultCode.R0001.name
                                )
                            }
                            PageType.AddFriend -> pclInfoListener?.onPclWalletInfo(it)
                        }
                    }
            })
        }
    }

    /**
     * No action is taken for the more button here.
     */
    override fun onMoreClicked(anchor: View, position: Int, friendId: String) {}

    /**
     * A friend chosen from the list is always reported with isFriend set to true.
     */
    override fun onFriendClicked(walletFriend: WalletFriend) {
        walletTransferListener?.showFriendSaved(walletFriend, isFriend = true)
    }

    /**
     * Re-opens the lookup gate and shows the preview, but only once the camera permission has been
     * granted.
     */
    private fun startScanning() {
        if ( cameraPermissionGranted ) {
            lookupAllowed = true
            requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.startCamera()
            requireView().findViewById<QRCodeReaderView>(R.id.walletQRScan)!!.visibility = View.VISIBLE
        }
    }
}
