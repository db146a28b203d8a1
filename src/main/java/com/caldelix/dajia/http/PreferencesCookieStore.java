/*
 * Keeps cookies from Set-Cookie headers both in memory and in SharedPreferences, so they survive a
 * restart. The constructor reloads every stored entry, addCookie parses a header and writes or
 * removes entries, and getCookie builds the Cookie header for a url from a list, usually the one
 * getCookies returns. Each cookie is keyed by name@domain+path, so a cookie with the same name,
 * domain and path replaces the earlier one.
 */
package com.caldelix.dajia.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.dordero.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;

/**
 * 保存服务器下发的cookie (SharedPreferences), 请求时再带回去
 */
public class PreferencesCookieStore {
	private static final String TAG = "PreferencesCookieStore";
	private static final String PREF_NAME = "cookie_store";

	private final SharedPreferences mPrefs;
	/**
	 * A concurrent map, so lookups and changes from different threads do not clash.
	 */
	private final Map<String, Cookie> mCookies = new ConcurrentHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
			// Each stored value is name, value, domain, path and expiry joined by tabs; the -1
			// limit keeps empty trailing fields, so a value with an empty path still splits into 5
			// parts.
			String[] v = String.valueOf(entry.getValue()).split("\t", -1);
			// Entries that do not split into exactly 5 parts are skipped.
			if (v.length == 5) {
				BasicClientCookie cookie = new BasicClientCookie(v[0], v[1]);
				cookie.setDomain(v[2]);
				cookie.setPath(v[3]);
				long expiry = Long.parseLong(v[4]);
				// 0 was stored for a cookie with no expiry, so it is restored as a session cookie.
				if (expiry > 0) {
					cookie.setExpiryDate(new Date(expiry));
				}
				mCookies.put(entry.getKey(), cookie);
			}
		}
	}

	/**
	 * Parses one Set-Cookie value received from url and stores its cookies; an expired one is removed.
	 */
	public void addCookie(String url, String setCookie) {
		List<Cookie> parsed;
		try {
			// The url supplies the default domain and path, and the spec checks the cookie against
			// them.
			parsed = new BrowserCompatSpec().parse(new BasicHeader("Set-Cookie", setCookie), origin(url));
		} catch (MalformedCookieException e) {
			LogUtils.w(TAG, "bad cookie: " + setCookie);
			return;
		}
		SharedPreferences.Editor editor = mPrefs.edit();
		Date now = new Date();
		for (Cookie cookie : parsed) {
			// For example, sid with domain .example.com and path / is stored under the key
			// sid@.example.com/.
			String key = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
			// A server removes a cookie by sending it already expired, so the entry is deleted
			// from memory and from preferences.
			if (cookie.isExpired(now)) {
				mCookies.remove(key);
				editor.remove(key);
			} else {
				mCookies.put(key, cookie);
				Date expiry = cookie.getExpiryDate();
				editor.putString(key, cookie.getName() + "\t" + cookie.getValue() + "\t" + cookie.getDomain() + "\t"
						+ cookie.getPath() + "\t" + (expiry == null ? 0 : expiry.getTime()));
			}
		}
		// apply() writes to disk in the background; the in-memory map is already up to date.
		editor.apply();
	}

	/**
	 * The stored cookies that have not expired.
	 */
	public List<Cookie> getCookies() {
		List<Cookie> list = new ArrayList<Cookie>();
		Date now = new Date();
		// Expired cookies stay stored but are left out here.
		for (Cookie cookie : mCookies.values()) {
			if (!cookie.isExpired(now)) {
				list.add(cookie);
			}
		}
		return list;
	}

	/**
	 * The Cookie header value ("a=1; b=2") of the cookies that belong to url.
	 */
	public String getCookie(String url, List<Cookie> cookies) {
		CookieOrigin origin = origin(url);
		StringBuilder sb = new StringBuilder();
		for (Cookie cookie : cookies) {
			String domain = cookie.getDomain() == null ? "" : cookie.getDomain().toLowerCase();
			// A leading dot is dropped, so .example.com matches both example.com and
			// m.example.com.
			if (domain.startsWith(".")) {
				domain = domain.substring(1);
			}
			String host = origin.getHost();
			// Only the host itself or its subdomains match: m.example.com matches example.com, but
			// badexample.com does not.
			boolean domainOk = host.equals(domain) || host.endsWith("." + domain);
			// Path is a plain prefix test, so cookie path /api matches /api/v1 and also /apix.
			boolean pathOk = cookie.getPath() == null || origin.getPath().startsWith(cookie.getPath());
			// A secure cookie is sent only over https.
			boolean secureOk = !cookie.isSecure() || origin.isSecure();
			if (domainOk && pathOk && secureOk) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		return sb.toString();
	}

	private static CookieOrigin origin(String url) {
		Uri uri = Uri.parse(url);
		boolean secure = "https".equalsIgnoreCase(uri.getScheme());
		// With no explicit port, 443 is used for https and 80 otherwise.
		int port = uri.getPort() >= 0 ? uri.getPort() : (secure ? 443 : 80);
		// An empty path becomes /, so cookies with path / still match a bare host url.
		String path = TextUtils.isEmpty(uri.getPath()) ? "/" : uri.getPath();
		return new CookieOrigin(uri.getHost() == null ? "" : uri.getHost().toLowerCase(), port, path, secure);
	}
}
