/*
 * Wraps one SearchSalonDataModel as data, beside what I_MutiTypesModel provides. toString nests
 * that object's own toString.
 */
package com.galrodex.xspace.module;

public class SearchSalonModel extends I_MutiTypesModel{
    private SearchSalonDataModel data;

    @Override
    public String toString() {
        return "SearchSalonModel{" +
                "data=" + data +
                '}';
    }

    public SearchSalonDataModel getData() {
        return data;
    }


    public void setData(SearchSalonDataModel data) {
        this.data = data;
    }
}
