/*
 * Forwards each call unchanged to GenericCodeDao or GenericBankDao and takes non-null Strings
 * where the DAOs accept null. Reads return the DAOs' LiveData, and inserts must run in a
 * coroutine.
 */
package com.caltania.dh.main.db

import androidx.lifecycle.LiveData
import com.caltania.dh.main.models.GenericBank
import com.caltania.dh.main.models.GenericCode

class GenericRepository(private val codeDao: GenericCodeDao, private val bankDao: GenericBankDao) {
    fun getCodes(codeType: String): LiveData<List<GenericCode>>{
        return codeDao.getCodesByType(codeType)
    }
    fun getCodesForTypes(codeTypes: List<String?>): LiveData<List<GenericCode>>{
        return codeDao.getCodesByTypes(codeTypes)
    }
    fun getBanks(country: String): LiveData<List<GenericBank>> {
        return bankDao.getBanksByCountry(country)
    }
    fun getCodesByTypeAndParent(codeType: String, parent: String): LiveData<List<GenericCode>> {
        return codeDao.getCodesByTypeAndParent(codeType, parent)
    }
    suspend fun insertCodes(codes: ArrayList<GenericCode>) {
        codeDao.insertCodes(codes)
    }
    /**
     * This call does not suspend, so it runs on the caller's thread, and Room refuses database
     * work on the main thread unless configured to allow it.
     */
    fun deleteCodesByType(codeType: String) {
        codeDao.deleteCodesByType(codeType)
    }
    suspend fun insertBanks(banks: ArrayList<GenericBank>) {
        bankDao.insertBanks(banks)
    }
    /**
     * Empties only generic_bank and leaves the code rows in place.
     */
    fun deleteAll() {
        bankDao.deleteAllBanks()
    }
}
