/*
 * Builds a HotView inside a fresh ConstraintLayout and checks its placement, visibility and
 * animation. HotView anchors to the parent layout's id and places itself with margins.
 * setAnimation runs on aniThread, so the test waits for that field to become null and then idles
 * the main looper to apply the final layout params.
 */
package com.elnelor.ulovehw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// HotView is placed by margins from its layout id, shown and hidden, moved by setAnimation to the new rect
@RunWith(RobolectricTestRunner.class)
public class HotViewTest {
	@Test
	public void placedShownAndAnimatedToNewRect() throws Exception {
		ExamBookListActivity a = Robolectric.setupActivity(ExamBookListActivity.class);
		ConstraintLayout layout = new ConstraintLayout(a);
		// The layout needs an id because HotView anchors its constraints to it.
		layout.setId(View.generateViewId());
		a.setContentView(layout);
		HotView hv = new HotView(a, layout, layout.getId(), android.R.color.white);
		assertFalse(hv.isVisible());
		hv.setPosSize(10, 20, 100, 50);
		hv.setHidden(false);
		assertTrue(hv.isVisible());
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) hv.getLayoutParams();
		assertEquals(layout.getId(), lp.topToTop);
		assertEquals(10, lp.leftMargin);

		hv.setAnimation(50, new CGRect(60, 80, 120, 30));
		// Waits up to two seconds for the animation thread to finish.
		for (int i = 0; i < 200 && hv.aniThread != null; i++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		lp = (ConstraintLayout.LayoutParams) hv.getLayoutParams();
		assertEquals(60, lp.leftMargin);
		assertEquals(80, lp.topMargin);
		assertEquals(120, lp.width);
		assertEquals(30, lp.height);

		// A value of 1 still ends exactly on the target rect.
		hv.setAnimation(1, new CGRect(5, 6, 7, 8));
		for (int i = 0; i < 200 && hv.aniThread != null; i++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, ((ConstraintLayout.LayoutParams) hv.getLayoutParams()).leftMargin);
	}
}
