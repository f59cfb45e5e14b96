/*
 * Starts ExamBookListActivity under Robolectric and checks that the first child of its content
 * view is a ConstraintLayout, showing that the layout inflates.
 */
package com.elnelor.ulovehw;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamBookListActivityTest {
	@Test
	public void opensItsLayout() {
		ExamBookListActivity a = Robolectric.setupActivity(ExamBookListActivity.class);
		ViewGroup content = a.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ConstraintLayout);
	}
}
