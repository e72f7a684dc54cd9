/*
 * Implements BookmarkListDao on a RoomDatabase, mapping BookmarkListModel to the six bookmarkList
 * columns. The insert and delete adapters and the status and truncate statements are built once in
 * the constructor and reused by every call. Each write runs in its own transaction that commits
 * only if the statement did not throw. Each read takes a pooled query, maps rows by column name
 * into new models or reads a single count, and closes the cursor and releases the query in
 * finally.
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
public final class BookmarkListDao_Impl implements BookmarkListDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE drops any row with the same uniqueId and writes the new one, so every
   * column, status included, takes the model's value.
   */
  private final EntityInsertionAdapter<BookmarkListModel> __insertionAdapterOfBookmarkListModel;

  private final EntityDeletionOrUpdateAdapter<BookmarkListModel> __deletionAdapterOfBookmarkListModel;

  private final SharedSQLiteStatement __preparedStmtOfSetStatus;

  private final SharedSQLiteStatement __preparedStmtOfTruncateBookmarkData;

  public BookmarkListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkListModel = new EntityInsertionAdapter<BookmarkListModel>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes bind indices 1 to 6 used below.
        return "INSERT OR REPLACE INTO `bookmarkList` (`uniqueId`,`name`,`avatarUrl`,`createdDate`,`status`,`requestStatus`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkListModel value) {
        // bindString does not accept null, so each nullable String is bound as NULL instead.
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
        // The primitive columns cannot be null; status and requestStatus are widened from int to
        // long.
        stmt.bindLong(4, value.getCreatedDate());
        stmt.bindLong(5, value.getStatus());
        stmt.bindLong(6, value.getRequestStatus());
      }
    };
    this.__deletionAdapterOfBookmarkListModel = new EntityDeletionOrUpdateAdapter<BookmarkListModel>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches only uniqueId, so other fields of the passed model are ignored.
        return "DELETE FROM `bookmarkList` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkListModel value) {
        if (value.getUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueId());
        }
      }
    };
    // Always writes 1, whatever the current status, so calling it twice for one id leaves the same
    // result.
    this.__preparedStmtOfSetStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bookmarkList SET status = 1 WHERE uniqueId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfTruncateBookmarkData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bookmarkList";
        return _query;
      }
    };
  }

  @Override
  public void insertBookmarkUser(final BookmarkListModel bookmarkListModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The commit is marked only after the insert returns; if it throws, endTransaction rolls
      // back.
      __insertionAdapterOfBookmarkListModel.insert(bookmarkListModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletBookmarkUser(final BookmarkListModel bookmarkListModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; an unknown uniqueId deletes nothing and raises no
      // error.
      __deletionAdapterOfBookmarkListModel.handle(bookmarkListModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BookmarkListModel getBookmarkUser(final String uniqueId) {
    final String _sql = "SELECT * FROM bookmarkList WHERE uniqueId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null binds NULL, which equals no row in SQL, so the lookup then returns null.
    if (uniqueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a result missing one of them throws rather than reading the
      // wrong field.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "requestStatus");
      final BookmarkListModel _result;
      // Only the first row is mapped; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new BookmarkListModel();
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
      // Closing the cursor and releasing the pooled query happen in finally, after all reads are
      // done.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookmarkListModel> getAllBookmarkUser() {
    // Rows come back by descending createdDate.
    final String _sql = "SELECT * FROM bookmarkList ORDER BY createdDate DESC";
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
      // Presized from the row count; no rows give an empty list.
      final List<BookmarkListModel> _result = new ArrayList<BookmarkListModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookmarkListModel _item;
        _item = new BookmarkListModel();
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
  public int getBookmarksCount() {
    // A COUNT(*) with no GROUP BY always returns one row, so the zero fallback below covers only a
    // cursor with no row.
    final String _sql = "SELECT COUNT(*) FROM bookmarkList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
  public int getPendingBookmarksCount() {
    // Counts rows with status 0, for example 2 when two of five bookmarks are still unsent.
    final String _sql = "SELECT COUNT(*) FROM bookmarkList WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
  public List<BookmarkListModel> getAllPendingBookmarks() {
    // The query has no ORDER BY, so SQLite does not guarantee the order of pending rows.
    final String _sql = "SELECT * FROM bookmarkList WHERE status = 0";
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
      final List<BookmarkListModel> _result = new ArrayList<BookmarkListModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookmarkListModel _item;
        _item = new BookmarkListModel();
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
  public void setStatus(final String uniqueId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts; a null uniqueId matches nothing
    // and updates no row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetStatus.acquire();
    int _argIndex = 1;
    if (uniqueId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uniqueId);
    }
    __db.beginTransaction();
    try {
      // An unknown uniqueId updates zero rows without error; the count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement returns to the pool even when the update
      // throws.
      __preparedStmtOfSetStatus.release(_stmt);
    }
  }

  @Override
  public void truncateBookmarkData() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally once it has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncateBookmarkData.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the number removed is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTruncateBookmarkData.release(_stmt);
    }
  }

  /**
   * No type converters are needed, because every column is a String, long or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
