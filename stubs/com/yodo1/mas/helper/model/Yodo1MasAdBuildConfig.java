package com.yodo1.mas.helper.model;

/** Part of the Yodo1 MAS stand-in (see com.yodo1.mas.Yodo1Mas): ad settings; the stand-in shows no dialog. */
public class Yodo1MasAdBuildConfig {
    private final boolean userPrivacyDialog;

    private Yodo1MasAdBuildConfig(boolean userPrivacyDialog) {
        this.userPrivacyDialog = userPrivacyDialog;
    }

    public static class Builder {
        private boolean userPrivacyDialog;

        public Builder enableUserPrivacyDialog(boolean enable) {
            userPrivacyDialog = enable;
            return this;
        }

        public Yodo1MasAdBuildConfig build() {
            return new Yodo1MasAdBuildConfig(userPrivacyDialog);
        }
    }
}
