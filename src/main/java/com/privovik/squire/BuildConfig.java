package com.privovik.squire;

/**
 * The build's switches, as the Android build would generate them for this build type.
 */
public final class BuildConfig {
    // Console, file and QA log trees
    public static final boolean SHOW_LOGS = true;
    // Crashlytics and FullStory log trees
    public static final boolean ENABLE_CRASH_ANALYTIC_TOOLS = true;
}
