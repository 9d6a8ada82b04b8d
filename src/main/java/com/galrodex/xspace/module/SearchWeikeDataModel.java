/*
 * Holds weike search results as a list of SearchWeikeDataJsonModel, with a count kept as a String
 * that callers parse before arithmetic. Serializing it needs the list entries to be serializable
 * too. count is declared last, yet toString can still read it.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

public class SearchWeikeDataModel  implements Serializable{
    private List<SearchWeikeDataJsonModel> list;

    @Override
    public String toString() {
        return "SearchWeikeDataModel{" +
                "list=" + list +
                ", count='" + count + '\'' +
                '}';
    }

    public List<SearchWeikeDataJsonModel> getList() {
        return list;
    }

    public void setList(List<SearchWeikeDataJsonModel> list) {
        this.list = list;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    private String count;
}
