/*
 * Keeps the app's settings and cached server data in one private SharedPreferences file, behind a
 * lazily created single instance. Each public getter or setter names a fixed key and hands off to
 * a small set of private typed helpers. Before touching storage, those helpers check for an open
 * preferences object and a non-empty key; when either check fails they log through DebugLogManager
 * and fall back to a default or a sentinel. A getter returns its own per-method default until a
 * setter has written that key. The delete methods wipe the whole file and, through
 * clearApplicationData and deleteDir, the files in the app's data folder; one variant saves the
 * configuration and base url before the wipe and writes them back afterwards.
 */
package com.dorlavio.mmr.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.util.Log;

import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;

import java.io.File;

public class AppSettingsUsingSharedPrefs {

    /**
     * Tag used by printDebugStatement and by the Log.e calls in the constructor and delete
     * methods.
     */
    private final static String LOG_TAG = "AppSettingsSharedPrefs";
    /**
     * Fallback returned by getApiBaseUrl when no url is stored and AppHelper's isTesting flag is
     * off.
     */
    private static final String BASE_URL = "https://profiles.example:8088/profileManager/";

    /**
     * Fallback returned instead when AppHelper reports isTesting and no url is stored.
     */
    private final static String BASE_URL_TEST = "http://172.20.12.111:8087/profileManager/";

    /**
     * Set by getInstance; stays null while no preferences object could be opened, so each later
     * getInstance call tries construction again.
     */
    private static AppSettingsUsingSharedPrefs myInstance = null;
    /**
     * Static, like every field here, so all helpers read the object the constructor opened; the
     * class has no instance fields, and all its state lives here and in myInstance.
     */
    private static SharedPreferences mSharedPrefs = null;
    /**
     * Name of the single preferences file opened in the constructor; every key below lives in it,
     * so two constants with the same string address the same entry.
     */
    private static final String MY_SHARED_PREFERS_NAME = "Dorlavio";
    private static final String recordVideoCameraId = "recordVideoCameraId";


    //region Key Names used for persistance key-value pair

    private static final String PERSISTENCE_KEY_PRE_LOGIN = "userData";
    /**
     * Same string as PERSISTENCE_KEY_USER_UNIQUE_ID; the unique id accessors use this constant.
     */
    private static final String PERSISTENCE_KEY_UNIQUE_ID = "uniqueId";
    private static final String PERSISTENCE_KEY_USER_MSISDN = "userMsisdn";
    private static final String PERSISTENCE_KEY_COUNTRY_CODE = "countryCode";
    private static final String PERSISTENCE_KEY_PRE_IS_LOGIN = "isLogin";
    /**
     * Same string as PERSISTENCE_KEY_PRE_LOGIN, so both constants name the one entry that
     * setUserData writes.
     */
    private static final String PERSISTENCE_KEY_USER_DATA = "userData";
    private static final String PERSISTENCE_KEY_SELECT_LANGUAGE = "language";
    private static final String PERSISTENCE_KEY_BASE_URL_STR = "baseUrl";
    private static final String PERSISTENCE_KEY_USER_PROFILE_DATA = "userProfile";
    private static final String PERSISTENCE_KEY_AUTH_HEADER = "authenticationHeader";
    private static final String PERSISTENCE_KEY_USER_UNIQUE_ID = "uniqueId";
    private static final String PERSISTENCE_KEY_BROWSE_PROFILE_CATEGORY = "browseProfileswithcategory";
    private static final String PERSISTENCE_KEY_BROWSE_CATEGORY = "category";
    private static final String PERSISTENCE_KEY_BROWSE_INTEREST_DATA = "interestData";
    private static final String PERSISTENCE_KEY_BROWSE_PROFILE_DATA = "browsProfileData";
    private static final String PERSISTENCE_KEY_CONFIGURATION_DATA = "configuration";
    /**
     * Stored as an int through setIntValueForKey, which refuses negative values.
     */
    private static final String PERSISTENCE_KEY_PROFILE_PIC_SIZE = "profileSize";
    /**
     * Also stored as an int, so a negative chunk size is not saved and getEventChunkSize keeps
     * returning the earlier value or 5.
     */
    private static final String PERSISTENCE_KEY_EVENT_CHUNK_SIZE = "eventChunkSize";
    private static final String PERSISTENCE_KEY_MYPROFILEIMAGEBURL = "myprofileimgUrl";
    private static final String PERSISTENCE_KEY_MYBIOTHUMBURL = "mybioThumbUrl";
    /**
     * The bio url is stored under "myThumbUrl" and the thumb url under "mybioThumbUrl"; the two
     * strings must stay distinct or the values would overwrite each other.
     */
    private static final String PERSISTENCE_KEY_MYBIOURL = "myThumbUrl";
    private static final String PERSISTENCE_KEY_PRE_IS_VISIBLE = "isVisible";
    private static final String PERSISTENCE_KEY_PRE_IS_MUTE = "isMute";
    private static final String PERSISTENCE_KEY_HOME_CATEGORY = "homeCategoryData";
    private static final String PERSISTENCE_KEY_IS_TOKEN_PENDING = "isTokenPending";
    private static final String PERSISTENCE_KEY_REPORT_REASONS_DATA = "reportReasons";
    private static final String PERSISTENCE_KEY_REFERRED_HIT = "isReferredHit";
    private static final String PERSISTENCE_KEY_REFERRAL_URL = "referralURL";

    /**
     * These four list flags are read with a default of true, so each list counts as needing a load
     * until its setter stores false.
     */
    private static final String PERSISTENCE_KEY_LOAD_BOOKMARKLIST = "loadBookmarklist";
    private static final String PERSISTENCE_KEY_LOAD_BLOCKLIST = "loadBlocklist";
    private static final String PERSISTENCE_KEY_LOAD_RECENT_CHATLIST = "loadRecentChatlist";
    private static final String PERSISTENCE_KEY_LOAD_CONNECTED_LIST = "loadConnectionList";

    private static final String PERSISTENCE_KEY_REFERRAL_LINK = "referralLink";
    private static final String PERSISTENCE_KEY_REFERRAL_MSG = "referralMsg";

