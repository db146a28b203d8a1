/*
 * Checks how Controller turns an HTTP answer into a VersionResult, by pointing Constants.HOST at
 * an in-process HttpServer on a loopback port. Each test sets body before calling ask(). The
 * handler reads body on every request, records the Cookie header it got, and always answers with a
 * sid cookie. ask() runs checkVersion and turns the main looper through Host.until until the
 * callback fires. tearDown puts the old host back and stops the server.
 */
package com.caldelix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.http.rs.VersionResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Controller's handling of an answer, against a small local server that answers as told. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
	private HttpServer server;
	private String body;
	private final List<String> cookiesSent = new ArrayList<>();
	private String host;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when HOST is rewritten
		// below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// One entry per request, null when no Cookie header came, so index 1 is the second
			// request's header.
			cookiesSent.add(ex.getRequestHeaders().getFirst("Cookie"));
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
			// body is read when the request arrives, not at setUp, so each test must set it before
			// ask().
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
		// HOST is static and lives on across tests in this JVM, so the old value is kept for
		// tearDown.
		host = Constants.HOST;
		Constants.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
		Robolectric.buildActivity(Activity.class).setup();
	}

	@After
	public void tearDown() {
		Constants.HOST = host;
		server.stop(0);
	}

	private VersionResult ask() {
		AtomicReference<VersionResult> got = new AtomicReference<>();
		// The callback is delivered on the main looper, so waiting without Host.until, which idles
		// it, would never see a result.
		Controller.getInstance(RuntimeEnvironment.getApplication()).checkVersion(got::set);
		Host.until(() -> got.get() != null);
		return got.get();
	}

	@Test
	public void successCodeAndMessages() {
		body = "{\"result_code\":1,\"msg\":\"\",\"result_data\":{\"version_code\":9}}";
		assertTrue(ask().isSuccess());

		// With an empty msg, getMsg falls back to the code_1029 string resource; the next case
		// shows that a non-empty msg is given as is.
		body = "{\"result_code\":1029,\"msg\":\"\",\"result_data\":null}";
		VersionResult r = ask();
		assertEquals(1029, r.getResult_code());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.code_1029), r.getMsg(RuntimeEnvironment.getApplication()));

		body = "{\"result_code\":1029,\"msg\":\"密码错误\",\"result_data\":null}";
		assertEquals("密码错误", ask().getMsg(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void unparsableBodyIs9999() {
		body = "<html>oops</html>";
		assertEquals(9999, ask().getResult_code());
	}

	@Test
	public void noAnswerIsNetworkError() {
		// With the server stopped before the request, the connection fails and the result carries
		// 99999.
		server.stop(0);
		VersionResult r = ask();
		assertEquals(99999, r.getResult_code());
		assertTrue(r.isNetworkErr());
	}

	@Test
	public void cookieComesBack() {
		body = "{\"result_code\":1,\"msg\":\"\",\"result_data\":null}";
		ask();
		ask();
		// The first answer's Set-Cookie is sent back on the second request as just the name and
		// value, without the Path attribute.
		assertEquals("sid=abc", cookiesSent.get(1));
	}
}
