/*
 * Robolectric tests of signing in, the 我的 tab, profile editing, cache cleaning and signing out,
 * with the server checked directly where the app's screens alone would not prove a result. Small
 * helpers click dialog buttons by their text, collect dialog texts, open Home on the Mine tab and
 * wait for a given toast. The field home holds the controller that mine() builds, so a test can
 * later cycle Home through pause and resume. reset clears static login state and collections
 * before each test, and callAs asks the server what it makes of a token without going through the
 * app.
 */
package com.ralberex.zgw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralberex.zgw.activity.AboutUsActivity;
import com.ralberex.zgw.activity.CollectionActivity;
import com.ralberex.zgw.activity.DownloadedActivity2;
import com.ralberex.zgw.activity.HomeActivity;
import com.ralberex.zgw.activity.LoginActivity;
import com.ralberex.zgw.activity.RewardActivity;
import com.ralberex.zgw.activity.SettingsActivity;
import com.ralberex.zgw.activity.UpdateInfoActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.fragment.CalligraphyFragment;
import com.ralberex.zgw.util.CustomeUtils;
import com.ralberex.zgw.util.PixcelUtils;
import com.ralberex.zgw.volley.request.PostJsonObjectRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Profile endpoint: built into PostJsonObjectRequest objects whose headers are inspected, and
     * also called directly by callAs to ask the server whether a token is valid.
     */
    private static final String INFO = "https://www.art-gallery.example/api/customer/info";
    /**
     * Set by mine(), so tests can drive the Home activity's lifecycle through pause and resume.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void reset() {
        // These statics survive between tests in the same JVM, so each test starts logged out with
        // empty collections.
        App.islogin = 0;
        CustomeUtils.collections.clear();
        CustomeUtils.ids.clear();
    }

    /** The server's JSON reply to a POST that carries the given token. */
    static JSONObject callAs(String token, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Bypasses the app's own request code, so the reply reflects only what the server holds
        // for this token.
        connection.setRequestProperty("X-Auth-Token", token);
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole body one token; the status that tests check is the
            // one inside this JSON.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Clicks the button of that text in the latest dialog. */
    static void answer(String button) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        // Runs what the click posted to the main thread before the test looks at the result.
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the latest dialog, joined by "|". */
    static String dialogText() {
        return String.join("|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private static void find(View view, String text) {
        // Clicks every matching Button and keeps walking, so a duplicate label would be clicked
        // twice.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** Home with its 我的 tab shown. */
    private HomeActivity mine() {
        // setup() takes the activity through create, start and resume; idling afterwards lets the
        // tab switch finish.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.radio_mine).performClick();
        ShadowLooper.idleMainLooper();
        return home.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast after a match means the next wait for the same text needs a fresh
        // toast, which the retry loop in the bad-input test relies on.
        ShadowToast.reset();
    }

    @Test
    public void loginFromMineStoresTokenAndKeepsTheSession() throws Exception {
        HomeActivity home = mine();
        // While logged out, the avatar shows the sign-in label.
        assertEquals("登录/注册", text(home, R.id.avatar));
        home.findViewById(R.id.avatar).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
        Button codeButton = (Button) login.findViewById(R.id.btn_verify_code);
        codeButton.performClick();
        waitForToast("验证码已发送至 13800000001");
        // While counting down, the button shows digits followed by 秒 and is disabled.
        assertTrue(codeButton.getText().toString().matches("\\d+秒"));
        assertFalse(codeButton.isEnabled());
        // The code request already brought back a session cookie, which any new request now
        // carries.
        String session = new PostJsonObjectRequest(INFO, null, null, null).getHeaders().get("Cookie");
        assertTrue(session, session.matches("JSESSIONID=\\w+"));

        ((EditText) login.findViewById(R.id.verify_code)).setText(server.lastCodeFor("13800000001"));
        login.findViewById(R.id.btn_sign_in).performClick();
        waitUntil("login closes", login::isFinishing);
        assertEquals(1, (int) App.islogin);
        String token = App.getInstance().getToken();
        // Asks the server directly whether it accepts the stored token.
        assertEquals(200, callAs(token, INFO).getInt("status"));
        // The next request carries the token and the session the server kept (the cookie was sent).
        Map<String, String> headers = new PostJsonObjectRequest(INFO, null, null, null).getHeaders();
        assertEquals(token, headers.get("X-Auth-Token"));
        assertEquals(session, headers.get("Cookie"));

        // Advancing the clock a minute ends the countdown and restores the button.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void loginShowsTheServersMessageAndStoresNothingOnBadInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.phone), code = (EditText) login.findViewById(R.id.verify_code);
        // An empty phone number gets a prompt instead of a code.
        login.findViewById(R.id.btn_verify_code).performClick();
        waitForToast("请输入手机号");
        phone.setText("13800000002");
        login.findViewById(R.id.btn_verify_code).performClick();
        waitForToast("验证码已发送至 13800000002");
        String sent = server.lastCodeFor("13800000002");
        // A wrong code is chosen so it differs from the one sent, then comes an empty code, then
        // the right code with no phone; each must give the same toast.
        String[][] tries = {{"13800000002", sent.equals("000000") ? "111111" : "000000"}, {"13800000002", ""}, {"", sent}};
        for (String[] attempt : tries) {
            phone.setText(attempt[0]);
            code.setText(attempt[1]);
            login.findViewById(R.id.btn_sign_in).performClick();
            waitForToast("验证码错误或已失效");
        }
        // None of the failed tries stored a token or closed the screen.
        assertEquals("", App.getInstance().getToken());
        assertEquals(0, (int) App.islogin);
        assertFalse(login.isFinishing());
    }

    @Test
    public void tokenIsKeptUntilRemovedAndOnlyTheSessionCookieIsKept() {
        App app = App.getInstance();
        // There is no token yet, so the header is left out rather than sent empty.
        assertFalse(new PostJsonObjectRequest(INFO, null, null, null).getHeaders().containsKey(App.TOKEN_KEY));
        app.setToken("first");
        app.setToken("second");
        // A second setToken does not replace a token already held.
        assertEquals("first", app.getToken());
        assertEquals(1, app.isLoggedIn());
        app.removeToken();
        assertEquals(0, app.isLoggedIn());
        assertEquals(0, (int) App.islogin);
        // After removal, a new token is accepted and sent.
        app.setToken("second");
        assertEquals("second", new PostJsonObjectRequest(INFO, null, null, null).getHeaders().get(App.TOKEN_KEY));

        Map<String, String> reply = new HashMap<>(), sent = new HashMap<>();
        reply.put("Set-Cookie", "theme=dark; Path=/");
        // A cookie other than JSESSIONID is ignored, and the outgoing Cookie header passes through
        // unchanged.
        app.checkSessionCookie(reply);
        sent.put("Cookie", "theme=dark");
        app.addSessionCookie(sent);
        assertEquals("theme=dark", sent.get("Cookie"));
        reply.put("Set-Cookie", "JSESSIONID=abc; Path=/");
        app.checkSessionCookie(reply);
        app.addSessionCookie(sent);
        // The kept session is put in front of the cookies already in the header.
        assertEquals("JSESSIONID=abc; theme=dark", sent.get("Cookie"));
        // An empty value clears the session.
        reply.put("Set-Cookie", "JSESSIONID=; Path=/");
        app.checkSessionCookie(reply);
        sent.put("Cookie", "theme=dark");
        app.addSessionCookie(sent);
        assertEquals("theme=dark", sent.get("Cookie"));
    }

    @Test
    public void mineShowsTheProfileAndOpensItsScreens() throws Exception {
        signIn("13800000003");
        server.makeMember("13800000003");
        HomeActivity home = mine();
        // The nickname comes from the server's profile, e.g. phone 13800000003 shows 用户0003.
        waitUntil("profile", () -> text(home, R.id.user_nickname).equals("用户0003"));
        assertEquals("13800000003", text(home, R.id.user_mobile));
        assertEquals("", text(home, R.id.user_mail));
        // Once logged in, the avatar has no sign-in label.
        assertEquals("", text(home, R.id.avatar));
        TextView nickname = (TextView) home.findViewById(R.id.user_nickname);
        // Index 2 of the compound drawables is the right one, and members get icon_vip_s.
        assertEquals(R.mipmap.icon_vip_s, shadowOf(nickname.getCompoundDrawables()[2]).getCreatedFromResId());
        int[] buttons = {R.id.action_menu, R.id.btn_share, R.id.btn_downloaded, R.id.btn_reward};
        Class<?>[] screens = {SettingsActivity.class, CollectionActivity.class, DownloadedActivity2.class, RewardActivity.class};
        // Each of the four buttons must start its own screen, in the order of the two arrays.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void mineShowsThePlainIconAndAStaleTokenOpensLogin() throws Exception {
        signIn("13800000005");
        HomeActivity home = mine();
        waitUntil("profile", () -> text(home, R.id.user_nickname).equals("用户0005"));
        TextView nickname = (TextView) home.findViewById(R.id.user_nickname);
        // Non-members get icon_vip instead.
        assertEquals(R.mipmap.icon_vip, shadowOf(nickname.getCompoundDrawables()[2]).getCreatedFromResId());

        // removeToken comes first because setToken keeps an existing token; the server does not
        // accept "stale", so Mine has to send the user to login.
        App.getInstance().removeToken();
        App.getInstance().setToken("stale");
        HomeActivity again = mine();
        waitUntil("login opened", () -> {
            Intent next = shadowOf(again).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void avatarIsCentredOnADenseScreen() {
        // PixcelUtils reads the density once per process, and this JVM's earlier tests had another.
        float before = ReflectionHelpers.getStaticField(PixcelUtils.class, "scale");
        // Points the cached scale at this xxhdpi density, and the finally block restores it so
        // later tests see the old value.
        ReflectionHelpers.setStaticField(PixcelUtils.class, "scale", App.getContext().getResources().getDisplayMetrics().density);
        try {
            ViewGroup.MarginLayoutParams avatar = (ViewGroup.MarginLayoutParams) mine().findViewById(R.id.avatar).getLayoutParams();
            // The avatar's centre must lie within 3 px of half the screen width, App.W.
            assertEquals(App.W / 2, avatar.leftMargin + avatar.width / 2, 3);
        } finally {
            ReflectionHelpers.setStaticField(PixcelUtils.class, "scale", before);
        }
    }

    @Test
    public void profileRepliesAfterTheTabWasLeftDoNothing() throws Exception {
        signIn("13800000006");
        List<String> answered = new ArrayList<>();
        // Records the URL of every request once it finishes, whether it was answered or failed.
        App.getRequestQueues().addRequestFinishedListener(request -> answered.add(request.getUrl()));
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The transactions run at once, so no reply can reach 我的 before it is left.
        home.get().findViewById(R.id.radio_mine).performClick();
        home.get().getSupportFragmentManager().executePendingTransactions();
        home.get().findViewById(R.id.radio_calligraphy).performClick();
        home.get().getSupportFragmentManager().executePendingTransactions();
        // Two requests to INFO must finish, so their replies arrive after Mine was left.
        waitUntil("both profile replies", () -> answered.stream().filter(INFO::equals).count() == 2);
        // The late replies must leave the calligraphy tab in place.
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.home_frame_layout) instanceof CalligraphyFragment);
    }

    @Test
    public void profileUpdateRejectedForAnExpiredSessionOpensLoginAndKeepsTheForm() throws Exception {
        String token = signIn("13800000007");
        UpdateInfoActivity update = Robolectric.buildActivity(UpdateInfoActivity.class).setup().get();
        waitUntil("form filled", () -> text(update, R.id.et_name).equals("用户0007"));
        // Logging out on the server directly expires the session the activity still holds.
        callAs(token, "https://www.shop.example/api/logout");
        update.findViewById(R.id.btn_sign_in).performClick();
        waitUntil("login opened", () -> {
            Intent next = shadowOf(update).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The form stays open, so the entries survive the trip to login.
        assertFalse(update.isFinishing());
    }

    @Test
    public void settingsEditsTheProfileClearsTheCacheAndSignsOut() throws Exception {
        String token = signIn("13800000004");
        HomeActivity home = mine();
        home.findViewById(R.id.action_menu).performClick();
        SettingsActivity settings = next(home, SettingsActivity.class);
        assertEquals("设置", text(settings, R.id.action_title));

        settings.findViewById(R.id.btn_update_info).performClick();
        UpdateInfoActivity update = next(settings, UpdateInfoActivity.class);
        // The form is filled from the server's profile before the test edits it.
        waitUntil("form filled", () -> text(update, R.id.et_name).equals("用户0004"));
        ((EditText) update.findViewById(R.id.et_name)).setText("墨客");
        ((EditText) update.findViewById(R.id.et_email)).setText("moke@example.com");
        update.findViewById(R.id.btn_sign_in).performClick();
        waitUntil("saved", update::isFinishing);
        // mine() stored the controller in this.home, and the local home is its activity; the pause
        // and resume cycle lets Mine show the saved values.
        this.home.pause().resume();
        waitUntil("mine shows them", () -> texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("墨客", "moke@example.com")));

        settings.findViewById(R.id.btn_about_us).performClick();
        assertEquals("关于我们", text(next(settings, AboutUsActivity.class), R.id.action_title));

        File junk = new File(settings.getCacheDir(), "junk");
        // 4096 bytes alone make 4.0KB, so the dialog shows at least KB; MB is allowed for other
        // cache contents.
        Files.write(junk.toPath(), new byte[4096]);
        settings.findViewById(R.id.btn_clean_cache).performClick();
        assertTrue(dialogText(), dialogText().matches(".*当前缓存大小:\\d+\\.\\d(KB|MB)，是否清除\\?.*"));
        answer("是");
        // Answering 是 clears the cache folder's contents.
        assertFalse(junk.exists());

        settings.findViewById(R.id.btn_exit).performClick();
        assertTrue(dialogText().contains("确定退出登录吗？"));
        answer("确认");
        assertEquals("", App.getInstance().getToken());
        waitUntil("signed out", settings::isFinishing);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // The server no longer accepts the old token.
        assertEquals(401, callAs(token, INFO).getInt("status"));
        this.home.pause().resume();
        // Mine falls back to the logged-out labels.
        assertEquals("登录/注册", text(home, R.id.avatar));
        assertEquals("姓名", text(home, R.id.user_nickname));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A fresh Settings screen shows the back button, which closes it.
        assertEquals(View.VISIBLE, again.findViewById(R.id.acton_back).getVisibility());
        again.findViewById(R.id.acton_back).performClick();
        assertTrue(again.isFinishing());
    }
}
