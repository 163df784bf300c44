/*
 * One budget category held as strings: name, item, cost, budget and a linked knowledge page given
 * as a name and a url. The material, funds and furniture type classes reuse it unchanged.
 */
package com.miratix.deco.jsonbean;

import java.io.Serializable;

/**
 * 预算里的一个分类: 名称、项目、花费、预算和它的装修知识页面
 */
public class TypeJsonBean implements Serializable {
    private String category;
    private String item;
    /**
     * Cost kept as received text, so any sum needs parsing first.
     */
    private String cost;
    private String budget;
    /**
     * wiki_name and wiki_url go together: the name to show and the page to open.
     */
    private String wiki_name;
    private String wiki_url;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getWiki_name() {
        return wiki_name;
    }

    public void setWiki_name(String wiki_name) {
        this.wiki_name = wiki_name;
    }

    public String getWiki_url() {
        return wiki_url;
    }

    public void setWiki_url(String wiki_url) {
        this.wiki_url = wiki_url;
    }
}
