/*
 * Reads and writes rows of the restrictionModel table, each pairing a uniqueId with a message
 * count and a call count. The write methods run a prepared adapter statement inside their own
 * transaction on the shared RoomDatabase. The read methods bind an id, run a query and copy the
 * cursor into either an int or a RestrictionModel. Bind positions in every adapter follow the
 * column order in its SQL string.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RestrictionDao_Impl implements RestrictionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RestrictionModel> __insertionAdapterOfRestrictionModel;

  private final EntityDeletionOrUpdateAdapter<RestrictionModel> __deletionAdapterOfRestrictionModel;

  private final EntityDeletionOrUpdateAdapter<RestrictionModel> __updateAdapterOfRestrictionModel;

  public RestrictionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRestrictionModel = new EntityInsertionAdapter<RestrictionModel>(__db) {
      @Override
      public String createQuery() {
        // A row with the same uniqueId is replaced, so inserting a changed model overwrites both
        // of its counts.
        return "INSERT OR REPLACE INTO `restrictionModel` (`uniqueId`,`messageCount`,`callCount`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RestrictionModel value) {
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
        // Both counts are primitive ints and are bound directly; a model whose counts were never
        // set stores 0 for each.
        stmt.bindLong(2, value.getMessageCount());
        stmt.bindLong(3, value.getCallCount());
      }
    };
    this.__deletionAdapterOfRestrictionModel = new EntityDeletionOrUpdateAdapter<RestrictionModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `restrictionModel` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RestrictionModel value) {
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
      }
    };
    this.__updateAdapterOfRestrictionModel = new EntityDeletionOrUpdateAdapter<RestrictionModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 4 is the key being searched for, while placeholders 1 to 3 carry the new
        // values.
        return "UPDATE OR ABORT `restrictionModel` SET `uniqueId` = ?,`messageCount` = ?,`callCount` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RestrictionModel value) {
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
        stmt.bindLong(2, value.getMessageCount());
        stmt.bindLong(3, value.getCallCount());
        if (value.getUniqueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUniqueId());
        }
      }
    };
  }

  @Override
  public void insertRestrictionUser(final RestrictionModel... restrictionModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRestrictionModel.insert(restrictionModels);
      // Without this call, endTransaction would roll the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletRestrictionUser(final RestrictionModel eventModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRestrictionModel.handle(eventModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRestrictionUser(final RestrictionModel restrictionModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRestrictionModel.handle(restrictionModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getAllUserCount() {
    final String _sql = "SELECT COUNT(*) FROM restrictionModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Column 0 is read because the query selects a single value.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMessageCount(final String uniqueID) {
    final String _sql = "SELECT messageCount FROM restrictionModel WHERE uniqueId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, which "=" never matches, so the method then returns 0.
    if (uniqueID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RestrictionModel checkUser(final String uniqueID) {
    final String _sql = " SELECT * FROM restrictionModel WHERE uniqueId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uniqueID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCount");
      final int _cursorIndexOfCallCount = CursorUtil.getColumnIndexOrThrow(_cursor, "callCount");
      final RestrictionModel _result;
      // uniqueId is the key, so at most one row matches; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new RestrictionModel();
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        _result.setUniqueId(_tmpUniqueId);
        _result.setMessageCount(_cursor.getInt(_cursorIndexOfMessageCount));
        _result.setCallCount(_cursor.getInt(_cursorIndexOfCallCount));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement returned even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converters are needed, because the columns are only String and int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
