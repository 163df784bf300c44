/*
 * Launches the app through the AppRun rule, waits for Home's gallery and then a fixed three
 * seconds, and prints every visible text in the window. It also draws the decor view into a bitmap
 * saved as a PNG. Native graphics mode makes draw produce real pixels. The qualifiers fix the
 * screen at 360x640 dp at mdpi, which is 360x640 pixels.
 */
package com.miratix.deco;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miratix.deco.activity.HomeFragmentActivity;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, under Robolectric (the host), with the backend replacement running: the
 * manifest's launcher activity, the splash's hand-over, then Home. Prints what Home shows and writes a PNG of
 * it to target/home.png. Not a test (surefire runs it only when asked): see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
	@Rule
	public final AppRun app = new AppRun();

	@Test
	public void start() throws Exception {
		HomeFragmentActivity home = app.launch();
		AppRun.gallery(home);
		// No signal tells when the pictures have loaded. waitFor simply polls until the clock
		// passes a deadline three seconds away.
		long picturesLoaded = System.currentTimeMillis() + 3000;
		AppRun.waitFor("the pictures", () -> System.currentTimeMillis() > picturesLoaded);
		View root = home.getWindow().getDecorView();
		System.out.println("Home (" + home.getClass().getSimpleName() + ") shows:");
		print(root);
		// The root has a width and height only because the activity has been laid out. A zero size
		// would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and opening fails if target does not
		// exist there.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/home.png");
	}

	private static void print(View view) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped as a whole.
		if (!view.isShown()) {
			return;
		}
		// Texts are printed depth-first in child order, and empty ones are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
