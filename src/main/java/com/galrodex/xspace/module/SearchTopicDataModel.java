/*
 * Holds topic search results as a list of SearchTopicDataJsonModel, with a count kept as a String
 * that callers must parse before arithmetic. Because it is Serializable, it serializes only if its
 * list and entries are serializable too. toString puts count in quotes.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

public class SearchTopicDataModel  implements Serializable{
    private List<SearchTopicDataJsonModel> list;
    private String count;

    @Override
    public String toString() {
        return "SearchTopicDataModel{" +
                "list=" + list +
                ", count='" + count + '\'' +
                '}';
    }

    public List<SearchTopicDataJsonModel> getList() {
        return list;
    }

    public void setList(List<SearchTopicDataJsonModel> list) {
        this.list = list;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
