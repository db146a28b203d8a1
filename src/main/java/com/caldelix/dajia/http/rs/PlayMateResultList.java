/*
 * The server result for a page of PlayMate items.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.PlayMate;

public class PlayMateResultList extends Result<ResultList<PlayMate>> {

}
