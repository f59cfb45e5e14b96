/*
 * Exercises the text-file table store and its helpers against files in a temporary folder. The
 * first two tests write records, reopen the table from disk and check counts, values and the
 * queued change events. The other two pin down StrCls splitting and ConfigFile ordering and
 * deletion.
 */
package com.elnelor.common;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CTextDBTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tableAddUpdateFindDeleteAndEvents() {
		CTextDB db = new CTextDB();
		db.openFile(tmp.getRoot() + "/Lesson.ini");
		db.createTable("Lesson", "Unit,Title", "Unit");
		db.openTable("Lesson");
		db.setFieldEncodings("0,1");
		db.logEvents = db.checksumEnabled = true;
		for (int i = 1; i <= 3; i++) {
			db.setValue("Unit", i);
			// The titles contain '|', the character used between stored field values, so finding
			// "t|3" after the reload shows the value came back intact.
			db.setValue("Title", "t|" + i);
			db.addRecord();
		}
		assertTrue(db.findRecord("Unit", "2"));
		db.setValue("Title", "new");
		db.updateRecord(false);
		// The second argument reloads the table from the file, so the checks below read what was
		// written.
		db.openTable("Lesson", true);
		assertEquals(3, db.recordCount);
		assertTrue(db.findRecord("Title", "t|3"));
		assertTrue(db.findRecord("Title", "new"));
		assertEquals("1", db.getValue("Sequence"));
		String ev = db.peekEvent();
		assertTrue(ev, ev.startsWith("Insert|Lesson|") && ev.contains("|Unit='1'|"));
		// Piece 2 of the event, split on '|', is the id that deleteEvent takes. Events come out
		// oldest first.
		db.deleteEvent(StrCls.split(ev, "|", 6)[2]);
		assertTrue(db.peekEvent().contains("|Unit='2'|"));
		db.deleteCurrentRecord();
		assertTrue(db.peekEvent().startsWith("Delete|"));
		db.openTable("Lesson", true);
		assertEquals(2, db.recordCount);
		// After Unit 2 is deleted, the remaining records keep their order, so index 1 is the third
		// record added.
		db.moveTo(1);
		assertEquals("t|3", db.getValue("Title"));
	}

	@Test
	public void tableWithoutRecIdUpdatesAndDeletesWithEventsOn() {
		ConfigFile cf = new ConfigFile();
		cf.load(tmp.getRoot() + "/shop.ini");
		// This table is written directly, without the bookkeeping columns. updateRecord() is then
		// called without a find, so it acts on the current record.
		cf.setString("Shop", "Fields", "productId,Name");
		cf.setString("Shop", "0", "gold|G");
		cf.setString("Shop", "1", "silver|S");
		cf.save();
		CTextDB db = new CTextDB();
		db.openFile(cf.path);
		db.openTable("Shop");
		db.logEvents = true;
		db.setValue("Name", "Gold");
		assertTrue(db.updateRecord());
		db.deleteRecord(1);
		db.openTable("Shop", true);
		assertEquals(1, db.recordCount);
		assertEquals("Gold", db.getValue("Name"));
	}

	@Test
	public void splitPadsToExactlyNAndSplitToArrayGivesAtMostN() {
		// split returns exactly n pieces, padding with empty strings, and the last piece keeps any
		// further separators.
		assertArrayEquals(new String[] {"a", "", "", ""}, StrCls.split("a||", "|", 4));
		assertArrayEquals(new String[] {"a", "b|c"}, StrCls.split("a|b|c", "|", 2));
		assertArrayEquals(new String[] {"x", "", ""}, StrCls.SplitToArray("x,,", ","));
		assertEquals(2, StrCls.SplitToArray("x.y", ".", 5).length);
	}

	@Test
	public void configKeepsOrderAndDelRemovesKey() {
		String f = tmp.getRoot() + "/c.ini";
		ConfigFile cf = new ConfigFile();
		assertFalse(cf.load(f));
		cf.setString("S", "b", "2");
		cf.setString("S", "a", "1=x");
		cf.setString("S", "c", "3");
		// Setting "(del)" removes the key, so in insertion order index 0 is "a" and index 1 is
		// "c".
		cf.setString("S", "b", "(del)");
		cf.save();
		ConfigFile rd = new ConfigFile();
		assertTrue(rd.load(f));
		assertEquals(2, rd.getKeyCount("S"));
		assertEquals("1=x", rd.getString("S", 0));
		assertEquals("3", rd.getString("S", 1));
		assertEquals("", rd.getString("S", "b", ""));
	}
}
