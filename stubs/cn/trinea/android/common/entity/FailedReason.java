// Replacement for the Trinea android-common library: why getting an image failed.
package cn.trinea.android.common.entity;

public class FailedReason {

	private final String message;

	public FailedReason(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
