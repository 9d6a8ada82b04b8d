/*
 * Adds one read-only string payload, data, to the shared code and msg.
 */
package com.galrodex.xspace.module;

/**
 * 通用返回model：data为字符串（网页地址、文本）
 *
 */
public class CodeModel extends I_MutiTypesModel {

	/**
	 * A plain string (a page URL or a text), never an object.
	 */
	private String data;

	public String getData() {
		return data;
	}

}
