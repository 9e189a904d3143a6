/*
 * A data holder read only through getters; being Serializable lets a recipe be put into an Intent
 * extra or a Bundle.
 */
package com.rennemex.app.hhd.bean;

import java.io.Serializable;

/**
 * A recipe the user made (FIND_USER_MENUS); auditStatus "0" rejected, "1" approved, else pending.
 */
public class MenuBook implements Serializable {

    private int id;
    private String name;
    private String logoPath;
    private String auditStatus;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoPath() {
        return logoPath;
    }

    /**
     * Kept as text, so compare it with the strings "0" and "1", not with numbers.
     */
    public String getAuditStatus() {
        return auditStatus;
    }

    public String getCreateTime() {
        return createTime;
    }
}
