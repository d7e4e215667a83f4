/* Stand-in for the game-center SDK's callback (a sign-in and billing service, not rebuilt): only what the code calls. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