    private static final String PERSISTENCE_KEY_SHOWFORCEUPDATE = "forceupdate";
    private static final String PERSISTENCE_KEY_SKIPFORCEUPDATE = "skipforceupdate";
    private static final String PERSISTENCE_KEY_FORCEUPDATE_TITLE = "forceUpdateTitle";
    private static final String PERSISTENCE_KEY_FORCEUPDATE_MSG = "forceUpdateMsg";
    private static final String PERSISTENCE_KEY_FORCEUPDATE_SKIPBUTTON_TEXT = "forceupdateskipbuttonText";
    private static final String PERSISTENCE_KEY_FORCEUPDATE_BUTTON_TEXT = "forceupdatebuttonText";
    private static final String PERSISTENCE_KEY_APPUPDATEACTION = "appupdateaction";
    private static final String PERSISTENCE_KEY_FCMTOKEN = "fcmToken";
    private static final String PERSISTENCE_KEY_ISSIGNUP = "isSignUp";
    private static final String PERSISTENCE_KEY_FIRSTTIME = "isfirsttime";
    private static final String PERSISTENCE_KEY_LAUNCH_FIRSTTIME = "isLaunchfirsttime";
    private static final String PERSISTENCE_KEY_CHECKHE = "checkHe";

    private static final String PERSISTENCE_KEY_PENDING_PACKID = "packid";
    private static final String PERSISTENCE_KEY_PENDING_ORDERID = "orderid";
    private static final String PERSISTENCE_KEY_REFEREARN_SCRATCH_TEXT = "refernEarnScratchText";
    private static final String PERSISTENCE_KEY_REFERNEARNBOTTOMBUTTONTEXT = "refernearnBottomButtonText";
    private static final String PERSISTENCE_KEY_REFERCOUPONSHARETEXT = "referCouponShareText";
    private static final String PERSISTENCE_KEY_REFERNOWBOTTOMTEXT = "referNowBottomText";
    private static final String PERSISTENCE_KEY_REFERNEARNBOTTOMTEXT = "refernEarnBottomText";
    private static final String PERSISTENCE_KEY_REFERNEARNBUTTONTEXT = "refernearnButtonText";
    private static final String PERSISTENCE_KEY_REFERNEARNTITLETEXT = "refernearnTitleText";
    /**
     * The key string differs from the constant name; setReferEarnSubtitle and setReferNowSubtitle
     * both write through this one constant.
     */
    private static final String PERSISTENCE_KEY_REFERNEARNSUBTITLETEXT = "referNowSubtitleText";
    private static final String PERSISTENCE_KEY_REFERNNOWTITLETEXT = "referNowTitleText";
    private static final String PERSISTENCE_KEY_REFERNEARNSHAREURL = "refnearnShareURL";
    /**
     * Not used as a key: this text is the fallback that getReferEarnShareText returns when no
     * share text is stored.
     */
    private static final String PERSISTENCE_KEY_REFERSHARE = "Hey Buddy! Wouldn't it be great if we both can win scratch coupons upto K 50?";
    private static final String PERSISTENCE_KEY_REFERNEARNSHARETEXT = "refernearnShareText";
    private static final String PERSISTENCE_KEY_REFERNEARNWINTEXT = "refernearnWinText";
    private static final String PERSISTENCE_KEY_REFERNEARNLOSETEXT = "refernearnLoseText";
    private static final String PERSISTENCE_KEY_REFERNEARNSCRATCHURLTEXT = "refernearnscratchurlText";
    private static final String PERSISTENCE_KEY_REDEEMTEXT = "redeemText";
    private static final String PERSISTENCE_KEY_REDEEMOPTIONSTEXT = "redeemOptions";
    private static final String PERSISTENCE_KEY_REDEEM_PACK_STATUS = "packStatus";

    private static final String PERSISTENCE_KEY_MOBILE = "mobileno";
    private static final String PERSISTENCE_KEY_USER_EMAIL = "email";
    private static final String PERSISTENCE_KEY_USER_PASSWORD = "password";
    private static final String PERSISTENCE_KEY_CONFIRM_PASSWORD = "confirmpassword";

    private static final String PERSISTENCE_KEY_SELECTED_CITY = "selectedCity";
    private static final String PERSISTENCE_KEY_SELECTED_FAITH = "selectedFaith";
    /**
     * Same string as PERSISTENCE_KEY_SELECTED_CITY, so the two constants address one entry.
     */
    private static final String PERSISTENCE_KEY_SELECTEDT_CITY = "selectedCity";
    private static final String PERSISTENCE_KEY_PARANET_COUNTRY_NAME = "countryName";
    /**
     * The balance is kept as text and read with the default "0".
     */
    private static final String PERSISTENCE_KEY_AVAILABLE_BALANCE_STR = "available_balance";
    //endregion


    //Returns the shared instance, or null when no SharedPrefs could be opened
    public static AppSettingsUsingSharedPrefs getInstance() {

        // Only the first successful call builds the object; after that the cached instance is
        // returned without reopening preferences.
        if (myInstance == null) {
            myInstance = new AppSettingsUsingSharedPrefs();
            // The constructor reports failure by leaving the static mSharedPrefs null rather than
            // by throwing, so success is checked here after construction.
            if (mSharedPrefs == null) {

                // Dropping the half-built instance makes this call return null and lets a later
                // call retry once a context exists, so callers must null-check the result.
                myInstance = null;
            }
        }
        return myInstance;
    }


    //Constructor initializing SharedPrefs object
    private AppSettingsUsingSharedPrefs() {
        printDebugStatement("AppSettingsUsingSharedPrefs()");

        // The context comes from MyAppContext; without it no preferences file can be opened.
        if (MyAppContext.getInstance() != null) {
            // MODE_PRIVATE limits the file to this app; opening the same name again reaches the
            // same stored data, so a retry after an earlier failure loses nothing.
            mSharedPrefs = MyAppContext.getInstance().getSharedPreferences(MY_SHARED_PREFERS_NAME, MODE_PRIVATE);
        } else {
            // Leaving the field null is the signal getInstance uses to discard this instance.
            mSharedPrefs = null;
            Log.e(LOG_TAG, "No valid context available ... ");
        }
    }

