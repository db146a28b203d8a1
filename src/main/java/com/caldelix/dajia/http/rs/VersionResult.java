/*
 * The server result that carries a VersionInfo.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.VersionInfo;

public class VersionResult extends Result<VersionInfo> {

}
