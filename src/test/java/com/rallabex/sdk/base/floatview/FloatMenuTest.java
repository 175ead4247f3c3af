package com.rallabex.sdk.base.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.R;
import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.ui.activity.WanWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The float logo after a visitor login on the demo app: its menu, an item opening its page with
 * the token, hiding at the edge after a while, and logout taking it away.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    @After
    public void settle() {
        Driver.settle();
    }

    /** Starts the demo app and logs in as a visitor; returns BaseTest with the logo on it. */
    public static BaseTest loginWithLogo() {
        BaseTest demo = Driver.startDemo();
        Driver.loginVisitor(demo);
        // The logo can appear after the login returns, so this waits up to Driver.WAIT.
        assertTrue("no float logo after login", Screen.idleUntil(() -> logo(demo) != null, Driver.WAIT));
        return demo;
    }

    public static FloatView logo(Activity activity) {
        return find(activity.getWindow().getDecorView(), FloatView.class);
    }

    /** The menu item showing that title (the item view is the text's parent). */
    public static View item(Activity activity, String title) {
        FloatMenuView menu = find(activity.getWindow().getDecorView(), FloatMenuView.class);
        if (menu == null) {
            return null;
        }
        // The title is matched in the texts first, so withText below finds a view and its
        // getParent is never called on null.
        for (String text : Screen.texts(menu)) {
            if (text.equals(title)) {
                return (View) withText(menu, title).getParent();
            }
        }
        return null;
    }

    @Test
    public void logoOpensItemPageWithTokenHidesAndGoesOnLogout() {
        BaseTest demo = loginWithLogo();
        FloatView logo = logo(demo);
        assertEquals(View.VISIBLE, logo.getVisibility());

        logo.performClick();
        Screen.idleUntil(() -> true, 0);
        View gift = item(demo, "礼包");
        assertNotNull("menu not open: " + Screen.texts(demo.getWindow().getDecorView()), gift);
        // The server has a gift newer than anything seen (red dot), no new game (none).
        assertEquals(View.VISIBLE, gift.findViewById(id(demo, "wan_img_float_menu_msg")).getVisibility());
        // An item's red dot is wan_img_float_menu_msg, shown or GONE per item.
        assertEquals(View.GONE, item(demo, "新游").findViewById(id(demo, "wan_img_float_menu_msg")).getVisibility());
        assertNotNull("unverified user has a 实名 item", item(demo, "实名"));

        String token = LoginImpl.getInstance().getUserInfoToken();
        String uid = SdkServer.get().account(token).uid;
        gift.performClick();
        Screen.idleUntil(() -> true, 0);
        Intent page = shadowOf(demo).getNextStartedActivity();
        assertEquals(WanWebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is baseUrl + page/h5/gift with the uid and the token as query parameters.
        assertEquals(SdkServer.get().baseUrl() + "page/h5/gift?uid=" + uid + "&token=" + token,
                page.getStringExtra(WanWebActivity.TAG_URL));
        // A null item here means the menu closed after the click.
        assertNull("menu stays open after an item", item(demo, "礼包"));

        // The first item is the personal center of the init answer.
        logo.performClick();
        item(demo, "个人").performClick();
        Screen.idleUntil(() -> true, 0);
        assertEquals(InitImpl.getInstance().getInitParam().getH5_center_url() + "?token=" + token,
                shadowOf(demo).getNextStartedActivity().getStringExtra(WanWebActivity.TAG_URL));

        // Left alone, the logo tucks half of itself behind the left edge.
        Screen.advance(5000);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logo.getLayoutParams();
        // The logo's left margin becomes minus half its width, for example -50 for a 100 px logo.
        assertEquals(-logo.getWidth() / 2, params.leftMargin);

        Driver.click(demo, R.id.shouqu_logout);
        // Logout must remove the logo view, not just hide it.
        assertTrue("logo stays after logout", Screen.idleUntil(() -> logo(demo) == null, Driver.WAIT));
        assertFalse(LoginImpl.getInstance().isLogin());
        // A message answer without data makes no menu.
        assertNull(new FloatInfo("").getMenuList());
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Depth-first search in child order that returns the first match, which can be the view
     * itself. Returns null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // contentEquals is used because getText returns a CharSequence, which may not be a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
