/*
 * Wraps one SearchTopicDataModel as data, beside what I_MutiTypesModel provides. toString nests
 * that object's own toString.
 */
package com.galrodex.xspace.module;

public class SearchTopicModel extends I_MutiTypesModel{
    private SearchTopicDataModel data;

    @Override
    public String toString() {
        return "SearchTopicModel{" +
                "data=" + data +
                '}';
    }

    public SearchTopicDataModel getData() {
        return data;
    }

    public void setData(SearchTopicDataModel data) {
        this.data = data;
    }
}
