/*
 * Base for adapter-backed ViewGroups, such as multi-column lists. Subclasses supply setAdapter and
 * the layout. performItemClick plays the click sound and forwards a tap to the single registered
 * OnItemClickListener.
 */
package com.briratec.momo.view.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the multi-column (Pinterest-like) lists: a ViewGroup whose children come from an
 * Adapter, with its own item-click listener. Subclasses lay the items out.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

	/** Called when an item of the list is tapped. */
	public interface OnItemClickListener {
		/**
		 * @param position the item's position in the list, counting the list's header rows
		 * @param id the adapter's id of the item
		 */
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Only one listener is held. Setting null removes it, after which performItemClick returns
	 * false and plays no sound.
	 */
	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Tells the listener, if any, that the item was tapped; true if there was one. */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		// The sound plays only when a listener exists, and before the listener runs.
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
