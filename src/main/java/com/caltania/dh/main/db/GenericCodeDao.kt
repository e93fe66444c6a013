/*
 * Room access to generic_code rows grouped by type and, optionally, by parent. Reads return
 * LiveData that re-emits on table changes, inserts suspend, and deletes work per type.
 */
package com.caltania.dh.main.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.caltania.dh.main.models.GenericCode

@Dao
interface GenericCodeDao {
    @Insert
    suspend fun insertCodes(codes: ArrayList<GenericCode>)
    /**
     * SQL equality never matches NULL, so a null type yields an empty list rather than rows with
     * no type.
     */
    @Query("SELECT * FROM generic_code where type = :type")
    fun getCodesByType(type: String?): LiveData<List<GenericCode>>
    @Query("SELECT * FROM generic_code where type in (:types)")
    fun getCodesByTypes(types: List<String?>): LiveData<List<GenericCode>>
    @Query("DELETE FROM generic_code where type = :type")
    fun deleteCodesByType(type: String?)
    @Query("SELECT * FROM generic_code where type = :type and parent = :parent")
    fun getCodesByTypeAndParent(type: String?, parent: String?): LiveData<List<GenericCode>>
}
