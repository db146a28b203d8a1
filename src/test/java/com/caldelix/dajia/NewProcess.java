package com.caldelix.dajia;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;

/**
 * The app as a new process starts it, for every test (robolectric.properties): no Controller (queue, user, listeners)
 * or recorder core left from an earlier test in this JVM, and the backend replacement afresh with its seed data.
 */
public class NewProcess extends GameShowApp {
	public NewProcess() throws Exception {
		for (String c : new String[] { "com.dordero.core.RecordManager.manager", "com.dordero.core.ShareManager.manager",
				"com.dordero.core.RecorderToolBar.instance", "com.dordero.core.LiveToolBar.instance",
				"com.dordero.core.CameraToolBar.instance" }) {
			int dot = c.lastIndexOf('.');
			Field f = Class.forName(c.substring(0, dot)).getDeclaredField(c.substring(dot + 1));
			f.setAccessible(true);
			f.set(null, null);
		}
		Field f = Controller.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		Controller old = (Controller) f.get(null);
		if (old != null) {
			Field q = Controller.class.getDeclaredField("mRequestQueue");
			q.setAccessible(true);
			((RequestQueue) q.get(old)).stop();
		}
		f.set(null, null);
		Host.backend();
	}
}
