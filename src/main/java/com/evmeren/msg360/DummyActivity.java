/*
 * Handles one game-to-SDK request per launch: the "intent" extra selects login (0), account switch
 * (1) or payment (2), and Matrix gets an SDK intent with a callback that reports back. Values 5
 * and 6 relaunch MainActivity instead. The four user fields come from the payment extras or, after
 * login, from LoginCallBack. loginGame then forwards them to MainActivity's handler, after
 * registering a UserCenter, and closes this activity.
 */
package com.evmeren.msg360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.quarotec.sanguo.GameView;
import com.quarotec.sanguo.MainActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.TreeMap;

public class DummyActivity extends Activity{

    protected String mAccessToken;
    protected String mNickName;
    protected String mUserId;
    protected String mUserName;
    
    @Override  
    protected void onCreate(Bundle savedInstance){
        Log.i("SANGUO", "360sdk  onCreate");
        super.onCreate(savedInstance);
        
        Bundle     bundle     = getIntent().getExtras();
        // Extras without an "intent" key yield 0 through getInt's default, which selects login.
        int intent = 0;
        if (bundle == null)
            intent = 5;
        else
            intent = bundle.getInt("intent");
        Log.i(GameView.TAG, "DummyActivity intent is "+intent);
        
        // intent 5 (also used when there are no extras) and 6 skip the SDK
        // and go straight to the main activity.
        if (intent != 5 && intent != 6){
            Log.i("SANGUO", "360sdk matrix init.");
            // Matrix is initialised before any SDK request in this branch; values other than 0, 1
            // or 2 initialise it, start nothing and leave this activity open.
            Matrix.init(this);
            switch (intent){
            case 0: // 登陆
                Log.i("SANGUO", "360sdk matrix login.");
                Intent login = LoginCallBack.getLoginIntent(this, false);
                Matrix.invokeActivity(this, login, new LoginCallBack(this));
                break;
            case 1: // 切换帐号
                Log.i("SANGUO", "360sdk matrix switch user.");
                Intent switchAccount = LoginCallBack.getLoginIntent(this, true);
                Matrix.invokeActivity(this, switchAccount, new LoginCallBack(this));
                break;
            case 2: // 支付
                Log.i("SANGUO", "360sdk matrix payment.");
                int money = bundle.getInt("money");
                String orderId = bundle.getString("orderId");
                
                // getPayIntent reads the token, name and ID from these fields, so they are filled
                // from the extras before the pay intent is built.
                mAccessToken = bundle.getString("accessToken");
                mUserName = bundle.getString("userName");
                mUserId = bundle.getString("userId");
                mNickName = bundle.getString("nickName");
                Log.i("SANGUO", "DummyActivity.PAYMENT: money="+money+", orderId="+orderId
                +", userName="+mUserName+", userId="+mUserId+", nickName="+mNickName);
                
                Intent payment = PayCallBack.getPayIntent(this, true, money, orderId );
                Matrix.invokeActivity(this, payment, new PayCallBack(this));
                break;
            }
        }else{
            startMainActivity(intent);
        }
    }

    @Override  
    protected void onDestroy(){
        Log.i("SANGUO", "DummyActivity  onDestroy");
        super.onDestroy();
        Log.i("SANGUO", "360sdk matrix destroyed.");
    }
    
    /**
     * Passes the intent value on to MainActivity, naming this class as LauncherClass, then
     * finishes so this activity does not stay in the back stack.
     */
    void startMainActivity(int intent){
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putString("LauncherClass", "com.evmeren.msg360.DummyActivity");
        Intent i = new Intent(DummyActivity.this, MainActivity.class);
        i.putExtras(bundle);
        startActivity(i);
        finish();
    }
    
    void queryAntiAddiction(){
        Intent anti = AntiAddictionCallback.getAntiAddictionIntent(this);
        Matrix.execute(this, anti, new AntiAddictionCallback(this));
    }
    
    void registerUserCenter(){
        Message msg = new Message();
        // The message carries a new UserCenter to MainActivity's handler; loginGame sends it just
        // before the login message, so the handler receives it first.
        msg.what = 16711921;
        msg.obj = new UserCenter();
        MainActivity.sHandlerMain.sendMessage(msg);        
    }
    
    void loginGame(){
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("accessToken", mAccessToken);
        map.put("userName", mUserName);
        map.put("userId", mUserId);
        map.put("nickName", mNickName);
        
        // Example: userId "12345" gives gameUserId "a360_12345".
        String gameUserId = "a360_"+mUserId;
        
        map.put("gameUserId", gameUserId);
        Log.i("SANGUO", "DummyActivity. loginGame: userName="+mUserName
        +", userId="+mUserId+", nickName="+mNickName+", gameUserId="+gameUserId);
        
        registerUserCenter();
        Message msg = new Message();
        msg.what = 16711920;
        msg.obj = map;
        
        MainActivity.sHandlerMain.sendMessage(msg);
        // Finishing here ends the SDK flow; the game continues from MainActivity's handler with
        // the TreeMap, whose keys are sorted alphabetically.
        finish();
    }

}
