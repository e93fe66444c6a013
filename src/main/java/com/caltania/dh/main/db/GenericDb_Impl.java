/*
 * Room database class for two lookup tables, generic_bank and generic_code. createOpenHelper
 * supplies schema version 1: it creates both tables with their indexes, checks on open that the
 * tables on disk match the expected columns, keys and indexes, and passes create, open and
 * destructive-migration events on to registered callbacks. The invalidation tracker watches both
 * tables so that LiveData queries refresh. Each of the two DAO accessors builds its DAO once, on
 * first use, with double-checked locking on the database instance.
 */
package com.caltania.dh.main.db;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GenericDb_Impl extends GenericDb {
    /**
     * volatile lets the unlocked fast path in bankDao see a fully built instance.
     */
    private volatile GenericBankDao _genericBankDao;

    private volatile GenericCodeDao _genericCodeDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) sets schema version 1; the first string passed after the delegate is the
        // same identity hash written into room_master_table, which RoomOpenHelper compares with
        // the stored one when it opens the database.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db2) {
                _db2.execSQL("CREATE TABLE IF NOT EXISTS `generic_bank` (`tsBankCode` TEXT NOT NULL, `bankCountry` TEXT NOT NULL, `bankName` TEXT NOT NULL, PRIMARY KEY(`tsBankCode`))");
                _db2.execSQL("CREATE INDEX IF NOT EXISTS `index_generic_bank_tsBankCode_bankCountry` ON `generic_bank` (`tsBankCode`, `bankCountry`)");
                // Every column except subIndustries is NOT NULL, and the primary key combines
                // code, codeType and groupCode, so the same code may appear under different types
                // or groups.
                _db2.execSQL("CREATE TABLE IF NOT EXISTS `generic_code` (`groupCode` TEXT NOT NULL, `code` TEXT NOT NULL, `subIndustries` TEXT, `title` TEXT NOT NULL, `chtTitle` TEXT NOT NULL, `bahTitle` TEXT NOT NULL, `codeType` TEXT NOT NULL, PRIMARY KEY(`code`, `codeType`, `groupCode`))");
                _db2.execSQL("CREATE INDEX IF NOT EXISTS `index_generic_code_code_codeType_groupCode` ON `generic_code` (`code`, `codeType`, `groupCode`)");
                // room_master_table keeps a single row under the fixed id 42, which INSERT OR
                // REPLACE overwrites with the current identity hash.
                _db2.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db2.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c3da93f546f93dae12880b5903e67b5')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db2) {
                _db2.execSQL("DROP TABLE IF EXISTS `generic_bank`");
                _db2.execSQL("DROP TABLE IF EXISTS `generic_code`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db2);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db2) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db2);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db2) {
                // mDatabase is set before the invalidation tracker is initialised and the
                // callbacks run, so both see the database as open.
                mDatabase = _db2;
                GenericDb_Impl.this.internalInitInvalidationTracker(_db2);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db2);
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db2) {
                final HashMap<String, TableInfo.Column> _columnsGenericBank = new HashMap<String, TableInfo.Column>(3);
                _columnsGenericBank.put("tsBankCode", new TableInfo.Column("tsBankCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenericBank.put("bankCountry", new TableInfo.Column("bankCountry", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenericBank.put("bankName", new TableInfo.Column("bankName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGenericBank = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGenericBank = new HashSet<TableInfo.Index>(1);
                _indicesGenericBank.add(new TableInfo.Index("index_generic_bank_tsBankCode_bankCountry", false, Arrays.asList("tsBankCode", "bankCountry")));
                final TableInfo _infoGenericBank = new TableInfo("generic_bank", _columnsGenericBank, _foreignKeysGenericBank, _indicesGenericBank);
                final TableInfo _existingGenericBank = TableInfo.read(_db2, "generic_bank");
                if (!_infoGenericBank.equals(_existingGenericBank)) {
                    return new RoomOpenHelper.ValidationResult(false, "generic_bank(com.caltania.dh.main.models.GenericBank).\n"
                            + " Expected:\n" + _infoGenericBank + "\n"
                            + " Found:\n" + _existingGenericBank);
                }
                final HashMap<String, TableInfo.Column> _columnsGenericCode = new HashMap<String, TableInfo.Column>(7);
                _columnsGenericCode.put("groupCode", new TableInfo.Column("groupCode", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenericCode.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenericCode.put("subIndustries", new TableInfo.Column("subIndustries", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenericCode.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenericCode.put("chtTitle", new TableInfo.Column("chtTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenericCode.put("bahTitle", new TableInfo.Column("bahTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenericCode.put("codeType", new TableInfo.Column("codeType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGenericCode = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGenericCode = new HashSet<TableInfo.Index>(1);
                _indicesGenericCode.add(new TableInfo.Index("index_generic_code_code_codeType_groupCode", false, Arrays.asList("code", "codeType", "groupCode")));
                final TableInfo _infoGenericCode = new TableInfo("generic_code", _columnsGenericCode, _foreignKeysGenericCode, _indicesGenericCode);
                final TableInfo _existingGenericCode = TableInfo.read(_db2, "generic_code");
                if (!_infoGenericCode.equals(_existingGenericCode)) {
                    return new RoomOpenHelper.ValidationResult(false, "generic_code(com.caltania.dh.main.models.GenericCode).\n"
                            + " Expected:\n" + _infoGenericCode + "\n"
                            + " Found:\n" + _existingGenericCode);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db2) {
                // drop the FTS content sync triggers before migrating
                final List<String> _dropSql = new ArrayList<>();
                final String _selectSql = "SELECT name FROM sqlite_master WHERE type = 'trigger'";
                Cursor _cursor = _db2.query(_selectSql);
                try {
                    while(_cursor.moveToNext()) {
                        final String _name = _cursor.getString(0);
                        _dropSql.add(_name);
                    }
                } finally {
                    _cursor.close();
                }
                for (String _drop : _dropSql) {
                    // Only triggers with Room's FTS sync prefix are dropped; all names are read
                    // first, so the cursor is closed before any DROP runs.
                    if (_drop.startsWith("room_fts_content_sync_")) {
                        _db2.execSQL("DROP TRIGGER IF EXISTS " + _drop);
                    }
                }
            }
        }, "6c3da93f546f93dae12880b5903e67b5", "84117033519ef483fadf727c1a78a747");
        // The helper is created by the factory from the configuration, using the configured
        // context and name and the callback above.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqBuilder.name(config.name);
        _sqBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqConfig = _sqBuilder.build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `generic_bank`");
            _db.execSQL("DELETE FROM `generic_code`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "generic_bank","generic_code");
    }

    @Override
    public GenericBankDao bankDao() {
        if (_genericBankDao != null) {
            return _genericBankDao;
        } else {
            synchronized(this) {
                if(_genericBankDao == null) {
                    _genericBankDao = new GenericBankDao_Impl(this);
                }
                return _genericBankDao;
            }
        }
    }

    @Override
    public GenericCodeDao codeDao() {
        if (_genericCodeDao != null) {
            return _genericCodeDao;
        } else {
            synchronized(this) {
                if(_genericCodeDao == null) {
                    _genericCodeDao = new GenericCodeDaoImpl(this);
                }
                return _genericCodeDao;
            }
        }
    }
}
