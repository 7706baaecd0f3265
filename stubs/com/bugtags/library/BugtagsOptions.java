package com.bugtags.library;

/**
 * Stand-in for the Bugtags SDK's start options (com.bugtags.library.BugtagsOptions). The Bugtags
 * stand-in tracks nothing, so the settings are not kept.
 */
public class BugtagsOptions {

    public static class Builder {
        private final BugtagsOptions options = new BugtagsOptions();

        public Builder trackingLocation(boolean tracking) {
            return this;
        }

        public Builder trackingCrashLog(boolean tracking) {
            return this;
        }

        public Builder trackingConsoleLog(boolean tracking) {
            return this;
        }

        public Builder trackingUserSteps(boolean tracking) {
            return this;
        }

        public Builder trackingNetworkURLFilter(String filter) {
            return this;
        }

        public BugtagsOptions build() {
            return options;
        }
    }
}
