package com.caldelix.dajia.model;

/**
 * 游戏下载统计的返回. No screen reads its fields.
 */
public class GameDownloadInfo {

}
