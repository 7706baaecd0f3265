package com.bugtags.library;

/**
 * Stand-in for the Bugtags SDK's start options (com.bugtags.library.BugtagsOptions). The settings
 * are kept, but the Bugtags stand-in does not track anything.
 */
public class BugtagsOptions {

    private boolean trackingLocation;
    private boolean trackingCrashLog;
    private boolean trackingConsoleLog;
    private boolean trackingUserSteps;
    private String trackingNetworkURLFilter;

    public static class Builder {
        private final BugtagsOptions options = new BugtagsOptions();

        public Builder trackingLocation(boolean tracking) {
            options.trackingLocation = tracking;
            return this;
        }

        public Builder trackingCrashLog(boolean tracking) {
            options.trackingCrashLog = tracking;
            return this;
        }

        public Builder trackingConsoleLog(boolean tracking) {
            options.trackingConsoleLog = tracking;
            return this;
        }

        public Builder trackingUserSteps(boolean tracking) {
            options.trackingUserSteps = tracking;
            return this;
        }

        public Builder trackingNetworkURLFilter(String filter) {
            options.trackingNetworkURLFilter = filter;
            return this;
        }

        public BugtagsOptions build() {
            return options;
        }
    }
}
