/*
 * Implements the bank DAO over a Room database table of bank rows keyed by bank code, where each
 * row also carries a country and a name. Inserts run as a suspending call on Room's transaction
 * executor, within one transaction. Deletion runs synchronously and must be called off the main
 * thread. The country query returns LiveData that runs again whenever the table is marked changed.
 * The insertion adapter and the delete statement are built once in the constructor and reused on
 * every call.
 */
package com.caltania.dh.main.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caltania.dh.main.models.GenericBank;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GenericBankDao_Impl implements GenericBankDao {

    /**
     * Package-private so the anonymous callables below can reach it.
     */
    final RoomDatabase database;
    private final EntityInsertionAdapter<GenericBank> insertionAdapter;

    public GenericBankDao_Impl(RoomDatabase database) {
        this.database = database;
        // Binds columns 1 to 3 in the order of the INSERT column list, and binds SQL NULL for a
        // null field; the schema declares all three columns NOT NULL with no default, so a row
        // with a null field aborts the insert.
        this.insertionAdapter = new EntityInsertionAdapter<GenericBank>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GenericBank bank) {
                if (bank.getTsBankCode() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bank.getTsBankCode());
                }

                if (bank.getBankCountry() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bank.getBankCountry());
                }

                if (bank.getBankName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, bank.getBankName());
                }

            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row whose tsBankCode, the primary key, already exists is
                // replaced, so inserting the same code twice keeps only the later row.
                return "INSERT OR REPLACE INTO `generic_bank` (`tsBankCode`,`bankCountry`,`bankName`) VALUES (?,?,?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from generic_bank";
            }
        };
    }

    @Override
    public Object insertBanks(final ArrayList<GenericBank> banks, Continuation<? super Unit> continuation) {
        // The inner begin/commit pair makes the whole list one unit: an exception on any row skips
        // setTransactionSuccessful, so endTransaction rolls back every row inserted so far.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();

                try {
                    insertionAdapter.insert(banks);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }

            }
        }, continuation);
    }

    private final SharedSQLiteStatement deleteAllStatement;

    @Override
    public void deleteAllBanks() {
        database.assertNotMainThread();
        SupportSQLiteStatement _stmt = deleteAllStatement.acquire();

        database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {

            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }

    }

    @Override
    public LiveData<List<GenericBank>> getBanksByCountry(String countryCode) {
        // LIKE lets countryCode contain % or _ wildcards and compares ASCII letters without regard
        // to case; a null code binds NULL, and LIKE against NULL matches no rows.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from generic_bank where bankCountry like ?", 1);

        if (countryCode == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, countryCode);
        }

        // While observed, the LiveData runs this callable again after each invalidation of
        // generic_bank, reusing the same bound query.
        return database.getInvalidationTracker().createLiveData(new String[]{"generic_bank"}, new Callable<List<GenericBank>>() {
            @Override
            public List<GenericBank> call() throws Exception {
                final Cursor _cursor = database.query(query);

                try {
                    final int _cursorIndexOfTsBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tsBankCode");
                    final int _cursorIndexOfBankCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "bankCountry");
                    final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankName");

                    final List<GenericBank> _result = new ArrayList<GenericBank>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        final String _tmpTsBankCode;
                        _tmpTsBankCode = _cursor.getString(_cursorIndexOfTsBankCode);

                        final String _tmpBankCountry;
                        _tmpBankCountry = _cursor.getString(_cursorIndexOfBankCountry);

                        final String _tmpBankName;
                        _tmpBankName = _cursor.getString(_cursorIndexOfBankName);

                        _result.add(new GenericBank(_tmpTsBankCode, _tmpBankCountry, _tmpBankName));
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }

            }

            // The acquired query goes back to Room's pool only when this callable is
            // garbage-collected, because the LiveData may run it again at any time until then.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }
}
