/*
 * Logs a visitor in, presses the demo's role buttons, and reads what reached the server: the role
 * PayRoutes holds for the user id, and the request paths the server logs. since() slices the log
 * from a recorded count, so requests made by startup and login do not count. A second test checks
 * that without login the report ends at a toast and no upload is sent.
 */
package com.rallabex.sdk.base.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.R;
import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import sdkserver.PayRoutes;
import sdkserver.SdkServer;

/**
 * The role report job: BaseTest's role buttons through DrataLix.setUserInfo, SdkManager.setRoleInfo
 * and RoleImpl.upload to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    @After
    public void settle() {
        Driver.settle();
    }

    @Test
    public void createAndEnterServerReachTheServerLevelUpIsOnlyKept() {
        BaseTest demo = Driver.startDemo();
        Driver.loginVisitor(demo);
        String uid = LoginImpl.getInstance().getUserInfo().getUserid();
        // The request count before any role button is pressed; since(start) uses it to slice the
        // log.
        int start = SdkServer.get().requests().size();

        Driver.click(demo, R.id.shouqu_pass_create);
        // The upload finishes after the click returns, so the test waits until a role exists for
        // this uid before reading its fields.
        assertTrue(Screen.idleUntil(() -> PayRoutes.role(uid) != null, Driver.WAIT));
        Map<String, String> role = PayRoutes.role(uid);
        assertEquals("13524696", role.get("role_id"));
        assertEquals("方木", role.get("role_name"));
        assertEquals("24", role.get("role_level"));
        assertEquals("1", role.get("server_id"));

        // Outside the red-packet build a level-up is kept locally but not uploaded; entering a
        // server goes to its own path.
        Driver.click(demo, R.id.shouqu_pass_levelup);
        Driver.click(demo, R.id.shouqu_pass_enterGame);
        // enterGame is clicked after the level-up, so waiting for it also gives the level-up time
        // to send. A single role/upload then means only the create button uploaded.
        assertTrue(Screen.idleUntil(() -> since(start).contains("role/enterGame"), Driver.WAIT));
        assertEquals(1, Collections.frequency(since(start), "role/upload"));

        // The kept role is a string in preferences under wan_role_info, holding at least the role
        // name and id.
        String kept = (String) SpUtil.get("wan_role_info", "");
        assertTrue(kept, kept.contains("方木") && kept.contains("13524696"));
        assertNotNull(RoleImpl.getInstance().getRoleInfo());
    }

    @Test
    public void roleReportBeforeLoginIsRefused() {
        BaseTest demo = Driver.startDemo();
        Driver.init(demo);
        int start = SdkServer.get().requests().size();

        Driver.click(demo, R.id.shouqu_pass_create);
        assertTrue(Screen.idleUntil(() -> ShadowToast.showedToast("未登录"), Driver.WAIT));
        assertFalse(since(start).contains("role/upload"));
    }

    private static List<String> since(int start) {
        List<String> all = SdkServer.get().requests();
        return all.subList(start, all.size());
    }
}
