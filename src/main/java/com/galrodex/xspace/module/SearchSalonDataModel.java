/*
 * Holds salon search results as a list of SearchSalonDataJsonModel, with a count kept as a String
 * that callers must parse before arithmetic. Because it is Serializable, it serializes only if its
 * list and entries are serializable too. toString puts count in quotes.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

public class SearchSalonDataModel  implements Serializable{
    private List<SearchSalonDataJsonModel> list;
    private String count;

    @Override
    public String toString() {
        return "SearchSalonDataModel{" +
                "list=" + list +
                ", count='" + count + '\'' +
                '}';
    }

    public List<SearchSalonDataJsonModel> getList() {
        return list;
    }

    public void setList(List<SearchSalonDataJsonModel> list) {
        this.list = list;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
