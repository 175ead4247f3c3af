// Stand-in for the UC Gism SDK's event builder: collects an event's name and fields.
package com.gism.sdk;

import com.gism.sdk.event.IGismEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds register, pay, role-create and level-up events; the built event is the builder itself.
 */
public class GismEventBuilder implements IGismEvent {

    private final String name;
    private final Map<String, Object> params = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        params.put("isRegisterSuccess", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        params.put("registerType", type);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        params.put("isPaySuccess", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        params.put("payAmount", amount);
        return this;
    }

    public GismEventBuilder level(int level) {
        params.put("level", level);
        return this;
    }

    public IGismEvent build() {
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }
}
