package com.google.firebase.remoteconfig;

// Stand-in for Firebase Remote Config, which no registry here serves and whose values come from a
// remote server: each parameter is read from the Java system property of its name (for example
// -Dcomplete_rate_type=2), and is 0 when none is set, as the real service answers with no value.
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public long getLong(String key) {
        // Reads a system property; Firebase returns fetched values.
        return Long.getLong(key, 0L);
    }
}
