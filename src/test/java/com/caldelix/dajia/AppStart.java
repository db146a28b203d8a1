package com.caldelix.dajia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): the backend replacement, the Application, a launcher entry (-Dlauncher=RecActivity for the
 * record screen's, else WelcomeActivity's), then each activity the app itself starts, until none follows; prints the
 * screen that shows and writes target/start.png. No taps, no checks. -Dfirst=true starts as on a new device (the guide
 * shows); otherwise the guide was seen before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		if (!Boolean.getBoolean("first"))
			RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
					.putString("guide_activity", "false").commit();
		Activity shown = Host.launch(System.getProperty("launcher", "WelcomeActivity")).get();
		for (Activity next = shown; next != null; next = Host.next()) {
			shown = next;
			for (int i = 0; i < 40; i++) {
				Host.pass(100);
				Thread.sleep(50);
			}
		}
		View root = shown.getWindow().getDecorView();
		System.out.println("Showing: " + shown.getClass().getName());
		for (String t : Host.texts(root))
			System.out.println("  " + t);
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
