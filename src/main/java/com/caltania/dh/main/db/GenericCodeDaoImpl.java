/*
 * Stores and reads GenericCode rows in the generic_code SQLite table through Room. Inserts go
 * through a prepared INSERT OR REPLACE adapter inside one transaction, and deletes reuse one
 * shared statement. Each of the three readers binds its arguments once and returns a LiveData that
 * re-runs the same query whenever the tracker reports a change to generic_code. The subIndustries
 * list is turned into JSON text by the shared converter on insert and back into a list for every
 * row read. Matching on codeType and groupCode uses SQL LIKE in two readers and the delete, and
 * exact IN matching in getCodesByTypes.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caltania.dh.main.models.GenericCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GenericCodeDaoImpl implements GenericCodeDao {

  private final RoomDatabase database;

  /**
   * Compiles the insert once per DAO and binds each entity's seven fields in the column order of
   * the query text, so the placeholder indexes and the column list must stay in step.
   */
  private final EntityInsertionAdapter<GenericCode> insertionAdapter;

  /**
   * One converter instance serves the insert binder and all three row readers, so the JSON format
   * written is the one read back.
   */
  private final GenericCode.SubIndustryRoomConverters converters = new GenericCode.SubIndustryRoomConverters();

  /**
   * Holds the compiled delete so repeated deleteCodesByType calls do not recompile the SQL.
   */
  private final SharedSQLiteStatement deleteStatement;

  public GenericCodeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<GenericCode>(database) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides with an existing row on the primary key or another
        // unique constraint deletes that row and takes its place, so storing a code again
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `generic_code` (`groupCode`,`code`,`subIndustries`,`title`,`chtTitle`,`bahTitle`,`codeType`) VALUES (?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based, and each nullable getter is checked so a missing value is
      // written as SQL NULL rather than handed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, GenericCode value) {
        if (value.getGroupCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupCode());
        }

        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }

        final String _tmp;
        // The list is stored as JSON text, and if the converter returns null the column gets NULL.
        _tmp = converters.subIndustriesToJson(value.getSubIndustries());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }

        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }

        if (value.getChtTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChtTitle());
        }

        if (value.getBahTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBahTitle());
        }

        if (value.getCodeType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCodeType());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The argument is a LIKE pattern: "BANK" matches only that type (ASCII case ignored by
        // SQLite's default LIKE), "BANK%" also deletes every type starting with BANK, and a null
        // argument deletes nothing because NULL LIKE anything is never true.
        return "delete from generic_code where codeType like ?";
      }
    };
  }

  /**
   * The whole list goes through a single insert(codes) call inside one transaction, which is
   * marked successful only if that call returns normally and is ended either way.
   */
  @Override
  public Object insertCodes(final ArrayList<GenericCode> codes,
      Continuation<? super Unit> continuation) {
    // Passing true asks Room to run the callable as a transaction off the calling coroutine; the
    // Object return is the suspend result seen from Java, either the value or a suspension marker.
    return CoroutinesRoom.execute(database, true, (Callable<Unit>)new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Elements are inserted in list order, and if any insert throws,
          // setTransactionSuccessful is skipped and endTransaction rolls back every row already
          // written by this call, so the list is stored all or nothing.
          insertionAdapter.insert(codes);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteCodesByType(String codeType) {
    // Room check that fails fast if this blocking method is called inside a suspending Room
    // transaction.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    if (codeType == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, codeType);
    }
    // The single delete still runs in its own transaction so it commits or rolls back as a unit;
    // the deleted-row count returned by executeUpdateDelete is discarded.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // Both calls run even when executeUpdateDelete() throws. release hands the shared statement back so the next
      // call can reuse it.
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  /**
   * Binds codeType once as a LIKE pattern and returns a LiveData whose list is rebuilt from
   * scratch on each invalidation of generic_code; nothing is read until the LiveData is observed.
   */
  @Override
  public LiveData<List<GenericCode>> getCodesByType(String codeType) {
    final String _sql = "select * from generic_code where codeType like ?";
    // Borrows a pooled query sized for one argument, and this binding is reused by every re-run,
    // so a different codeType needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (codeType == null) {
      // mark the argument's binding type as NULL
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, codeType);
    }
    // The table array decides which changes trigger a re-run, and false means each run is not
    // wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"generic_code"}, false, new Callable<List<GenericCode>>() {
      // The pooled query is handed back only when the callable is garbage-collected, because the
      // LiveData may re-run it at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<GenericCode> call() throws Exception {
        // A fresh cursor is opened for each run and closed in the finally block, even when mapping
        // a row throws.
        final Cursor _cursor = database.query(_statement);
        try {
          // Column positions are looked up by name once per run, so the mapping does not depend on
          // the table's column order; a missing column throws.
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSubIndustries = CursorUtil.getColumnIndexOrThrow(_cursor, "subIndustries");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfChtTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chtTitle");
          final int _cursorIndexOfBahTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "bahTitle");
          final int _cursorIndexOfCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "codeType");
          // Presizes the list to the row count so adding rows never has to grow it.
          final List<GenericCode> _result = new ArrayList<GenericCode>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GenericCode _item;
            final String _tmpGroupCode;
            _tmpGroupCode = _cursor.getString(_cursorIndexOfGroupCode);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            final ArrayList<GenericCode.SubIndustries> _tmpSubIndustries;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSubIndustries);
            // Turns the stored JSON text back into a list through the same converter used on
            // insert.
            _tmpSubIndustries = converters.fromJsonToSubIndustries(_tmp);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpChtTitle;
            _tmpChtTitle = _cursor.getString(_cursorIndexOfChtTitle);
            final String _tmpBahTitle;
            _tmpBahTitle = _cursor.getString(_cursorIndexOfBahTitle);
            final String _tmpCodeType;
            _tmpCodeType = _cursor.getString(_cursorIndexOfCodeType);
            // Arguments follow the constructor order groupCode, code, subIndustries, title,
            // chtTitle, bahTitle, codeType; swapping two String fields would compile but store
            // them in the wrong properties.
            _item = new GenericCode(_tmpGroupCode,_tmpCode,_tmpSubIndustries,_tmpTitle,_tmpChtTitle,_tmpBahTitle,_tmpCodeType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Matches with IN, so each type must equal codeType exactly and % or _ are taken literally;
   * codeTypes must be non-null because its size is read at once.
   */
  @Override
  public LiveData<List<GenericCode>> getCodesByTypes(List<String> codeTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from generic_code where codeType in (");
    final int _inputSize = codeTypes.size();
    // Adds one comma-separated "?" per element, so three types give "select * from generic_code
    // where codeType in (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in iteration order from index 1, so the i-th element fills the i-th placeholder; a
    // null element binds NULL, which equals no row.
    for (String _item : codeTypes) {
      if (_item == null) {
        // mark the argument's binding type as NULL
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Same invalidation setup as getCodesByType, and the bound list stays fixed for the LiveData's
    // lifetime.
    return database.getInvalidationTracker().createLiveData(new String[]{"generic_code"}, false, new Callable<List<GenericCode>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<GenericCode> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSubIndustries = CursorUtil.getColumnIndexOrThrow(_cursor, "subIndustries");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfChtTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chtTitle");
          final int _cursorIndexOfBahTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "bahTitle");
          final int _cursorIndexOfCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "codeType");
          final List<GenericCode> _result = new ArrayList<GenericCode>(_cursor.getCount());
          // Row mapping is the same as in getCodesByType.
          while(_cursor.moveToNext()) {
            final GenericCode _item_1;
            final String _tmpGroupCode;
            _tmpGroupCode = _cursor.getString(_cursorIndexOfGroupCode);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            final ArrayList<GenericCode.SubIndustries> _tmpSubIndustries;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSubIndustries);
            _tmpSubIndustries = converters.fromJsonToSubIndustries(_tmp);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpChtTitle;
            _tmpChtTitle = _cursor.getString(_cursorIndexOfChtTitle);
            final String _tmpBahTitle;
            _tmpBahTitle = _cursor.getString(_cursorIndexOfBahTitle);
            final String _tmpCodeType;
            _tmpCodeType = _cursor.getString(_cursorIndexOfCodeType);
            _item_1 = new GenericCode(_tmpGroupCode,_tmpCode,_tmpSubIndustries,_tmpTitle,_tmpChtTitle,_tmpBahTitle,_tmpCodeType);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Both arguments are LIKE patterns, codeType against codeType and parent against groupCode, and
   * a row is returned only if both match; ("AREA", "TW%") lists AREA codes whose groupCode starts
   * with TW.
   */
  @Override
  public LiveData<List<GenericCode>> getCodesByTypeAndParent(String codeType, String parent) {
    final String _sql = "select * from generic_code where codeType like ? and groupCode like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (codeType == null) {
      // mark the argument's binding type as NULL
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, codeType);
    }
    if (parent == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, parent);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"generic_code"}, false, new Callable<List<GenericCode>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<GenericCode> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSubIndustries = CursorUtil.getColumnIndexOrThrow(_cursor, "subIndustries");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfChtTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chtTitle");
          final int _cursorIndexOfBahTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "bahTitle");
          final int _cursorIndexOfCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "codeType");
          final List<GenericCode> _result = new ArrayList<GenericCode>(_cursor.getCount());
          // Row mapping is the same as in getCodesByType.
          while(_cursor.moveToNext()) {
            final GenericCode _item;
            final String _tmpGroupCode;
            _tmpGroupCode = _cursor.getString(_cursorIndexOfGroupCode);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            final ArrayList<GenericCode.SubIndustries> _tmpSubIndustries;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSubIndustries);
            _tmpSubIndustries = converters.fromJsonToSubIndustries(_tmp);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpChtTitle;
            _tmpChtTitle = _cursor.getString(_cursorIndexOfChtTitle);
            final String _tmpBahTitle;
            _tmpBahTitle = _cursor.getString(_cursorIndexOfBahTitle);
            final String _tmpCodeType;
            _tmpCodeType = _cursor.getString(_cursorIndexOfCodeType);
            _item = new GenericCode(_tmpGroupCode,_tmpCode,_tmpSubIndustries,_tmpTitle,_tmpChtTitle,_tmpBahTitle,_tmpCodeType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
