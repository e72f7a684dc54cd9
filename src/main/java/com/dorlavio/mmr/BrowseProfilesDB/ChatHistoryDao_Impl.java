/*
 * Implements ChatHistoryDao on a RoomDatabase. One insertion adapter, built in the constructor,
 * upserts a ChatHistoryModel inside its own transaction. The four reads each take a pooled
 * RoomSQLiteQuery, bind any argument, run it and map rows by column name, then close the cursor
 * and release the query in finally. getChatuser maps at most the first row, the two list reads map
 * every row, and getUserChannelId reads a single int. String columns carry SQL NULL through as
 * null; the four numeric columns are read as primitives without a null check.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChatHistoryDao_Impl implements ChatHistoryDao {
  /**
   * Every insert, query and transaction in this class goes through this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by insertChatUser; it holds the compiled INSERT OR REPLACE statement.
   */
  private final EntityInsertionAdapter<ChatHistoryModel> __insertionAdapterOfChatHistoryModel;

  public ChatHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL, and bind fills one model's values each time insert runs.
    this.__insertionAdapterOfChatHistoryModel = new EntityInsertionAdapter<ChatHistoryModel>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders in the order bind fills them: five strings at 1 to 5, then
        // createdDate, unreadMessageCount, connectionStatus and channelId at 6 to 9.
        return "INSERT OR REPLACE INTO `chatHistoryList` (`uniqueId`,`name`,`icon`,`lastMessage`,`contactNumber`,`createdDate`,`unreadMessageCount`,`connectionStatus`,`channelId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatHistoryModel value) {
        // Each String field binds SQL NULL when null, so a model with no name or icon still
        // inserts; only uniqueId, the NOT NULL primary key, makes a null fail.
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
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastMessage());
        }
        if (value.getContactNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContactNumber());
        }
        // Primitive fields are always bound as numbers, so these four columns never receive NULL
        // from this adapter; an unset channelId is stored as an explicit 0, not via the column
        // default.
        stmt.bindLong(6, value.getCreatedDate());
        stmt.bindLong(7, value.getUnreadMessageCount());
        stmt.bindLong(8, value.getConnectionStatus());
        stmt.bindLong(9, value.getChannelId());
      }
    };
  }

  @Override
  public void insertChatUser(final ChatHistoryModel chatHistoryModel) {
    // Throws IllegalStateException if reached from a coroutine context inherited from a suspending
    // transaction, since this blocking write would run outside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfChatHistoryModel.insert(chatHistoryModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChatHistoryModel getChatuser(final String uniqueId) {
    final String _sql = "SELECT * FROM chatHistoryList WHERE uniqueId = ?";
    // Takes a pooled query sized for one argument; it goes back to the pool through release in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uniqueId binds NULL; uniqueId = NULL never matches, so the method returns null.
    if (uniqueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueId);
    }
    __db.assertNotSuspendingTransaction();
    // false reads the cursor directly instead of copying it; null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All nine positions are resolved by name before reading; a column absent from the result
      // throws IllegalArgumentException.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
      final int _cursorIndexOfConnectionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionStatus");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final ChatHistoryModel _result;
      // uniqueId is the primary key, so at most one row matches and only the first is read.
      if(_cursor.moveToFirst()) {
        _result = new ChatHistoryModel();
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
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _result.setIcon(_tmpIcon);
        final String _tmpLastMessage;
        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
          _tmpLastMessage = null;
        } else {
          _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        }
        _result.setLastMessage(_tmpLastMessage);
        final String _tmpContactNumber;
        if (_cursor.isNull(_cursorIndexOfContactNumber)) {
          _tmpContactNumber = null;
        } else {
          _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
        }
        _result.setContactNumber(_tmpContactNumber);
        // Numeric columns are read straight into primitives, matching the primitive entity fields.
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _result.setCreatedDate(_tmpCreatedDate);
        _result.setUnreadMessageCount(_cursor.getInt(_cursorIndexOfUnreadMessageCount));
        _result.setConnectionStatus(_cursor.getInt(_cursorIndexOfConnectionStatus));
        _result.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
      } else {
        // No matching row gives null, which the caller must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing and releasing in finally returns the pooled query even when a read throws.
      _statement.release();
    }
  }

  @Override
  public List<ChatHistoryModel> getAllChatUser() {
    // connectionStatus = 1 selects connected users; createdDate DESC puts the newest first, e.g.
    // dates 300, 100, 200 come back as 300, 200, 100.
    final String _sql = "SELECT * FROM chatHistoryList WHERE connectionStatus = 1 ORDER BY createdDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same read path as getChatuser, with no argument to bind.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
      final int _cursorIndexOfConnectionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionStatus");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      // Presized to the row count; no connected users gives an empty list rather than null.
      final List<ChatHistoryModel> _result = new ArrayList<ChatHistoryModel>(_cursor.getCount());
      // Each row becomes a new ChatHistoryModel filled column by column with the same null
      // handling as getChatuser.
      while(_cursor.moveToNext()) {
        final ChatHistoryModel _item;
        _item = new ChatHistoryModel();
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
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpLastMessage;
        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
          _tmpLastMessage = null;
        } else {
          _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        }
        _item.setLastMessage(_tmpLastMessage);
        final String _tmpContactNumber;
        if (_cursor.isNull(_cursorIndexOfContactNumber)) {
          _tmpContactNumber = null;
        } else {
          _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
        }
        _item.setContactNumber(_tmpContactNumber);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        _item.setUnreadMessageCount(_cursor.getInt(_cursorIndexOfUnreadMessageCount));
        _item.setConnectionStatus(_cursor.getInt(_cursorIndexOfConnectionStatus));
        _item.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatHistoryModel> getAllRecentUser() {
    // Same mapping as getAllChatUser but for connectionStatus = 0; rows with any other status
    // appear in neither list.
    final String _sql = "SELECT * FROM chatHistoryList WHERE connectionStatus = 0 ORDER BY createdDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
      final int _cursorIndexOfConnectionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionStatus");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      // An empty result gives an empty list, never null.
      final List<ChatHistoryModel> _result = new ArrayList<ChatHistoryModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatHistoryModel _item;
        _item = new ChatHistoryModel();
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
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpLastMessage;
        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
          _tmpLastMessage = null;
        } else {
          _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        }
        _item.setLastMessage(_tmpLastMessage);
        final String _tmpContactNumber;
        if (_cursor.isNull(_cursorIndexOfContactNumber)) {
          _tmpContactNumber = null;
        } else {
          _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
        }
        _item.setContactNumber(_tmpContactNumber);
        final long _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        _item.setUnreadMessageCount(_cursor.getInt(_cursorIndexOfUnreadMessageCount));
        _item.setConnectionStatus(_cursor.getInt(_cursorIndexOfConnectionStatus));
        _item.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        _result.add(_item);
      }
      // Rows come back in createdDate descending order; ties keep whatever order SQLite yields.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUserChannelId(final int channelId) {
    final String _sql = "SELECT channelId FROM chatHistoryList WHERE channelId = ?";
    // One argument; the query returns only the channelId column, so the value read back equals the
    // argument whenever a row matches.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is bound as a long; a primitive argument has no null case.
    _statement.bindLong(_argIndex, channelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // When several users share the channelId only the first row is read, and since every match
      // holds the same value the choice does not change the result.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // No match gives 0, so for channelId 0 the result is 0 whether or not a row holds it.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty: every column is a String or a primitive, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
