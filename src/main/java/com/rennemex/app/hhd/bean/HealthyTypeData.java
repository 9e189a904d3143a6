/*
 * Holds a list of HealthyType items in the field healthyMenuTypeList.
 */
package com.rennemex.app.hhd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthyTypeData implements Serializable {

    private List<HealthyType> healthyMenuTypeList;

    /**
     * A null field yields a new, unstored empty list on each call, so items added to it are
     * dropped.
     */
    public List<HealthyType> getHealthyMenuTypeList() {
        return healthyMenuTypeList == null ? new ArrayList<>() : healthyMenuTypeList;
    }

    public void setHealthyMenuTypeList(List<HealthyType> healthyMenuTypeList) {
        this.healthyMenuTypeList = healthyMenuTypeList;
    }

}
