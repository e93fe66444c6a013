/*
 * Keeps locally stored code lists and banks in step with server-side versions and exposes them as
 * LiveData. The caller first passes the server version list to getChangedCategories, which records
 * each version in categoryVersions and returns the categories whose stored preference version
 * differs. After fetching those codes, the caller runs saveCodes per category, which replaces that
 * type's database rows and stores the recorded version. Banks are replaced wholesale, and
 * updateWalletSummary hands back a block that fetches and posts the summary.
 */
package com.caltania.dh.wallet.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.common.managers.PrefHelper
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.main.db.GenericDb
import com.caltania.dh.main.db.GenericRepository
import com.caltania.dh.main.models.GenericBank
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.main.models.GenericCodeVersion
import com.caltania.dh.wallet.models.WalletSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both DAOs come from the database instance returned by GenericDb.getInstance.
     */
    private val repository: GenericRepository = GenericRepository(
        GenericDb.getInstance(application).codeDao(),
        GenericDb.getInstance(application).bankDao()
    )

    // Read by SplashActivity when it stores the bank version
    @JvmField
    val context: Context = application

    // Latest server-side version per category, filled by getChangedCategories
    @JvmField
    val categoryVersions = HashMap<String, String>()

    // Preference key under which the locally cached version of each category is stored
    @JvmField
    val categoryPrefKeys = HashMap<String, String>().apply {
        // Only categories listed here can be reported as changed or have a version saved; a known
        // category absent from this map is skipped by getChangedCategories.
        this[GenericCodeVersion.Category.TRANSWAP_BANKS.name] = "PREF_0028"
        this[GenericCodeVersion.Category.TRANSWAP_COUNTRIES.name] = "PREF_0029"
        this[GenericCodeVersion.Category.TRANSWAP_FUND_SOURCES.name] = "PREF_0030"
        this[GenericCodeVersion.Category.TRANSWAP_INDUSTRIES.name] = "PREF_0031"
        this[GenericCodeVersion.Category.TRANSWAP_TRANSFER_PURPOSES.name] = "PREF_0032"
        this[GenericCodeVersion.Category.RELATIONSHIPS.name] = "PREF_0033"
        this[GenericCodeVersion.Category.WALLET_PROVIDERS.name] = "PREF_0034"
        this[GenericCodeVersion.Category.CASH_PICKUP_PROVIDERS.name] = "PREF_0035"
        this[GenericCodeVersion.Category.PAYMENT_CATEGORIES.name] = "PREF_0036"
        this[GenericCodeVersion.Category.PAYMENT_CHANNELS.name] = "PREF_0037"
        this[GenericCodeVersion.Category.TOPUP_CHANNELS.name] = "PREF_0038"
        this[GenericCodeVersion.Category.PICKUP_COUNTRIES.name] = "PREF_0039"
        this[GenericCodeVersion.Category.PICKUP_CHANNELS.name] = "PREF_0040"
        this[GenericCodeVersion.Category.DEST_AMOUNT_CURRENCIES.name] = "PREF_0041"
        this[GenericCodeVersion.Category.GENERIC_COUNTRIES.name] = "PREF_0042"
        this[GenericCodeVersion.Category.REMITTANCE_PHONE_COUNTRIES.name] = "PREF_0046"
    }

    /**
     * Returns the category names whose server version differs from the one stored in preferences;
     * an empty input gives an empty list. For example, a TOPUP_CHANNELS entry at version 5 with a
     * stored value of 4 is returned, while one with a stored value of 5 is not.
     */
    fun getChangedCategories(genericCodeVersions: List<GenericCodeVersion>): ArrayList<String> {
        val changedCategories = ArrayList<String>()
        if (genericCodeVersions.isNotEmpty()) {
            for (genericCodeVersion in genericCodeVersions) {
                try {
                    // valueOf throws for a name outside the enum; the catch below prints the trace
                    // and continues with the next entry.
                    val category = GenericCodeVersion.Category.valueOf(genericCodeVersion.category)
                    // Recorded for every known category, changed or not, so that saveCodes can
                    // store it afterwards.
                    categoryVersions[category.name] = genericCodeVersion.version
                    val prefKey = categoryPrefKeys[category.name]
                    if (prefKey != null) {
                        // takeIf yields null when the versions match; that null becomes an empty
                        // string, which the check below skips.
                        val changedCategory = genericCodeVersion.category.takeIf {
                            PrefHelper.getString2(getApplication(), prefKey) != genericCodeVersion.version
                        } ?: ""
                        if (changedCategory.isNotEmpty()) {
                            changedCategories.add(changedCategory)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        return changedCategories
    }

    /**
     * A null or empty list does nothing and leaves the stored version as it was, so the category
     * will be reported as changed again on the next check. The category's version must already be
     * in categoryVersions, which getChangedCategories fills.
     */
    fun saveCodes(genericCodes: ArrayList<GenericCode>?, codeType: String, category: String) {
        if (genericCodes != null && genericCodes.size > 0) {
            for (genericCode in genericCodes) {
                genericCode.codeType = codeType
            }
            insertCodesIntoDb(codeType, genericCodes)
            // insertCodesIntoDb only launches its job, so this version is written without waiting
            // for the delete and insert to finish.
            PrefHelper.putString(getApplication(), categoryPrefKeys[category], categoryVersions[category])
        }
    }

    private fun insertCodesIntoDb(codeType: String, codes: ArrayList<GenericCode>) {
        viewModelScope.launch(Dispatchers.IO) {
            // The delete of this code type runs first, and the insert follows within the same IO
            // coroutine.
            withContext(coroutineContext) {
                repository.deleteCodesByType(codeType)
            }
            repository.insertCodes(codes)
        }
    }

    /**
     * Replaces every stored bank in a job tied to viewModelScope, which is cancelled when the view
     * model is cleared.
     */
    fun insertBankIntoDb(banks: ArrayList<GenericBank>) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(coroutineContext) {
                repository.deleteAll()
            }
            repository.insertBanks(banks)
        }
    }

    /** Replaces the stored banks with the ones given (SplashActivity launches it on the IO dispatcher). */
    class InsertBankCoroutine(private val viewModel: WalletViewModel, private val banks: ArrayList<GenericBank>) : suspend (CoroutineScope) -> Unit {
        /**
         * Same delete-then-insert as insertBankIntoDb, but it runs in the caller's coroutine
         * instead of launching one; the scope argument is not used.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            viewModel.repository.deleteAll()
            viewModel.repository.insertBanks(banks)
        }
    }

    /**
     * The getters return the repository's LiveData without filtering it further; codes written by
     * saveCodes are looked up by the code type they were saved under.
     */
    fun getBanksByCountry(country: String): LiveData<List<GenericBank>> = repository.getBanks(country)

    fun getCodesByType(codeType: String) : LiveData<List<GenericCode>> = repository.getCodes(codeType)

    fun getCodesByTypes(codeTypes: List<String>) : LiveData<List<GenericCode>> = repository.getCodesForTypes(codeTypes)

    fun getCodesByTypeAndParent(codeType: String, parent: String): LiveData<List<GenericCode>> =
        repository.getCodesByTypeAndParent(codeType, parent)

    /**
     * The summary request as a coroutine block for the caller's scope; posted, so any dispatcher
     * will do.
     */
    fun updateWalletSummary(liveData: MutableLiveData<WalletSummary>): suspend CoroutineScope.() -> Unit = {
        liveData.postValue(WalletManager.fetchWalletSummary(getApplication()))
    }
}
