/*
 * Holds the two fields every answer shares. Subclasses inherit code and msg and either add a data
 * field or nothing, so an empty subclass only names one kind of answer.
 */
package com.galrodex.xspace.module;

/**
 * 接口返回的公共部分：code 和 msg
 * Every answer is first read into this class, so it must stay concrete with a no-arg
 * constructor. Subclasses add only data and must not declare code or msg again.
 */
public class I_MutiTypesModel {

	/**
	 * "200" means success (Config.RESPONSE_SUCCESS); "500" is read as "no data" by some lists.
	 */
	private String code;

	/**
	 * Text the screens show when code is not "200".
	 */
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
