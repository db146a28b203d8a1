package com.dordero.core;

/** Backend addresses; the system properties "dajia.api.host" (and wap/share) point them elsewhere. */
public class Constants {
	public static String API_HOST = System.getProperty("dajia.api.host", "http://127.0.0.1:8090");
	public static String WAP_HOST = System.getProperty("dajia.wap.host", API_HOST);
	public static String SHARE_HOST = System.getProperty("dajia.share.host", API_HOST);
}
