/*
 * Stores the app's local user data in one Room database: the user's own profile, chat messages,
 * chat history, bookmarks, blocks, cached browse profiles and per-user message counts. instance()
 * builds the database once and keeps one DAO per table in static fields, and every other method
 * uses those fields. So instance() must run before any other method, or the DAO fields are still
 * null. Each public method turns an app model into a row entity, or back, and hands it to a single
 * DAO call. Nested lists and whole profiles are stored as Gson JSON strings and parsed back with
 * TypeToken types.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.model.profile.City;
import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.VideoModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserProfileTrack {

    /**
     * Assigned only inside instance(); it stays null until that method has been called once.
     */
    public static UserProfileTrack instance;
    /**
     * These DAO handles are static and set together in instance(), so every instance shares the
     * same database connection.
     */
    private static BookmarkListDao bookmarkListDao;
    private static BlockListDao blockListDao;
    private static UserBasicProfileDao userBasicProfileDao;
    private static ChatMessageDao chatMessageDao;
    /**
     * Shared by setProfile and getProfile; the browse-profile methods create their own local Gson
     * instead.
     */
    private static Gson gson = new Gson();
    private static ChatHistoryDao chatHistoryDao;
    private static BrowsProfileDao browsProfileDao;
    private static RestrictionDao restrictionDao;

    /**
     * Builds the object lazily. The database and all DAO handles are created in the same branch as
     * the instance, so they exist exactly when the instance does.
     */
    public static UserProfileTrack instance(){
        if(instance==null){
            instance = new UserProfileTrack();
            // The file name is built from two joined literals, so changing either part opens a
            // different, empty database. allowMainThreadQueries lets every DAO call below run on
            // the caller's thread, including the UI thread. The registered migration upgrades a
            // version-1 file instead of Room rejecting the upgrade.
            UserDataBase db = Room.databaseBuilder(MyAppContext.getInstance(),UserDataBase.class, "DORLAVIO MOBITEL -users"+"database").allowMainThreadQueries().addMigrations(FROM_1_TO_2).build();
            userBasicProfileDao = db.userProfileDao();
            chatMessageDao = db.chatMessageDao();
            bookmarkListDao = db.bookmarkListDao();
            blockListDao = db.blockListDao();
            chatHistoryDao = db.chatHistoryDao();
            browsProfileDao = db.browsProfileDao();
            restrictionDao = db.restrictionDao();
        }
        return instance;
    }

    /**
     * Builds one chat message row and inserts it. The read status is always set to 1, and the
     * stored sent status is whatever sentStatus is passed in.
     */
    public void writeMessage(String id, String Message, String message_source, String senderID, String receiverId, Long message_date, int sentStatus) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setMessage(Message);
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dateobj = new Date();
        chatMessageModel.setMessageId(id);
        chatMessageModel.setMessageSource(message_source);
        // Keeps only the text before the first '@': "abc@host/res" becomes "abc". An id without
        // '@' is stored unchanged, and a null id throws.
        chatMessageModel.setSenderUniqueId(senderID.split("@")[0]);
        chatMessageModel.setReceiverUniqueId(receiverId.split("@")[0]);
        chatMessageModel.setMessageDate(message_date);
        // This 0 is replaced two lines below by the sentStatus argument, so the argument is the
        // value that reaches the database.
        chatMessageModel.setMessageSentStatus(0);
        chatMessageModel.setMessageReadStatus(1);
        chatMessageModel.setMessageSentStatus(sentStatus);
        chatMessageDao.insertMessage(chatMessageModel);

    }

    /**
     * The filtering by uniqueId and the ordering both happen in the DAO query.
     */
    public List<ChatMessageModel> getAllUserMessages(String uniqueId) {
        return chatMessageDao.getUserMessages(uniqueId);
    }

    /**
     * Copies a ProfileDataModel into a row entity and inserts it. getCityS() is dereferenced
     * without a null check, so the profile must carry a city or this throws NullPointerException.
     */
    public void setProfile(ProfileDataModel profileDataModel){
        UserBasicProfileModel userProfileModel = new UserBasicProfileModel();
        // An empty or null name leaves the row's name unset rather than storing an empty string.
        if (profileDataModel.getName() != null && !profileDataModel.getName().isEmpty())
        userProfileModel.setName(AppHelper.getInstance().convertStringToUTF8(profileDataModel.getName()));
        userProfileModel.setCityString(profileDataModel.getCityS().toString());
        userProfileModel.setAge(profileDataModel.getAge());
        userProfileModel.setGender(profileDataModel.getGender());
        userProfileModel.setJabberId(profileDataModel.getJabberId());
        userProfileModel.setNumber(profileDataModel.getNumber());
        userProfileModel.setUniqueId(profileDataModel.getUniqueId());
        // Interests are always serialized; a null list becomes the JSON text "null", which
        // getProfile parses back to null.
        userProfileModel.setInterestsString(gson.toJson(profileDataModel.getInterestS()));
        userProfileModel.setDobs(profileDataModel.getDobs());
        userProfileModel.setEmail(profileDataModel.getEmail());
        if (profileDataModel.getCategoryS() != null){
         userProfileModel.setInterestCategoryString(profileDataModel.getCategoryS().toString());
        }
        userProfileModel.setProfileType(profileDataModel.getProfileType());
        userProfileModel.setPassword(profileDataModel.getPassword());
        userProfileModel.setVisible(profileDataModel.getVisible());
        userProfileModel.setProfile(profileDataModel.getProfile());
        userProfileModel.setVideo(profileDataModel.getVideo());
        userProfileModel.setMute(profileDataModel.getMute());
        userProfileModel.setRegister(profileDataModel.getRegister());
        userProfileModel.setInterest(profileDataModel.getInterest());
        userProfileModel.setCallerId(profileDataModel.getCallerId());
        userProfileModel.setTimeStamp(profileDataModel.getTimeStamp());
        // Image and video lists are serialized only when present; otherwise their columns keep the
        // entity's default.
        if (profileDataModel.getImageList() != null){
            userProfileModel.setImageListString(gson.toJson(profileDataModel.getImageList()));
        }
        if (profileDataModel.getVideoList() != null){
            userProfileModel.setVideoListString(gson.toJson(profileDataModel.getVideoList()));
        }
        userBasicProfileDao.insert(userProfileModel);
    }

    /**
     * Always returns a non-null model. When no row matches, the model is empty with default field
     * values, so callers must check a field such as uniqueId rather than null.
     */
    public ProfileDataModel getProfile(String uniqueId) {
        ProfileDataModel profileDataModel = new ProfileDataModel();
        UserBasicProfileModel userBasicProfileModel = userBasicProfileDao.getProfilewithId(uniqueId);
        if (userBasicProfileModel != null) {
            profileDataModel.setUniqueId(userBasicProfileModel.getUniqueId());
            profileDataModel.setJabberId(userBasicProfileModel.getJabberId());
            profileDataModel.setName(userBasicProfileModel.getName());
            profileDataModel.setInterest(userBasicProfileModel.getInterest());
            profileDataModel.setCityS(gson.fromJson(userBasicProfileModel.getCityString(), City.class));
            profileDataModel.setInterest(userBasicProfileModel.getInterest());
            profileDataModel.setRegister(userBasicProfileModel.getRegister());
            profileDataModel.setMute(userBasicProfileModel.getMute());
            profileDataModel.setProfile(userBasicProfileModel.getProfile());
            profileDataModel.setVideo(userBasicProfileModel.getVideo());
            profileDataModel.setVisible(userBasicProfileModel.getVisible());
            profileDataModel.setProfileType(userBasicProfileModel.getProfileType());
            profileDataModel.setCallerId(userBasicProfileModel.getCallerId());
            profileDataModel.setAge(userBasicProfileModel.getAge());
            profileDataModel.setGender(userBasicProfileModel.getGender());
            profileDataModel.setNumber(userBasicProfileModel.getNumber());
            profileDataModel.setEmail(userBasicProfileModel.getEmail());
            profileDataModel.setDobs(userBasicProfileModel.getDobs());
            profileDataModel.setPassword(userBasicProfileModel.getPassword());
            profileDataModel.setTimeStamp(userBasicProfileModel.getTimeStamp());
            // A TypeToken is needed because generic list types are erased at runtime; without it
            // Gson would not build ArrayList<Subcategory> elements.
            Type subCategoryList = new TypeToken<ArrayList<Subcategory>>() {}.getType();
            profileDataModel.setInterestS(gson.fromJson(userBasicProfileModel.getInterestsString(),subCategoryList));
            Type imagesList = new TypeToken<ArrayList<ImageModel>>() {}.getType();
            profileDataModel.setImageList(gson.fromJson(userBasicProfileModel.getImageListString(),imagesList));
            Type videoList = new TypeToken<ArrayList<VideoModel>>() {}.getType();
            profileDataModel.setVideoList(gson.fromJson(userBasicProfileModel.getVideoListString(),videoList));
        }
        return profileDataModel;
    }

    /**
     * Looks the row up first and deletes that entity; an unknown id does nothing.
     */
    public void deleteProfile(String uniqueId) {
        UserBasicProfileModel userProfileModel = userBasicProfileDao.getProfilewithId(uniqueId);
        if (userProfileModel != null) {
            userBasicProfileDao.delete(userProfileModel);
        }
    }

    private boolean isProfileExisted(String uniqueId) {
        UserBasicProfileModel userProfileModel = userBasicProfileDao.getProfilewithId(uniqueId);
        return userProfileModel != null;
    }

    /**
     * Builds a bookmark row from a profile. The avatar is the first image's URL when the list is
     * non-empty. The created date is the profile timestamp, or the current time when the timestamp
     * is 0. The request status always starts at 0.
     */
    public void addBookmarkedUser(ProfileDataModel profileDataModel, int status
    ) {
        BookmarkListModel bookmarkListModel = new BookmarkListModel();
        bookmarkListModel.setUniqueId(profileDataModel.getUniqueId());
        if (profileDataModel.getImageList() != null && profileDataModel.getImageList().size() !=0){
            bookmarkListModel.setAvatarUrl(profileDataModel.getImageList().get(0).getUrl());
        }
        // Example: a timestamp of 0 stores System.currentTimeMillis(); a timestamp of 1500 stores
        // 1500.
        if (profileDataModel.getTimeStamp() !=0 ){
            bookmarkListModel.setCreatedDate(profileDataModel.getTimeStamp());
        }else
            bookmarkListModel.setCreatedDate(System.currentTimeMillis());
        bookmarkListModel.setRequestStatus(0);
        bookmarkListModel.setStatus(status);
        bookmarkListModel.setName(profileDataModel.getName());
        bookmarkListDao.insertBookmarkUser(bookmarkListModel);

    }

    /**
     * True when the DAO finds any bookmark row for this id.
     */
    public boolean isBookmarked(String uniqueId) {
        BookmarkListModel bookmarkListModel = bookmarkListDao.getBookmarkUser(uniqueId);
        return bookmarkListModel != null;
    }

    /**
     * Deletion needs the loaded entity, so a missing id is a no-op.
     */
    public void deleteBookmarkUser(String uniqueId) {
        BookmarkListModel bookmarkListModel = bookmarkListDao.getBookmarkUser(uniqueId);
        if (bookmarkListModel != null) {
            bookmarkListDao.deletBookmarkUser(bookmarkListModel);

        }
    }

    public int getPendingBookmarkCount(){
        return bookmarkListDao.getPendingBookmarksCount();
    }

    /**
     * Logs the size of one query result, then returns the result of a second call to the same DAO
     * method.
     */
    public List<BookmarkListModel> getAllBookmarkList(){
        List<BookmarkListModel> users = bookmarkListDao.getAllBookmarkUser();
        DebugLogManager.getInstance().logsForDebugging("UserProfileTrack:","getAllBookmarkList() totalCount-> "+users.size());
        return bookmarkListDao.getAllBookmarkUser();
    }

    public int getTotalBookmarkCount(){
        return bookmarkListDao.getBookmarksCount();
    }

    public List<BookmarkListModel> getAllPendingBookmarks(){
        return bookmarkListDao.getAllPendingBookmarks();
    }

    /**
     * Makes one DAO call per model and passes only its unique id; an empty list makes no calls.
     */
    public void updateBookmarkStatus (List<BookmarkListModel> bookmarkListModels){
        for (BookmarkListModel bookmarkListModel : bookmarkListModels){
            bookmarkListDao.setStatus(bookmarkListModel.getUniqueId());
        }

    }

    /**
     * Same mapping as addBookmarkedUser, except the status is always 1 and there is no
     * caller-supplied status.
     */
    public void addBlockedUser(ProfileDataModel profileDataModel
    ) {
        BlockListModel blockListModel = new BlockListModel();
        blockListModel.setUniqueId(profileDataModel.getUniqueId());
        if (profileDataModel.getImageList() != null && profileDataModel.getImageList().size() !=0){
            blockListModel.setAvatarUrl(profileDataModel.getImageList().get(0).getUrl());
        }
        if (profileDataModel.getTimeStamp() !=0 ){
            blockListModel.setCreatedDate(profileDataModel.getTimeStamp());
        }else
            blockListModel.setCreatedDate(System.currentTimeMillis());
        blockListModel.setRequestStatus(0);
        blockListModel.setStatus(1);
        blockListModel.setName(profileDataModel.getName());
        blockListDao.insertBlockUser(blockListModel);

    }

    /**
     * True when a block row exists for this id.
     */
    public boolean isBlocked(String uniqueId) {
        BlockListModel blockListModel = blockListDao.getBlockUser(uniqueId);
        return blockListModel != null;
    }

    /**
     * Loads the row first, so an unknown id deletes nothing.
     */
    public void deleteBlockUser(String uniqueId) {
        BlockListModel blockListModel = blockListDao.getBlockUser(uniqueId);
        if (blockListModel != null) {
            blockListDao.deletBlockUser(blockListModel);

        }
    }

    public List<BlockListModel> getAllBlockList(){
        return blockListDao.getAllBlockUser();
    }



    /**
     * A channel id of 0 means no channel is assigned yet; this matches the default the migration
     * gives old rows. Only then is a random id generated, and an existing non-zero id is kept.
     */
    public void saveUpdateChatUser(ChatHistoryModel chatHistoryModel){
        if (chatHistoryModel.getChannelId() == 0){
            chatHistoryModel.setChannelId(AppHelper.getInstance().generateRandomChannelId());;
        }
        chatHistoryDao.insertChatUser(chatHistoryModel);
    }

    public ChatHistoryModel getChatUserHistory(String uniqueId){
       return chatHistoryDao.getChatuser(uniqueId);
    }

    public List<ChatHistoryModel> getAllChatUsers(){
       return   chatHistoryDao.getAllChatUser();
    }

    public List<ChatHistoryModel> getAllRecentUsers(){
        return chatHistoryDao.getAllRecentUser();
    }


    /**
     * Marks an already stored message as sent (status 1). The message id must exist, since the
     * loaded model is used without a null check.
     */
    public void updateMessageData(String messageId){
       ChatMessageModel chatMessageModel = chatMessageDao.getMessageData(messageId);
       chatMessageModel.setMessageSentStatus(1);
       chatMessageDao.updateMessage(chatMessageModel);
    }

    /**
     * Each profile is stored whole as a JSON blob keyed by its unique id, and the whole list goes
     * to the DAO in one call; an empty list is passed through as empty.
     */
    public void addFirstBrowsProfiles(List<ProfileDataModel> userProfileData){
        Gson gson = new Gson();
        List<BrowsProfileModel> browsProfileModels = new ArrayList<>();
        for (int i = 0; i < userProfileData.size(); i++) {
            ProfileDataModel userprofileData = userProfileData.get(i);
            BrowsProfileModel browsProfileModel = new BrowsProfileModel();
            browsProfileModel.setProfileId(userprofileData.getUniqueId());
            browsProfileModel.setProfileData(gson.toJson(userprofileData));
            browsProfileModels.add(browsProfileModel);
        }
        browsProfileDao.insertALl(browsProfileModels);

    }

    /**
     * Uses the same conversion and the same bulk DAO call as addFirstBrowsProfiles.
     */
    public void appendProfileData(List<ProfileDataModel> userProfileData){
        Gson gson = new Gson();
        List<BrowsProfileModel> browsProfileModels = new ArrayList<>();
        for (int i = 0; i < userProfileData.size(); i++) {
            ProfileDataModel userprofileData = userProfileData.get(i);
            BrowsProfileModel browsProfileModel = new BrowsProfileModel();
            browsProfileModel.setProfileId(userprofileData.getUniqueId());
            browsProfileModel.setProfileData(gson.toJson(userprofileData));
            browsProfileModels.add(browsProfileModel);
        }
        browsProfileDao.insertALl(browsProfileModels);

    }

    /**
     * Deletes by the profile's unique id only; the other fields of the argument are ignored.
     */
    public void deleteBrowsProfilesById (ProfileDataModel userProfileData){
        browsProfileDao.deleteBrowsProfiles(userProfileData.getUniqueId());
    }

    public int getBrowsProfileTotalCount(){
        return browsProfileDao.getTotalCountOfBrowsProfiles();
    }

    /**
     * Reverses the JSON storage of the browse methods above. A null result from the DAO yields an
     * empty list, never null.
     */
    public List<ProfileDataModel> getAllBrowsProfiles(){
        List<ProfileDataModel> userProfileModels = new ArrayList<>();
        List<BrowsProfileModel> browsProfileModels = browsProfileDao.getALlBrowsProfiles();
        Gson gson = new Gson();
        if (browsProfileModels != null){
            for (int i = 0 ; i<browsProfileModels.size(); i++){
                BrowsProfileModel browsProfileModel = browsProfileModels.get(i);
                ProfileDataModel profileModel = gson.fromJson(browsProfileModel.getProfileData(),ProfileDataModel.class);
                userProfileModels.add(profileModel);

            }
        }
        return  userProfileModels;
    }

    /**
     * Counts rows in the restriction table, one row per user this device has tracked.
     */
    public int chattedUsersCount(){
        return restrictionDao.getAllUserCount();
    }

    /**
     * Returns the message count the DAO holds for this jid.
     */
    public int getUserMessagesCount(String jid){
       return restrictionDao.getMessageCount(jid);
    }

    public boolean isUserExistRestriction (String jid){
        RestrictionModel user = restrictionDao.checkUser(jid);
        return user != null;
    }

    /**
     * Tracks how many messages were sent to a user. A first call creates a row with call and
     * message counts of 1; later calls only add 1 to the message count, for example 3 becomes 4,
     * and the call count stays unchanged. Both cases are written through the same insert call.
     */
    public void saveAndUpdateUserRestriction(String jid){
        RestrictionModel user = restrictionDao.checkUser(jid);
        if (user == null){
            user = new RestrictionModel();
            user.setUniqueId(jid);
            user.setCallCount(1);
            user.setMessageCount(1);
        }else {
          int count =  user.getMessageCount();
          count = count +1;
          user.setMessageCount(count);
        }
        restrictionDao.insertRestrictionUser(user);
    }

    /**
     * Clears only the bookmark, block and browse-profile tables. The user profile, chat messages,
     * chat history and restriction tables stay.
     */
    public void truncateLogoutTables(){
        bookmarkListDao.truncateBookmarkData();
        blockListDao.truncateBlockKistData();
        browsProfileDao.truncateAllData();
    }

    public void updateAvatarUrl(String uniqueId, String avatarUrl){

    }

    /**
     * Any non-zero value from the DAO counts as existing, so 0 reads as absent, just as 0 means no
     * channel in saveUpdateChatUser.
     */
    public boolean isChannelIdExists(int channelid){
       int value = chatHistoryDao.getUserChannelId(channelid);
       return value!=0;

    }
    public void inserBookmarkList(){

    }

    /**
     * Moves schema version 1 to 2 by adding channelId to the chat history table. SQLite only
     * accepts a NOT NULL column added this way when it has a default. Here the default 0 fills
     * existing rows, and saveUpdateChatUser later replaces that 0 with a generated id.
     */
    static Migration FROM_1_TO_2 = new Migration(1, 2) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE chatHistoryList "
                    + "ADD COLUMN channelId INTEGER DEFAULT 0 " + "NOT NULL");
        }
    };

}
