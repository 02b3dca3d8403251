/*
 * A GL view type of the game's own that only passes its context to the engine's view.
 */
package com.lorlarix.moliluandou.uc;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/** The game's GL view. */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
