package com.rennemex.app.hhd.bean.menuu4e0au4f20;

import java.util.List;

/**
 * The "data" of QUERY_ACTION: the actions that can be added to a step.
 */
public class ActionList {

    private List<Action> actionList;

    public List<Action> getActionList() {
        return actionList;
    }
}
