/*
 * Maps each saved food-search keyword to a row of rennemex_searchfoodhis; id is the key column and
 * content holds the keyword.
 */
package com.rennemex.app.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 搜索食材历史, one row per keyword.
 */
@Table(name = "rennemex_searchfoodhis")
public class SearchFoodHisBean {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "content")
    private String content;

    /**
     * The no-argument constructor lets xUtils build the rows it reads back.
     */
    public SearchFoodHisBean() {
    }

    public SearchFoodHisBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
