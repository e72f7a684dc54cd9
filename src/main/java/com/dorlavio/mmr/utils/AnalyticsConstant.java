/*
 * Constant event names passed to analytics logging for the splash screen, start-finding click and
 * intro screen.
 */
package com.dorlavio.mmr.utils;

public class AnalyticsConstant {

    public static final String LOG_SPLASH_SCREEN = "Splash_screen";
    public static final String LOG_FINDING_CLICKED = "Start_Finding_Click";
    public static final String LOG_INTRO_SCREEN = "INTRO_SCREEN";

}
