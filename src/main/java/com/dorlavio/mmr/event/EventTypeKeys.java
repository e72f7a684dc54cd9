/*
 * Groups two enums of analytics names: Screens pairs each constant with a readable name,
 * ApiRequestUrl lists bare constants.
 */
package com.dorlavio.mmr.event;

public class EventTypeKeys {

    // Screens reported by AnalyticsEngine.openScreen (getText() is the name sent)
    public enum Screens {
        block("Block List"),
        bookmark("Bookmark List"),
        browseProfile("Browse Profile"),
        chat("Chat"),
        cityList("City List"),
        createProfile("Create Profile"),
        faq("FAQ"),
        interest("Interest"),
        myProfile("My Profile"),
        otpVerfication("OTP Verification"),
        recent("Recent"),
        recordVideo("Record Video"),
        referNearn("Refer and Earn"),
        report("Report"),
        setting("Setting"),
        signIn("Sign In"),
        signUp("Sign Up"),
        subscribe("Subscribe"),
        updateProfile("Update Profile"),
        userProfileDetails("User Profile Details");

        /**
         * Constant names such as otpVerfication stay as written; only this text is the readable
         * form.
         */
        private final String text;

        Screens(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    // Requests named in apiFailure events
    public enum ApiRequestUrl {
        /**
         * These constants carry no text field, so their names alone identify them.
         */
        referrallink, register, sendotp
    }
}
