package com.caldelix.dajia;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;

/**
 * The app as a new process starts it, for every test (robolectric.properties): no Controller (queue, user, listeners)
 * left from an earlier test in this JVM, and the backend replacement afresh with its seed data.
 */
public class NewProcess extends GameShowApp {
	public NewProcess() throws Exception {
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
