/*
 * Hosts the game view and sends account work to a separate launcher activity, whose class name
 * comes in the start intent's LauncherClass extra. Login, account switch and payment each start
 * that activity with an "intent" code of 0, 1 or 2 plus extras. Answers come back as Messages on
 * the static main handler, which registers the user center, stores the login map, logs an
 * unfinished login or quits. pay reads the stored login map, so it relies on a login-success
 * message having arrived.
 */
package com.quarotec.sanguo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarotec.operators.IUserCenter;

import java.lang.ref.WeakReference;
import java.util.TreeMap;

public class MainActivity extends Activity{

    /**
     * Static entry point for posting results; each onCreate replaces it with a handler bound to
     * the new activity.
     */
    public static Handler sHandlerMain = null;
    private static String sVerifyServer;
    private static String sVerifyServerPort;

    private String mLauncherClass;
    IUserCenter mUserCenter;
    TreeMap<String, String> mLoginInfo;

    public static String getVerifyServer(){
        return sVerifyServer;
    }

    public static String getVerifyServerPort(){
        return sVerifyServerPort;
    }

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // Filled before the login starts below; until some MainActivity has been created, both
        // getters return null.
        sVerifyServer = getString(R.string.server);
        sVerifyServerPort = getString(R.string.port);
        setContentView(new GameView(this));
        sHandlerMain = new MainHandler(this);
        mLauncherClass = getIntent().getStringExtra("LauncherClass");
        Log.i(GameView.TAG, "MainActivity LauncherClass is "+mLauncherClass);
        login(false);
    }

    /** Logs in (intent 0) or switches the account (intent 1) through the launcher class. */
    public void login(boolean bChangeUser){
        startLauncher(bChangeUser ? 1 : 0, new Bundle());
    }

    public void pay(int money, String orderId){
        Bundle bundle = new Bundle();
        bundle.putInt("money", money);
        bundle.putString("orderId", orderId);
        // Each value comes from the map stored by the login-success message; keys that map lacks
        // are put as null.
        bundle.putString("accessToken", mLoginInfo.get("accessToken"));
        bundle.putString("userName", mLoginInfo.get("userName"));
        bundle.putString("userId", mLoginInfo.get("userId"));
        bundle.putString("nickName", mLoginInfo.get("nickName"));
        startLauncher(2, bundle);
    }

    void startLauncher(int intent, Bundle bundle){
        bundle.putInt("intent", intent);
        Intent i = new Intent();
        // setClassName with a Context takes that context's package, so the launcher class must
        // belong to this application.
        i.setClassName(this, mLauncherClass);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onBackPressed(){
        // With no registered user center, or one without its own exit dialog, Back just finishes
        // the activity.
        if (mUserCenter != null && mUserCenter.hasSDKExitDialog())
            mUserCenter.showExitPage(this);
        else
            finish();
    }

    @SuppressWarnings("unchecked")
    void handleMessage(Message msg){
        switch (msg.what){
        case 16711921: // 注册用户中心
            // The user center is the message object and is created with this activity as its
            // context.
            mUserCenter = (IUserCenter)msg.obj;
            mUserCenter.create(this);
            Log.i(GameView.TAG, "MainActivity user center registered.");
            break;
        case 16711920: // 登陆成功
            mLoginInfo = (TreeMap<String, String>)msg.obj;
            Log.i(GameView.TAG, "MainActivity login: "+mLoginInfo.get("gameUserId"));
            break;
        case 16711685: // 登陆未完成
            // An arg1 of 1 marks a cancel and any other value a failure; the stored login map is
            // left unchanged.
            Log.i(GameView.TAG, msg.arg1 == 1 ? "MainActivity login cancelled." : "MainActivity login failed.");
            break;
        case 16711691: // 退出游戏
            Log.i(GameView.TAG, "MainActivity quit.");
            mUserCenter.destroy();
            finish();
            break;
        }
    }

    static class MainHandler extends Handler{
        private WeakReference<MainActivity> m_wref;
        public MainHandler(MainActivity main){
            m_wref = new WeakReference<MainActivity>(main);
        }

        @Override
        public void handleMessage(Message msg){
            // The activity is held only weakly, so a message that arrives after it has been
            // collected is dropped.
            MainActivity hardref = m_wref.get();
            if (hardref != null)
                hardref.handleMessage(msg);
        }
    }
}
