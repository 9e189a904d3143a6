/*
 * Maps each saved recipe-search keyword to a row of rennemex_searchhis; id is the key column and
 * content holds the keyword.
 */
package com.rennemex.app.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 搜索菜谱历史, one row per keyword.
 */
@Table(name = "rennemex_searchhis")
public class SearchHisBean {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "content")
    private String content;

    /**
     * The no-argument constructor lets xUtils build the rows it reads back.
     */
    public SearchHisBean() {
    }

    public SearchHisBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