    //To print logs
    private void printDebugStatement(String str) {
        // Sends every helper's trace to DebugLogManager under LOG_TAG rather than writing to Log
        // directly.
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, str);
    }


    //Generic method to extract as long from shared prefs
    private long getLongValueForKey(String keyName, long iDefaultVal) {

        // Starts at the default, so a missing preferences object returns the caller's value
        // unchanged.
        long iValue = iDefaultVal;

        // A null or empty key returns -1 instead of the caller's default; for example,
        // getLongValueForKey("", 10) gives -1.
        if ((keyName != null) && !keyName.equals("")) {
            if (mSharedPrefs != null) {
                // Gives the stored long, or the default when the key was never written;
                // SharedPreferences throws ClassCastException if the key holds a value of another
                // type.
                iValue = mSharedPrefs.getLong(keyName, iDefaultVal);
            } else {
                printDebugStatement("getIntValueForKey() - SharedPrefs not initialized");
            }
            printDebugStatement("getIntValueForKey() - keyName: " + keyName + " , iValue: " + iValue);

        } else {
            printDebugStatement("getIntValueForKey() - Invalid key");
            iValue = -1;
        }
        return iValue;
    }

    //Generic method to set a long value for a key
    private void setLongValueForKey(String keyName, long iValue) {

        if (mSharedPrefs != null) {
            if ((keyName != null) && !keyName.equals("")) {
                // Negative numbers are refused and only logged, so the previously stored value or
                // the getter's default stays in effect.
                if (iValue >= 0) {
                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                    editor.putLong(keyName, iValue);
                    // apply updates the in-memory map at once and writes to disk in the
                    // background, so a following read in this process already sees the new value.
                    editor.apply();

                } else {
                    printDebugStatement("setIntValueForKey() - Not a valid value: " + iValue);
                }
            } else {
                printDebugStatement("setIntValueForKey() - Invalid key");
            }
        } else {
            printDebugStatement("setIntValueForKey() - SharedPrefs not initialized");
        }
    }


    //Generic method to extract integer from shared prefs
    private Integer getIntValueForKey(String keyName, Integer iDefaultVal) {

        // Follows the same lookup rules as the long helper: the default on missing preferences, -1
        // on a bad key.
        Integer iValue = iDefaultVal;

        if ((keyName != null) && !keyName.equals("")) {
            if (mSharedPrefs != null) {
                // The Integer default is unboxed in this call, so it must not be null while
                // preferences are open.
                iValue = mSharedPrefs.getInt(keyName, iDefaultVal);
            } else {
                printDebugStatement("getIntValueForKey() - SharedPrefs not initialized");
            }
            printDebugStatement("getIntValueForKey() - keyName: " + keyName + " , iValue: " + iValue);

        } else {
            printDebugStatement("getIntValueForKey() - Invalid key");
            // An invalid key yields -1, not the default.
            iValue = -1;
        }
        return iValue;
    }

    //Generic method to set an integer value for a key
    private void setIntValueForKey(String keyName, Integer iValue) {

        if (mSharedPrefs != null) {
            if ((keyName != null) && !keyName.equals("")) {
                // The sign check unboxes the value, so a null Integer throws; a value such as -3
                // is skipped, and getProfilePicSize keeps returning the earlier size or 500.
                if (iValue >= 0) {
                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                    editor.putInt(keyName, iValue);
                    editor.apply();

                } else {
                    printDebugStatement("setIntValueForKey() - Not a valid value: " + iValue);
                }
            } else {
                printDebugStatement("setIntValueForKey() - Invalid key");
            }
        } else {
            printDebugStatement("setIntValueForKey() - SharedPrefs not initialized");
        }
    }


    //Generic method to extract boolean from shared prefs
    private Boolean getBooleanValueForKey(String keyName, Boolean bFlagDefault) {
        Boolean bFlag = bFlagDefault;

        if ((keyName != null) && !keyName.equals("")) {

            if (null != mSharedPrefs) {
                // The Boolean default is unboxed here, so null is not accepted while preferences
                // are open.
                bFlag = mSharedPrefs.getBoolean(keyName, bFlagDefault);
            } else {
                printDebugStatement("getBooleanValueForKey() - SharedPrefs not initialized");
            }
            printDebugStatement("getBooleanValueForKey() - keyName: " + keyName + " , bFlag: " + bFlag);
        } else {
            printDebugStatement("getBooleanValueForKey() - Invalid key");
            // An invalid key gives false even when the caller's default is true.
            bFlag = false;
        }
        return bFlag;
    }

    //Generic method to set a boolean value for a key
    private void setBooleanValueForKey(String keyName, Boolean bFlag) {

        if (null != mSharedPrefs) {
            if ((keyName != null) && !keyName.equals("")) {
                SharedPreferences.Editor editor = mSharedPrefs.edit();
                // putBoolean unboxes bFlag, so a null passed to one of the public Boolean setters
                // throws here.
                editor.putBoolean(keyName, bFlag);
                editor.apply();

            } else {
                printDebugStatement("setBooleanValueForKey() - Invalid key");
            }
        } else {
            printDebugStatement("setBooleanValueForKey() - SharedPrefs not initialized");
        }
    }

    //Generic method to store float value against a key
    private void setFloatValueForKey(String keyName, float bFlag) {

        if (null != mSharedPrefs) {
            if ((keyName != null) && !keyName.equals("")) {
                SharedPreferences.Editor editor = mSharedPrefs.edit();
                // Unlike the int and long setters, this one stores negative values too.
                editor.putFloat(keyName, bFlag);
                editor.apply();

            } else {
                printDebugStatement("setFloatValueForKey() - Invalid key");
            }
        } else {
            printDebugStatement("setFloatValueForKey() - SharedPrefs not initialized");
        }
    }

    //Generic method to extract float from shared prefs
    private float getFloatValueForKey(String keyName, float bFlagDefault) {
        float bFlag = bFlagDefault;

        if ((keyName != null) && !keyName.equals("")) {

            if (null != mSharedPrefs) {
                bFlag = mSharedPrefs.getFloat(keyName, bFlagDefault);
            } else {
                printDebugStatement("getFloatValueForKey() - SharedPrefs not initialized");
            }
            printDebugStatement("getFloatValueForKey() - keyName: " + keyName + " , bFlag: " + bFlag);
        } else {
            printDebugStatement("getFloatValueForKey() - Invalid key");
            // An invalid key yields -1 rather than the caller's default.
            bFlag = -1;
        }
        return bFlag;
    }


    //Generic method to extract String from shared prefs
    private String getStringValueForKey(String keyName, String strDefaultVal) {

        String strValue = strDefaultVal;
        // This helper checks preferences before the key, the reverse of the number helpers; both
        // failures return the caller's default rather than a sentinel.
        if (null != mSharedPrefs) {
            if ((keyName != null) && !keyName.equals("")) {
                // Gives the caller's default when the key has never been written.
                strValue = mSharedPrefs.getString(keyName, strDefaultVal);
            } else {
                printDebugStatement("setStringValueForKey() - Invalid key");
                return strValue;
            }
        } else {
            printDebugStatement("getStringValueForKey() - SharedPrefs not initialized");
        }

        // Only the key name is logged, never the stored text.
        printDebugStatement("getStringValueForKey() - keyName: " + keyName);
        return strValue;
    }

    //Generic method to set a string value for a key
    private void setStringValueForKey(String keyName, String strVal) {
        if (null != mSharedPrefs) {
            if ((keyName != null) && !keyName.equals("")) {
                // A null value is ignored, so null cannot clear an entry; the delete methods pass
                // "" to blank a value.
                if (strVal != null) {

                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                    editor.putString(keyName, strVal);
                    editor.apply();

                    printDebugStatement("setStringValueForKey() - keyName: " + keyName);
                } else {
                    printDebugStatement("setStringValueForKey() - Not a valid value: ");
                }
            } else {
                printDebugStatement("setStringValueForKey() - Invalid key");
            }
        } else {
            printDebugStatement("setStringValueForKey() - SharedPrefs not initialized");
        }
    }

    //End of Generic functions

    //region Full deletion of shared preferences and other cache-files
    public void deletAllDataFromSharedPreference() {
        // Assumes mSharedPrefs is open, which holds for any instance handed out by getInstance.
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.clear();
        // clear plus apply removes every key in the file, including the configuration and base url
        // that deletAllDataWithoiutAppConfig keeps.
        editor.apply();

        Log.e(LOG_TAG, "deletAllDataFromSharedPreference -: ");
        // Errors during file removal, including runtime exceptions such as a null directory
        // listing, are caught and printed, so the preference wipe above still stands.
        try {
            clearApplicationData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletAllDataWithoiutAppConfig() {
        SharedPreferences.Editor editor = mSharedPrefs.edit();

        // Both values are read before clear, because clear empties the in-memory map as soon as
        // apply runs.
        String appConfig = getUserConfigurationData();
        // If no url was stored, this returns the fallback for the current isTesting flag, and that
        // fallback is then written back below; for example, with isTesting false BASE_URL becomes
        // the stored url, and later changes to the flag no longer alter it.
        String baseUrl = getApiBaseUrl();
        editor.clear();
        editor.apply();
        // Also drops the static instance held by UserProfileTrack along with the stored data.
        UserProfileTrack.instance = null;
        Log.e(LOG_TAG, "deletAllDataWithoiutAppConfig -: ");
        try {
            clearApplicationData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The restore runs after the file deletion so the values end up in the preferences object;
        // an empty configuration is written back as "", since only null is skipped.
        setUserConfigurationData(appConfig);
        setApiBaseUrl(baseUrl);

    }

    public void deletonlyUserProfileData() {
        // Empty strings are used rather than null because setStringValueForKey ignores null; only
        // these three entries change, while the login flag, the bio url and every other key keep
        // their values.
        setUserProfileData("");
        setMybioThumbUrl("");
        setMyProfileImageUrl("");
        Log.e(LOG_TAG, "deletonlyUserProfileData -: ");
    }

    //Deletes everything in the app's data directory except the native lib folder
    private void clearApplicationData() {
        // The parent of the cache directory is treated as the app's data folder, so everything in
        // that folder except lib is removed.
        File cacheDirectory = MyAppContext.getInstance().getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            // list() returns null if the folder cannot be read; the resulting exception reaches
            // the try block in the calling delete method.
            for (String fileName : fileNames) {
                // Only an entry named exactly lib is skipped.
                if (!fileName.equals("lib")) {
                    boolean isDeleted = deleteDir(new File(applicationDirectory, fileName));
                    // Logged under the literal tag "TAG", not LOG_TAG.
                    DebugLogManager.getInstance().logsForDebugging("TAG", "File /" + applicationDirectory.getAbsolutePath() + "/" + fileName + " isDeleted " + isDeleted);
                }
            }
        }
    }

    /**
     * Deletes depth first, because File.delete removes only empty directories. It stops at the
     * first child that fails and returns false, leaving that directory and its remaining children
     * in place. Plain files skip the loop and are deleted directly.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
//endregion


    //Saves the api base url
    public void setApiBaseUrl(String strUrl) {
        setStringValueForKey(PERSISTENCE_KEY_BASE_URL_STR, strUrl);
    }


    //Returns the api base url
    public String getApiBaseUrl() {
        // A stored url always wins; the testing flag only chooses which fallback is returned when
        // none is stored.
        if (AppHelper.getInstance().isTesting) {
            return getStringValueForKey(PERSISTENCE_KEY_BASE_URL_STR, BASE_URL_TEST);
        } else {
            return getStringValueForKey(PERSISTENCE_KEY_BASE_URL_STR, BASE_URL);
        }
    }

    public void setUserData(String userData) {
        setStringValueForKey(PERSISTENCE_KEY_USER_DATA, userData);
    }

    public String getUserData() {
        // The default is an empty JSON object text rather than an empty string.
        return getStringValueForKey(PERSISTENCE_KEY_USER_DATA, "{}");
    }

    //selected faith
    public void setSelectedFaith(String homeData) {
        setStringValueForKey(PERSISTENCE_KEY_SELECTED_FAITH, homeData);
    }

    public String getSelectedFaith() {
        // Returns "" until setSelectedFaith stores a value.
        return getStringValueForKey(PERSISTENCE_KEY_SELECTED_FAITH, "");
    }

    //Select Language
    public void setlanguage(String languageCode) {
        setStringValueForKey(PERSISTENCE_KEY_SELECT_LANGUAGE, languageCode);
    }

    public String getlanguage() {
        // Falls back to the code "mm" when no language has been saved.
        return getStringValueForKey(PERSISTENCE_KEY_SELECT_LANGUAGE, "mm");
    }


    //Saves the flag isLogin
    public void setIsUserLogin(boolean isUserLogin) {
        setBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_LOGIN, isUserLogin);
    }

    //Returns the flag isLogin
    public boolean getIsUserLogin() {
        // Defaults to false, so storage that has never been written or has been cleared reads as
        // logged out.
        return getBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_LOGIN, false);
    }


    //Saves the authentication Header
    public void setAuthenticationHeader(String header) {
        // Adds the "Bearer " prefix so callers pass only the raw token; a null token is stored as
        // the text "Bearer null", because string concatenation never yields null.
        setStringValueForKey(PERSISTENCE_KEY_AUTH_HEADER, "Bearer " + header);
    }


    //Returns the authentication Header
    public String getAuthenticationHeader() {
        // Until a header is saved, a fixed built-in bearer value is returned.
        return getStringValueForKey(PERSISTENCE_KEY_AUTH_HEADER, "Bearer J0eXAiOiJKV1QiLCJhbGciOiJIUzUxMiJ9");
    }


    //Saves the unique id
    public void setUserUniqueId(String id) {
        setStringValueForKey(PERSISTENCE_KEY_UNIQUE_ID, id);
    }


    //Returns the unique id
    public String getUserUniqueId() {
        // Returns "" until an id is saved; the clear in either delete-all method resets it to "".
        return getStringValueForKey(PERSISTENCE_KEY_UNIQUE_ID, "");
    }

    //Saves the Country code
    public void setCountryCode(String countryCode) {
        setStringValueForKey(PERSISTENCE_KEY_COUNTRY_CODE, countryCode);
    }

    //Returns the Country code

    public String getCountryCode() {
        // Falls back to "249" with no plus sign; a stored code may carry one, which
        // getCountryCodeWithoutPlus removes.
        return getStringValueForKey(PERSISTENCE_KEY_COUNTRY_CODE, "249");
    }

    public String getCountryCodeWithoutPlus() {
        // Removes every plus sign, e.g. "+12" becomes "12"; a value without one is returned
        // unchanged.
        return getCountryCode().replace("+", "");
    }


    //Saves the Parent Country
    public void setCountryName(String countryCode) {
        // Writes the country name under its own key, separate from the dialing code despite the
        // parameter's name.
        setStringValueForKey(PERSISTENCE_KEY_PARANET_COUNTRY_NAME, countryCode);
    }


    //Returns the Parent Country
    public String getCountryName() {
        // Falls back to "BHARAT" when no name has been saved.
        return getStringValueForKey(PERSISTENCE_KEY_PARANET_COUNTRY_NAME, "BHARAT");
    }

    //Gets User Configuration Data
    public String getUserConfigurationData() {
        // This value survives deletAllDataWithoiutAppConfig, which saves and restores it around
        // the wipe.
        return getStringValueForKey(PERSISTENCE_KEY_CONFIGURATION_DATA, "");
    }

    //Saves User Configuration Data
    public void setUserConfigurationData(String configurationData) {
        setStringValueForKey(PERSISTENCE_KEY_CONFIGURATION_DATA, configurationData);
    }

    //Gets Profile Data
    public String getUserProfileData() {
        // Reset to "" by deletonlyUserProfileData.
        return getStringValueForKey(PERSISTENCE_KEY_USER_PROFILE_DATA, "");
    }

    //Saves Profile Data
    public void setUserProfileData(String profileData) {
        setStringValueForKey(PERSISTENCE_KEY_USER_PROFILE_DATA, profileData);
    }


    //Saves Browse profile data with category
    public void setBrowseProfileWithCategory(String category) {
        setStringValueForKey(PERSISTENCE_KEY_BROWSE_PROFILE_CATEGORY, category);
    }

    //Gets Browse profile data with category
    public String getBrowseProfilesWithCategory() {
        // Returns "" until a category payload is saved.
        return getStringValueForKey(PERSISTENCE_KEY_BROWSE_PROFILE_CATEGORY, "");
    }

    //Saves Browse Interest Data
    public void setUserInterestData(String interestData) {
        setStringValueForKey(PERSISTENCE_KEY_BROWSE_INTEREST_DATA, interestData);
    }

    //Gets Browse Interest Data
    public String getUserInterestData() {
        // Defaults to "[]", an empty JSON array text.
        return getStringValueForKey(PERSISTENCE_KEY_BROWSE_INTEREST_DATA, "[]");
    }

    //Saves Browse Profile Data
    public void setUserBrowsProfileData(String profileData) {
        setStringValueForKey(PERSISTENCE_KEY_BROWSE_PROFILE_DATA, profileData);
    }

    //Gets Browse Profile Data
    public String getUserBrowsProfileData() {
        // Uses the same "[]" default as the interest data.
        return getStringValueForKey(PERSISTENCE_KEY_BROWSE_PROFILE_DATA, "[]");
    }

    //Saves Home category Data
    public void setHomeCategoryData(String category) {
        setStringValueForKey(PERSISTENCE_KEY_HOME_CATEGORY, category);
    }

    //Gets Home category Data
    public String getHomeCategoryData() {
        // Returns "" until home category data is saved.
        return getStringValueForKey(PERSISTENCE_KEY_HOME_CATEGORY, "");
    }

    //Saves the flag isMute
    public void setIsMute(boolean isMute) {
        setBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_MUTE, isMute);
    }

    //Returns the flag isMute
    public boolean getIsMute() {
        // Defaults to false until a value is saved.
        return getBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_MUTE, false);
    }

    //Saves the flag isVisible
    public void setIsVisible(boolean isMute) {
        // The parameter is named isMute but the value goes to the visibility flag.
        setBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_VISIBLE, isMute);
    }


    //Returns the flag isVisible
    public boolean getIsVisible() {
        // Defaults to false until setIsVisible stores true.
        return getBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_VISIBLE, false);
    }


    //Sets the mybio url
    public void setMybioUrl(String mybioUrl) {
        // Stored under "myThumbUrl", which deletonlyUserProfileData does not blank.
        setStringValueForKey(PERSISTENCE_KEY_MYBIOURL, mybioUrl);
    }


    //Gets the mybio url
    public String getMybioUrl() {
        return getStringValueForKey(PERSISTENCE_KEY_MYBIOURL, "");
    }

    //Sets the mybio thumb url
    public void setMybioThumbUrl(String mybioThumbUrl) {
        // Blanked to "" by deletonlyUserProfileData.
        setStringValueForKey(PERSISTENCE_KEY_MYBIOTHUMBURL, mybioThumbUrl);
    }


    //Gets the mybio thumb url
    public String getMybioThumbUrl() {
        return getStringValueForKey(PERSISTENCE_KEY_MYBIOTHUMBURL, "");
    }


    //Sets the profile picture url
    public void setMyProfileImageUrl(String myProfileImageUrl) {
        // Blanked to "" by deletonlyUserProfileData.
        setStringValueForKey(PERSISTENCE_KEY_MYPROFILEIMAGEBURL, myProfileImageUrl);
    }


    //Gets the profile picture  url
    public String getMyProfileImageUrl() {
        return getStringValueForKey(PERSISTENCE_KEY_MYPROFILEIMAGEBURL, "");
    }


    //set token refresh pending flag
    public void setIsTokenRefreshPending(boolean isTokenRefreshPending) {
        setBooleanValueForKey(PERSISTENCE_KEY_IS_TOKEN_PENDING, isTokenRefreshPending);
    }

    //get token refresh pending flag
    public boolean getIsTokenRefreshPending() {
        // Defaults to false, so nothing counts as pending until the flag is set.
        return getBooleanValueForKey(PERSISTENCE_KEY_IS_TOKEN_PENDING, false);
    }

    //get report Reason data
    public String getReportReasonsData() {
        // Returns "" until report reasons are saved.
        return getStringValueForKey(PERSISTENCE_KEY_REPORT_REASONS_DATA, "");
    }

    //set report Reason data
    public void setReportReasonsData(String reportReasonsData) {
        setStringValueForKey(PERSISTENCE_KEY_REPORT_REASONS_DATA, reportReasonsData);
    }

    //Saves the flag isReferredHit
    public void setIsReferredHit(boolean isReferredHit) {
        setBooleanValueForKey(PERSISTENCE_KEY_REFERRED_HIT, isReferredHit);
    }


    //Returns the isReferredHit
    public boolean getIsReferredHit() {
        // Defaults to false until a value is saved.
        return getBooleanValueForKey(PERSISTENCE_KEY_REFERRED_HIT, false);
    }

    //Returns the Referrer url
    public String getReferrerUrl() {
        // Returns "" until a referrer url is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERRAL_URL, "");
    }

    //set Referrer url
    public void setReferrerUrl(String referrerUrl) {
        setStringValueForKey(PERSISTENCE_KEY_REFERRAL_URL, referrerUrl);
    }


    public Boolean getPersistenceKeyLoadBookmarklist() {
        // Defaults to true, so the bookmark list is loaded until
        // setPersistenceKeyLoadBookmarklist(false) is stored.
        return getBooleanValueForKey(PERSISTENCE_KEY_LOAD_BOOKMARKLIST, true);
    }

    public Boolean getPersistenceKeyLoadBlocklist() {
        // Same default of true as the other list flags.
        return getBooleanValueForKey(PERSISTENCE_KEY_LOAD_BLOCKLIST, true);
    }

    public Boolean getPersistenceKeyLoadRecentChatlist() {
        return getBooleanValueForKey(PERSISTENCE_KEY_LOAD_RECENT_CHATLIST, true);
    }

    public void setPersistenceKeyLoadRecentChatlist(Boolean load) {
        // A null Boolean throws when the helper unboxes it.
        setBooleanValueForKey(PERSISTENCE_KEY_LOAD_RECENT_CHATLIST, load);
    }

    public Boolean getPersistenceKeyLoadChatlist() {
        // Reads the "loadConnectionList" entry, defaulting to true.
        return getBooleanValueForKey(PERSISTENCE_KEY_LOAD_CONNECTED_LIST, true);
    }

    public void setPersistenceKeyLoadChatlist(Boolean load) {
        setBooleanValueForKey(PERSISTENCE_KEY_LOAD_CONNECTED_LIST, load);
    }


    public void setPersistenceKeyLoadBlocklist(Boolean load) {
        setBooleanValueForKey(PERSISTENCE_KEY_LOAD_BLOCKLIST, load);
    }

    public void setPersistenceKeyLoadBookmarklist(Boolean load) {
        setBooleanValueForKey(PERSISTENCE_KEY_LOAD_BOOKMARKLIST, load);
    }


    //Saves User Msisdn
    public void setUserMsisdn(String userMsisdn) {
        setStringValueForKey(PERSISTENCE_KEY_USER_MSISDN, userMsisdn);
    }

    //Gets User Msisdn
    public String getUserMsisdn() {
        // Falls back to "91" when no number has been saved.
        return getStringValueForKey(PERSISTENCE_KEY_USER_MSISDN, "91");
    }

    //Save profile picture size
    public void setProfilePicSize(int picSize) {
        // A negative size is only logged and not saved.
        setIntValueForKey(PERSISTENCE_KEY_PROFILE_PIC_SIZE, picSize);
    }

    //Get profile picture size
    public int getProfilePicSize() {
        // Default of 500 until a non-negative size is saved.
        return getIntValueForKey(PERSISTENCE_KEY_PROFILE_PIC_SIZE, 500);
    }

    //Save max message per each call
    public void setEventChunkSize(int eventChunkSize) {
        // Only non-negative values are kept; for example, 0 is stored and -1 is dropped.
        setIntValueForKey(PERSISTENCE_KEY_EVENT_CHUNK_SIZE, eventChunkSize);
    }

    //Get max message per each call
    public int getEventChunkSize() {
        // Default of 5 until a value is saved.
        return getIntValueForKey(PERSISTENCE_KEY_EVENT_CHUNK_SIZE, 5);
    }

    //Save referral link
    public void setReferralLink(String referralLink) {
        setStringValueForKey(PERSISTENCE_KEY_REFERRAL_LINK, referralLink);
    }

    //Get referral link
    public String getReferralLink() {
        // Returns "" until a link is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERRAL_LINK, "");
    }

    //Save referral message
    public void setReferralMsg(String referralMsg) {
        setStringValueForKey(PERSISTENCE_KEY_REFERRAL_MSG, referralMsg);
    }

    //Get referral message
    public String getReferralMsg() {
        // Returns "" until a message is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERRAL_MSG, "");
    }


    public Boolean getShowForceUpdate() {
        // Returns false unless the key holds true.
        return getBooleanValueForKey(PERSISTENCE_KEY_SHOWFORCEUPDATE, false);
    }


    public Boolean skippedForceUpdate() {
        // Defaults to false until skipForceUpdate(true) is stored.
        return getBooleanValueForKey(PERSISTENCE_KEY_SKIPFORCEUPDATE, false);
    }

    public void skipForceUpdate(Boolean forceUpdate) {
        setBooleanValueForKey(PERSISTENCE_KEY_SKIPFORCEUPDATE, forceUpdate);
    }


    public Boolean isFirstTime() {
        // Defaults to true until setIsFirstTime(false) is stored; the clear in either delete-all
        // method makes it true again.
        return getBooleanValueForKey(PERSISTENCE_KEY_FIRSTTIME, true);
    }


    public void setIsFirstTime(Boolean isFirstTime) {
        setBooleanValueForKey(PERSISTENCE_KEY_FIRSTTIME, isFirstTime);
    }

    public Boolean isLaunchFirstTime() {
        // Uses a key separate from isFirstTime with the same default of true, so the two flags
        // change independently.
        return getBooleanValueForKey(PERSISTENCE_KEY_LAUNCH_FIRSTTIME, true);
    }


    public void setIsLaunchFirstTime(Boolean isFirstTime) {
        setBooleanValueForKey(PERSISTENCE_KEY_LAUNCH_FIRSTTIME, isFirstTime);
    }


    public void setCheckheData(String interestData) {
        // The parameter is named interestData, but the value goes to the checkHe entry.
        setStringValueForKey(PERSISTENCE_KEY_CHECKHE, interestData);
    }


    public String getCheckHeData() {
        return getStringValueForKey(PERSISTENCE_KEY_CHECKHE, "");
    }

    //Saves the pending subscription pack id
    public void setSubPendingPackId(String status) {
        setStringValueForKey(PERSISTENCE_KEY_PENDING_PACKID, status);
    }


    //Returns the pending subscription pack id
    public String getSubPendingPackId() {
        // Returns "" until a pack id is saved.
        return getStringValueForKey(PERSISTENCE_KEY_PENDING_PACKID, "");
    }

    //Saves the pending subscription order id
    public void setSubPendingOrderId(String status) {
        setStringValueForKey(PERSISTENCE_KEY_PENDING_ORDERID, status);
    }


    //Returns the pending subscription order id
    public String getSubPendingOrderId() {
        // Returns "" until an order id is saved.
        return getStringValueForKey(PERSISTENCE_KEY_PENDING_ORDERID, "");
    }


    //Saves the Redeem text
    public void setRedeemtext(String redeemText) {
        // Logs the full text, whereas the generic setter logs only the key.
        printDebugStatement("setRedeemtext() - " + redeemText);
        setStringValueForKey(PERSISTENCE_KEY_REDEEMTEXT, redeemText);
    }


    //Returns the Redeem text
    public String getRedeemtext() {
        return getStringValueForKey(PERSISTENCE_KEY_REDEEMTEXT, "");
    }


    //Saves the Refer and Earn bottom text
    public void setRefernearnbottomtext(String referearnbottomText) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNBOTTOMTEXT, referearnbottomText);
    }


    //Returns the Refer and Earn bottom text
    public String getRefernearnbottomtext() {
        // Returns "" until text is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNBOTTOMTEXT, "");
    }

    //Saves the Redeem Options text
    public void setRedeemOptions(String redeemText) {
        // Logs the full options text before storing it.
        printDebugStatement("setRedeemOptions() - " + redeemText);
        setStringValueForKey(PERSISTENCE_KEY_REDEEMOPTIONSTEXT, redeemText);
    }


    //Returns the Redeem Options text
    public String getRedeemOptions() {
        return getStringValueForKey(PERSISTENCE_KEY_REDEEMOPTIONSTEXT, "");
    }

    //Saves the Refer Now bottom text
    public void setReferNowBottomtext(String refernowbottomText) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNOWBOTTOMTEXT, refernowbottomText);
    }


    //Returns the Refer Now bottom text
    public String getReferNowBottomtext() {
        // Returns "" until text is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNOWBOTTOMTEXT, "");
    }

    //Saves the Refer and Earn Button Text
    public void setReferEarnbuttontext(String refernowbuttonText) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNBUTTONTEXT, refernowbuttonText);
    }


    //Returns the Refer and Earn Button Text
    public String getReferEarnbuttontext() {
        // Returns "" until text is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNBUTTONTEXT, "");
    }


    public void setReferEarnTitle(String referearntitleText) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNTITLETEXT, referearntitleText);
    }

    public void setReferEarnShareUrl(String refnearnShareURL) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNSHAREURL, refnearnShareURL);
    }

    public String getReferEarnShareUrl() {
        // Returns "" until a share url is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNSHAREURL, "");
    }


    public String getReferEarnTitle() {
        // Returns "" until a title is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNTITLETEXT, "");
    }


    public void setReferEarnSubtitle(String referearnsubtitle) {
        // Shares its key with setReferNowSubtitle, so whichever runs last decides what both
        // subtitle getters return.
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNSUBTITLETEXT, referearnsubtitle);
    }


    public String getReferEarnSubtitle() {
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNSUBTITLETEXT, "");
    }


    public void setReferNowSubtitle(String referearnsubtitle) {
        // Writes the same entry as setReferEarnSubtitle.
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNSUBTITLETEXT, referearnsubtitle);
    }


    public String getReferNowSubtitle() {
        // Returns the same stored text as getReferEarnSubtitle.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNSUBTITLETEXT, "");
    }


    public void setReferEarnBottomButton(String referEarnBottomButton) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNBOTTOMBUTTONTEXT, referEarnBottomButton);
    }


    public String getReferEarnBottomButton() {
        // Returns "" until button text is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNBOTTOMBUTTONTEXT, "");
    }


    public void setReferCouponShare(String refercouponshare) {
        setStringValueForKey(PERSISTENCE_KEY_REFERCOUPONSHARETEXT, refercouponshare);
    }


    public String getReferCouponShare() {
        // Returns "" until coupon share text is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERCOUPONSHARETEXT, "");
    }


    public void setReferEarnShareText(String referEarnShareText) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNSHARETEXT, referEarnShareText);
    }


    public String getReferNowTitleText() {
        // Returns "" until a title is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNNOWTITLETEXT, "");
    }

    public void setReferNowTitleText(String referNowTitleText) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNNOWTITLETEXT, referNowTitleText);
    }


    public String getReferEarnShareText() {
        // Falls back to the fixed share message held in PERSISTENCE_KEY_REFERSHARE; the "" + only
        // concatenates a string that is already a string.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNSHARETEXT, "" + PERSISTENCE_KEY_REFERSHARE);
    }


    public void setReferEarnWinText(String referearnwintext) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNWINTEXT, referearnwintext);
    }


    public String getReferEarnWinText() {
        // Returns "" until win text is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNWINTEXT, "");
    }


    public void setReferEarnLoseText(String referearnlosetext) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNLOSETEXT, referearnlosetext);
    }


    public String getReferEarnLoseText() {
        // Returns "" until lose text is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNLOSETEXT, "");
    }


    public void setReferEarnScratchUrl(String referearnscratchurltext) {
        setStringValueForKey(PERSISTENCE_KEY_REFERNEARNSCRATCHURLTEXT, referearnscratchurltext);
    }


    public String getReferEarnScratchUrl() {
        // Returns "" until a scratch url is saved.
        return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNSCRATCHURLTEXT, "");
    }

    //Saves Available balance String
    public void setAvailableBalance(String availableBalance) {
        setStringValueForKey(PERSISTENCE_KEY_AVAILABLE_BALANCE_STR, availableBalance);
    }


    //Returns Available balance String
    public String getAvailableBalance() {
        // An unsaved balance reads as the text "0".
        return getStringValueForKey(PERSISTENCE_KEY_AVAILABLE_BALANCE_STR, "0");
    }


    public void setReferEarnScratchText(String str) {
        setStringValueForKey(PERSISTENCE_KEY_REFEREARN_SCRATCH_TEXT, str);
    }


    public String getReferEarnScratchText() {
        // The default text contains a line break between its two parts.
        return getStringValueForKey(PERSISTENCE_KEY_REFEREARN_SCRATCH_TEXT, "Refer & earn on every \n friend signs up");
    }

    //Saves User email
    public void setUserEmail(String email) {
        setStringValueForKey(PERSISTENCE_KEY_USER_EMAIL, email);
    }


    //Returns user email
    public String getUserEmail() {
        // Returns "" until an email is saved.
        return getStringValueForKey(PERSISTENCE_KEY_USER_EMAIL, "");
    }


    //Saves Password
    public void setPassword(String password) {
        setStringValueForKey(PERSISTENCE_KEY_USER_PASSWORD, password);
    }


    //Gets the Password
    public String getPassword() {
        // Returns "" until a value is saved.
        return getStringValueForKey(PERSISTENCE_KEY_USER_PASSWORD, "");
    }


    //Saves Confirm Password
    public void setConfirmPassword(String confirmPassword) {
        setStringValueForKey(PERSISTENCE_KEY_CONFIRM_PASSWORD, confirmPassword);
    }


    //Gets Confirm Password
    public String getConfirmPassword() {
        // Returns "" until a value is saved.
        return getStringValueForKey(PERSISTENCE_KEY_CONFIRM_PASSWORD, "");
    }


    public Boolean isSignUp() {
        // Defaults to false until setisSignUp(true) is stored.
        return getBooleanValueForKey(PERSISTENCE_KEY_ISSIGNUP, false);
    }


    public Boolean setisSignUp(Boolean IsSignUp) {
        setBooleanValueForKey(PERSISTENCE_KEY_ISSIGNUP, IsSignUp);
        // Reads back what was just written; apply has already updated the in-memory map, so the
        // result equals the argument, and when preferences are missing the argument comes back as
        // the default.
        return getBooleanValueForKey(PERSISTENCE_KEY_ISSIGNUP, IsSignUp);
    }

    //Saves the mobile no
    public void setMobileno(String mobileno) {
        setStringValueForKey(PERSISTENCE_KEY_MOBILE, mobileno);
    }


    //Gets the mobile no
    public String getMobileno() {
        // Returns "" until a number is saved.
        return getStringValueForKey(PERSISTENCE_KEY_MOBILE, "");
    }

    //Saves the FCM token
    public void setFCMToken(String token) {
        // A null token is not stored, so the previous token stays.
        setStringValueForKey(PERSISTENCE_KEY_FCMTOKEN, token);
    }


    //Gets the FCM token
    public String getFCMToken() {
        // Returns "" until a token is saved.
        return getStringValueForKey(PERSISTENCE_KEY_FCMTOKEN, "");
    }

}
