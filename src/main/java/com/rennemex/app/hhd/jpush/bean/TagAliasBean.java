/*
 * Bundles one JPush alias or tag request: an action code, a tag set, an alias and a flag telling
 * whether the alias or the tags apply. It has only accessors and a readable toString.
 */
package com.rennemex.app.hhd.jpush.bean;

import java.io.Serializable;
import java.util.Set;

/**
 * 描述 JPush 别名和标签设置的封装类
 */
public class TagAliasBean implements Serializable {
    private int action ;
    /**
     * The setter stores the caller's Set reference as given, so later changes to that set show
     * through getTags.
     */
    private Set<String> tags;
    private String alias;
    private boolean isAliasAction;
    public void setAction(int action) {
        this.action = action;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAliasAction(boolean aliasAction) {
        isAliasAction = aliasAction;
    }

    public int getAction() {
        return action;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isAliasAction() {
        return isAliasAction;
    }

    public TagAliasBean() {
    }


    @Override
    public String toString() {
        // Example: action 1, tags [a], alias null and flag false give TagAliasBean(action=1,
        // tags=[a], alias=null, isAliasAction=false).
        return "TagAliasBean(action=" + this.getAction() + ", tags=" + this.getTags() + ", alias=" + this.getAlias() + ", isAliasAction=" + this.isAliasAction() + ")";
    }

}
