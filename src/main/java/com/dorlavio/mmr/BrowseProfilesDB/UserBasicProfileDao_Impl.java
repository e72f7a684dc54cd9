/*
 * Implements the user-profile DAO on Room, mapping rows of the userBasicDetails table to and from
 * UserBasicProfileModel objects. The constructor builds two adapters on the shared RoomDatabase:
 * one prepares an INSERT OR REPLACE over 27 columns, and the other a DELETE matched on uniqueId.
 * insert and delete run these adapters inside a database transaction. The two read methods turn
 * cursor rows back into models by finding each column index by name and copying every column
 * through the matching setter. Nullable Boolean flags are stored as 1, 0 or NULL. Each read
 * acquires a pooled RoomSQLiteQuery, and its finally block closes the cursor and releases that
 * statement.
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

/**
 * Every public method needs the RoomDatabase passed to the constructor. The read methods and the
 * adapters share that one database, so writes through insert or delete are seen by later calls to
 * getAllBrowseProfiles and getProfilewithId.
 */
public final class UserBasicProfileDao_Impl implements UserBasicProfileDao {
    /**
     * Database handle used for the thread check, for transactions, and for running every query.
     * The adapters keep their own reference to it, given to them in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Holds one prepared INSERT OR REPLACE statement and binds each model given to insert into its
     * 27 placeholders. It is created once in the constructor and reused for every call.
     */
    private final EntityInsertionAdapter<com.dorlavio.mmr.BrowseProfilesDB.UserBasicProfileModel> __insertionAdapterOfUserBasicProfileModel;

