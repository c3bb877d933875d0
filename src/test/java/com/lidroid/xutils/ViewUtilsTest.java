package com.lidroid.xutils;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilsTest {

	static final int TITLE = 1;
	static final int BACK = 2;

	public static class InjectedActivity extends Activity {
		@ViewInject(TITLE)
		private TextView title;
		View clicked;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			TextView titleView = new TextView(this);
			titleView.setId(TITLE);
			root.addView(titleView);
			View back = new View(this);
			back.setId(BACK);
			root.addView(back);
			setContentView(root);
			ViewUtils.inject(this);
		}

		@OnClick({ TITLE, BACK })
		private void onClick(View v) {
			clicked = v;
		}
	}

	@Test
	public void injectSetsPrivateFieldsAndWiresPrivateOnClick() {
		InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();

		assertSame(activity.findViewById(TITLE), activity.title);
		activity.findViewById(BACK).performClick();
		assertSame(activity.findViewById(BACK), activity.clicked);
	}
}
