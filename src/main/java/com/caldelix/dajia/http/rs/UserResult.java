package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.User;

public class UserResult extends Result<User> {

	/**
	 * Returns null when the call failed.
	 */
	public User getUser() {
		User user = null;
		if (isSuccess()) {
			user = getResult_data();
		}
		return user;
	}
}