    /**
     * Deletes one model by its uniqueId. handle binds that id into the DELETE and runs it, so only
     * the key column matters to the delete and every other field of the model is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<com.dorlavio.mmr.BrowseProfilesDB.UserBasicProfileModel> __deletionAdapterOfUserBasicProfileModel;

    /**
     * Both adapters are built here, before any method can run. The query strings and bind orders
     * fixed in this constructor must stay in step with the column names that the read methods look
     * up.
     */
    public UserBasicProfileDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous subclass that supplies the SQL and the per-row binding. The adapter itself
        // prepares the statement and runs it once for each entity it is handed.
        this.__insertionAdapterOfUserBasicProfileModel = new EntityInsertionAdapter<com.dorlavio.mmr.BrowseProfilesDB.UserBasicProfileModel>(__db) {
            @Override
            public String createQuery() {
                // The position of each column name sets the index that bind must use. uniqueId is
                // ?1 and timeStamp is ?27, so adding a column means adding a name, a '?', and a
                // bind call at the same position. With OR REPLACE, a row that breaks a uniqueness
                // constraint is deleted and the new one written in its place, rather than the
                // insert failing.
                return "INSERT OR REPLACE INTO `userBasicDetails` (`uniqueId`,`jabberId`,`name`,`dobs`,`age`,`gender`,`email`,`number`,`profileType`,`password`,`contactNumber`,`isMute`,`isVisible`,`isVideo`,`isAudio`,`isImage`,`isRegister`,`isProfile`,`isInterest`,`cityString`,`imageListString`,`videoListString`,`interestsString`,`interestCategoryString`,`audioPath`,`callerId`,`timeStamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds placeholders 1 to 27 in the same order as the column list above. Reference
            // fields are checked for null and bound as SQL NULL. age and timeStamp are bound
            // directly with no null check.
            @Override
            public void bind(SupportSQLiteStatement stmt, UserBasicProfileModel value) {
                // A null uniqueId is still inserted, as NULL. The delete adapter and
                // getProfilewithId both match with uniqueId = ?, and that comparison is never true
                // for NULL, so such a row cannot be found or deleted through this DAO.
                if (value.getUniqueId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUniqueId());
                }
                if (value.getJabberId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJabberId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getDobs() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDobs());
                }
                // age is bound as a long with no null branch, so this column always gets a number
                // from the model. getAge returning 7 stores 7.
                stmt.bindLong(5, value.getAge());
                if (value.getGender() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getGender());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEmail());
                }
                if (value.getNumber() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNumber());
                }
                if (value.getProfileType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getProfileType());
                }
                if (value.getPassword() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPassword());
                }
                if (value.getContactNumber() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getContactNumber());
                }
                // Nullable Boolean flags become 1, 0 or NULL. TRUE binds 1, FALSE binds 0, and
                // null binds NULL, so the three states survive a round trip through the read
                // methods. The same pattern repeats for placeholders 12 to 19.
                final Integer _tmp;
                _tmp = value.getMute() == null ? null : (value.getMute() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.getVisible() == null ? null : (value.getVisible() ? 1 : 0);
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, _tmp_1);
                }
                final Integer _tmp_2;
                _tmp_2 = value.getVideo() == null ? null : (value.getVideo() ? 1 : 0);
                if (_tmp_2 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, _tmp_2);
                }
                final Integer _tmp_3;
                _tmp_3 = value.getAudio() == null ? null : (value.getAudio() ? 1 : 0);
                if (_tmp_3 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp_3);
                }
                final Integer _tmp_4;
                _tmp_4 = value.getImage() == null ? null : (value.getImage() ? 1 : 0);
                if (_tmp_4 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, _tmp_4);
                }
                final Integer _tmp_5;
                _tmp_5 = value.getRegister() == null ? null : (value.getRegister() ? 1 : 0);
                if (_tmp_5 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp_5);
                }
                final Integer _tmp_6;
                _tmp_6 = value.getProfile() == null ? null : (value.getProfile() ? 1 : 0);
                if (_tmp_6 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_6);
                }
                final Integer _tmp_7;
                _tmp_7 = value.getInterest() == null ? null : (value.getInterest() ? 1 : 0);
                if (_tmp_7 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, _tmp_7);
                }
                // From placeholder 20 on, the list-like values such as cities, images, videos and
                // interests are bound as single strings exactly as the model returns them. Any
                // joining or parsing of their contents happens outside this class.
                if (value.getCityString() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCityString());
                }
                if (value.getImageListString() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getImageListString());
                }
                if (value.getVideoListString() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getVideoListString());
                }
                if (value.getInterestsString() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getInterestsString());
                }
                if (value.getInterestCategoryString() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getInterestCategoryString());
                }
                if (value.getAudioPath() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getAudioPath());
                }
                if (value.getCallerId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getCallerId());
                }
                // timeStamp is the last column and always binds a number. It is read back with
                // getLong and no null check, so the read side likewise expects a value in every
                // row.
                stmt.bindLong(27, value.getTimeStamp());
            }
        };
        // Builds the delete adapter. Its createQuery and bind only touch uniqueId, so the key
        // alone picks which row is removed.
        this.__deletionAdapterOfUserBasicProfileModel = new EntityDeletionOrUpdateAdapter<com.dorlavio.mmr.BrowseProfilesDB.UserBasicProfileModel>(__db) {
            @Override
            public String createQuery() {
                // Any row whose uniqueId equals the bound value is removed. If nothing matches,
                // nothing changes and no error is raised.
                return "DELETE FROM `userBasicDetails` WHERE `uniqueId` = ?";
            }

            // Binds only placeholder 1. A model whose uniqueId is null binds NULL, and the WHERE
            // clause then matches no row.
            @Override
            public void bind(SupportSQLiteStatement stmt, UserBasicProfileModel value) {
                if (value.getUniqueId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUniqueId());
                }
            }
        };
    }

    @Override
    public void insert(final UserBasicProfileModel... profileModels) {
        // Makes Room check that this blocking call is not made from inside a suspending
        // transaction on a thread that does not own it. Room throws at this point rather than
        // deadlocking later.
        __db.assertNotSuspendingTransaction();
        // Wrapping the whole batch in one transaction makes the insert all-or-nothing. If any row
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows
        // already written in this call.
        __db.beginTransaction();
        try {
            // Runs the prepared statement once per model, in argument order. An empty array writes
            // nothing and commits an empty transaction. If two models share a key, the later one
            // replaces the earlier within the same call.
            __insertionAdapterOfUserBasicProfileModel.insert(profileModels);
            // Marking success has to come after every insert has returned. Only then does
            // endTransaction commit instead of roll back.
            __db.setTransactionSuccessful();
        } finally {
            // Always runs, so the transaction is closed on both success and failure, and the
            // database is never left holding an open transaction on this thread.
            __db.endTransaction();
        }
    }

    /**
     * Removes the stored row whose uniqueId equals eventModel's. The return count from handle is
     * not passed on, so callers cannot tell whether a row was actually deleted.
     */
    @Override
    public void delete(final UserBasicProfileModel eventModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the id, executes the DELETE, and returns the number of rows removed.
            // The count is discarded here.
            __deletionAdapterOfUserBasicProfileModel.handle(eventModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Loads every stored profile as a new model object. There is no ORDER BY, so the order is
     * whatever SQLite returns. An empty table yields an empty list, never null.
     */
    @Override
    public List<UserBasicProfileModel> getAllBrowseProfiles() {
        // The statement is fetched from Room's shared pool and must be released once the cursor is
        // finished with, which the finally block below does.
        final String _sql = "SELECT * FROM userBasicDetails";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // maybeCopy is false, so the cursor is used directly rather than copied first. No
        // cancellation signal is passed, so the query cannot be cancelled from outside.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is resolved by name once, before the loop, so the column order that
            // SELECT * returns does not matter. If any named column is missing from the table,
            // getColumnIndexOrThrow throws before any row is read.
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfJabberId = CursorUtil.getColumnIndexOrThrow(_cursor, "jabberId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDobs = CursorUtil.getColumnIndexOrThrow(_cursor, "dobs");
            final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfProfileType = CursorUtil.getColumnIndexOrThrow(_cursor, "profileType");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
            final int _cursorIndexOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "isAudio");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "isImage");
            final int _cursorIndexOfRegister = CursorUtil.getColumnIndexOrThrow(_cursor, "isRegister");
            final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "isProfile");
            final int _cursorIndexOfInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "isInterest");
            final int _cursorIndexOfCityString = CursorUtil.getColumnIndexOrThrow(_cursor, "cityString");
            final int _cursorIndexOfImageListString = CursorUtil.getColumnIndexOrThrow(_cursor, "imageListString");
            final int _cursorIndexOfVideoListString = CursorUtil.getColumnIndexOrThrow(_cursor, "videoListString");
            final int _cursorIndexOfInterestsString = CursorUtil.getColumnIndexOrThrow(_cursor, "interestsString");
            final int _cursorIndexOfInterestCategoryString = CursorUtil.getColumnIndexOrThrow(_cursor, "interestCategoryString");
            final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audioPath");
            final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerId");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            // Sized to the row count up front, so adding rows does not cause the list to regrow.
            // Example: 12 rows give capacity 12.
            final List<UserBasicProfileModel> _result = new ArrayList<UserBasicProfileModel>(_cursor.getCount());
            // moveToNext starts before the first row and returns false past the last. Every row is
            // therefore visited exactly once, and an empty cursor skips the loop entirely.
            while(_cursor.moveToNext()) {
                final UserBasicProfileModel _item;
                _item = new UserBasicProfileModel();
                final String _tmpUniqueId;
                // Every text column is checked with isNull first, so a NULL in the table becomes a
                // null field in the model, not an empty string.
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _tmpUniqueId = null;
                } else {
                    _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                _item.setUniqueId(_tmpUniqueId);
                final String _tmpJabberId;
                if (_cursor.isNull(_cursorIndexOfJabberId)) {
                    _tmpJabberId = null;
                } else {
                    _tmpJabberId = _cursor.getString(_cursorIndexOfJabberId);
                }
                _item.setJabberId(_tmpJabberId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpDobs;
                if (_cursor.isNull(_cursorIndexOfDobs)) {
                    _tmpDobs = null;
                } else {
                    _tmpDobs = _cursor.getString(_cursorIndexOfDobs);
                }
                _item.setDobs(_tmpDobs);
                // age has no isNull check, unlike the text and flag columns, so it is read
                // straight as an int.
                _item.setAge(_cursor.getInt(_cursorIndexOfAge));
                final String _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    _tmpGender = _cursor.getString(_cursorIndexOfGender);
                }
                _item.setGender(_tmpGender);
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                _item.setEmail(_tmpEmail);
                final String _tmpNumber;
                if (_cursor.isNull(_cursorIndexOfNumber)) {
                    _tmpNumber = null;
                } else {
                    _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                }
                _item.setNumber(_tmpNumber);
                final String _tmpProfileType;
                if (_cursor.isNull(_cursorIndexOfProfileType)) {
                    _tmpProfileType = null;
                } else {
                    _tmpProfileType = _cursor.getString(_cursorIndexOfProfileType);
                }
                _item.setProfileType(_tmpProfileType);
                final String _tmpPassword;
                if (_cursor.isNull(_cursorIndexOfPassword)) {
                    _tmpPassword = null;
                } else {
                    _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                }
                _item.setPassword(_tmpPassword);
                final String _tmpContactNumber;
                if (_cursor.isNull(_cursorIndexOfContactNumber)) {
                    _tmpContactNumber = null;
                } else {
                    _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                }
                _item.setContactNumber(_tmpContactNumber);
                // Flags are read as an Integer first, so NULL can be kept apart from 0 before
                // being turned into a Boolean.
                final Integer _tmpMute;
                if (_cursor.isNull(_cursorIndexOfMute)) {
                    _tmpMute = null;
                } else {
                    _tmpMute = _cursor.getInt(_cursorIndexOfMute);
                }
                final Boolean _tmpMute_1;
                // Any non-zero value counts as true, not just 1. A stored 0 gives false, 1 or 5
                // gives true, and NULL gives null. The same conversion applies to the other seven
                // flag columns below.
                _tmpMute_1 = _tmpMute == null ? null : _tmpMute != 0;
                _item.setMute(_tmpMute_1);
                final Integer _tmpVisible;
                if (_cursor.isNull(_cursorIndexOfVisible)) {
                    _tmpVisible = null;
                } else {
                    _tmpVisible = _cursor.getInt(_cursorIndexOfVisible);
                }
                final Boolean _tmpVisible_1;
                _tmpVisible_1 = _tmpVisible == null ? null : _tmpVisible != 0;
                _item.setVisible(_tmpVisible_1);
                final Integer _tmpVideo;
                if (_cursor.isNull(_cursorIndexOfVideo)) {
                    _tmpVideo = null;
                } else {
                    _tmpVideo = _cursor.getInt(_cursorIndexOfVideo);
                }
                final Boolean _tmpVideo_1;
                _tmpVideo_1 = _tmpVideo == null ? null : _tmpVideo != 0;
                _item.setVideo(_tmpVideo_1);
                final Integer _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getInt(_cursorIndexOfAudio);
                }
                final Boolean _tmpAudio_1;
                _tmpAudio_1 = _tmpAudio == null ? null : _tmpAudio != 0;
                _item.setAudio(_tmpAudio_1);
                final Integer _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = _cursor.getInt(_cursorIndexOfImage);
                }
                final Boolean _tmpImage_1;
                _tmpImage_1 = _tmpImage == null ? null : _tmpImage != 0;
                _item.setImage(_tmpImage_1);
                final Integer _tmpRegister;
                if (_cursor.isNull(_cursorIndexOfRegister)) {
                    _tmpRegister = null;
                } else {
                    _tmpRegister = _cursor.getInt(_cursorIndexOfRegister);
                }
                final Boolean _tmpRegister_1;
                _tmpRegister_1 = _tmpRegister == null ? null : _tmpRegister != 0;
                _item.setRegister(_tmpRegister_1);
                final Integer _tmpProfile;
                if (_cursor.isNull(_cursorIndexOfProfile)) {
                    _tmpProfile = null;
                } else {
                    _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
                }
                final Boolean _tmpProfile_1;
                _tmpProfile_1 = _tmpProfile == null ? null : _tmpProfile != 0;
                _item.setProfile(_tmpProfile_1);
                final Integer _tmpInterest;
                if (_cursor.isNull(_cursorIndexOfInterest)) {
                    _tmpInterest = null;
                } else {
                    _tmpInterest = _cursor.getInt(_cursorIndexOfInterest);
                }
                final Boolean _tmpInterest_1;
                _tmpInterest_1 = _tmpInterest == null ? null : _tmpInterest != 0;
                _item.setInterest(_tmpInterest_1);
                final String _tmpCityString;
                if (_cursor.isNull(_cursorIndexOfCityString)) {
                    _tmpCityString = null;
                } else {
                    _tmpCityString = _cursor.getString(_cursorIndexOfCityString);
                }
                _item.setCityString(_tmpCityString);
                final String _tmpImageListString;
                if (_cursor.isNull(_cursorIndexOfImageListString)) {
                    _tmpImageListString = null;
                } else {
                    _tmpImageListString = _cursor.getString(_cursorIndexOfImageListString);
                }
                _item.setImageListString(_tmpImageListString);
                final String _tmpVideoListString;
                if (_cursor.isNull(_cursorIndexOfVideoListString)) {
                    _tmpVideoListString = null;
                } else {
                    _tmpVideoListString = _cursor.getString(_cursorIndexOfVideoListString);
                }
                _item.setVideoListString(_tmpVideoListString);
                final String _tmpInterestsString;
                if (_cursor.isNull(_cursorIndexOfInterestsString)) {
                    _tmpInterestsString = null;
                } else {
                    _tmpInterestsString = _cursor.getString(_cursorIndexOfInterestsString);
                }
                _item.setInterestsString(_tmpInterestsString);
                final String _tmpInterestCategoryString;
                if (_cursor.isNull(_cursorIndexOfInterestCategoryString)) {
                    _tmpInterestCategoryString = null;
                } else {
                    _tmpInterestCategoryString = _cursor.getString(_cursorIndexOfInterestCategoryString);
                }
                _item.setInterestCategoryString(_tmpInterestCategoryString);
                final String _tmpAudioPath;
                if (_cursor.isNull(_cursorIndexOfAudioPath)) {
                    _tmpAudioPath = null;
                } else {
                    _tmpAudioPath = _cursor.getString(_cursorIndexOfAudioPath);
                }
                _item.setAudioPath(_tmpAudioPath);
                final String _tmpCallerId;
                if (_cursor.isNull(_cursorIndexOfCallerId)) {
                    _tmpCallerId = null;
                } else {
                    _tmpCallerId = _cursor.getString(_cursorIndexOfCallerId);
                }
                _item.setCallerId(_tmpCallerId);
                // timeStamp is read with getLong and no null check. This mirrors the insert side,
                // which always binds a number for it.
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                // Each row gets its own new model, so changing one returned item does not affect
                // another.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor first and then releasing the statement frees both on every path,
            // including when a column lookup throws.
            _cursor.close();
            // release hands the statement back to the pool. Using _statement after this line could
            // reach an object already reused by another query.
            _statement.release();
        }
    }

    /**
     * Returns the first row whose uniqueId equals id, or null when none matches. Reading each
     * column works the same way as in getAllBrowseProfiles.
     */
    @Override
    public UserBasicProfileModel getProfilewithId(final String id) {
        final String _sql = "SELECT * FROM userBasicDetails WHERE uniqueId = ?";
        // The second argument, 1, is the number of bind arguments, matching the single ? in the
        // SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL. Because uniqueId = NULL is never true in SQL, this always
        // returns null rather than finding rows whose uniqueId is NULL.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // The query runs with the same settings as getAllBrowseProfiles: no copy of the cursor and
        // no cancellation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfJabberId = CursorUtil.getColumnIndexOrThrow(_cursor, "jabberId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDobs = CursorUtil.getColumnIndexOrThrow(_cursor, "dobs");
            final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfProfileType = CursorUtil.getColumnIndexOrThrow(_cursor, "profileType");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
            final int _cursorIndexOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
            final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "isAudio");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "isImage");
            final int _cursorIndexOfRegister = CursorUtil.getColumnIndexOrThrow(_cursor, "isRegister");
            final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "isProfile");
            final int _cursorIndexOfInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "isInterest");
            final int _cursorIndexOfCityString = CursorUtil.getColumnIndexOrThrow(_cursor, "cityString");
            final int _cursorIndexOfImageListString = CursorUtil.getColumnIndexOrThrow(_cursor, "imageListString");
            final int _cursorIndexOfVideoListString = CursorUtil.getColumnIndexOrThrow(_cursor, "videoListString");
            final int _cursorIndexOfInterestsString = CursorUtil.getColumnIndexOrThrow(_cursor, "interestsString");
            final int _cursorIndexOfInterestCategoryString = CursorUtil.getColumnIndexOrThrow(_cursor, "interestCategoryString");
            final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audioPath");
            final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerId");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final UserBasicProfileModel _result;
            // Only the first row is read. If several rows ever share this uniqueId, the others are
            // ignored, and which one comes first is not fixed since there is no ORDER BY.
            if(_cursor.moveToFirst()) {
                _result = new UserBasicProfileModel();
                final String _tmpUniqueId;
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _tmpUniqueId = null;
                } else {
                    _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                _result.setUniqueId(_tmpUniqueId);
                final String _tmpJabberId;
                if (_cursor.isNull(_cursorIndexOfJabberId)) {
                    _tmpJabberId = null;
                } else {
                    _tmpJabberId = _cursor.getString(_cursorIndexOfJabberId);
                }
                _result.setJabberId(_tmpJabberId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final String _tmpDobs;
                if (_cursor.isNull(_cursorIndexOfDobs)) {
                    _tmpDobs = null;
                } else {
                    _tmpDobs = _cursor.getString(_cursorIndexOfDobs);
                }
                _result.setDobs(_tmpDobs);
                // As in the list query, age is copied with getInt and no isNull check.
                _result.setAge(_cursor.getInt(_cursorIndexOfAge));
                final String _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    _tmpGender = _cursor.getString(_cursorIndexOfGender);
                }
                _result.setGender(_tmpGender);
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                _result.setEmail(_tmpEmail);
                final String _tmpNumber;
                if (_cursor.isNull(_cursorIndexOfNumber)) {
                    _tmpNumber = null;
                } else {
                    _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                }
                _result.setNumber(_tmpNumber);
                final String _tmpProfileType;
                if (_cursor.isNull(_cursorIndexOfProfileType)) {
                    _tmpProfileType = null;
                } else {
                    _tmpProfileType = _cursor.getString(_cursorIndexOfProfileType);
                }
                _result.setProfileType(_tmpProfileType);
                final String _tmpPassword;
                if (_cursor.isNull(_cursorIndexOfPassword)) {
                    _tmpPassword = null;
                } else {
                    _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                }
                _result.setPassword(_tmpPassword);
                final String _tmpContactNumber;
                if (_cursor.isNull(_cursorIndexOfContactNumber)) {
                    _tmpContactNumber = null;
                } else {
                    _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                }
                _result.setContactNumber(_tmpContactNumber);
                final Integer _tmpMute;
                if (_cursor.isNull(_cursorIndexOfMute)) {
                    _tmpMute = null;
                } else {
                    _tmpMute = _cursor.getInt(_cursorIndexOfMute);
                }
                final Boolean _tmpMute_1;
                // Flags use the same rule as the list query: 0 gives false, any other number gives
                // true, and NULL gives null.
                _tmpMute_1 = _tmpMute == null ? null : _tmpMute != 0;
                _result.setMute(_tmpMute_1);
                final Integer _tmpVisible;
                if (_cursor.isNull(_cursorIndexOfVisible)) {
                    _tmpVisible = null;
                } else {
                    _tmpVisible = _cursor.getInt(_cursorIndexOfVisible);
                }
                final Boolean _tmpVisible_1;
                _tmpVisible_1 = _tmpVisible == null ? null : _tmpVisible != 0;
                _result.setVisible(_tmpVisible_1);
                final Integer _tmpVideo;
                if (_cursor.isNull(_cursorIndexOfVideo)) {
                    _tmpVideo = null;
                } else {
                    _tmpVideo = _cursor.getInt(_cursorIndexOfVideo);
                }
                final Boolean _tmpVideo_1;
                _tmpVideo_1 = _tmpVideo == null ? null : _tmpVideo != 0;
                _result.setVideo(_tmpVideo_1);
                final Integer _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getInt(_cursorIndexOfAudio);
                }
                final Boolean _tmpAudio_1;
                _tmpAudio_1 = _tmpAudio == null ? null : _tmpAudio != 0;
                _result.setAudio(_tmpAudio_1);
                final Integer _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = _cursor.getInt(_cursorIndexOfImage);
                }
                final Boolean _tmpImage_1;
                _tmpImage_1 = _tmpImage == null ? null : _tmpImage != 0;
                _result.setImage(_tmpImage_1);
                final Integer _tmpRegister;
                if (_cursor.isNull(_cursorIndexOfRegister)) {
                    _tmpRegister = null;
                } else {
                    _tmpRegister = _cursor.getInt(_cursorIndexOfRegister);
                }
                final Boolean _tmpRegister_1;
                _tmpRegister_1 = _tmpRegister == null ? null : _tmpRegister != 0;
                _result.setRegister(_tmpRegister_1);
                final Integer _tmpProfile;
                if (_cursor.isNull(_cursorIndexOfProfile)) {
                    _tmpProfile = null;
                } else {
                    _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
                }
                final Boolean _tmpProfile_1;
                _tmpProfile_1 = _tmpProfile == null ? null : _tmpProfile != 0;
                _result.setProfile(_tmpProfile_1);
                final Integer _tmpInterest;
                if (_cursor.isNull(_cursorIndexOfInterest)) {
                    _tmpInterest = null;
                } else {
                    _tmpInterest = _cursor.getInt(_cursorIndexOfInterest);
                }
                final Boolean _tmpInterest_1;
                _tmpInterest_1 = _tmpInterest == null ? null : _tmpInterest != 0;
                _result.setInterest(_tmpInterest_1);
                final String _tmpCityString;
                if (_cursor.isNull(_cursorIndexOfCityString)) {
                    _tmpCityString = null;
                } else {
                    _tmpCityString = _cursor.getString(_cursorIndexOfCityString);
                }
                _result.setCityString(_tmpCityString);
                final String _tmpImageListString;
                if (_cursor.isNull(_cursorIndexOfImageListString)) {
                    _tmpImageListString = null;
                } else {
                    _tmpImageListString = _cursor.getString(_cursorIndexOfImageListString);
                }
                _result.setImageListString(_tmpImageListString);
                final String _tmpVideoListString;
                if (_cursor.isNull(_cursorIndexOfVideoListString)) {
                    _tmpVideoListString = null;
                } else {
                    _tmpVideoListString = _cursor.getString(_cursorIndexOfVideoListString);
                }
                _result.setVideoListString(_tmpVideoListString);
                final String _tmpInterestsString;
                if (_cursor.isNull(_cursorIndexOfInterestsString)) {
                    _tmpInterestsString = null;
                } else {
                    _tmpInterestsString = _cursor.getString(_cursorIndexOfInterestsString);
                }
                _result.setInterestsString(_tmpInterestsString);
                final String _tmpInterestCategoryString;
                if (_cursor.isNull(_cursorIndexOfInterestCategoryString)) {
                    _tmpInterestCategoryString = null;
                } else {
                    _tmpInterestCategoryString = _cursor.getString(_cursorIndexOfInterestCategoryString);
                }
                _result.setInterestCategoryString(_tmpInterestCategoryString);
                final String _tmpAudioPath;
                if (_cursor.isNull(_cursorIndexOfAudioPath)) {
                    _tmpAudioPath = null;
                } else {
                    _tmpAudioPath = _cursor.getString(_cursorIndexOfAudioPath);
                }
                _result.setAudioPath(_tmpAudioPath);
                final String _tmpCallerId;
                if (_cursor.isNull(_cursorIndexOfCallerId)) {
                    _tmpCallerId = null;
                } else {
                    _tmpCallerId = _cursor.getString(_cursorIndexOfCallerId);
                }
                _result.setCallerId(_tmpCallerId);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _result.setTimeStamp(_tmpTimeStamp);
            } else {
                // No matching row gives a null result, not an empty model, so callers must check
                // for null before using the value.
                _result = null;
            }
            // Returning here is safe even though the finally block runs after it. _result is an
            // ordinary object already filled from the cursor, so closing the cursor does not
            // change it.
            return _result;
        } finally {
            // Cleanup matches the list query, so a lookup that throws or matches no row still
            // closes the cursor and returns the statement to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list because every column here is bound and read as a string, int or long
     * directly, so this DAO needs no type converter classes.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
