/*
 * Stand-in for the game engine's root layout (the engine is not rebuilt): a plain FrameLayout.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {

    public ResizeLayout(Context context) {
        super(context);
    }
}
