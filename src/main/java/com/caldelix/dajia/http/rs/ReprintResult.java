/*
 * The server result that carries a ReprintDetail.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.ReprintDetail;

public class ReprintResult extends Result<ReprintDetail> {

}
