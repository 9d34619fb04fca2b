/*
 * Stand-in for the game engine's Java activity (the engine is not rebuilt): it only makes the
 * root layout that the game's views are added to.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    protected ResizeLayout mFrameLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No engine or GL view starts here.
        super.onCreate(savedInstanceState);
        mFrameLayout = new ResizeLayout(this);
        setContentView(mFrameLayout);
    }
}
