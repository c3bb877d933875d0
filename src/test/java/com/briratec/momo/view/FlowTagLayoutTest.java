/*
 * Checks that FlowTagLayout creates one child view per adapter item. The adapter is set while
 * empty and filled afterwards, and a tap on a child must reach OnTagClickListener with that child
 * and its index.
 */
package com.briratec.momo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.briratec.momo.view.tag.FlowTagLayout;
import com.briratec.momo.view.tag.OnTagClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlowTagLayoutTest {

	@Test
	public void tapOnATagReportsItsPosition() {
		Context context = RuntimeEnvironment.getApplication();
		FlowTagLayout layout = new FlowTagLayout(context);
		// An array lets the anonymous listener store its results, since it cannot assign local
		// variables.
		final Object[] tapped = new Object[2];
		layout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onItemClick(FlowTagLayout parent, View view, int position) {
				tapped[0] = view;
				tapped[1] = position;
			}
		});
		// as the search screen does: the adapter first, its words later
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, new ArrayList<String>());
		layout.setAdapter(adapter);
		// addAll notifies the adapter's observers, so the layout must react to that change;
		// setting the adapter added no children.
		adapter.addAll(Arrays.asList("action", "puzzle", "racing"));

		assertEquals(3, layout.getChildCount());
		View tag = layout.getChildAt(2);
		tag.performClick();

		assertSame(tag, tapped[0]);
		// position is boxed when stored, so this compares the Integer 2 with it.
		assertEquals(2, tapped[1]);
	}
}
