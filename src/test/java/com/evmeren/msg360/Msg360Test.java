package com.evmeren.msg360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quarotec.sanguo.MainActivity;
import com.quarotec.verify.VerifyServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Msg360Test {
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        Matrix.reset();
        mServer = VerifyServer.start(RuntimeEnvironment.getApplication().getString(R.string.server),
                Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.port)),
                "stubs/accounts.properties");
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /** Starts the activity that activity started last. */
    private static <T extends Activity> T next(Activity activity, Class<T> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until activity finishes (the verify server answers on another thread). */
    private static void idleUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher with no extras, then the MainActivity it starts. */
    private static MainActivity launch() {
        DummyActivity launcher = Robolectric.buildActivity(DummyActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return next(launcher, MainActivity.class);
    }

    /** The launch and its login, ended. */
    private static MainActivity logIn() throws InterruptedException {
        MainActivity main = launch();
        idleUntilFinishing(next(main, DummyActivity.class));
        return main;
    }

    private static Object field(MainActivity main, String name) throws Exception {
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(main);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> login(MainActivity main) throws Exception {
        return (Map<String, String>) field(main, "mLoginInfo");
    }

    @Test
    public void startOpensMainActivityWhichStartsTheLogin() {
        MainActivity main = launch();
        assertEquals(5, main.getIntent().getIntExtra("intent", -1));
        assertEquals("com.evmeren.msg360.DummyActivity", main.getIntent().getStringExtra("LauncherClass"));
        assertEquals(0, next(main, DummyActivity.class).getIntent().getIntExtra("intent", -1));
    }

    @Test
    public void logInHandsTheAccountAndUserCenterToMainActivity() throws Exception {
        MainActivity main = launch();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, intent).create().get();
        // the verify server's answer comes back to the main looper and is taken up there
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(25);
        assertTrue(logged("server ret: true"));
        assertFalse(logged("AuthServer login success. StartGame."));
        idleUntilFinishing(dummy);
        assertTrue(dummy.isFinishing());
        Map<String, String> map = login(main);
        assertEquals("10001", map.get("userId"));
        assertEquals("liubei", map.get("userName"));
        assertEquals("LiuBei", map.get("nickName"));
        assertEquals("token-10001", map.get("accessToken"));
        assertEquals("a360_10001", map.get("gameUserId"));
        UserCenter userCenter = (UserCenter) field(main, "mUserCenter");
        assertEquals(main, userCenter.mContext);
    }

    @Test
    public void switchAccountLeavesMainActivityWithTheOtherAccount() throws Exception {
        MainActivity main = logIn();
        main.login(true);
        DummyActivity dummy = next(main, DummyActivity.class);
        assertEquals(1, dummy.getIntent().getIntExtra("intent", -1));
        idleUntilFinishing(dummy);
        assertEquals("a360_10002", login(main).get("gameUserId"));
    }

    @Test
    public void payOpensTheSdkPageWithTheLoginAndToastsItsAnswer() throws Exception {
        MainActivity main = logIn();
        main.pay(6, "order-1");
        DummyActivity dummy = next(main, DummyActivity.class);
        Bundle extras = dummy.getIntent().getExtras();
        assertEquals(2, extras.getInt("intent"));
        assertEquals("token-10001", extras.getString("accessToken"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付返回结果：unpaid(-2)", ShadowToast.getTextOfLatestToast());
        assertTrue(dummy.isFinishing());

        Bundle pay = PayCallBack.getPayIntent(dummy, true, 6, "abc").getExtras();
        assertEquals(1025, pay.getInt("function_code"));
        assertEquals("600", pay.getString("amount"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", pay.getString("app_order_id"));
        assertEquals("abc", pay.getString("app_ext_1"));
        assertEquals("http://127.0.0.1:18360/msga/360pay", pay.getString("notify_uri"));

        Matrix.answer(1025, "{\"error_code\":4010201}");
        main.pay(6, "order-2");
        next(main, DummyActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("access_token expired.", ShadowToast.getTextOfLatestToast());

        Matrix.answer(1025, null);
        main.pay(6, "order-3");
        dummy = next(main, DummyActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dummy.isFinishing());
    }

    @Test
    public void backKeyOpensTheExitPageAndQuitsOnlyOnWhich2() throws Exception {
        MainActivity main = logIn();
        Matrix.answer(2050, "{\"which\":1,\"label\":\"stay\"}");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        Matrix.answer(2050, null);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        Matrix.reset();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginNotDoneReachesMainActivityWithoutALogin() throws Exception {
        // cancelled on the SDK's page
        Matrix.answer(257, "{\"error_code\":-1}");
        MainActivity main = logIn();
        assertEquals("用户取消登陆", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("MainActivity login cancelled."));
        assertFalse(logged("MainActivity login failed."));

        // a code that the verify server refuses, a null answer, then a verify server that doesn't answer
        String[] answers = {"{\"error_code\":0,\"data\":{\"access_token\":\"unknown\"}}", null,
                "{\"error_code\":0,\"data\":{\"access_token\":\"code-login\"}}"};
        for (int i = 0; i < answers.length; i++) {
            ShadowLog.reset();
            if (i == 2)
                mServer.stop(0);
            Matrix.answer(257, answers[i]);
            main = logIn();
            assertTrue(logged("MainActivity login failed."));
            assertNull(login(main));
        }

        // another SDK error shows its data and ends the login
        ShadowLog.reset();
        Matrix.answer(257, "{\"error_code\":4009911,\"data\":\"login refused\"}");
        DummyActivity dummy = next(launch(), DummyActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login refused", ShadowToast.getTextOfLatestToast());
        assertTrue(dummy.isFinishing());
        assertTrue(logged("MainActivity login failed."));

        // data that isn't a token calls no server and ends the login
        ShadowLog.reset();
        Matrix.answer(257, "{\"error_code\":0,\"data\":\"not a token\"}");
        main = launch();
        next(main, DummyActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("LoginCallBack:{\"error_code\":0,\"data\":\"not a token\"}"));
        assertFalse(logged("360server authcode received"));
        assertTrue(logged("MainActivity login failed."));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SANGUO")) {
            if (item.msg.equals(message))
                return true;
        }
        return false;
    }
}
