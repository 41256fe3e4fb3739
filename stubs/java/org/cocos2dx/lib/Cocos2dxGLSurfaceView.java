/*
 * Stand-in for the Java side of the Cocos2d-x engine, which is not rebuilt here: the GL view the
 * engine draws in, with no renderer.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
