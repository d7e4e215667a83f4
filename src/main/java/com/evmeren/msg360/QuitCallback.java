package com.evmeren.msg360;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quarotec.sanguo.GameView;
import com.quarotec.sanguo.MainActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

public class QuitCallback implements IDispatcherCallback{
    private MainActivity mContext = null;
    
    public QuitCallback(MainActivity ctx){
        mContext = ctx;
    }
    
    @Override
    public void onFinished(String data) {
        Log.i(GameView.TAG, "mQuitCallback, data is "+data);
        try{
            JSONObject jsonRes = new JSONObject(data);
            int which = jsonRes.optInt("which", -1);            
            switch (which) {
            case 2:
                MainActivity.sHandlerMain.sendEmptyMessage(16711691);
                break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }        
    }
    
    public static Intent getQuitIntent(MainActivity ctx){
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false);
        bundle.putInt("function_code", 2050);
        Intent intent = new Intent(ctx, ContainerActivity.class);
        intent.putExtras(bundle);        
        return intent;
    }

}
