/*
 * Carries one org.json JSONObject token, stored and returned by reference.
 */
package com.elnovik.xiugr.bean.account;

import org.json.JSONObject;

public class Charge{
	JSONObject token;

	public void setToken(JSONObject token) {
		// The reference itself is kept, so later changes to the passed JSONObject show through
		// getToken.
		this.token = token;
	}

	public JSONObject getToken() {
		return token;
	}
}
