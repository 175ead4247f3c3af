package com.brabetia.jhsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.manager.TimerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sdkserver.SdkServer;

/**
 * Drives the demo app as a person would: starts the server stand-in and BaseTest, presses its
 * buttons, answers the SDK's screens and waits for the toasts BaseTest shows. Shared by the job
 * tests.
 */
public final class Driver {

    /**
     * Upper bound, in milliseconds of real time, for each wait below.
     */
    public static final long WAIT = 10000;

    private Driver() {
    }

    /** The server stand-in, then BaseTest resumed, from a cleared SDK (see reset). */
    public static BaseTest startDemo() {
        // Runs before BaseTest is built so the activity starts on cleared SDK state.
        reset();
        return Robolectric.buildActivity(BaseTest.class).setup().get();
    }

    /**
     * Starts the server stand-in. The SDK's singletons outlive a test under Robolectric, so they
     * are cleared as the SDK clears them when its activity is destroyed (an earlier test's requests
     * landed when it ended, see settle); the permissions the SDK asks are granted.
     */
    public static void reset() {
        SdkServer.start();
        FloatManager.removeLogoFloatView();
        LoginViewManager.getInstance().clearCache();
        TimerManager.getInstance().destroyTimer();
        LoginImpl.getInstance().cleanCache();
        InitImpl.getInstance().cleanCache();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before init, so the permission screen's request comes back
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts the server stand-in and lets the requests a test left running land while that
     * test's SDK state still stands: waits until no new request came for a short while. Each
     * test that drives the SDK runs it when it ends, before Robolectric's next set-up idles the
     * main looper.
     */
    public static void settle() {
        SdkServer server = SdkServer.start();
        // last[0] is when the request count last changed and last[1] is that count; arrays so the
        // lambda can update them.
        long[] last = {System.currentTimeMillis(), server.requests().size()};
        Screen.idleUntil(() -> {
            long now = System.currentTimeMillis();
            if (server.requests().size() != last[1]) {
                last[0] = now;
                last[1] = server.requests().size();
            }
            // Settled once 300 ms pass with no new request, or when WAIT runs out, e.g. requests
            // at 0 and 200 ms settle at about 500 ms. The result is ignored.
            return now - last[0] > 300;
        }, WAIT);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs the looper once for what the click posted, without waiting.
        Screen.idleUntil(() -> true, 0);
    }

    /** Waits for a toast whose text starts with the prefix; fails with the last toast seen. */
    public static String waitToast(String prefix) {
        // Only the latest toast is read, so a matching toast that another one replaced before a
        // looper run is not seen.
        boolean seen = Screen.idleUntil(() -> toastStarting(prefix) != null, WAIT);
        if (!seen) {
            throw new AssertionError("no toast \"" + prefix + "...\"; last: " + ShadowToast.getTextOfLatestToast());
        }
        return toastStarting(prefix);
    }

    private static String toastStarting(String prefix) {
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && text.startsWith(prefix) ? text : null;
    }

    /** Presses 初始化 (see pressInit) and waits until BaseTest shows 初始化成功. */
    public static void init(BaseTest demo) {
        pressInit(demo);
        waitToast("初始化成功");
    }

    /**
     * Presses 初始化; the permission notice is agreed to and the first run's permission screen is
     * followed.
     */
    public static void pressInit(BaseTest demo) {
        click(demo, R.id.shouqu_init);
        // Ends on the first of three signs: the notice shows, an activity was started, or an init
        // toast appears.
        Screen.idleUntil(() -> dialogView("wan_is_agree") != null || shadowOf(demo).peekNextStartedActivity() != null
                || toastStarting("初始化") != null, WAIT);
        View agree = dialogView("wan_is_agree");
        if (agree != null) {
            agree.performClick();
            // After agreeing, waits for the permission screen or the init toast.
            Screen.idleUntil(() -> shadowOf(demo).peekNextStartedActivity() != null || toastStarting("初始化") != null, WAIT);
        }
        // null when no activity was started, and then there is nothing to wait for.
        Activity permission = Screen.followStarted(demo);
        if (permission != null) {
            // WanInitActivity finishes itself once it has resumed init, which is what this waits
            // for.
            Screen.idleUntil(permission::isFinishing, WAIT);
        }
    }

    /** Presses 登录 and returns the SDK's login activity once its first screen shows its title. */
    public static FragmentActivity openLogin(BaseTest demo) {
        click(demo, R.id.shouqu_login);
        Screen.idleUntil(() -> shadowOf(demo).peekNextStartedActivity() != null, WAIT);
        FragmentActivity login = (FragmentActivity) Screen.followStarted(demo);
        // The title showing means the first screen has been added to the view tree.
        Screen.idleUntil(() -> view(login, "wan_tv_title") != null, WAIT);
        return login;
    }

    /** Inits, opens the login screen and logs in as a visitor; waits for BaseTest's 登录成功. */
    public static void loginVisitor(BaseTest demo) {
        init(demo);
        FragmentActivity login = openLogin(demo);
        // The visitor screen fills in once the history request has answered.
        Screen.idleUntil(() -> view(login, "wan_layout_visitor") != null, WAIT);
        view(login, "wan_layout_visitor").performClick();
        waitToast("登录成功");
    }

    /** A view of the shown login screen found by its resource name. */
    public static <T extends View> T view(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return visible(activity.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T visible(View root, int id) {
        // isShown also needs every ancestor to be visible, so views with this id on hidden pages
        // are passed over.
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = visible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A shown view, found by its resource name, in the showing dialogs, the latest first; null when none has it. */
    public static <T extends View> T dialogView(String name) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Last to first, so the newest dialog wins when several share the id.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            int id = dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
            // Dismissed dialogs stay in the list, so only showing ones are searched.
            T view = dialog.isShowing() ? visible(dialog.getWindow().getDecorView(), id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Fills in the real-name dialog that shows (张三 and the ID number) and confirms it. */
    public static void realName(String id) {
        if (!Screen.idleUntil(() -> dialogView("wan_tv_real_name_register_confirm") != null, WAIT)) {
            throw new AssertionError("no real-name dialog");
        }
        View name = dialogView("wan_view_name_input");
        // Both input views hold an edit with this same id, so each is found inside its own
        // wrapper.
        int edit = name.getResources().getIdentifier("wan_edit_common", "id", name.getContext().getPackageName());
        ((TextView) name.findViewById(edit)).setText("张三");
        ((TextView) ((View) dialogView("wan_view_id_input")).findViewById(edit)).setText(id);
        dialogView("wan_tv_real_name_register_confirm").performClick();
        Screen.idleUntil(() -> true, 0);
    }

    /** The texts of the dialog shown last, or an empty list. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? List.of() : Screen.texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the view with that text in the dialog shown last. */
    public static void clickDialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = withText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + dialogTexts());
        }
        view.performClick();
        Screen.idleUntil(() -> true, 0);
    }

    private static View withText(View root, String text) {
        // contentEquals compares by characters, so a styled text matches its plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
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
