/*
 * Abstract user center tied to an activity's lifecycle; MainActivity's back key asks it whether to
 * show its own exit page.
 */
package com.quarotec.operators;

import android.content.Context;

public abstract class IUserCenter {
    public abstract void create(Context ctx);

    public abstract void show();

    public abstract void hide();

    public abstract void destroy();

    public abstract boolean showExitPage(Context ctx);

    public abstract boolean hasSDKExitDialog();
}
