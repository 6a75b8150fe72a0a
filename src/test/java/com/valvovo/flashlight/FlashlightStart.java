package com.valvovo.flashlight;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.CatalogServer;
import standin.ShadowTorchCamera;

/**
 * The start: does the host's part and launches the app as a launcher tap would. Robolectric has
 * created MyApplication from the manifest; this serves the catalog from the folder in
 * -Dcatalog.data (an empty folder without it, as with no network), gives the device a torch and
 * the battery at 80 %, starts the manifest's launcher activity, runs the main looper a few
 * seconds, prints the texts on screen and saves target/screen.png.
 * Run: mvn -q test -Dtest=FlashlightStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTorchCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashlightStart {

	@Test
	public void start() throws Exception {
		String data = System.getProperty("catalog.data");
		CatalogServer catalog = CatalogServer.start(data != null ? new File(data)
				: Files.createTempDirectory("catalog").toFile());
		Application app = RuntimeEnvironment.getApplication();
		Host.device(80);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		Host.runUntil(3, () -> false);

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + ", texts on screen:");
		printTexts(root);
		System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== torch: " + ShadowTorchCamera.flashMode() + "; screen saved to target/screen.png");
		catalog.stop();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
