package com.evmeren.msg360;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quarotec.sanguo.GameView;
import com.quarotec.sanguo.MainActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallBack implements IDispatcherCallback{


    static Handler sHandler = null;
    
    private DummyActivity mContext;

    
    public LoginCallBack(DummyActivity ctx){
        mContext = ctx;
        sHandler = new LoginCallBackHandler(this);
    }

    public static Intent getLoginIntent(Context ctx, boolean bChangeUser){
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false);
        bundle.putBoolean("login_bg_transparent", false);
        bundle.putString("response_type", "code");
        if (bChangeUser)
            bundle.putInt("function_code", 258);
        else
            bundle.putInt("function_code", 257);
        
        Intent intent = new Intent(ctx, ContainerActivity.class);
        intent.putExtras(bundle);        
        return intent;
    }
    
    @Override
    public void onFinished(String data) {
        Log.i("SANGUO", "LoginCallBack:"+data);
        if (data == null){
            Message msg = new Message();
            msg.what = 16711685;
            msg.arg1 = 0;
            MainActivity.sHandlerMain.sendMessage(msg);
            mContext.finish();
        }else{
            String authCode = parseAuthCode(data);
            if (authCode != null){
                Log.i("SANGUO", "360server authcode received");
                GetServerResponse(authCode);
            }else if (!mContext.isFinishing()){
                onServerResponse(false);
            }
        }
    }
    
    public void onServerResponse(boolean ret){
        if (ret){
            Log.i("SANGUO", "AuthServer login success. StartGame.");
            mContext.queryAntiAddiction();
            mContext.loginGame();
        }else{
            Log.i("SANGUO", "AuthServer login failed.");
            Message msg = new Message();
            msg.what = 16711685;
            msg.arg1 = 0;
            MainActivity.sHandlerMain.sendMessage(msg);
            mContext.finish();
        }
    }
    
    void GetServerResponse(final String authCode){
        Runnable run = new Runnable(){
            public void run(){
                HttpURLConnection conn = null;
                try{
                    String baseUrl = "http://"+MainActivity.getVerifyServer()+":"+MainActivity.getVerifyServerPort()+"/msga/360login2";
                    String urlName = baseUrl+"?authCode="+URLEncoder.encode(authCode, "UTF-8");
                    Log.i(GameView.TAG, "VerifyURL: "+baseUrl);
                    URL url = new URL(urlName);
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream is = conn.getInputStream();
                    final int PAGESIZE = 4096;
                    byte[] data = new byte[PAGESIZE];
                    int readnum;
                    ByteArrayOutputStream json = new ByteArrayOutputStream();
                    while((readnum = is.read(data, 0, PAGESIZE)) != -1){
                        json.write(data, 0, readnum);
                    }
                    boolean ret = parseServerResponse(json.toString());
                    Log.i("SANGUO", "server ret: "+ret);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = ret?1:0;
                    LoginCallBack.sHandler.sendMessage(msg);
                }
                catch(Exception e)
                {
                    Log.e("SANGUO", e.toString());
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = 0;
                    LoginCallBack.sHandler.sendMessage(msg);
                }
                finally
                {    
                    if(conn!=null)
                        conn.disconnect();
                }
            }
        };
        new Thread(run).start();
    }
    
    private boolean parseServerResponse(String json){
        boolean ret = false;
        Log.i(GameView.TAG, "AuthServer ret: "+json);
        if (!TextUtils.isEmpty(json)){
            try{
                JSONObject obj = new JSONObject(json);

                int ecode = obj.optInt("result", -1);
                if (ecode == 0){
                    mContext.mUserName = obj.optString("userName");
                    mContext.mAccessToken = obj.optString("accessToken");
                    mContext.mNickName = obj.optString("nickName");
                    mContext.mUserId = obj.optString("uid");
                    ret = true;
                }else{
                    Log.e("SANGUO", "AuthServer retcode "+ecode);
                }
            }catch(Exception e){
                Log.e("SANGUO", "AuthServer json "+e.toString());
                e.printStackTrace();
            }            
        }
        return ret;
    }
    
    private String parseAuthCode(String json){
        String ret = null;        
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject obj = new JSONObject(json);
                int ecode = obj.optInt("error_code");
                String dataString = obj.optString("data");
                switch (ecode) {
                case 0:// 成功
                    ret = null;
                    TokenInfo tokenInfo = TokenInfo.parseJson(dataString);
                    if (tokenInfo != null && tokenInfo.isValid()) {
                        ret = tokenInfo.getAccessToken();
                    }
                    break;
                case -1: // 取消登陆                  
                    Toast.makeText(mContext, "用户取消登陆",
                            Toast.LENGTH_SHORT).show();
                    
                    Message msg = new Message();
                    msg.what = 16711685;
                    msg.arg1 = 1;
                    MainActivity.sHandlerMain.sendMessage(msg);
                    mContext.finish();
                    break;                    
                default:
                    if (!TextUtils.isEmpty(dataString)) {
                        Toast.makeText(mContext, dataString,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }catch(JSONException e){
                Log.e("SANGUO", "360Server json "+e.toString());
                e.printStackTrace();
            }
        }
        return ret;      
    }
    
    static class LoginCallBackHandler extends Handler{
        private WeakReference<LoginCallBack> m_wref;
        public LoginCallBackHandler(LoginCallBack login){
            m_wref = new WeakReference<LoginCallBack>(login);
        }
        
        @Override
        public void handleMessage(Message msg){
            LoginCallBack hardref = m_wref.get();
            hardref.onServerResponse(msg.arg1==1);
        }
    }
}
