/*
 * Room access to generic_bank: a suspending bulk insert, a per-country LiveData query that
 * re-emits when the table changes, and a delete of every row.
 */
package com.caltania.dh.main.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.caltania.dh.main.models.GenericBank

@Dao
interface GenericBankDao {
    /**
     * Room's default abort strategy applies, so inserting a country and code pair that is already
     * stored throws.
     */
    @Insert
    suspend fun insertBanks(codes: ArrayList<GenericBank>)
    @Query("SELECT * FROM generic_bank where bank_country = :country")
    fun getBanksByCountry(country: String?): LiveData<List<GenericBank>>
    @Query("DELETE FROM generic_bank")
    fun deleteAllBanks()
}
