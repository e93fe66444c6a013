/*
 * Shows either a credit card statement for a given date or a loan agreement as a PDF, after first
 * asking for a storage or media permission. onCreate reads the intent extras, sets up the toolbar
 * and a disabled share button, then launches the permission request; its callback calls
 * loadStatementPdf, which observes bytes from PdfViewerViewModel. The observer writes those bytes
 * to pdfFile and calls loadPdfView, which renders the file, or a bundled placeholder when there is
 * no usable file. pdfFile is state shared by all of these: it is set before the download, cleared
 * on failure, and read by shareStatement.
 */
package com.caltania.dh.mobilebanking.creditcard

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.github.barteksc.pdfviewer.PDFView
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.getStringExtraOrDefault
import com.caltania.dh.common.managers.AnalyticsTracker
import com.caltania.dh.common.utils.DateFormatter
import com.caltania.dh.common.utils.JSONUtil
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.main.MainApplication
import com.caltania.dh.mobilebanking.loan.models.BaseLoan
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class CreditCardStatementPdfViewerActivity : BaseActivity() {

    companion object {
    }

    /**
     * When non-null this takes precedence over loan in loadStatementPdf, and it also feeds the
     * toolbar title and the share text.
     */
    private var statementDate: Date? = null
    private var loan: BaseLoan? = null
    private var productCode: String = "DH"
    /**
     * Cache target for the downloaded bytes; null makes loadPdfView show the placeholder.
     */
    private var pdfFile: File? = null

    private val viewModel: PdfViewerViewModel by viewModels()

    private var permissionGranted = false
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started; the callback runs on both grant and denial, and loadStatementPdf picks
     * the layout from the stored flag.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            permissionGranted = isGranted
            loadStatementPdf()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.intent?.let {
            // A missing extra keeps "DH". Any value other than "DH" later selects the wallet card.
            productCode = it.getStringExtraOrDefault("filterProductCode", productCode)
            @Suppress("DEPRECATION")
            val date = it.getSerializableExtra("date")
            if (date != null)
                statementDate = date as Date
            @Suppress("DEPRECATION")
            val loanExtra = it.getParcelableExtra<BaseLoan>("loan")
            if (loanExtra != null)
                loan = loanExtra
        }

        setContentView(R.layout.activity_credit_card_statement_pdfviewer)

        val toolbarHelper = ToolbarHelper(this)
        // The pattern gives a three-letter month abbreviation followed by a four-digit year.
        toolbarHelper.setTitle(DateFormatter.format(statementDate, "MMM yyyy"))
        toolbarHelper.setRightVisible(false)
        toolbarHelper.setLeftClickListener { onBackPressed() }
        setToolbarHelper(toolbarHelper)

        // Share stays disabled until a real downloaded file finishes loading; the placeholder path
        // never enables it.
        findViewById<Button>(R.id.btn_statement_share)!!.isEnabled = false
        findViewById<Button>(R.id.btn_statement_share)!!.setOnClickListener { shareStatement() }

        // On Android 13 (TIRAMISU) and later READ_MEDIA_IMAGES is requested, otherwise
        // WRITE_EXTERNAL_STORAGE; in both cases the launcher callback then starts loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.getInstance(MainApplication.getInstance())
            .sendScreenView("Card Statement Detail Page")
    }

    private fun loadPdfView() {
        val pdfView = findViewById<PDFView>(R.id.pdfview_statement)!!
        val file = pdfFile
        // Falls back to the bundled placeholder when no downloaded statement is available
        val configurator = if (file == null || !file.exists() || file.length() <= 0L) {
            pdfView.fromAsset("statement_dummy.pdf")
        } else {
            // onLoad fires only after PDFView has finished opening the document, so share becomes
            // available only for a file that rendered.
            pdfView.fromFile(file).onLoad { findViewById<Button>(R.id.btn_statement_share)!!.isEnabled = true }
        }
        configurator.enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .defaultPage(0)
            .enableAnnotationRendering(false)
            .password(null)
            .scrollHandle(null)
            .load()
        // The loading dialog is shown in loadStatementPdf and also dismissed by the observer after
        // each attempt.
        dismissLoadingDialog()
    }

    /**
     * Does nothing when there is no existing file; FileProvider turns the cache file into a
     * content URI under the app's authority string so the receiving app can read it.
     */
    private fun shareStatement() {
        val intent = Intent(Intent.ACTION_SEND)
        val file = pdfFile
        if (file != null && file.exists()) {
            val uri = FileProvider.getUriForFile(this, getString(R.string.authority), file)
            intent.type = "application/pdf"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.common_app_name)} ${resources.getString(R.string.account_summary_card_statement_title)}")
            intent.putExtra(Intent.EXTRA_TEXT, "${JSONUtil.DateToString(statementDate)} ${resources.getString(R.string.account_summary_card_statement_title)}")
            startActivity(Intent.createChooser(intent, "${getString(R.string.common_app_name)} E-Statement"))
        }
    }

    /**
     * Nulling pdfFile makes loadPdfView fall back to the placeholder after a failed download or
     * write.
     */
    private fun clearPdfAndReload() {
        pdfFile = null
        loadPdfView()
    }

    private fun refreshPdfView() {
        loadPdfView()
    }

    /**
     * Runs from the permission callback, so it only starts once the user has answered the request.
     */
    private fun loadStatementPdf() {
        if (permissionGranted) {
            findViewById<RelativeLayout>(R.id.layout_pdfviewer)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.textview_statement_no_permission)!!.visibility = View.GONE
            showLoadingDialog()
            val statementCacheFolder = File(cacheDir, "statement")
            if (!statementCacheFolder.exists()) {
                statementCacheFolder.mkdir()
            }
            // Writes the downloaded bytes to the cache file and shows it
            val loadResult = Observer<ByteArray?> {
                // A null byte array is treated as a failed download and shows the placeholder.
                if (it != null) {
                    try {
                        // If the file already exists this returns false, but FileOutputStream
                        // still overwrites its contents, so a previous download is replaced.
                        pdfFile?.createNewFile()
                        FileOutputStream(pdfFile).use { out -> out.write(it) }
                        refreshPdfView()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        clearPdfAndReload()
                    }
                    dismissLoadingDialog()
                } else {
                    clearPdfAndReload()
                    dismissLoadingDialog()
                }
            }
            // A date selects the card statement and is checked first, and the loan agreement is
            // used only without a date; each case writes to a fixed file name in the cache folder.
            if (null != statementDate) {
                pdfFile = File(statementCacheFolder, "statement.pdf")
                val dhCreditCard =
                    if (productCode == "DH") AccountSummaryManager.getDhCreditCard() else AccountSummaryManager.getDvCreditCard()
                // Observing with this activity as lifecycle owner delivers results only while it
                // is active and detaches the observer when it is destroyed.
                viewModel.loadStatementPdf(
                    dhCreditCard?.cardNo.toString(),
                    JSONUtil.DateToString(statementDate)
                ).observe(this, loadResult)
            } else if (null != loan) {
                pdfFile = File(statementCacheFolder, "load_agreement.pdf")
                viewModel.loadLoanAgreementPdf(
                    loan!!.sysCompanyCode,
                    loan!!.loanType,
                    loan!!.loanNo.toString()
                ).observe(this, loadResult)
            }
        } else {
            // On denial no download is attempted; the viewer is hidden and the no-permission text
            // is shown instead.
            findViewById<RelativeLayout>(R.id.layout_pdfviewer)!!.visibility = View.GONE
            findViewById<TextView>(R.id.textview_statement_no_permission)!!.visibility = View.VISIBLE
        }
    }
}
