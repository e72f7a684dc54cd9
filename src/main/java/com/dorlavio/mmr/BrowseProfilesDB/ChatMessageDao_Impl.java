/*
 * Stores, changes and reads chat message rows in the chatMessage SQLite table through Room,
 * mapping each ChatMessageModel field to one of eleven columns. The constructor builds three
 * statement adapters: insert-or-replace, delete by messageId, and update by messageId. The three
 * write methods each run one of these adapters inside their own transaction on the shared
 * RoomDatabase. The two read methods bind their arguments, run a query and copy each cursor row
 * into a new ChatMessageModel. The column order in every SQL string must stay in step with the
 * bind positions used beside it.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChatMessageDao_Impl implements ChatMessageDao {
  /**
   * The database that all adapters and queries run against; it is set once by the constructor and
   * never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole rows with INSERT OR REPLACE, so a row whose messageId already exists is removed
   * and the new one written in its place, which lets insertMessage act as an upsert.
   */
  private final EntityInsertionAdapter<ChatMessageModel> __insertionAdapterOfChatMessageModel;

  /**
   * Removes rows by messageId alone; every other field of the passed model is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ChatMessageModel> __deletionAdapterOfChatMessageModel;

  /**
   * Rewrites every column of the row found by messageId; OR ABORT makes a constraint failure undo
   * this statement and throw.
   */
  private final EntityDeletionOrUpdateAdapter<ChatMessageModel> __updateAdapterOfChatMessageModel;

  /**
   * Only builds the adapters; no SQL runs until one of the DAO methods is called.
   */
  public ChatMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list below fixes placeholder positions 1 to 11, and bind() must fill them in
    // exactly that order.
    this.__insertionAdapterOfChatMessageModel = new EntityInsertionAdapter<ChatMessageModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chatMessage` (`messageId`,`senderUniqueId`,`receiverUniqueId`,`senderIcon`,`message`,`messageDate`,`senderName`,`messageType`,`messageSentStatus`,`messageReadStatus`,`messageSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageModel value) {
        // Each nullable field is bound as SQL NULL when absent, because a null cannot be passed to
        // bindString or bindLong.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        if (value.getSenderUniqueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderUniqueId());
        }
        if (value.getReceiverUniqueId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiverUniqueId());
        }
        if (value.getSenderIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSenderIcon());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessage());
        }
        if (value.getMessageDate() == null) {
          stmt.bindNull(6);
        } else {
          // messageDate is a boxed Long, so it is unboxed only after the null check above;
          // unboxing a null would throw.
          stmt.bindLong(6, value.getMessageDate());
        }
        if (value.getSenderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSenderName());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageType());
        }
        // Both status fields are primitive ints, so they can never be null and are bound straight
        // away as integers.
        stmt.bindLong(9, value.getMessageSentStatus());
        stmt.bindLong(10, value.getMessageReadStatus());
        if (value.getMessageSource() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageSource());
        }
      }
    };
    // Deletion uses a single placeholder, filled from the model's messageId.
    this.__deletionAdapterOfChatMessageModel = new EntityDeletionOrUpdateAdapter<ChatMessageModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `chatMessage` WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageModel value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
      }
    };
    this.__updateAdapterOfChatMessageModel = new EntityDeletionOrUpdateAdapter<ChatMessageModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 11 carry the new values and placeholder 12 carries the key in the
        // WHERE clause, so messageId is rewritten with the same value it is looked up by.
        return "UPDATE OR ABORT `chatMessage` SET `messageId` = ?,`senderUniqueId` = ?,`receiverUniqueId` = ?,`senderIcon` = ?,`message` = ?,`messageDate` = ?,`senderName` = ?,`messageType` = ?,`messageSentStatus` = ?,`messageReadStatus` = ?,`messageSource` = ? WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageModel value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        if (value.getSenderUniqueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderUniqueId());
        }
        if (value.getReceiverUniqueId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiverUniqueId());
        }
        if (value.getSenderIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSenderIcon());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessage());
        }
        if (value.getMessageDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMessageDate());
        }
        if (value.getSenderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSenderName());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageType());
        }
        stmt.bindLong(9, value.getMessageSentStatus());
        stmt.bindLong(10, value.getMessageReadStatus());
        if (value.getMessageSource() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageSource());
        }
        // The key is taken from the same model, so an update can only reach the row whose id the
        // model currently holds; if that id is changed on the model, the update targets a
        // different row or none at all.
        if (value.getMessageId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessageId());
        }
      }
    };
  }

  /**
   * Writes all the given models in one transaction, so either every row is stored or none is; an
   * empty array commits an empty transaction.
   */
  @Override
  public void insertMessage(final ChatMessageModel... chatMessageModels) {
    // Throws at once if called from inside a coroutine-based transaction, which these blocking
    // calls cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessageModel.insert(chatMessageModels);
      // Marking success before endTransaction is what commits the work; if insert throws, this
      // line is skipped and endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletMessage(final ChatMessageModel eventModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChatMessageModel.handle(eventModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessage(final ChatMessageModel chatMessageModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChatMessageModel.handle(chatMessageModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChatMessageModel getMessageData(final String messageId) {
    final String _sql = "SELECT * FROM chatMessage where messageId = ?";
    // The statement comes from a shared pool with one argument slot and must be handed back, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so SELECT * works whatever the table's column order; a missing
      // column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfSenderUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUniqueId");
      final int _cursorIndexOfReceiverUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverUniqueId");
      final int _cursorIndexOfSenderIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "senderIcon");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDate");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSentStatus");
      final int _cursorIndexOfMessageReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageReadStatus");
      final int _cursorIndexOfMessageSource = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSource");
      final ChatMessageModel _result;
      // messageId is the primary key, so at most one row can match; an empty cursor gives null
      // rather than an empty model.
      if(_cursor.moveToFirst()) {
        _result = new ChatMessageModel();
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        _result.setMessageId(_tmpMessageId);
        final String _tmpSenderUniqueId;
        if (_cursor.isNull(_cursorIndexOfSenderUniqueId)) {
          _tmpSenderUniqueId = null;
        } else {
          _tmpSenderUniqueId = _cursor.getString(_cursorIndexOfSenderUniqueId);
        }
        _result.setSenderUniqueId(_tmpSenderUniqueId);
        final String _tmpReceiverUniqueId;
        if (_cursor.isNull(_cursorIndexOfReceiverUniqueId)) {
          _tmpReceiverUniqueId = null;
        } else {
          _tmpReceiverUniqueId = _cursor.getString(_cursorIndexOfReceiverUniqueId);
        }
        _result.setReceiverUniqueId(_tmpReceiverUniqueId);
        final String _tmpSenderIcon;
        if (_cursor.isNull(_cursorIndexOfSenderIcon)) {
          _tmpSenderIcon = null;
        } else {
          _tmpSenderIcon = _cursor.getString(_cursorIndexOfSenderIcon);
        }
        _result.setSenderIcon(_tmpSenderIcon);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result.setMessage(_tmpMessage);
        // The date is read into a boxed Long so that a stored NULL stays null instead of turning
        // into 0.
        final Long _tmpMessageDate;
        if (_cursor.isNull(_cursorIndexOfMessageDate)) {
          _tmpMessageDate = null;
        } else {
          _tmpMessageDate = _cursor.getLong(_cursorIndexOfMessageDate);
        }
        _result.setMessageDate(_tmpMessageDate);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _result.setSenderName(_tmpSenderName);
        final String _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        }
        _result.setMessageType(_tmpMessageType);
        // The status columns are read without a null check, to match the primitive int fields they
        // fill.
        _result.setMessageSentStatus(_cursor.getInt(_cursorIndexOfMessageSentStatus));
        _result.setMessageReadStatus(_cursor.getInt(_cursorIndexOfMessageReadStatus));
        final String _tmpMessageSource;
        if (_cursor.isNull(_cursorIndexOfMessageSource)) {
          _tmpMessageSource = null;
        } else {
          _tmpMessageSource = _cursor.getString(_cursorIndexOfMessageSource);
        }
        _result.setMessageSource(_tmpMessageSource);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMessageModel> getUserMessages(final String senderId) {
    final String _sql = "SELECT * FROM chatMessage WHERE senderUniqueId =? or receiverUniqueId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The same id fills both placeholders; a null id fills both with NULL, matches nothing, and
    // gives an empty list.
    int _argIndex = 1;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 2;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfSenderUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUniqueId");
      final int _cursorIndexOfReceiverUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverUniqueId");
      final int _cursorIndexOfSenderIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "senderIcon");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDate");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSentStatus");
      final int _cursorIndexOfMessageReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageReadStatus");
      final int _cursorIndexOfMessageSource = CursorUtil.getColumnIndexOrThrow(_cursor, "messageSource");
      // The list is pre-sized to the row count; for example, 3 matching rows give an initial
      // capacity of 3.
      final List<ChatMessageModel> _result = new ArrayList<ChatMessageModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and ends at
      // once on an empty result.
      while(_cursor.moveToNext()) {
        final ChatMessageModel _item;
        _item = new ChatMessageModel();
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        _item.setMessageId(_tmpMessageId);
        final String _tmpSenderUniqueId;
        if (_cursor.isNull(_cursorIndexOfSenderUniqueId)) {
          _tmpSenderUniqueId = null;
        } else {
          _tmpSenderUniqueId = _cursor.getString(_cursorIndexOfSenderUniqueId);
        }
        _item.setSenderUniqueId(_tmpSenderUniqueId);
        final String _tmpReceiverUniqueId;
        if (_cursor.isNull(_cursorIndexOfReceiverUniqueId)) {
          _tmpReceiverUniqueId = null;
        } else {
          _tmpReceiverUniqueId = _cursor.getString(_cursorIndexOfReceiverUniqueId);
        }
        _item.setReceiverUniqueId(_tmpReceiverUniqueId);
        final String _tmpSenderIcon;
        if (_cursor.isNull(_cursorIndexOfSenderIcon)) {
          _tmpSenderIcon = null;
        } else {
          _tmpSenderIcon = _cursor.getString(_cursorIndexOfSenderIcon);
        }
        _item.setSenderIcon(_tmpSenderIcon);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _item.setMessage(_tmpMessage);
        final Long _tmpMessageDate;
        if (_cursor.isNull(_cursorIndexOfMessageDate)) {
          _tmpMessageDate = null;
        } else {
          _tmpMessageDate = _cursor.getLong(_cursorIndexOfMessageDate);
        }
        _item.setMessageDate(_tmpMessageDate);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _item.setSenderName(_tmpSenderName);
        final String _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        }
        _item.setMessageType(_tmpMessageType);
        _item.setMessageSentStatus(_cursor.getInt(_cursorIndexOfMessageSentStatus));
        _item.setMessageReadStatus(_cursor.getInt(_cursorIndexOfMessageReadStatus));
        final String _tmpMessageSource;
        if (_cursor.isNull(_cursorIndexOfMessageSource)) {
          _tmpMessageSource = null;
        } else {
          _tmpMessageSource = _cursor.getString(_cursorIndexOfMessageSource);
        }
        _item.setMessageSource(_tmpMessageSource);
        // Each row becomes its own new model; the list is created fresh on every call.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that no type converters are needed, because every column maps directly to a String,
   * Long or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
