/*
 * Holds the access_token read from a JSON text and tells whether that token is non-empty.
 */
package com.evmeren.msg360;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
    private String mAccessToken;

    public static TokenInfo parseJson(String json){
        try{
            TokenInfo tokenInfo = new TokenInfo();
            // optString turns a missing access_token into an empty string, so isValid is false;
            // only malformed JSON returns null.
            tokenInfo.mAccessToken = new JSONObject(json).optString("access_token");
            return tokenInfo;
        }catch(JSONException e){
            return null;
        }
    }

    public boolean isValid(){
        return !TextUtils.isEmpty(mAccessToken);
    }

    public String getAccessToken(){
        return mAccessToken;
    }
}
