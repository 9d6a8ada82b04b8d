/*
 * Holds one SearchContentDataModel as data. The field has package access, so classes in this
 * package can read it without the getter.
 */
package com.galrodex.xspace.module;

public class SearchContentModel extends I_MutiTypesModel{
    SearchContentDataModel data;

    public SearchContentDataModel getData() {
        return data;
    }

    public void setData(SearchContentDataModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SearchContentModel{" +
                "data=" + data +
                '}';
    }
}
