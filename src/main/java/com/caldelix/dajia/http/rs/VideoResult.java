/*
 * The server result that carries a single Video.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Video;

public class VideoResult extends Result<Video> {

}
