package com.dordero.core.share;

import com.dordero.core.ShareManager;

/** One video's upload; reports through the share manager's callbacks. */
public abstract class BaseUploadTask {
	protected ShareManager mShareManager;
	protected ShareFileInfo mShareFile;

	protected BaseUploadTask(ShareManager shareManager, ShareFileInfo shareFile) {
		this.mShareManager = shareManager;
		this.mShareFile = shareFile;
	}

	public abstract void startUpload();

	public abstract void stopUpload();
}
