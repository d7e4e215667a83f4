package com.quarotec.sanguo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The game's view. The engine that draws the game is not rebuilt here: this plain view stands in for it. */
public class GameView extends View{
    public static final String TAG = "SANGUO";

    public GameView(Context ctx){
        super(ctx);
        setBackgroundColor(Color.DKGRAY);
    }
}
