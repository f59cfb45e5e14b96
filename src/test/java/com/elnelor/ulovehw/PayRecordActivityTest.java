/*
 * Checks that the purchase-record screen shows rows from the local Purchase table and that its
 * back button finishes the activity. Records are written with CTextDB before the activity starts.
 * The screen's content is then read as the texts of the top dialog's subviews, in order.
 */
package com.elnelor.ulovehw;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.elnelor.common.CTextDB;
import com.elnelor.data.BaseDB;
import com.elnelor.fsui.BaseDialog;
import com.elnelor.fsui.fsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// The pay record screen lists the local purchase log in table order; its back finishes the activity
@RunWith(RobolectricTestRunner.class)
public class PayRecordActivityTest {
	/**
	 * Collects the text of every subview of the top dialog, in order, including null texts, so the
	 * list size counts every control.
	 */
	List<String> texts(PayRecordActivity a) {
		List<String> texts = new ArrayList<>();
		for (fsView v : a.view.topDialog().subViews)
			texts.add(v.text);
		return texts;
	}

	@Test
	public void listsPurchasesInOrderAndBackFinishes() {
		CTextDB db = new CTextDB();
		// Writes to the same Purchase.ini that the app keeps under BaseDB.dataDir.
		db.openFile(BaseDB.dataDir + "Purchase.ini");
		db.openTable("Purchase");
		for (String p : new String[] {"gold100", "book2", "vip"}) {
			db.setValue("ProductId", p);
			db.setValue("TransTime", "2026-12-01 10:00:00");
			db.setValue("Price", "15");
			db.setValue("Profit", "2");
			db.setValue("Status", "1");
			db.addRecord();
		}
		PayRecordActivity a = Robolectric.setupActivity(PayRecordActivity.class);
		List<String> texts = texts(a);
		int first = texts.indexOf("gold100");
		// The first index is above 0 because the headings come before the rows, and the product
		// ids appear in the order they were added.
		assertTrue(first > 0 && first < texts.indexOf("book2") && texts.indexOf("book2") < texts.indexOf("vip"));
		// There is one time cell per row.
		assertEquals(3, texts.stream().filter("2026-12-01 10:00:00"::equals).count());

		BaseDialog dlg = a.view.topDialog();
		// Index 1 is the back button, just after the title.
		fsView back = dlg.subViews.get(1);
		int x = back.frame.left + back.frame.width / 2, y = back.frame.top + back.frame.height / 2;
		for (int act : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			a.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, x, y, 0));
		// Delivers any work the tap posted before isFinishing is checked.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void emptyLogShowsNoRow() {
		PayRecordActivity a = Robolectric.setupActivity(PayRecordActivity.class);
		// the title, the back button and the five column heads
		assertEquals(7, texts(a).size());
	}
}
