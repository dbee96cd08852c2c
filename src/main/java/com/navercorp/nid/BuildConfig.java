package com.navercorp.nid;

/** Build facts of the login SDK, as a Gradle build would generate them for a release build. */
public final class BuildConfig {
    private BuildConfig() {
    }

    public static final String BUILD_TYPE = "release";
}
