/*
 * Keeps a cached wallet summary for the customer and wraps each wallet, friend, payment-PIN and
 * OTP backend call in a suspend function. Each call puts a GsonRequest on the NetworkClient queue
 * inside suspendCoroutine, and the coroutine resumes only when a Volley listener fires, so the
 * wait cannot be cancelled. fetchWalletSummary is the only code here that writes walletSummary.
 * Most other requests read it to add walletType and walletId, so they carry nulls or blanks until
 * a summary has loaded. The status helpers read that same cached object, and notifyWalletUpdated
 * asks for a reload through an application event.
 */
package com.caltania.dh.common.managers

import android.content.Context
import android.widget.Toast
import com.android.volley.Request
import com.google.gson.Gson
import com.caltania.dh.R
import com.caltania.dh.common.models.EventMessage
import com.caltania.dh.common.models.EventType
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.main.MainApplication
import com.caltania.dh.misc.sms.models.OtpVerification
import com.caltania.dh.wallet.WalletTransferFragment
import com.caltania.dh.wallet.models.WalletCardInfo
import com.caltania.dh.wallet.models.WalletRemittance
import com.caltania.dh.wallet.models.WalletRemittancePclWalletInfo
import com.caltania.dh.wallet.models.WalletRemittanceQuotation
import com.caltania.dh.wallet.models.WalletRepayment
import com.caltania.dh.wallet.models.WalletSummary
import com.caltania.dh.wallet.models.WalletTopUpFromCard
import com.caltania.dh.wallet.models.request.WalletConfirmRemittanceRequestModel
import com.caltania.dh.wallet.models.request.WalletFriendRequestModel
import com.caltania.dh.wallet.models.request.WalletSubmitTransferRequestModel
import java.math.BigDecimal
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object WalletManager {

    /**
     * Holds the last summary loaded by fetchWalletSummary; it is null before the first load and
     * after any failed load. The getter is renamed for Java to currentWalletSummary because its
     * default JVM name would clash with the getWalletSummary function below.
     */
    @JvmStatic
    var walletSummary: WalletSummary? = null
        @JvmName("currentWalletSummary") get

    // The same summary under the names its callers use.
    @JvmStatic fun getWalletSummary() = walletSummary
    @JvmStatic fun getSummary() = walletSummary
    @JvmStatic fun getWalletSharedInfo() = walletSummary
    @JvmStatic fun getWalletInfo() = walletSummary

    /** The customer has a wallet (its card may still need activation: the wallet home sends there). */
    @JvmStatic fun isWalletActivated(): Boolean = walletSummary != null
    /** The wallet is in service (status ACTV). */
    @JvmStatic fun isWalletActive(): Boolean = walletSummary?.walletStatus == WalletSummary.WalletStatus.ACTV.name

    /**
     * True only when a summary is cached and the session manager reports LOGGEDIN, so after a
     * failed summary fetch this reports false even while the session is still live.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean {
        return walletSummary != null
                && SessionManager.SessionState.LOGGEDIN == SessionManager.getLoginState()
    }

    /**
     * Defaults to true when there is no summary or no permissions object, so a missing summary
     * reads as needing payment-PIN setup rather than as having a PIN.
     */
    @JvmStatic
    val isPaymentPinSetupNeeded: Boolean
        get() = walletSummary?.permissions?.needSetupPaymentPin ?: true
    @JvmStatic fun needsPinCreation() = isPaymentPinSetupNeeded

    /**
     * Both only post the reload event. Neither clears the cached summary, which stays until the
     * next fetchWalletSummary replaces it.
     */
    @JvmStatic fun reset() = notifyWalletUpdated()
    @JvmStatic fun forceRefresh() = notifyWalletUpdated()

    /**
     * Builds a ReloadWallet event whose data carries isReload = true and assigns it as the
     * application's current eventMessages value, replacing whatever event was there before.
     */
    @JvmStatic
    fun notifyWalletUpdated() {
        MainApplication.getInstance().eventMessages.value =
            EventMessage(EventType.ReloadWallet).apply {
                data.putBoolean("isReload", true)
            }
    }

    /**
     * Shows a short toast with the incorrect-PIN message. A null context makes it a no-op, so
     * callers may pass a context that might already be gone.
     */
    @JvmStatic
    fun showPaymentPinIncorrectError(context: Context?) {
        if (context == null) return
        Toast.makeText(
            context,
            context.getString(R.string.wallet_forget_payment_pin_incorrect_error),
            Toast.LENGTH_SHORT
        ).show()
    }

    // The confirm screens name the wrong-PIN answer (retry allowed) three ways.
    @JvmStatic fun handleException(context: Context?) = showPaymentPinIncorrectError(context)
    @JvmStatic fun handleInvalidInput(context: Context?) = showPaymentPinIncorrectError(context)
    @JvmStatic fun handleInvalidPaymentPin(context: Context?) = showPaymentPinIncorrectError(context)

    /**
     * Sends only the current wallet's type and id, for endpoints that need nothing else.
     */
    @JvmStatic
    private fun defaultParams() = withWalletParams()

    // Prepends the current wallet's type and id (null when no summary is loaded) to the given parameters.
    @JvmStatic
    private fun withWalletParams(params: Map<String, String?> = emptyMap()) = hashMapOf(
        "walletType" to walletSummary?.walletType,
        "walletId" to walletSummary?.walletId
    ).apply {
        // Caller entries go in after the wallet keys, so a caller key named walletId or walletType
        // would overwrite them. For example, mapOf("friendId" to "F1") gives a HashMap with
        // walletType, walletId and friendId, in no fixed order.
        putAll(params)
    }

    /**
     * Loads the summary with a GET and no parameters, stores it in walletSummary and also returns
     * it.
     */
    @JvmStatic
    suspend fun fetchWalletSummary(context: Context): WalletSummary? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.GET,
                null,
                NetworkClient.buildServiceUrl("wallet/getWalletAccountSummary"),
                WalletSummary::class.java,
                {
                    // A response that NetworkClient.handleResponse rejects is treated like a
                    // network error: a toast is shown and the cache is set to null rather than
                    // keeping the previous summary.
                    walletSummary = if (!NetworkClient
                            .handleResponse(it, false)
                    ) {
                        NetworkClient
                            .showNetworkFailToast()
                        null
                    } else {
                        it
                    }
                    // Resumes after the assignment so the caller gets the same object the getters
                    // now return. Each listener resumes only once, which matters because
                    // suspendCoroutine throws if resumed twice.
                    cont.resume(walletSummary)
                },
                {
                    // Transport errors also wipe the cache, so isWalletActivated and isLoggedIn
                    // return false until a later fetch succeeds.
                    NetworkClient.showNetworkFailToast()
                    walletSummary = null
                    cont.resume(walletSummary)
                }
            )
        )
    }

    /**
     * Asks for a card top-up quote in fixed HKD. The amount goes through Double.toString, so 100.0
     * is sent as "100.0" and 10000000.0 as "1.0E7".
     */
    @JvmStatic
    suspend fun topUpFromCardQuote(
        context: Context,
        topupChannel: String,
        amount: Double
    ): WalletTopUpFromCard? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                withWalletParams(
                    mapOf(
                        "topupChannel" to topupChannel,
                        "currencyCode" to "HKD",
                        "amount" to amount.toString()
                    )
                ),
                NetworkClient.buildServiceUrl("wallet/calculateTopupFromCard"),
                WalletTopUpFromCard::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Sends the same parameters as the quote, but to topupFromCard, and passes false and
     * successReturn = true to the response listener where the quote uses its defaults.
     */
    @JvmStatic
    suspend fun topUpFromCard(
        context: Context,
        topupChannel: String,
        amount: Double
    ): ResponseObject? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                withWalletParams(
                    mapOf(
                        "topupChannel" to topupChannel,
                        "currencyCode" to "HKD",
                        "amount" to amount.toString()
                    )
                ),
                NetworkClient.buildServiceUrl("wallet/topupFromCard"),
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont, false, successReturn = true),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * The category is sent by its enum name. The amount goes through BigDecimal.toString, which
     * keeps the scale, so 250.50 is sent as "250.50".
     */
    @JvmStatic
    suspend fun submitRepayment(
        context: Context,
        category: WalletRepayment.PaymentCategory,
        amount: BigDecimal
    ): WalletRepayment? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                withWalletParams(
                    mapOf(
                        "paymentCategory" to category.name,
                        "paymentAmount" to amount.toString()
                    )
                ),
                NetworkClient.buildServiceUrl("wallet/submitRepayment"),
                WalletRepayment::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Sends only the reference number, with no wallet type or id, and returns the generic response
     * object.
     */
    @JvmStatic
    suspend fun confirmRepayment(
        context: Context,
        refNo: String
    ): ResponseObject? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                hashMapOf(
                    "refNo" to refNo
                ),
                NetworkClient.buildServiceUrl("wallet/confirmRepayment"),
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont, false, successReturn = true),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Sends the QR payload string with the wallet keys and parses the reply as the friend's wallet
     * info.
     */
    @JvmStatic
    suspend fun verifyFriend(
        context: Context,
        payload: String
    ): WalletRemittancePclWalletInfo? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                withWalletParams(
                    mapOf(
                        "qrPayload" to payload
                    )
                ),
                NetworkClient.buildServiceUrl("account/verifyFriend"),
                WalletRemittancePclWalletInfo::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Writes the current wallet id and type into the caller's model before serialising it, so the
     * object passed in is changed. With no summary they become empty strings, not the nulls that
     * withWalletParams would send.
     */
    @JvmStatic
    suspend fun submitTransferToWallet(
        context: Context,
        requestModel: WalletSubmitTransferRequestModel
    ): ResponseObject? = suspendCoroutine { cont ->

        requestModel.walletId = walletSummary?.walletId ?: ""
        requestModel.walletType = walletSummary?.walletType ?: ""

        // Uses the GsonRequest form that takes an empty map and a string body, so the whole model
        // travels as Gson JSON instead of as a parameter map.
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                HashMap(),
                Gson().toJson(requestModel),
                NetworkClient.buildServiceUrl("wallet/submitTransferToWallet"),
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Sends only refNo, with the same listener flags as confirmRepayment.
     */
    @JvmStatic
    suspend fun confirmTransferToWallet(
        context: Context,
        refNo: String
    ): ResponseObject? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                hashMapOf(
                    "refNo" to refNo
                ),
                NetworkClient.buildServiceUrl("wallet/confirmTransferToWallet"),
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont, false, successReturn = true),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * The card number comes from the cached summary's credit card. With no summary or no card, it
     * is sent as null next to null wallet keys.
     */
    @JvmStatic
    suspend fun fetchCardInfo(context: Context): WalletCardInfo? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                withWalletParams(
                    mapOf(
                        "cardNo" to walletSummary?.creditCard?.cardNo
                    )
                ),
                NetworkClient.buildServiceUrl("wallet/viewCardInfo"),
                WalletCardInfo::class.java,
                ApiSupport.ResponseListener(context, cont, false, successReturn = true),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Sends no wallet keys. Amounts and currencies are passed through as the caller's strings,
     * with no formatting here.
     */
    @JvmStatic
    suspend fun calculateExchangeRate(
        context: Context,
        sourceCurrency: String,
        destinationAmount: String,
        destinationCurrency: String
    ): WalletRemittanceQuotation? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                hashMapOf(
                    "sourceCurrency" to sourceCurrency,
                    "destinationAmount" to destinationAmount,
                    "destinationCurrency" to destinationCurrency
                ),
                NetworkClient.buildServiceUrl("wallet/calculateExchangeRate"),
                WalletRemittanceQuotation::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )


    }

    /**
     * Returns the same WalletRemittance model as submitWithdrawal. It sends a payment channel
     * where the withdrawal sends a pickup country and channel.
     */
    @JvmStatic
    suspend fun submitRemittance(
        context: Context,
        paymentChannel: String,
        destinationAmount: String,
        sourceCurrency: String,
        destinationCurrency: String
    ): WalletRemittance? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                withWalletParams(
                    mapOf(
                        "paymentChannel" to paymentChannel,
                        "destinationAmount" to destinationAmount,
                        "sourceCurrency" to sourceCurrency,
                        "destinationCurrency" to destinationCurrency
                    )
                ),
                NetworkClient.buildServiceUrl("wallet/submitRemittance"),
                WalletRemittance::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * The page type picks the endpoint: Remittance goes to confirmRemittance and Withdraw to
     * confirmWithdrawal, with the same JSON body either way. Unlike the transfer and friend calls,
     * the model is sent as given, without filling in wallet id or type.
     */
    @JvmStatic
    suspend fun confirmRemittance(
        context: Context,
        requestModel: WalletConfirmRemittanceRequestModel,
        pageType: WalletTransferFragment.PageType
    ): ResponseObject? = suspendCoroutine { cont ->

        val body = Gson().toJson(requestModel)
        // As a when expression it must cover every page type, so adding a page type will not
        // compile until an endpoint is chosen for it here.
        val url = when (pageType) {
            WalletTransferFragment.PageType.Remittance ->
                NetworkClient.buildServiceUrl("wallet/confirmRemittance")
            WalletTransferFragment.PageType.Withdraw ->
                NetworkClient.buildServiceUrl("wallet/confirmWithdrawal")
        }

        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                HashMap(),
                body,
                url,
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont, false, successReturn = true),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Sends pickup country and channel in place of the payment channel that submitRemittance
     * sends; the reply uses the same WalletRemittance model.
     */
    @JvmStatic
    suspend fun submitWithdrawal(
        context: Context,
        pickupCountry: String,
        pickupChannel: String,
        sourceCurrency: String,
        destinationCurrency: String,
        destinationAmount: String
    ): WalletRemittance? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                withWalletParams(
                    mapOf(
                        "pickupChannel" to pickupChannel,
                        "pickupCountry" to pickupCountry,
                        "sourceCurrency" to sourceCurrency,
                        "destinationCurrency" to destinationCurrency,
                        "destinationAmount" to destinationAmount
                    )
                ),
                NetworkClient.buildServiceUrl("wallet/submitWithdrawal"),
                WalletRemittance::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Fills in the wallet id and type in the caller's model the same way as
     * submitTransferToWallet. It then uses updateFriend when isUpdate is true and addFriend
     * otherwise, sending the model as a JSON body.
     */
    @JvmStatic
    suspend fun addOrUpdateFriend(
        context: Context,
        requestModel: WalletFriendRequestModel,
        isUpdate: Boolean
    ): ResponseObject? = suspendCoroutine { cont ->

        requestModel.walletId = walletSummary?.walletId ?: ""
        requestModel.walletType = walletSummary?.walletType ?: ""

        val request = GsonRequest(
            HashMap(),
            Gson().toJson(requestModel),
            if (isUpdate) NetworkClient.buildServiceUrl("account/updateFriend")
            else NetworkClient.buildServiceUrl("account/addFriend"),
            ResponseObject::class.java,
            ApiSupport.ResponseListener(context, cont),
            ApiSupport.ErrorListener(context, cont)
        )

        NetworkClient.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Identifies the friend only by friendId, next to the wallet keys.
     */
    @JvmStatic
    suspend fun deleteFriend(context: Context, friendId: String): ResponseObject? =
        suspendCoroutine { cont ->
            NetworkClient.getInstance(context).addToRequestQueue(
                GsonRequest(
                    Request.Method.POST,
                    withWalletParams(
                        mapOf(
                            "friendId" to friendId
                        )
                    ),
                    NetworkClient.buildServiceUrl("account/deleteFriend"),
                    ResponseObject::class.java,
                    ApiSupport.ResponseListener(context, cont),
                    ApiSupport.ErrorListener(context, cont)
                )
            )
        }

    /**
     * Sends only the wallet keys and passes false to the response listener, unlike
     * updatePaymentPin and createPaymentPin, which use its defaults.
     */
    @JvmStatic
    suspend fun verifyPaymentPin(context: Context): ResponseObject? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                defaultParams(),
                NetworkClient.buildServiceUrl("account/verifyPaymentPin"),
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont, false),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    @JvmStatic
    suspend fun updatePaymentPin(context: Context): ResponseObject? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                defaultParams(),
                NetworkClient.buildServiceUrl("account/updatePaymentPin"),
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    @JvmStatic
    suspend fun createPaymentPin(context: Context): ResponseObject? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                defaultParams(),
                NetworkClient.buildServiceUrl("account/createPaymentPin"),
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Sends only the action code, with no wallet keys. verifyOtp takes the same actionCode
     * together with a refNo.
     */
    @JvmStatic
    suspend fun requestOtp(
        context: Context,
        action: String,
    ): ResponseObject? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                hashMapOf(
                    "actionCode" to action
                ),
                NetworkClient.buildServiceUrl("app/requestOtp"),
                ResponseObject::class.java,
                ApiSupport.ResponseListener(context, cont),
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * When isVerify is true it calls verifyOtp, otherwise resendOtp, with the same three
     * parameters.
     */
    @JvmStatic
    suspend fun verifyOtp(
        context: Context,
        refNo: String,
        action: String,
        verifyCode: String,
        isVerify: Boolean
    ): OtpVerification? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                hashMapOf(
                    "refNo" to refNo,
                    "actionCode" to action,
                    "verifyCode" to verifyCode
                ),
                NetworkClient.buildServiceUrl(if (isVerify) "app/verifyOtp" else "app/resendOtp"),
                OtpVerification::class.java,
                {
                    // handleResponse runs only for its side effects, since both branches resume
                    // with the parsed reply. A rejected code therefore still returns a non-null
                    // object, and callers must inspect it themselves.
                    if (NetworkClient.handleResponse(it, false)) {
                        cont.resume(it)
                    } else {
                        cont.resume(it)
                    }
                },
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }

    /**
     * Sends only the wallet keys. Like verifyOtp, it returns the parsed response whether or not
     * handleResponse accepts it.
     */
    @JvmStatic
    suspend fun activateWallet(context: Context): ResponseObject? = suspendCoroutine { cont ->
        NetworkClient.getInstance(context).addToRequestQueue(
            GsonRequest(
                Request.Method.POST,
                defaultParams(),
                NetworkClient.buildServiceUrl("wallet/activateWallet"),
                ResponseObject::class.java,
                {
                    if (NetworkClient.handleResponse(it, false)) {
                        cont.resume(it)
                    } else {
                        cont.resume(it)
                    }
                },
                ApiSupport.ErrorListener(context, cont)
            )
        )
    }
}
