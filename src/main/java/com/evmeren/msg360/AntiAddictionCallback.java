/*
 * Builds the request intent for ContainerActivity with function code 2052, carrying a
 * DummyActivity's access token and user ID. The callback's onFinished only logs the result.
 * DummyActivity.queryAntiAddiction pairs the intent and the callback through Matrix.execute.
 */
package com.evmeren.msg360;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class AntiAddictionCallback implements IDispatcherCallback{

    DummyActivity mContext = null;
    
    /**
     * Throws ClassCastException unless ctx is a DummyActivity; the token and ID are copied from
     * its fields as they stand at call time.
     */
    public static Intent getAntiAddictionIntent(Context ctx){
        DummyActivity context = (DummyActivity)ctx;
        Bundle bundle = new Bundle();
        bundle.putString("access_token", context.mAccessToken);
        bundle.putString("qihoo_user_id", context.mUserId);
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
    
    
    public AntiAddictionCallback(Context ctx){
        mContext = (DummyActivity)ctx;
    }
    
    @Override
    public void onFinished(String data) {
        Log.i("SANGUO", "AntiAddictionCallback: " + data);
    }

}
