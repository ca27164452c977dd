/*
 * Stand-in for the sign-in SDK (not served here): SDK options, which the stand-in has no use for.
 */
package com.zoho.accounts.zohoaccounts;

public class IAMConfig {

    public static class Builder {
        private static final Builder builder = new Builder();

        public static Builder getBuilder() {
            return builder;
        }

        public Builder isMigratedFromV2(boolean migratedFromV2) {
            return this;
        }

        public Builder showFeedbackFlag(boolean showFeedback) {
            return this;
        }
    }
}
