/*
 * Adapts the SDK to the game's IUserCenter hooks for MainActivity: create stores the activity,
 * destroy releases Matrix, and showExitPage opens the SDK exit page with a QuitCallback.
 * showExitPage uses the stored activity rather than its argument, so create must run first. show
 * and hide do nothing.
 */
package com.evmeren.msg360;

import android.content.Context;
import android.content.Intent;

import com.quarotec.operators.IUserCenter;
import com.quarotec.sanguo.MainActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class UserCenter extends IUserCenter{
    MainActivity mContext;
    private boolean mbExitApp = false;
    
    public UserCenter(){
        
    }
    
    @Override
    public void create(Context ctx) {
        mContext = (MainActivity)ctx;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void destroy() {
        Matrix.destroy(mContext);
    }

    @Override
    public boolean showExitPage(Context ctx) {
        Intent i = QuitCallback.getQuitIntent(mContext);
        Matrix.invokeActivity(mContext, i, new QuitCallback(mContext));
        return false;
    }    
    
    @Override
    public boolean hasSDKExitDialog() {
        return true;
    }
}
