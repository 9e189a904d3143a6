/*
 * Holds a list of HealthyMenu items.
 */
package com.rennemex.app.hhd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthyMenuData implements Serializable {

    private List<HealthyMenu> healthyMenuList;

    /**
     * On null this returns a new empty list that is not kept, so adding items to it changes
     * nothing here.
     */
    public List<HealthyMenu> getHealthyMenuList() {
        return healthyMenuList == null ? new ArrayList<>() : healthyMenuList;
    }

    public void setHealthyMenuList(List<HealthyMenu> healthyMenuList) {
        this.healthyMenuList = healthyMenuList;
    }
}
