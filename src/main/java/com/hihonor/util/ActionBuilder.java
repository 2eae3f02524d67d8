package com.hihonor.util;

import com.hihonor.camera2.api.platform.service.UserActionService;

import java.util.ArrayList;
import java.util.List;

/**
 * One action a shutter drawable reports: the user action, what changed (a ...ChangedFrom value,
 * or the drawable type for a drawable change) and the values that go with it.
 */
public class ActionBuilder {
    private UserActionService.UserAction action;
    private Object changedFrom;
    private List<Object> params = new ArrayList<>();

    public UserActionService.UserAction getAction() {
        return action;
    }

    public void setAction(UserActionService.UserAction action) {
        this.action = action;
    }

    public Object getChangedFrom() {
        return changedFrom;
    }

    public void setChangedFrom(Object changedFrom) {
        this.changedFrom = changedFrom;
    }

    /**
     * The values in the order set; empty, never null, when none were set.
     */
    public List<Object> getParams() {
        return params;
    }

    public void setParams(List<Object> params) {
        this.params = params == null ? new ArrayList<>() : params;
    }
}
