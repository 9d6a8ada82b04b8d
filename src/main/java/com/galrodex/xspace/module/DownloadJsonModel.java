/*
 * Describes the result of an update check: a version string, an alert flag and the apk address.
 * All are text with getters only, so no field is changed here after reading.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 版本更新信息
 *
 */
public class DownloadJsonModel implements Serializable {

	private String version;

	/**
	 * "1" shows the update dialog, "0" means up to date.
	 */
	private String is_alert;

	/**
	 * Download address of the apk.
	 */
	private String url;

	public String getVersion() {
		return version;
	}

	public String getIs_alert() {
		return is_alert;
	}

	public String getUrl() {
		return url;
	}

}
