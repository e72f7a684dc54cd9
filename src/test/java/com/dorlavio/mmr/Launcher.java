package com.dorlavio.mmr;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): opens the app from its launcher activity in Robolectric, against the backend replacement and
 * prosody on this machine, and prints the screen the user then sees (in Burmese, a new user's language).
 * -Dmmr.user=<number> starts it as a user who signed in with that number before (registered on the backend with a
 * profile and interests by -Dmmr.profile=true).
 * Not part of the test run (pom: surefire excludes); run it with -Dtest=Launcher.
 */
public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {
        newUser(); // the app's own language: Burmese unless the user chose another
        String number = System.getProperty("mmr.user");
        // An empty -Dmmr.user= counts as no user.
        if (number != null && !number.isEmpty()) {
            if (Boolean.getBoolean("mmr.profile")) {
                // Registered before signedIn, so the splash routes this user past create profile
                // and interests.
                backend.addUser(number, "Launcher User", "M", "01-01-1990", "1", null, "music_rock");
            }
            signedIn(number);
        }
        Activity splash = launchSplash();
        // The splash's routing decides the screen; its class is read from the intent, and that
        // screen is opened with the same intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = open(screen, next);
        idleFor(1000);
        // A real-time wait of at least 3 s, so the screen's requests to the local backend can
        // answer before the texts are printed.
        long until = System.currentTimeMillis() + 3000;
        waitFor("the screen's requests", () -> System.currentTimeMillis() > until);
        System.out.println("Screen: " + screen.getSimpleName());
        for (String text : texts(shown)) {
            System.out.println("  " + text);
        }
    }
}
