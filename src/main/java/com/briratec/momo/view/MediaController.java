/*
 * Subclasses the platform media controller without adding behaviour; only the constructor taking a
 * Context is offered.
 */
package com.briratec.momo.view;

import android.content.Context;

/**
 * The play controls shown over a MyVideoView (play/pause, seek bar, times).
 */
public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}
}
