/*
 * Holds two settings, an image reference and an int switch, with plain accessors and a toString
 * that prints both.
 */
package com.caldelix.dajia.model;

/**
 * 配置参数
 */
public class WelcomeInfo {
	// 欢迎界面图
	private String run_img;
	// app下载开关
	private int download_switch;

	/**
	 * Returns the stored int as is, and this class does not define which values count as on.
	 */
	public int getDownload_switch() {
		return download_switch;
	}

	public void setDownload_switch(int download_switch) {
		this.download_switch = download_switch;
	}

	public String getRun_img() {
		return run_img;
	}

	public void setRun_img(String run_img) {
		this.run_img = run_img;
	}

	@Override
	public String toString() {
		return "WelcomeInfo [download_switch=" + download_switch + ", run_img="
				+ run_img + "]";
	}

}
