/*
 * Option tables and defaults for the alert settings; each default index selects an entry in a
 * label array, so defaultChargedWarning 1 gives "Alert at 90%" and defaultChargedWarningTimes 0
 * gives "1-Times".
 */
package com.vp.batterylifeguard;

public class AlertOptions {

    /**
     * The arrays are typed CharSequence[] so they can be passed directly to single-choice dialogs.
     */
    public static final CharSequence[] voiceNames = {"English-Female", "English-Male", "Hindi"};
    public static final CharSequence[] chargedWarningLabels = {"Alert at 95%", "Alert at 90%", "Alert at 85%", "Alert at 80%", "Alert at 75%", "Alert at 70%"};
    public static final CharSequence[] chargedWarningTimesLabels = {"1-Times", "3-Times", "5-Times", "8-Times", "10-Times"};
    public static float defaultThreshold = 5.0f;
    public static int defaultVoiceIndex = 0;
    public static int defaultChargedWarning = 1;
    public static int defaultChargedWarningTimes = 0;
    public static int defaultTheme = 0;
    /** Ring width of the status circle, in percent of the screen width. */
    public static float circleStrokePercent = 4.0f;
}
