package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.GameDownloadInfo;

/**
 * 游戏下载信息
 */
public class GameDownloadInfoResult extends Result<GameDownloadInfo> {
	
}
