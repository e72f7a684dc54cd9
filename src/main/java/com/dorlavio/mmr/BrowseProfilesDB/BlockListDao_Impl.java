/*
 * Implements BlockListDao on a RoomDatabase, mapping BlockListModel to the six blockList columns.
 * Statements for insert, delete and truncate are built once in the constructor and reused. Each
 * write runs in its own transaction that commits only if the statement finished without throwing.
 * Each read takes a pooled query, binds its argument, maps the cursor's columns by name into new
 * models, then closes the cursor and releases the query in a finally block.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
public final class BlockListDao_Impl implements BlockListDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE deletes any row that conflicts on a unique key such as uniqueId and writes
   * the new one, so inserting an existing user overwrites all six columns.
   */
  private final EntityInsertionAdapter<BlockListModel> __insertionAdapterOfBlockListModel;

  private final EntityDeletionOrUpdateAdapter<BlockListModel> __deletionAdapterOfBlockListModel;

  private final SharedSQLiteStatement __preparedStmtOfTruncateBlockKistData;

  public BlockListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockListModel = new EntityInsertionAdapter<BlockListModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indices 1 to 6 used in bind below.
        return "INSERT OR REPLACE INTO `blockList` (`uniqueId`,`name`,`avatarUrl`,`createdDate`,`status`,`requestStatus`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockListModel value) {
        // bindString does not accept null, so each nullable String is bound as NULL explicitly.
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatarUrl());
        }
        // createdDate, status and requestStatus are primitives, so they are never null; the two
        // ints are widened to long for binding.
        stmt.bindLong(4, value.getCreatedDate());
        stmt.bindLong(5, value.getStatus());
        stmt.bindLong(6, value.getRequestStatus());
      }
    };
    this.__deletionAdapterOfBlockListModel = new EntityDeletionOrUpdateAdapter<BlockListModel>(__db) {
      @Override
      public String createQuery() {
        // Only uniqueId is bound, so a model with just its id set is enough to delete a row;
        // deleting an id that is not stored changes nothing.
        return "DELETE FROM `blockList` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockListModel value) {
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
      }
    };
    // One shared statement for the truncate; each call acquires it and must release it.
    this.__preparedStmtOfTruncateBlockKistData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blockList";
        return _query;
      }
    };
  }

  @Override
  public void insertBlockUser(final BlockListModel blockListModel) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert did not throw; endTransaction in
    // finally then commits, or rolls back on an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockListModel.insert(blockListModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletBlockUser(final BlockListModel blockListModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBlockListModel.handle(blockListModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BlockListModel getBlockUser(final String uniqueId) {
    final String _sql = "SELECT * FROM blockList WHERE uniqueId = ?";
    // Acquires a pooled query with one argument slot, which must be released after the cursor is
    // read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uniqueId binds NULL, and in SQL "uniqueId = NULL" matches no row, so the method then
    // returns null.
    if (uniqueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once; getColumnIndexOrThrow throws if the result
      // lacks any of these columns.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
      final BlockListModel _result;
      // Only the first row is mapped; an empty result yields null, so callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new BlockListModel();
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        _result.setUniqueId(_tmpUniqueId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _result.setAvatarUrl(_tmpAvatarUrl);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _result.setCreatedDate(_tmpCreatedDate);
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setRequestStatus(_cursor.getInt(_cursorIndexOfRequestStatus));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on success and on exception
      // alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BlockListModel> getAllBlockUser() {
    final String _sql = "SELECT * FROM blockList ORDER BY createdDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
      // The list is presized from the cursor's row count; an empty table gives an empty list,
      // never null.
      final List<BlockListModel> _result = new ArrayList<BlockListModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlockListModel _item;
        _item = new BlockListModel();
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _tmpAvatarUrl = null;
        } else {
          _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.setAvatarUrl(_tmpAvatarUrl);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setRequestStatus(_cursor.getInt(_cursorIndexOfRequestStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void truncateBlockKistData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncateBlockKistData.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded; an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTruncateBlockKistData.release(_stmt);
    }
  }

  /**
   * No type converters are needed, since every column maps to a String, long or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
