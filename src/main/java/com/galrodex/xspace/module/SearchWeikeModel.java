/*
 * Wraps one SearchWeikeDataModel as data. toString nests that object's own toString, or prints
 * null when data is unset.
 */
package com.galrodex.xspace.module;

public class SearchWeikeModel extends I_MutiTypesModel{
    private SearchWeikeDataModel data;

    @Override
    public String toString() {
        return "SearchWeikeModel{" +
                "data=" + data +
                '}';
    }

    public SearchWeikeDataModel getData() {
        return data;
    }

    public void setData(SearchWeikeDataModel data) {
        this.data = data;
    }
}
