package com.dordero.core;

/** Upload status of a video, as stored by the share manager. */
public enum ShareType {
	UNKNOW(-1), PREING(1), PREPARED(2), STARTUPLOAD(3), ERROR(4), FINISH(5), PAUSE(6);

	private final int value;

	ShareType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
