/*
 * Parses one role record from the game's JSON into eleven string fields: the report type, plus the
 * role, zone, VIP, guild, balance and time values that DrataLix copies into RoleInfo. All parsing
 * happens in the constructor, and the fields offer getters only, so they cannot change afterwards.
 */
package com.dratalix.sdk.bean;

import com.dratalix.sdk.tools.SqLog;
import com.dratalix.sdk.tools.SqSharedPreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A role as the game reports it, read from the game's role JSON (keys as in SqSharedPreUtil);
 * a missing key reads as "", and JSON that does not parse leaves every field "".
 */
public class GameInfo {
    private String type = ""; //上报类型：createRole、enterServer 或 levelUp
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String zoneId = "";
    private String zoneName = "";
    private String vip = "";
    private String partyName = "";
    private String balance = "";
    private String createTime = "";
    private String levelTime = "";

    public GameInfo(String json) {
        try {
            JSONObject info = new JSONObject(json);
            type = info.optString(SqSharedPreUtil.ROLE_TYPE);
            // optString turns a non-string value into text, so a level given as the number 35
            // reads as "35".
            roleId = info.optString(SqSharedPreUtil.ROLE_ID);
            roleName = info.optString(SqSharedPreUtil.ROLE_NAME);
            roleLevel = info.optString(SqSharedPreUtil.ROLE_LEVEL);
            zoneId = info.optString(SqSharedPreUtil.ROLE_ZONE_ID);
            zoneName = info.optString(SqSharedPreUtil.ROLE_ZONE_NAME);
            vip = info.optString(SqSharedPreUtil.ROLE_VIP);
            partyName = info.optString(SqSharedPreUtil.ROLE_PARTY_NAME);
            balance = info.optString(SqSharedPreUtil.ROLE_BALANCE);
            createTime = info.optString(SqSharedPreUtil.ROLE_TIME_CREATE);
            levelTime = info.optString(SqSharedPreUtil.ROLE_TIME_LEVELUP);
        } catch (JSONException e) {
            // A parse error is logged with the raw text and not rethrown; the constructor then
            // returns with every field still at its default.
            SqLog.d("角色信息格式有误： " + json);
        }
    }

    public String getType() {
        return type;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getVip() {
        return vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getBalance() {
        return balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLevelTime() {
        return levelTime;
    }
}
