package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config (see FirebaseRemoteConfig): the settings change nothing here. */
public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
