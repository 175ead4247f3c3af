package com.rallabex.sdk.base.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The game role being reported: ids, names, level, server (zone), VIP level, guild, balance and
 * the create and level-up times, all as the game gave them.
 */
public class RoleInfo {
    /**
     * All fields stay null until they are set; DrataLix fills every one from the game's role.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    private String vip;
    private String partyName;
    private String balance;
    private String createTime;
    private String levelTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * The server (zone) id, sent as server_id.
     */
    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(String levelTime) {
        this.levelTime = levelTime;
    }

    /**
     * A new mutable map of the role under the server's form keys, so a caller may add its own
     * (such as the token) without touching this role.
     */
    public Map<String, Object> getJson() {
        // A fresh map is built on each call, so a caller may add keys without touching this role
        // or later maps.
        Map<String, Object> map = new HashMap<>();
        // Fields never set go in as null values, which HashMap allows.
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        // The zone is sent to the server as server_id, and its name as server_name.
        map.put("server_id", zoneId);
        map.put("server_name", zoneName);
        map.put("vip", vip);
        map.put("party_name", partyName);
        map.put("balance", balance);
        map.put("create_time", createTime);
        map.put("level_time", levelTime);
        return map;
    }

    @Override
    public String toString() {
        // The output looks like "RoleInfo{role_id=..., ...}", in no fixed key order.
        return "RoleInfo" + getJson();
    }
}
