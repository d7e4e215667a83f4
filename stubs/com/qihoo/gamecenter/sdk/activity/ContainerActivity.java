/* Stand-in for the game-center SDK's activity (a sign-in and billing service, not rebuilt): the intents name it, Matrix answers them. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
