/*
 * Runs as a plain Java program that hands StartApp to JUnit, so its one test runs under the
 * Robolectric runner inherited from AppTestCase, whose @BeforeClass starts the BackendServer
 * before the splash is built. The test reads the intent the splash recorded, builds that screen
 * itself, forces a fixed layout, then walks the view tree for texts and draws the tree into a
 * bitmap that is written out as a PNG.
 */
package com.elnovik.xiugr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovik.xiugr.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches SplashActivity in Robolectric as Android would (MyApplication first), against the stand-in
 * server, lets the splash delay pass and shows the screen it routes to: its name, its visible texts, and a PNG of it
 * in target/start-screen.png. Run: mvn -q -B test-compile exec:exec@start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The stack trace of each failure is printed first, and the exit code is 0 only when every
		// test passed, so a build step that runs this main fails on a broken start.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the main looper clock by three seconds lets the splash's delayed routing run;
		// Robolectric only records the started intent, so the next screen has to be built by hand.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The intent's component names the target class, and asSubclass throws if that class is
		// not an Activity.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// The screen is built from the splash's own intent, so it receives the same extras it
		// would get on a device.
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View root = activity.getWindow().getDecorView();
		// Measure and layout are forced to 480 by 800 so the views have a definite size before
		// their visibility is tested and the tree is drawn into a bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("Screen: " + screen.getName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view with no visible area is skipped together with all its children, so gone views and
		// off-screen pages print nothing.
		if (!view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		// Empty TextViews, such as blank input fields, are left out of the printout.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
