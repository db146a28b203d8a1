/*
 * The server result for WelcomeInfo, which also decides whether download buttons are shown.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.WelcomeInfo;

public class WelcomeInfoResult extends Result<WelcomeInfo> {

	/**
	 * download_switch 1 shows the download buttons.
	 */
	public boolean isShowDownload() {
		WelcomeInfo info = getResult_data();
		// Missing data or any other switch value hides them.
		return info != null && info.getDownload_switch() == 1;
	}
}
