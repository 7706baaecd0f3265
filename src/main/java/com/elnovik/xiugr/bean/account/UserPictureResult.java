/*
 * Holds a list of UserPicture items; the getter hands back the stored list itself, so changes made
 * through it affect this object.
 */
package com.elnovik.xiugr.bean.account;

import java.util.List;

public class UserPictureResult{
	private List<UserPicture> userPictureResults;

	public List<UserPicture> getUserPictureResults() {
		return userPictureResults;
	}

	public void setUserPictureResults(List<UserPicture> userPictureResults) {
		this.userPictureResults = userPictureResults;
	}
}
