/*
 * Robolectric tests for registering, logging in and keeping the signed-in state, run against the
 * backend that ask queries. Each test drives real activities by typing into their fields and
 * clicking, then checks the latest toast, the user stored in App, and the next activity started.
 * Server replies arrive on the main looper later, so any check that follows a request waits on a
 * condition instead of asserting at once.
 */
package net.valsalix.shaoniangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 13 to 15: register, login and the signed-in state. */
public class AccountTest extends ServerTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each call builds a fresh Register activity, so the fields start empty and nothing carries
     * over from an earlier attempt.
     */
    private void register(String username, String password, String password2) {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        type(register, R.id.username, username);
        type(register, R.id.password, password);
        type(register, R.id.password2, password2);
        click(register.findViewById(R.id.enter));
    }

    @Test
    public void registerRefusesBadInputAndExistingNames() throws Exception {
        // These toasts are asserted right after the click, so the empty and mismatch checks must
        // answer without a server round trip. The lookup afterwards confirms that no account was
        // created.
        register("", "a", "a");
        assertToast("用户名不能为空");
        register("xiaohong", "", "");
        assertToast("密码不能为空");
        register("xiaohong", "abc", "abd");
        assertToast("两次密码不相同");
        assertEquals("用户不存在", ask("/user", "method=login&username=xiaohong").getString("data"));

        register("xiaohong", "abc5", "abc5");
        waitFor(() -> app().isLogin());
        assertEquals("xiaohong", app().getUsername());
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The standard MD5 of "abc5", leading zero included
        assertEquals(0, ask("/user", "method=login&username=xiaohong&password=08aee13a6f08f66ba6832ee76df7e68f").getInt("statusCode"));

        // Clearing the local user lets a second registration of the same name go to the server,
        // which refuses it, and the app stays signed out.
        app().clearUserInfo();
        register("xiaohong", "xyz", "xyz");
        waitFor(() -> "该用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().isLogin());
    }

    @Test
    public void loginFromLogoChecksPasswordAndFetchesProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nobody signed in, the logo opens LoginActivity. Robolectric does not launch started
        // activities, so a LoginActivity is built directly.
        click(main.logo);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.enter));
        assertToast("用户名不能为空");

        type(login, R.id.username, "xiaoming");
        type(login, R.id.password, "654321");
        click(login.findViewById(R.id.enter));
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().isLogin());

        type(login, R.id.password, "123456");
        click(login.findViewById(R.id.enter));
        waitFor(() -> "小明".equals(app().getNickName()));
        assertTrue(login.isFinishing());
        assertEquals("xiaoming", app().getUsername());
        assertEquals(url + "/pic/ffca28.png", app().getImageUrl());
    }

    @Test
    public void signedInUserSurvivesRestartUntilCleared() {
        app().setUsername("xiaoming");
        app().setNickName("小明");
        // A second App attached to the same base context and run through onCreate must still see
        // the user set above, so the signed-in state outlives the App instance that stored it.
        App restarted = new App();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ReflectionHelpers.callInstanceMethod(restarted, "attach", ClassParameter.from(Context.class, base));
        restarted.onCreate();
        assertTrue(restarted.isLogin());
        assertEquals("小明", restarted.getNickName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.logo);
        assertEquals(PersonalCenter.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The same logo click is checked before and after clearUserInfo, so the logo picks
        // PersonalCenter or LoginActivity from the current sign-in state on each click.
        app().clearUserInfo();
        click(main.logo);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
