/*
 * Holds one team result model in the field named data, through a plain getter and setter.
 */
package com.example.cjb.net.team.response;

import com.example.cjb.data.module.team.TeamResModel;

import java.io.Serializable;

public class TeamListResponse implements Serializable {

    private TeamResModel data;

    public TeamResModel getData() {
        return data;
    }

    public void setData(TeamResModel data) {
        this.data = data;
    }
}
