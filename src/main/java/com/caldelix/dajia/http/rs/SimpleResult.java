/*
 * The server result whose data is a single string.
 */
package com.caldelix.dajia.http.rs;

public class SimpleResult extends Result<String> {

}
