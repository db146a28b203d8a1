/*
 * Holds one saved draft: its row id, the user it belongs to, a draft id string, the content and
 * draftath.
 */
package com.caldelix.dajia.db;

/**
 * 草稿: one row of db_draft_info_table.
 */
public class Draft {
	/**
	 * The numeric id is separate from the draftId string; both are kept.
	 */
	private int id;
	private int userId;
	private String draftId;
	private String draftContent;
	private String draftath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getDraftId() {
		return draftId;
	}

	public void setDraftId(String draftId) {
		this.draftId = draftId;
	}

	public String getDraftContent() {
		return draftContent;
	}

	public void setDraftContent(String draftContent) {
		this.draftContent = draftContent;
	}

	public String getDraftath() {
		return draftath;
	}

	public void setDraftath(String draftath) {
		this.draftath = draftath;
	}
}
