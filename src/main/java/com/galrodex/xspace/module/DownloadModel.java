/*
 * Holds one DownloadJsonModel as data, with plain accessors, beside what I_MutiTypesModel
 * provides.
 */
package com.galrodex.xspace.module;

public class DownloadModel extends I_MutiTypesModel {
    private DownloadJsonModel data;

    public DownloadJsonModel getData() {
        return data;
    }

    public void setData(DownloadJsonModel data) {
        this.data = data;
    }
}
