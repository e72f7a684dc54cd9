/*
 * Builds the Room database that holds seven tables of profile, block, bookmark, restriction and
 * chat data, and hands out one DAO object per table group. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops and validates the tables from the two parallel arrays TABLES and
 * CREATE_TABLES, and Room calls this delegate when it opens the database file. The same TABLES
 * array also drives invalidation tracking, clearAllTables and destructive migration, so adding a
 * table means adding its name and its CREATE statement at the same index in both arrays. Each DAO
 * getter builds its DAO on first use and returns that same object afterwards.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDataBase_Impl extends UserDataBase {

  // Table names in the same order as CREATE_TABLES. onValidateSchema pairs the two arrays by
  // index, so reordering one without the other makes validation compare the wrong tables.
  private static final String[] TABLES = {"userBasicDetails", "browsProfiles", "blockList", "restrictionModel", "chatHistoryList", "chatMessage", "bookmarkList"};

  // Each statement uses IF NOT EXISTS, so running createAllTables on a file that already has some
  // of these tables leaves them untouched. onValidateSchema also parses these strings to learn the
  // expected column names.
  private static final String[] CREATE_TABLES = {
    "CREATE TABLE IF NOT EXISTS `userBasicDetails` (`uniqueId` TEXT NOT NULL, `jabberId` TEXT, `name` TEXT, `dobs` TEXT, `age` INTEGER NOT NULL, `gender` TEXT, `email` TEXT, `number` TEXT, `profileType` TEXT, `password` TEXT, `contactNumber` TEXT, `isMute` INTEGER, `isVisible` INTEGER, `isVideo` INTEGER, `isAudio` INTEGER, `isImage` INTEGER, `isRegister` INTEGER, `isProfile` INTEGER, `isInterest` INTEGER, `cityString` TEXT, `imageListString` TEXT, `videoListString` TEXT, `interestsString` TEXT, `interestCategoryString` TEXT, `audioPath` TEXT, `callerId` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`uniqueId`))",
    "CREATE TABLE IF NOT EXISTS `browsProfiles` (`profileId` TEXT NOT NULL, `profileData` TEXT, PRIMARY KEY(`profileId`))",
    "CREATE TABLE IF NOT EXISTS `blockList` (`uniqueId` TEXT NOT NULL, `name` TEXT, `avatarUrl` TEXT, `createdDate` INTEGER NOT NULL, `status` INTEGER NOT NULL, `requestStatus` INTEGER NOT NULL, PRIMARY KEY(`uniqueId`))",
    "CREATE TABLE IF NOT EXISTS `restrictionModel` (`uniqueId` TEXT NOT NULL, `messageCount` INTEGER NOT NULL, `callCount` INTEGER NOT NULL, PRIMARY KEY(`uniqueId`))",
    "CREATE TABLE IF NOT EXISTS `chatHistoryList` (`uniqueId` TEXT NOT NULL, `name` TEXT, `icon` TEXT, `lastMessage` TEXT, `contactNumber` TEXT, `createdDate` INTEGER NOT NULL, `unreadMessageCount` INTEGER NOT NULL, `connectionStatus` INTEGER NOT NULL, `channelId` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`uniqueId`))",
    "CREATE TABLE IF NOT EXISTS `chatMessage` (`messageId` TEXT NOT NULL, `senderUniqueId` TEXT, `receiverUniqueId` TEXT, `senderIcon` TEXT, `message` TEXT, `messageDate` INTEGER, `senderName` TEXT, `messageType` TEXT, `messageSentStatus` INTEGER NOT NULL, `messageReadStatus` INTEGER NOT NULL, `messageSource` TEXT, PRIMARY KEY(`messageId`))",
    "CREATE TABLE IF NOT EXISTS `bookmarkList` (`uniqueId` TEXT NOT NULL, `name` TEXT, `avatarUrl` TEXT, `createdDate` INTEGER NOT NULL, `status` INTEGER NOT NULL, `requestStatus` INTEGER NOT NULL, PRIMARY KEY(`uniqueId`))"
  };

  // Each DAO field is volatile so that the unlocked first check in its getter sees a fully built
  // object written by another thread.
  private volatile UserBasicProfileDao _userBasicProfileDao;

  private volatile BrowsProfileDao _browsProfileDao;

  private volatile BlockListDao _blockListDao;

  private volatile RestrictionDao _restrictionDao;

  private volatile ChatHistoryDao _chatHistoryDao;

  private volatile ChatMessageDao _chatMessageDao;

  private volatile BookmarkListDao _bookmarkListDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version given to Room. When the stored version differs and the builder
    // allows destructive migration, Room can call dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String _sql : CREATE_TABLES) {
          _db.execSQL(_sql);
        }
        // The identity hash written here is the same string passed as both hash arguments to
        // RoomOpenHelper below. Room reads it back on later opens to check that the file was built
        // with this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3005681f11145a148b27ce82d768864e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets a partly created database still be reset. After the drops, every
        // registered callback receives onDestructiveMigration with the emptied database.
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned and the invalidation tracker is initialized before the user
        // callbacks run, so a callback that queries sees a working database and working change
        // tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks that every table exists with exactly the columns the DAOs read and write.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Matches a backticked name followed by a type. For browsProfiles this gives the set
        // {profileId, profileData}; the PRIMARY KEY(`...`) clause has no type after the name, so
        // it is not counted. Only names are compared, so a column whose type or NOT NULL setting
        // changed still passes.
        final Pattern _column = Pattern.compile("`(\\w+)` (TEXT|INTEGER)");
        for (int _i = 0; _i < TABLES.length; _i++) {
          final Set<String> _expected = new HashSet<String>();
          final Matcher _m = _column.matcher(CREATE_TABLES[_i]);
          while (_m.find()) {
            _expected.add(_m.group(1));
          }
          final TableInfo _existing = TableInfo.read(_db, TABLES[_i]);
          // Set equality means an extra column in the file fails validation just as a missing one
          // does. The message names the first mismatching table in TABLES order, and checking
          // stops there.
          if (!_expected.equals(_existing.columns.keySet())) {
            return new RoomOpenHelper.ValidationResult(false, TABLES[_i] + ".\n Expected columns:\n" + _expected + "\n Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3005681f11145a148b27ce82d768864e", "3005681f11145a148b27ce82d768864e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so both maps are empty and the tracker watches only
    // the names in TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws unless the call is off the main thread or main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the DELETEs share one transaction, so an exception part way through rolls back the
      // tables already emptied.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in finally after endTransaction, so they happen even when a DELETE failed.
      // The checkpoint flushes the write-ahead log, and VACUUM then shrinks the file. VACUUM is
      // skipped while an outer transaction is still open, because SQLite does not allow VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports. Room checks
    // this map against the converters supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();

    _typeConvertersMap.put(UserBasicProfileDao.class, UserBasicProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BrowsProfileDao.class, BrowsProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BlockListDao.class, BlockListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RestrictionDao.class, RestrictionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatHistoryDao.class, ChatHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkListDao.class, BookmarkListDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public UserBasicProfileDao userProfileDao() {
    // Double-checked locking: an existing DAO is returned without locking. The second null check
    // inside synchronized(this) stops two threads that both saw null from building two instances.
    // The other six getters follow the same pattern.
    if (_userBasicProfileDao != null) {
      return _userBasicProfileDao;
    } else {
      synchronized(this) {
        if(_userBasicProfileDao == null) {
          _userBasicProfileDao = new UserBasicProfileDao_Impl(this);
        }
        return _userBasicProfileDao;
      }
    }
  }

  @Override
  public BrowsProfileDao browsProfileDao() {
    if (_browsProfileDao != null) {
      return _browsProfileDao;
    } else {
      synchronized(this) {
        if(_browsProfileDao == null) {
          _browsProfileDao = new BrowsProfileDao_Impl(this);
        }
        return _browsProfileDao;
      }
    }
  }

  @Override
  public BlockListDao blockListDao() {
    if (_blockListDao != null) {
      return _blockListDao;
    } else {
      synchronized(this) {
        if(_blockListDao == null) {
          _blockListDao = new BlockListDao_Impl(this);
        }
        return _blockListDao;
      }
    }
  }

  @Override
  public RestrictionDao restrictionDao() {
    if (_restrictionDao != null) {
      return _restrictionDao;
    } else {
      synchronized(this) {
        if(_restrictionDao == null) {
          _restrictionDao = new RestrictionDao_Impl(this);
        }
        return _restrictionDao;
      }
    }
  }

  @Override
  public ChatHistoryDao chatHistoryDao() {
    if (_chatHistoryDao != null) {
      return _chatHistoryDao;
    } else {
      synchronized(this) {
        if(_chatHistoryDao == null) {
          _chatHistoryDao = new ChatHistoryDao_Impl(this);
        }
        return _chatHistoryDao;
      }
    }
  }

  @Override
  public ChatMessageDao chatMessageDao() {
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDao_Impl(this);
        }
        return _chatMessageDao;
      }
    }
  }

  @Override
  public BookmarkListDao bookmarkListDao() {
    if (_bookmarkListDao != null) {
      return _bookmarkListDao;
    } else {
      synchronized(this) {
        if(_bookmarkListDao == null) {
          _bookmarkListDao = new BookmarkListDao_Impl(this);
        }
        return _bookmarkListDao;
      }
    }
  }
}
