/*
 * Room database holding the generic_code and generic_bank tables, handed out as one lazily built
 * instance per process through getInstance.
 */
package com.caltania.dh.main.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.caltania.dh.main.models.GenericBank
import com.caltania.dh.main.models.GenericCode

@Database(entities = [GenericCode::class, GenericBank::class], version = 1, exportSchema = false)
abstract class GenericDb : RoomDatabase() {
    abstract fun codeDao(): GenericCodeDao
    abstract fun bankDao(): GenericBankDao

    companion object GenericDbProvider {
        /**
         * Volatile, so an instance built under the lock is seen by threads taking the lock-free
         * path.
         */
        @Volatile
        private var INSTANCE: GenericDb? = null

        @JvmStatic
        fun getInstance(context: Context): GenericDb {
            // if the INSTANCE is not null, then return it,
            // if it is, then create the database
            return INSTANCE ?: synchronized(this) {
                // Rechecks under the lock, so threads that waited behind the first builder reuse
                // its database instead of opening another.
                INSTANCE?.let { return it }
                val builder = Room.databaseBuilder(
                    context.applicationContext,
                    GenericDb::class.java,
                    "generic_database"
                )
                // With no migrations supplied, a version change drops and recreates the tables and
                // discards the stored codes and banks.
                builder.fallbackToDestructiveMigration()
                val instance = builder.build()
                INSTANCE = instance
                // return instance
                instance
            }
        }
    }
}
