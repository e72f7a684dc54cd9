/*
 * Implements BrowsProfileDao on a RoomDatabase. The insertion adapter and both delete statements
 * are built once in the constructor and reused, while each read takes a pooled RoomSQLiteQuery and
 * releases it with its cursor in finally. Every write runs in its own transaction that is
 * committed only if the statement returns, so an exception rolls it back. Reads map profileId and
 * profileData by column name into new BrowsProfileModel objects, carrying SQL NULL through as Java
 * null.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BrowsProfileDao_Impl implements BrowsProfileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BrowsProfileModel> __insertionAdapterOfBrowsProfileModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBrowsProfiles;

  private final SharedSQLiteStatement __preparedStmtOfTruncateAllData;

  public BrowsProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds profileId to placeholder 1 and profileData to 2; a null field is bound as SQL NULL, so
    // each row always fills both slots.
    this.__insertionAdapterOfBrowsProfileModel = new EntityInsertionAdapter<BrowsProfileModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `browsProfiles` (`profileId`,`profileData`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrowsProfileModel value) {
        if (value.getProfileId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProfileId());
        }
        if (value.getProfileData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProfileData());
        }
      }
    };
    // Compiled once and shared across calls: acquire hands out the statement, and release in
    // finally returns it for the next call.
    this.__preparedStmtOfDeleteBrowsProfiles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM browsProfiles WHERE profileId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfTruncateAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM browsProfiles";
        return _query;
      }
    };
  }

  @Override
  public void insertALl(final List<BrowsProfileModel> browsProfileModels) {
    // Room check that throws IllegalStateException if this blocking call is made from a coroutine
    // context inherited from a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: if any row throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back, so a batch of 20 profiles lands all or not at all.
      __insertionAdapterOfBrowsProfileModel.insert(browsProfileModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BrowsProfileModel> getALlBrowsProfiles() {
    final String _sql = "SELECT * FROM browsProfiles ORDER BY rowid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false reads the cursor directly rather than copying it into memory first; null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
      final int _cursorIndexOfProfileData = CursorUtil.getColumnIndexOrThrow(_cursor, "profileData");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<BrowsProfileModel> _result = new ArrayList<BrowsProfileModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BrowsProfileModel _item;
        _item = new BrowsProfileModel();
        final String _tmpProfileId;
        if (_cursor.isNull(_cursorIndexOfProfileId)) {
          _tmpProfileId = null;
        } else {
          _tmpProfileId = _cursor.getString(_cursorIndexOfProfileId);
        }
        _item.setProfileId(_tmpProfileId);
        final String _tmpProfileData;
        if (_cursor.isNull(_cursorIndexOfProfileData)) {
          _tmpProfileData = null;
        } else {
          _tmpProfileData = _cursor.getString(_cursorIndexOfProfileData);
        }
        _item.setProfileData(_tmpProfileData);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled query returned in
      // every case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTotalCountOfBrowsProfiles() {
    final String _sql = "SELECT COUNT(*) FROM browsProfiles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields exactly one row, so the 0 branch only covers a cursor that returns none.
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
  public void deleteBrowsProfiles(final String profileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBrowsProfiles.acquire();
    int _argIndex = 1;
    // A null id binds SQL NULL, and profileId = NULL is never true, so nothing is deleted.
    if (profileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, profileId);
    }
    __db.beginTransaction();
    try {
      // An id that is not stored affects zero rows and the transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBrowsProfiles.release(_stmt);
    }
  }

  @Override
  public void truncateAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncateAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTruncateAllData.release(_stmt);
    }
  }

  /**
   * Empty: both columns are plain Strings that need no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
