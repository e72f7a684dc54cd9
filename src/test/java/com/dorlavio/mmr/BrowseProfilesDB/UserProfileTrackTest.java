/*
 * Exercises UserProfileTrack through its public calls on a Room database, covering bookmarks,
 * per-user message restriction counts, chat messages, a single saved profile and the browse list.
 * Each test takes the instance from setUp, builds fixtures with profile(), performs a sequence of
 * writes and then checks counts and read-back values.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlavio.mmr.model.profile.City;
import com.dorlavio.mmr.model.profile.ProfileDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** UserProfileTrack on a real Room database (native SQLite under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTrackTest {

    private UserProfileTrack track;

    @Before
    public void setUp() {
        // Several tests first assert zero or exact counts, so each relies on the instance holding
        // no rows left over from another test.
        track = UserProfileTrack.instance();
    }

    /**
     * Only id, name and timestamp are set; the timestamp drives the order checks, e.g. the
     * bookmark stamped 300 is expected first.
     */
    private static ProfileDataModel profile(String uniqueId, long timeStamp) {
        ProfileDataModel p = new ProfileDataModel();
        p.setUniqueId(uniqueId);
        p.setName("name-" + uniqueId);
        p.setTimeStamp(timeStamp);
        return p;
    }

    /**
     * Reducing profiles to their ids lets a whole list order be checked with one assertEquals.
     */
    private static List<String> ids(List<ProfileDataModel> profiles) {
        List<String> ids = new ArrayList<>();
        for (ProfileDataModel p : profiles) ids.add(p.getUniqueId());
        return ids;
    }

    @Test
    public void swipedBookmarksStayPendingUntilMarkedSent() {
        // The second argument is the sent flag: 0 leaves a row pending and 1 marks it as already
        // on the server, so a and b give 2 pending out of 3 in total.
        track.addBookmarkedUser(profile("a", 100), 0);   // swipe right: not yet on the server
        track.addBookmarkedUser(profile("b", 200), 0);
        track.addBookmarkedUser(profile("c", 300), 1);   // already on the server
        assertEquals(2, track.getPendingBookmarkCount());
        assertEquals(3, track.getTotalBookmarkCount());

        List<BookmarkListModel> pending = track.getAllPendingBookmarks();
        assertEquals(2, pending.size());
        // Marking the two pending rows drops the pending count to 0 while the total stays 3, so
        // the update changes status without adding or removing rows.
        track.updateBookmarkStatus(pending);
        assertEquals(0, track.getPendingBookmarkCount());
        assertEquals(3, track.getAllBookmarkList().size());
        assertEquals("c", track.getAllBookmarkList().get(0).getUniqueId()); // newest first

        track.deleteBookmarkUser("b");
        assertFalse(track.isBookmarked("b"));
        assertTrue(track.isBookmarked("a"));
        assertEquals(2, track.getTotalBookmarkCount());
    }

    @Test
    public void restrictionCountsFeedTheChatGate() {
        assertFalse(track.isUserExistRestriction("u1"));
        assertEquals(0, track.chattedUsersCount());
        assertEquals(0, track.getUserMessagesCount("u1"));

        // Repeated calls for one id raise that id's count instead of adding users: three calls for
        // u1 give 3, and chattedUsersCount reports 2 distinct ids.
        track.saveAndUpdateUserRestriction("u1");
        track.saveAndUpdateUserRestriction("u1");
        track.saveAndUpdateUserRestriction("u1");
        track.saveAndUpdateUserRestriction("u2");
        assertTrue(track.isUserExistRestriction("u1"));
        assertEquals(3, track.getUserMessagesCount("u1"));
        assertEquals(1, track.getUserMessagesCount("u2"));
        assertEquals(2, track.chattedUsersCount());
    }

    @Test
    public void messagesAreStoredAndReadBackPerUser() {
        track.writeMessage("m1", "hi", "SENT", "me@chat.host", "u1@chat.host", 10L, 0);
        track.writeMessage("m2", "hello", "RECEIVED", "u1@chat.host/phone", "me@chat.host", 20L, 1);
        track.writeMessage("m3", "other", "SENT", "me", "u2", 30L, 0);

        // m1 names u1 as the receiver and m2 as the sender, while m3 uses bare ids for u2, so the
        // test expects u1 to match both despite the host and resource suffixes.
        List<ChatMessageModel> withU1 = track.getAllUserMessages("u1");
        assertEquals(2, withU1.size());
        assertEquals(1, track.getAllUserMessages("u2").size());
        assertEquals(0, track.getAllUserMessages("u3").size());

        // The test expects text and date to remain unchanged, the sender to read back as "me"
        // without its host part, and the sent status to change from 0 to 1.
        track.updateMessageData("m1");
        for (ChatMessageModel m : track.getAllUserMessages("u1")) {
            if (m.getMessageId().equals("m1")) {
                assertEquals("hi", m.getMessage());
                assertEquals("me", m.getSenderUniqueId());
                assertEquals(Long.valueOf(10L), m.getMessageDate());
                assertEquals(1, m.getMessageSentStatus());
            }
        }
    }

    @Test
    public void aSavedProfileIsReadBackWhole() {
        ProfileDataModel saved = profile("u1", 500);
        saved.setCityS(new City());
        saved.setAge(27);
        saved.setGender("female");
        saved.setNumber("959100001");
        saved.setEmail("thida@example.com");
        saved.setDobs("1999-01-02");
        saved.setPassword("secret");
        track.setProfile(saved);

        ProfileDataModel read = track.getProfile("u1");
        // All seven fields are compared in one list, so a failure shows every read-back value at
        // once.
        assertEquals(Arrays.asList(27, "female", "959100001", "thida@example.com", "1999-01-02", "secret", 500L),
                Arrays.asList(read.getAge(), read.getGender(), read.getNumber(), read.getEmail(), read.getDobs(),
                        read.getPassword(), read.getTimeStamp()));
    }

    @Test
    public void browseProfilesAreAddedAppendedAndDeleted() {
        track.addFirstBrowsProfiles(Arrays.asList(profile("p1", 1), profile("p2", 2)));
        track.appendProfileData(Arrays.asList(profile("p3", 3)));
        assertEquals(3, track.getBrowsProfileTotalCount());
        assertEquals(Arrays.asList("p1", "p2", "p3"), ids(track.getAllBrowsProfiles()));
        assertEquals(3, track.getAllBrowsProfiles().get(2).getTimeStamp());

        // The delete matches by id only: this profile carries timestamp 0, while the stored p2
        // carries 2.
        track.deleteBrowsProfilesById(profile("p2", 0));
        assertEquals(Arrays.asList("p1", "p3"), ids(track.getAllBrowsProfiles()));

        // A bookmark is added before truncating so that the truncate can be shown to clear
        // bookmarks as well as browse profiles.
        track.addBookmarkedUser(profile("p1", 1), 0);
        track.truncateLogoutTables();
        assertEquals(0, track.getBrowsProfileTotalCount());
        assertEquals(0, track.getTotalBookmarkCount());
    }
}
