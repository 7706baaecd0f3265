package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

/**
 * Stand-in for the Bugtags bug-report SDK (com.bugtags.library.Bugtags), which would track the
 * screens and touches of each activity and send bug reports to its service. Nothing is tracked or
 * sent here; the calls the app makes do nothing.
 */
public class Bugtags {

    public static void start(String appKey, Application application, int invokeEvent, BugtagsOptions options) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
