/*
 * Turns plain strings into SpannableStrings with clickable ranges, and sends each tap to a
 * SpanClickListener. createClickableText does the core work. It links the titles of two CMS pages
 * found through findPageByRef, then every extracted URL, then each entry of a caller map, each
 * only at its first occurrence in the text. buildMaintenanceLinks and buildPageLinks wrap it with
 * a one-entry map and a listener that acts only on custom-text clicks: the first opens an
 * external-link confirmation dialog and the second opens the terms screen. The helpers share no
 * state, and each span holds the listener it was built with and calls it when tapped.
 */
package com.caltania.dh.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import com.caltania.dh.R
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.cms.models.CodeMaintenance
import com.caltania.dh.cms.models.Page
import com.caltania.dh.main.MainTermsAndConditionsActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor

object ClickableTextSpans {
    @JvmStatic
    fun buildMaintenanceLinks(
        context: Context,
        text: String,
        clickableText: String,
        maintenance: CodeMaintenance?
    ): SpannableString? {
        // The empty ClickableKey fullText means the clickable text is searched from the start of
        // the string. When maintenance is null the value is an empty string, and linkRange skips
        // empty values, so the text comes back with no custom link.
        val clickableMap: HashMap<ClickableKey, String> = hashMapOf(
            ClickableKey("", clickableText) to (maintenance?.code ?: ""))
        val listener: SpanClickListener = MaintenanceLinkListener(context, maintenance)
        return createClickableText(text, clickableMap, listener)
    }

    @JvmStatic
    fun buildPageLinks(
        context: Context,
        text: String,
        clickableText: String,
        page: Page?
    ): SpannableString? {
        var key = ClickableKey("", clickableText)
        // The map value only needs to be non-empty for linkRange to add the span, because the
        // listener below ignores the value it receives and opens the page passed in.
        var clickableMap: HashMap<ClickableKey, String> = hashMapOf(key to context.getString(R.string.account_summary_barcode_description_loan_clickable))
        var listener : SpanClickListener = object : SpanClickListener {
            override fun onPageRefClicked(ref: String?) {
            }

            override fun onUrlClicked(url: String?) {
            }

            override fun onCustomTextClicked(selectedText: String?) {
                // A null page leaves the span clickable but the tap does nothing. The extras match
                // those of createPageIntent, plus the page ref under INTENT_KEY_FUNCTION_ID.
                if(page != null) {
                    context.startActivity(context.intentFor<MainTermsAndConditionsActivity>
                        ("title" to page.title, "tnc" to page.content,
                            "hide" to true,
                            "show" to true, "INTENT_KEY_FUNCTION_ID" to page.ref))
                }
            }
        }
        return createClickableText(text, clickableMap, listener)

    }

    /**
     *
     * Convert a raw string into clickable string
     *
     * @param fullText  The full text to be converted
     * @param clickableMap  A map of text to be clickable to the value passed to the listener
     * @param listener The listener to handling the different kinds of clicks
     * @return A converted text with links
     *
     */
    @JvmStatic
    fun createClickableText(
        fullText: String?,
        clickableMap: HashMap<ClickableKey, String>?,
        listener: SpanClickListener?
    ): SpannableString? {
        if (fullText == null) {
            return null
        }
        // Spans are added to this one copy in the order page titles, URLs, then the caller map,
        // and ranges from different steps can overlap.
        val clickableAll = SpannableString(fullText)

        var page = findPageByRef("REF_PAGE_DECLARATION")
        if (page != null) {
            linkPageTitle(fullText, clickableAll, page, listener)
        }

        page = findPageByRef("REF_PAGE_SECURITY_TIPS")
        if (page != null) {
            linkPageTitle(fullText, clickableAll, page, listener)
        }

        // linkText uses indexOf, so a URL that appears twice is linked only at its first position.
        val urls: List<String> = StringUtils.extractUrls(fullText)
        for (url in urls) {
            linkText(fullText, clickableAll, url, listener)
        }

        if (clickableMap != null && clickableMap.isNotEmpty()) {
            for (entry in clickableMap.entries) {
                linkRange(
                    fullText,
                    clickableAll,
                    entry.key.fullText,
                    entry.key.clickableText,
                    entry.value,
                    listener
                )
            }
        }

        return clickableAll
    }

