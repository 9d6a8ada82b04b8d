/*
 * Stand-in for ShareSDK's e-mail platform, cn.sharesdk.system.email.Email, which cannot be had here.
 * It behaves as the stand-in cn.sharesdk.framework.Platform says.
 */
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email(Context context) {
		super(context, NAME);
	}
}
