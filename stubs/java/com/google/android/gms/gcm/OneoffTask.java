/*
 * Stand-in for play-services-gcm (not served here): a task run once by GcmNetworkManager, in its
 * service, after the start of its execution window. The network and charging requirements are
 * taken but not checked.
 */
package com.google.android.gms.gcm;

public class OneoffTask {
    final Class<? extends GcmTaskService> service;
    final String tag;
    final long windowStartSeconds;

    private OneoffTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        windowStartSeconds = builder.windowStartSeconds;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private long windowStartSeconds;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStartSeconds = windowStartSeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
