/*
 * Holds the SDK configuration: the class names of the auth and theme implementations and the host
 * ApplicationInfo, all in final fields set from a nested Builder. Builder.build checks that both
 * class names are set before constructing. newBuilder seeds a new Builder with this instance's
 * values, so a changed copy can be made while this one stays as it is.
 */
package com.zoho.ask.zia.analytics;

public final class AskZiaConfig {
    private final String authImplClassName;
    private final ApplicationInfo applicationInfo;
    private final String themeImplClassName;

    /**
     * The constructor is public and copies the Builder fields as they are, so calling it directly
     * skips the null checks that build() performs.
     */
    public AskZiaConfig(Builder builder) {
        this.authImplClassName = builder.authImplClassName;
        this.applicationInfo = builder.applicationInfo;
        this.themeImplClassName = builder.themeImplClassName;
    }

    public String getThemeImplClassName() {
        return themeImplClassName;
    }

    public String getAuthImplClassName() {
        return authImplClassName;
    }

    /**
     * Information about the Android application hosting the SDK.
     *
     * @return An {@code ApplicationInfo} instance.
     */
    public ApplicationInfo getApplicationInfo() {
        return this.applicationInfo;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        String authImplClassName;
        String themeImplClassName;
        ApplicationInfo applicationInfo;

        public Builder() {

        }

        public Builder(AskZiaConfig config) {
            this.authImplClassName = config.authImplClassName;
            this.themeImplClassName = config.themeImplClassName;
            this.applicationInfo = config.applicationInfo;
        }

        public Builder authImplClass(String authImplClassName) {
            this.authImplClassName = authImplClassName;
            return this;
        }

        public Builder themeImplClass(String themeImplClassName) {
            this.themeImplClassName = themeImplClassName;
            return this;
        }

        public Builder setApplicationInfo(ApplicationInfo applicationInfo) {
            this.applicationInfo = applicationInfo;
            return this;
        }

        /**
         * Only the two class names are required and applicationInfo may stay null. For example, a
         * builder with only authImplClass set fails here with "themeImplClassName == null".
         */
        public AskZiaConfig build() {
            if (authImplClassName == null)
                throw new IllegalStateException("authImplClassName == null");
            if(themeImplClassName == null)
                throw new IllegalStateException("themeImplClassName == null");
            return new AskZiaConfig(this);
        }
    }
}
