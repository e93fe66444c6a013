/*
 * Opens the app's customer-contact channels: a chatbot web page, plus external WhatsApp or
 * Facebook links, each looked up by CMS code. For the chatbot, a logged-in user first gets an
 * access token from InitAuthenticateRequest, delivered through LiveData to an observer that then
 * calls openChatbot. A guest goes straight to the anonymous page, and so does any failure while
 * starting the request. showChatbotWebView builds the final URL with its query parameters, starts
 * WebViewActivity and records a screen view whether or not the launch succeeded.
 */
package com.caltania.dh.omnichannel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.common.managers.SessionManager
import com.caltania.dh.common.managers.AnalyticsTracker
import com.caltania.dh.main.MainApplication
import com.caltania.dh.main.WebViewActivity
import kotlinx.coroutines.launch

object OmniChannel {

    /**
     * Reusable form of the inline observer in openChatbotForActivity; T must be
     * InitAuthenticateResponse, or the cast below throws ClassCastException.
     */
    class ChatbotLoginObserver<T>(private val activity: FragmentHost, private val fragment: Fragment, private val topic: String?) : Observer<T> {
        override fun onChanged(c: T) {
            val contactInfo = c as InitAuthenticateResponse?
            activity.onLoadingDialogNotNeeded()
            if (contactInfo != null) {
                val token = contactInfo.accessToken
                openChatbot(fragment.requireActivity().application, true, token, topic)
            } else {
                openChatbot(fragment.requireActivity().application, false, null, topic)
            }
        }
    }

    fun openChatbot(application: Application, logintype: Boolean, token: String?, topic: String?) {
        showChatbotWebView(application, logintype, token, topic)
    }

    /**
     * Returns at once with an empty LiveData that receives one value when the request ends; the
     * coroutine runs in the caller's lifecycle scope, so it is cancelled and nothing is emitted if
     * that lifecycle is destroyed first.
     */
    fun requestInitAuthenticate(context: Context, scope: LifecycleCoroutineScope): LiveData<InitAuthenticateResponse?> {
        val result = MutableLiveData<InitAuthenticateResponse?>()
        scope.launch {
            result.value = InitAuthenticateRequest.fetchInitAuthenticate(context)
        }
        return result
    }

    @JvmStatic
    fun openWhatsApp(application: Application) {
        try {
            val codeMaintenanceList = CmsManager.getInstance().getCodeMaintenances("REF_CODE_OMNI_WHATSAPP")
            // An empty list throws IndexOutOfBoundsException here, which the catch below swallows,
            // so nothing opens.
            val webLink = codeMaintenanceList[0].code
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webLink))
            // NEW_TASK is required because the activity is started from an application context
            // rather than from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            application.baseContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openFacebook(application: Application) {
        try {
            val codeMaintenanceList = CmsManager.getInstance().getCodeMaintenances("REF_CODE_OMNI_FACEBOOK")
            val webLink = codeMaintenanceList[0].code
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webLink))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            application.baseContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showChatbotWebView(application: Application, logintype: Boolean, token: String?, topic: String?) {
        try {
            val params = ArrayList<Pair<String, String>>()
            val context = application.baseContext

            // A token is sent only for a logged-in request, and only when non-blank; e.g.
            // logintype true, token abc, topic null yields token=abc then loggedin=true, while a
            // guest gets just loggedin=false.
            if (logintype) {
                if (!token.isNullOrBlank()) params.add(Pair("token", token))
            }
            params.add(Pair("loggedin", logintype.toString()))
            if (topic != null) params.add(Pair("topic", topic))
            val codeMaintenanceList = CmsManager.getInstance().getCodeMaintenances("REF_CODE_OMNI_CHATBOT")
            val title = codeMaintenanceList[0].title
            val webLink = WebViewActivity.buildUrlWithParams(codeMaintenanceList[0].code, params)

            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra("TITLE", title)
                putExtra("URL", webLink)
                putExtra("CLEAR_CACHE", true)
                putExtra("IS_ZOOM", false)
                putExtra("IS_CLOSE", true)
                putExtra("show_external_browser_with_unknown_link ", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when the launch failed, so a screen view is recorded for every attempt; it
            // requires the Application to be a MainApplication.
            logOmniChannelUsage(application)
        }
    }

    @JvmStatic
    fun openChatbotForActivity(activity: BaseActivity, topic: String?) {
        try {
            SessionManager.getInstance(activity)
            if (SessionManager.getLoginState() == SessionManager.SessionState.LOGGEDIN) {
                activity.showLoadingDialog()
                requestInitAuthenticate(activity, activity.lifecycle.coroutineScope).observe(activity, Observer<InitAuthenticateResponse?> { contactInfo ->
                    activity.dismissLoadingDialog()
                    if (contactInfo != null) {
                        val token = contactInfo.accessToken
                        openChatbot(activity.application, true, token, topic)
                    } else {
                        openChatbot(activity.application, false, null, topic)
                    }
                })
            } else {
                showChatbotWebView(activity.application, false, null, topic)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including one raised while starting the token request, falls back to
            // the anonymous chatbot page.
            showChatbotWebView(activity.application, false, null, topic)
        }
    }

    private fun logOmniChannelUsage(application: Application) {
        val tracker = AnalyticsTracker.getInstance(application as MainApplication)
        tracker.sendScreenView("omni_channel")
    }
}
