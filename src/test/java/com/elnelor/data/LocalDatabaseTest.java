/*
 * Checks LocalDatabase on a fresh temporary folder. It covers the tables created at init, settings
 * that survive a reload, recreation of a table whose fields differ, the ordered suggestion event
 * queue, and product and shop lookups. open() calls init with no sync client.
 */
package com.elnelor.data;

import static org.junit.Assert.*;

import com.elnelor.common.StrCls;
import com.elnelor.struct.ACCOUNT_USER;
import com.elnelor.struct.PRODUCT_INFO;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalDatabaseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	LocalDatabase open() {
		LocalDatabase db = new LocalDatabase();
		db.init(tmp.getRoot() + File.separator, null);
		return db;
	}

	void write(String name, String text) throws Exception {
		Files.write(Paths.get(tmp.getRoot().getPath(), name), text.getBytes("UTF-8"));
	}

	@Test
	public void emptyFolderGetsTablesAndSettingsSurviveReload() {
		LocalDatabase db = open();
		String dir = BaseDB.dataDir;
		assertTrue(db.validateTable(dir + "Purchase.ini", "Purchase", "TransId,ProductId,Golden,Price,Profit,AppName,UserName,TransTime,Memo,Status"));
		assertTrue(db.validateTable(dir + "TransLog.ini", "TransLog", "UserName,AppName,Operate,addGolden,Golden,TransID,Memo"));
		assertTrue(db.validateTable(dir + "Suggest.ini", "Suggest", "UserName,AppName,Msg"));
		// 4 is binary 100, and after the reload right 2 is reported while right 1 is not.
		db.putSystemSetting("CtrlRight", 4);
		db.putUserSetting("u", "x");
		db.putAccountSetting("A", "k", 7);
		ACCOUNT_USER user = new ACCOUNT_USER();
		user.accountName = "anna";
		db.saveAccountInfo(user);
		// A second LocalDatabase on the same folder shows that the settings reached disk.
		db = open();
		assertTrue(db.hasCtrlRight(2));
		assertFalse(db.hasCtrlRight(1));
		db.clearCtrlRight(2);
		assertFalse(db.hasCtrlRight(2));
		assertEquals("x", db.getUserSetting("u", ""));
		assertEquals(7, db.getAccountSetting("A", "k", 0));
		assertEquals("anna", db.getAccountSetting("Account", "accountName", ""));
	}

	@Test
	public void changedTableIsRecreatedEmpty() throws Exception {
		// The stored field list differs from the expected one, so init recreates the table and the
		// old record is gone.
		write("Suggest.ini", "[Suggest]\nFields=Msg,RecID,ModifyTime,ModifyValue,Sequence\n0=old|r|1||0\n");
		LocalDatabase db = open();
		assertEquals("UserName", db.suggestDb.fieldNames[0]);
		assertEquals(0, db.suggestDb.recordCount);
	}

	@Test
	public void suggestionsAreFetchedInOrderAsEventsAreRemoved() {
		LocalDatabase db = open();
		db.addSuggestion("first");
		db.addSuggestion("second");
		for (String msg : new String[] {"first", "second"}) {
			// Events are split on a single backslash into six pieces: 0 is the operation, 2 the id
			// and 5 the record. The record holds the message followed by that id.
			String[] p = StrCls.split(db.fetchRecord("Suggest"), "\\", 6);
			assertEquals("Insert", p[0]);
			assertTrue(p[5], p[5].contains("|" + msg + "|" + p[2] + "|"));
			db.removeEvent("Suggest", p[2]);
		}
		assertEquals("", db.fetchRecord("Suggest"));
		db.addSuggestion("third");
		// Confirming the record with updateRecord also removes its event, so the queue is empty
		// again.
		db.updateRecord("Suggest", StrCls.split(db.fetchRecord("Suggest"), "\\", 6)[2]);
		assertEquals("", db.fetchRecord("Suggest"));
	}

	@Test
	public void productsLoadAndShopMatchesByPrefix() throws Exception {
		write("product.ini", "[Product]\nFields=ProductId,Title,ServiceRight\n0=p1|A|1\n1=p2|B|2\n2=p3|C|4\n3=p4|D|8\n");
		// Shop ids are matched as prefixes of the requested id. "gold" matches "gold100", but the
		// longer "gold1000" does not, and an id with no matching prefix gives "".
		write("shop.ini", "[Shop]\nFields=productId,Name\n0=gold1000|Long\n1=silver|S\n2=gold|G\n");
		LocalDatabase db = open();
		List<PRODUCT_INFO> list = new ArrayList<>();
		assertEquals(4, db.loadProducts(list));
		assertEquals("p3", list.get(2).productId);
		assertEquals(4, list.get(2).serviceRight);
		assertEquals("25", list.get(2).price);
		assertEquals("", list.get(3).price);
		assertEquals("G", db.findProductField("gold100", "Name"));
		assertEquals("", db.findProductField("copper1", "Name"));
	}
}
