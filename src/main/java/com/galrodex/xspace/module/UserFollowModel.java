/*
 * Adds a single read-only string payload to the shared code and msg.
 */
package com.galrodex.xspace.module;

/**
 * 关注/取消关注、上传头像
 *
 */
public class UserFollowModel extends I_MutiTypesModel {

	/**
	 * A plain string (the uploaded avatar URL), never an object.
	 */
	private String data;

	public String getData() {
		return data;
	}

}