    @JvmStatic
    private fun linkPageTitle(
        fullText: String,
        clickableAll: SpannableString,
        page: Page?,
        listener: SpanClickListener?
    ) {

        if (page != null) {
            val spanKey = page.title
            // Only the first occurrence of the title is linked, and a tap reports page.ref rather
            // than the title.
            val start: Int = fullText.indexOf(spanKey, 0)
            if (start != -1) {
                clickableAll.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (listener != null) {
                            listener.onPageRefClicked(page.ref)
                        }
                    }
                }, start, start + page.title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    @JvmStatic
    private fun linkText(
        fullText: String,
        clickableAll: SpannableString,
        url: String,
        listener: SpanClickListener?
    ) {

        val start: Int = fullText.indexOf(url, 0)
        if (start != -1) {
            val clickable: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (listener != null) {
                        listener.onUrlClicked(url)
                    }
                }
            }
            clickableAll.setSpan(clickable, start, start + url.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    @JvmStatic
    private fun linkRange(
        fullText: String,
        clickableAll: SpannableString,
        spanRef: String?,
        spanText: String?,
        valueText: String?,
        listener: SpanClickListener?
    ) {

        // A null or empty clickable text or value adds no span, which is how a null maintenance
        // ends up as plain text.
        if (spanText == null || spanText.isEmpty() || valueText == null || valueText.isEmpty()) {
            return
        }
        var refStart = -1
        // spanRef narrows the search. With fullText "Fee: see terms. Loan: see terms", spanRef
        // "Loan" and spanText "see terms", refStart is 16 and the span covers 22 to 31. Without a
        // found ref it would cover 5 to 14.
        if (spanRef != null && spanRef.isNotEmpty()) {
            refStart = fullText.indexOf(spanRef, 0)
        }

        var start: Int
        start = if (refStart != -1) {
            fullText.indexOf(spanText, refStart)
        } else {
            fullText.indexOf(spanText, 0)
        }
        if (start != -1) {
            clickableAll.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (listener != null) {
                        listener.onCustomTextClicked(valueText)
                    }
                }
            }, start, start + spanText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    @JvmStatic
    fun findPageByRef(ref: String?): Page? {
        try {
            // Null or empty page data, and any exception raised while reading it, both yield null.
            // The match ignores case and returns the first page whose ref matches, skipping pages
            // with a null ref.
            val pages: List<Page>? = CmsManager.getInstance().pages.getLocalizedData()
            if (pages != null && pages.isNotEmpty()) {
                for (p in pages) {
                    if (p.ref != null && p.ref.equals(ref, ignoreCase = true)) {
                        return p
                    }
                }
            }
        } catch (e: Exception) {
            // any failure falls through to null
        }
        return null
    }

    @JvmStatic
    fun createPageIntent(context: Context, page: Page): Intent? {
        val intent = Intent(context, MainTermsAndConditionsActivity::class.java)
        intent.putExtra("title", page.title)
        intent.putExtra("tnc", page.content)
        intent.putExtra("show", true)
        intent.putExtra("hide", true)
        return intent
    }

    interface SpanClickListener {
        fun onPageRefClicked(pageRef: String?)
        fun onUrlClicked(url: String?)
        fun onCustomTextClicked(text: String?)
    }

    /**
     * fullText is an anchor that is searched for first. clickableText is then linked at its first
     * occurrence at or after that anchor, and an empty anchor searches from the start.
     */
    class ClickableKey(val fullText: String, val clickableText: String)


    /**
     * Page and URL clicks do nothing here, while a custom-text click asks for confirmation before
     * leaving the app.
     */
    class MaintenanceLinkListener: SpanClickListener {
        private val maintenance: CodeMaintenance?
        private val context: Context

        internal constructor(context: Context, maintenance: CodeMaintenance?) {
            this.maintenance = maintenance
            this.context = context
        }

        override fun onPageRefClicked(pageRef: String?) {
        }

        override fun onUrlClicked(url: String?) {
        }

        override fun onCustomTextClicked(text: String?) {
            context.alert {
                // The message fills the maintenance title into the leave-app string, and with no
                // maintenance it is empty.
                message =if(maintenance != null) context.getString(R.string.useful_information_leave_app).format(maintenance.title)
                else ""
                positiveButton (context.getString(R.string.common_yes)) {
                    // On confirmation, HTML tags are stripped from the maintenance code and the
                    // rest is opened as a URI with ACTION_VIEW, so the code is expected to carry a
                    // link.
                    val uris = Uri.parse(
                        CommonUtils.stripHtmlTags(
                            maintenance!!.code
                        )
                    )
                    val intents = Intent(Intent.ACTION_VIEW, uris)
                    context.startActivity(intents)
                }
                negativeButton (context.getString(R.string.common_no)) {
                    it.dismiss()
                }
                show()
            }
        }

    }
}
