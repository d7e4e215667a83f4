/*
 * Builds the SDK payment intent from a DummyActivity's user fields and the game's amount and order
 * ID, then shows the outcome when the SDK reports back. The order ID goes in unchanged as
 * app_ext_1 and as its MD5 hex digest as app_order_id. The server callback address comes from
 * MainActivity's verify server settings. onFinished toasts the result and finishes the activity in
 * every case, including a reply that fails to parse.
 */
package com.evmeren.msg360;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quarotec.sanguo.GameView;
import com.quarotec.sanguo.MainActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.security.MessageDigest;

import org.json.JSONObject;

public class PayCallBack implements IDispatcherCallback{
    private DummyActivity mContext = null;
    
    public PayCallBack(DummyActivity ctx){
        mContext = ctx;
    }
    
    /**
     * Returns the lowercase hex MD5 of the string's bytes in the default charset, 32 characters
     * long, so "abc" gives 900150983cd24fb0d6963f7d28e17f72; any exception, such as a null input,
     * yields null.
     */
    private static String MD5(String order_id){
        String result = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(order_id.getBytes());
            byte[] digest = instance.digest();
            StringBuilder builder = new StringBuilder();
            for(byte d : digest){
                // %02x pads each byte to two digits and formats a negative byte as its unsigned
                // value, so 0x0f gives "0f" and (byte)0xab gives "ab".
                builder.append(String.format("%02x", d));
            }            
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
            return result;
    }
    
    public static Intent getPayIntent(DummyActivity ctx, boolean isFixed, int amount, String orderId){
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 1025);

        bundle.putBoolean("screen_orientation", false);
        Log.i(GameView.TAG, "============== BEGIN ===============");
        bundle.putString("access_token", ctx.mAccessToken);
        Log.i(GameView.TAG, "ASSESS_TOKEN: <set>");
        bundle.putString("qihoo_user_id", ctx.mUserId);
        Log.i(GameView.TAG, "QIHOO_USER_ID:"+ctx.mUserId);
        // Example: an amount of 6 is stored as the string "600".
        bundle.putString("amount", String.valueOf(amount*100));//充值金额,单位为分
        Log.i(GameView.TAG, "AMOUNT:"+String.valueOf(amount*100));
        bundle.putString("rate", String.valueOf(10)); //游戏货币兑换人民币比率
        Log.i(GameView.TAG, "RATE:"+String.valueOf(10));
        bundle.putString("product_name", "元宝");
        bundle.putString("product_id", String.valueOf(100));
        bundle.putString("notify_uri", "http://"+MainActivity.getVerifyServer()+":"+MainActivity.getVerifyServerPort()+"/msga/360pay"); //服务器回调通知URL
        Log.i(GameView.TAG, "NOTIFY_URI:"+"http://"+MainActivity.getVerifyServer()+":"+MainActivity.getVerifyServerPort()+"/msga/360pay");
        bundle.putString("app_name", "媚三国"); 
        bundle.putString("app_user_name", ctx.mUserName);//游戏角色名或玩家名，显示用
        Log.i(GameView.TAG, "APP_USER_NAME:"+ctx.mUserName);
        bundle.putString("app_user_id", ctx.mUserId);//游戏角色名ID
        Log.i(GameView.TAG, "APP_USER_ID:"+ctx.mUserId);
        bundle.putString("app_ext_1", orderId);
        Log.i(GameView.TAG, "APP_EXT_1:"+orderId);
        bundle.putString("app_ext_2", "");
        Log.i(GameView.TAG, "APP_EXT_2:");
        bundle.putString("app_order_id", MD5(orderId));//游戏订单号，MD5(app_ext_1)
        Log.i(GameView.TAG, "APP_ORDER_ID:"+MD5(orderId));
        
        Log.i(GameView.TAG, "============== END ===============");
        
        Intent intent = new Intent(ctx, ContainerActivity.class);
        intent.putExtras(bundle);
        
        return intent;
    }
    
    @Override
    public void onFinished(String data) {
        try
        {
            Log.i(GameView.TAG, "PayCallBack: "+data);
            JSONObject payJson = new JSONObject(data);
            int ecode = payJson.optInt("error_code");
            // A missing error_code reads as 0 and joins the first group; codes outside both groups
            // show no toast.
            switch (ecode) {
            case 0:// 成功
            case 1: // 充值结果未知
            case -1: // 用户取消支付
            case -2: // 支付失败
                String errmsg = payJson.optString("error_msg");// 返回错误信息
                String toastTxt = "支付返回结果：" + errmsg + "(" + ecode + ")";
                Toast.makeText(mContext, toastTxt, Toast.LENGTH_SHORT).show();
                break;
            case 4010201:
                Toast.makeText(mContext, "access_token expired.",
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // Finishing on every parsed outcome returns control to the game; nothing is sent to
            // MainActivity from here.
            mContext.finish();
        }catch(Exception e){
            Log.e("SANGUO", "PayCallBack json "+e.toString());
            e.printStackTrace();
            // A null or malformed reply throws from the JSONObject constructor, and the activity
            // is still finished so it does not stay open.
            mContext.finish();
        }
    }
}
