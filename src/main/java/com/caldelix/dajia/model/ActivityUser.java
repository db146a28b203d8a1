/*
 * Holds one activity sign-up: the user and party ids plus the personal details entered on the form
 * and an SMS code. All values are set once through the constructor and only read afterwards
 * through getters.
 */
package com.caldelix.dajia.model;

/**
 * 活动报名信息; marriage 1 single, 2 married, 3 undisclosed.
 */
public class ActivityUser {
	private int user_id;
	private int party_id;
	private int gender;
	private String real_name;
	private String phone;
	private String email;
	private int marriage;
	private String birthday;
	private String company;
	private String job_title;
	private String interest;
	private String remark;
	/**
	 * The SMS verification code sent together with the sign-up.
	 */
	private String sms_code;

	/**
	 * Takes the arguments in field order; two int ids come first, then gender, then strings mixed
	 * with the marriage int, so swapped arguments of the same type still compile.
	 */
	public ActivityUser(int user_id, int party_id, int gender, String real_name, String phone, String email, int marriage, String birthday, String company, String job_title, String interest, String remark, String sms_code) {
		this.user_id = user_id;
		this.party_id = party_id;
		this.gender = gender;
		this.real_name = real_name;
		this.phone = phone;
		this.email = email;
		this.marriage = marriage;
		this.birthday = birthday;
		this.company = company;
		this.job_title = job_title;
		this.interest = interest;
		this.remark = remark;
		this.sms_code = sms_code;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getParty_id() {
		return party_id;
	}

	public int getGender() {
		return gender;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public int getMarriage() {
		return marriage;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCompany() {
		return company;
	}

	public String getJob_title() {
		return job_title;
	}

	public String getInterest() {
		return interest;
	}

	public String getRemark() {
		return remark;
	}

	public String getSms_code() {
		return sms_code;
	}
}
