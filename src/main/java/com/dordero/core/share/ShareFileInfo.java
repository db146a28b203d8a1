/*
 * Plain record of one video's upload, holding the file location and name, descriptive text,
 * checksum, thumbnail and share data, numeric ids and the upload status. DBShareMap turns it to
 * and from JSON with Gson, which uses the private field names as keys. Renaming a field therefore
 * changes the stored JSON and loses that value from records saved earlier.
 */
package com.dordero.core.share;

/** The upload record of one video, stored by DBShareMap under its video id (the file MD5). */
public class ShareFileInfo {
	private String fileName;
	private String videoPath;
	private String videoId;
	private String title;
	private String description;
	/**
	 * QiNiuUploadTask sends this as the object key of the uploaded file.
	 */
	private String MD5;
	private String mBitmapPath;
	private String imageTag;
	private String sharePath;
	private int mPid;
	private int goodsId;
	private int demandId;
	/**
	 * Holds a ShareType value. DBShareMap also copies it into its status column. The default 0
	 * matches no ShareType and counts as undone.
	 */
	private int status;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String MD5) {
		this.MD5 = MD5;
	}

	public String getmBitmapPath() {
		return mBitmapPath;
	}

	public void setmBitmapPath(String mBitmapPath) {
		this.mBitmapPath = mBitmapPath;
	}

	public String getImageTag() {
		return imageTag;
	}

	public void setImageTag(String imageTag) {
		this.imageTag = imageTag;
	}

	public String getSharePath() {
		return sharePath;
	}

	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}

	public int getmPid() {
		return mPid;
	}

	public void setmPid(int mPid) {
		this.mPid = mPid;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getDemandId() {
		return demandId;
	}

	public void setDemandId(int demandId) {
		this.demandId = demandId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
