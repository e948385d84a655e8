// Stand-in for the ShunbDy SDK's RoleData: the game's role as it is reported, with chained setters.
package com.shunbang.dysdk.entity;

public class RoleData {
    private String cpId;
    private String appId;
    private String level;
    private String loginToken;
    private String roleId;
    private String roleName;
    private int serverId;
    private String serverName;
    private String vip;

    public RoleData setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public RoleData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public RoleData setLevel(String level) {
        this.level = level;
        return this;
    }

    public RoleData setLoginToken(String loginToken) {
        this.loginToken = loginToken;
        return this;
    }

    public RoleData setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleData setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public RoleData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public RoleData setVip(String vip) {
        this.vip = vip;
        return this;
    }

    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + " roleName=" + roleName + " serverId=" + serverId + " serverName=" + serverName
                + " level=" + level + " vip=" + vip + " appId=" + appId + " cpId=" + cpId;
    }
}
