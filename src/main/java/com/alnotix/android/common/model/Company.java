/*
 * Holds a list of Integer agent ids, which is stored and returned as the same reference.
 */
package com.alnotix.android.common.model;

import java.util.List;

public class Company {

    private List<Integer> agents;

    public List<Integer> getAgents() {
        return agents;
    }

    public void setAgents(List<Integer> agents) {
        this.agents = agents;
    }
}
