/*
 * Keeps a simple table store on top of ConfigFile, where each table is a section holding a comma
 * list of column names under "Fields", optional "Index" and "FieldEnc" keys, and one "|"-joined
 * row per numeric key "0", "1", and so on. openFile must come first, then openTable, which loads
 * the column layout and row 0 into the shared fieldNames, fieldValues and fieldEncodings arrays.
 * Cursor methods (first, moveTo, isEof, next) and the find methods reload those arrays row by row.
 * Writes join the same arrays back into a row, and optionally record an event in the "Event"
 * section.
 */
package com.elnelor.common;

import java.util.UUID;

public class CTextDB {
	public static String separator = "|";
	public static String escapeChar = "\\";
	/**
	 * Fixes the size of the three per-column arrays, so a table can hold at most this many
	 * columns.
	 */
	private static int maxFieldCount = 50;
	public String filePath;
	ConfigFile configFile = new ConfigFile();
	public String tableName, rawRecord, indexFields;
	public String[] fieldNames;
	public String[] fieldValues;
	/**
	 * Per-column flag; a value of 1 means the column is stored through StrCls.encode and read back
	 * through StrCls.decode.
	 */
	int[] fieldEncodings;
	public int fieldCount, recordCount, currentRow;
	/**
	 * Position of the RecID column. With the columns that createTable appends, RecID+1 is
	 * ModifyTime, +2 is ModifyValue and +3 is Sequence.
	 */
	int recIdIndex;
	public boolean autoSave;
	public boolean logEvents;
	/**
	 * Seconds that touchEvent pushes an event's due time into the future.
	 */
	int eventExpirySeconds;
	public boolean checksumEnabled;
	public String spareText;

	public CTextDB() {
		fieldNames = new String[maxFieldCount];
		fieldValues = new String[maxFieldCount];
		fieldEncodings = new int[maxFieldCount];
		autoSave = true;
		logEvents = false;
		eventExpirySeconds = 300;
		checksumEnabled = false;
	}

	public String newGuid() {
		// Gives 32 hex characters, because the four dashes of the standard UUID text are removed.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public boolean openFile(String filePath) {
		this.filePath = filePath;
		return configFile.load(filePath);
	}

	int getVersion() {
		return configFile.getInt("Info", "Version", 0);
	}

	void setVersion(int ver) {
		configFile.setInt("Info", "Version", ver);
	}

	// The checksum is not computed; it is always empty.
	String computeChecksum(String recId, String modTime) {
		return "";
	}

	public boolean save() {
		return configFile.save();
	}

	/**
	 * Returns -1 for a missing or empty row, 0 when a checksum mismatch blanks the leading
	 * columns, and otherwise the number of values. It only overwrites as many slots as the row
	 * has, so callers such as moveTo clear the array first.
	 */
	public int loadRecord(String tableName, String recIndex) {
		rawRecord = configFile.getString(tableName, recIndex, "");
		if (rawRecord.length() == 0)
			return -1;
		String[] values = StrCls.split(rawRecord, separator);
		for (int i = 0; i < values.length; i++) {
			fieldValues[i] = values[i];
		}
		if (!checksumEnabled)
			return values.length;
		String cs = computeChecksum(fieldValues[recIdIndex], fieldValues[recIdIndex + 1]);
		if (fieldValues[recIdIndex + 2].equals(cs))
			return values.length;
		for (int i = 0; i < recIdIndex + 3; i++) {
			fieldValues[i] = "";
		}
		return 0;
	}

	int loadRecord(String tableName, int recIndex) {
		return loadRecord(tableName, Integer.toString(recIndex));
	}

	/**
	 * The recId is used as the row key, not as a RecID value. The field index is checked against
	 * fieldCount before the load.
	 */
	String getFieldAt(String tableName, String recId, int fieldIndex) {
		if (fieldIndex >= fieldCount)
			return "";
		loadRecord(tableName, recId);
		return fieldValues[fieldIndex];
	}

	public boolean createTable(String tableName, String fieldNames, String indexFields) {
		if (!indexFields.equals(""))
			configFile.setString(tableName, "Index", indexFields);
		// Every table gets four bookkeeping columns after the caller's columns. For example,
		// "Unit,Title" becomes six columns, with RecID at index 2.
		boolean b = configFile.setString(tableName, "Fields", fieldNames + ",RecID,ModifyTime,ModifyValue,Sequence");
		save();
		return b;
	}

	int findRecIdField() {
		for (int i = 0; i < fieldCount; i++) {
			if (fieldNames[i].equals("RecID"))
				return i;
		}
		return -1;
	}

	/**
	 * The key count includes non-row keys such as "Fields" and "Index", so the scan starts above
	 * the last row and walks down. With keys Fields, Index, 0, 1 and 2, n is 5: "4" and "3" are
	 * empty, "2" is found, and the result is 3.
	 */
	int countRecords() {
		int n = configFile.getKeyCount(tableName);
		for (int i = n - 1; i >= 0; i--) {
			String s = Integer.toString(i);
			String r = configFile.getString(tableName, s, "");
			if (r.length() > 0)
				return i + 1;
		}
		return 0;
	}

	void setFieldEncodings(String encs) {
		String[] ss = StrCls.split(encs, ",", maxFieldCount);
		for (int i = 0; i < fieldCount; i++) {
			fieldEncodings[i] = StrCls.toInt(ss[i]);
		}
		configFile.setString(tableName, "FieldEnc", encs);
	}

	public boolean openTable(String tableName) {
		return openTable(tableName, false);
	}

	/**
	 * A reopen reloads the file first, so changes written by other code are seen.
	 */
	public boolean openTable(String tableName, boolean isReopen) {
		if (isReopen)
			openFile(filePath);
		for (int i = 0; i < maxFieldCount; i++) {
			fieldValues[i] = "";
			fieldNames[i] = "";
		}
		this.tableName = tableName;
		String fieldNames = configFile.getString(tableName, "Fields", "");
		if (fieldNames.length() == 0)
			return false;
		String[] ss = StrCls.split(fieldNames, ",");
		for (int i = 0; i < ss.length; i++) {
			this.fieldNames[i] = ss[i];
		}
		fieldCount = ss.length;
		indexFields = configFile.getString(tableName, "Index", "");
		String s = configFile.getString(tableName, "FieldEnc", "");
		// Splitting to the full array size lets a short or missing FieldEnc list still be indexed
		// up to fieldCount.
		ss = StrCls.split(s, ",", maxFieldCount);
		for (int i = 0; i < fieldCount; i++) {
			fieldEncodings[i] = StrCls.toInt(ss[i]);
		}
		recIdIndex = findRecIdField();
		// The checksum logic reads RecID-relative columns, so a table without RecID is refused
		// when checksums are on.
		if (checksumEnabled) {
			if (recIdIndex < 0)
				return false;
		}
		loadRecord(tableName, 0);
		currentRow = 0;
		recordCount = countRecords();
		return true;
	}

	public void closeTable() {
		tableName = "";
		fieldCount = 0;
		currentRow = 0;
		save();
	}

	public boolean first() {
		return moveTo(0);
	}

	/**
	 * A negative row keeps the current cursor and just reloads it. Returns false when that row key
	 * is empty.
	 */
	public boolean moveTo(int row) {
		for (int i = 0; i < maxFieldCount; i++) {
			fieldValues[i] = "";
		}
		if (row < 0)
			row = currentRow;
		else
			currentRow = row;
		int n = loadRecord(tableName, row);
		return (n >= 0);
	}

	/**
	 * Also loads the current row into fieldValues, so a loop of isEof then next both tests the
	 * cursor and fetches each row.
	 */
	public boolean isEof() {
		return !moveTo(currentRow);
	}

	public void next() {
		currentRow++;
	}

	public int findFieldIndex(String fieldName) {
		for (int i = 0; i < fieldCount; i++) {
			if (fieldNames[i].equalsIgnoreCase(fieldName))
				return i;
		}
		return -1;
	}

	/**
	 * The marker is split once at the first dash into a base name and a part count. For
	 * "BigValA-3" it concatenates keys "BigValA-0", "BigValA-1" and "BigValA-2" from the table's
	 * "BigVal" section.
	 */
	String readBigValue(String s) {
		String[] ss = StrCls.split(s, "-", 2);
		String baseName = ss[0];
		int n = StrCls.toInt(ss[1]);
		String result = "";
		for (int i = 0; i < n; i++) {
			String v = configFile.getString(tableName + "BigVal", String.format("%s-%d", baseName, i), "");
			result += v;
		}
		return result;
	}

	public String getValue(String fieldName) {
		int index = findFieldIndex(fieldName);
		if (index < 0)
			return "";
		String fv = fieldValues[index];
		if (fv.indexOf("BigVal") == 0) {
			// Replaces the marker in the cached slot, so a second read of the same loaded row
			// skips the lookup.
			fieldValues[index] = readBigValue(fieldValues[index]);
		}
		if (fieldEncodings[index] == 1)
			return StrCls.decode(fieldValues[index], "");
		return fieldValues[index];
	}

	public int getInt(String fieldName) {
		String s = getValue(fieldName);
		return StrCls.toInt(s);
	}

	public void setValue(String fieldName, String value) {
		if (value == null)
			value = "";
		int index = findFieldIndex(fieldName);
		if ((index < 0) || (index >= fieldCount))
			return;
		if (fieldEncodings[index] == 1)
			fieldValues[index] = StrCls.encode(value, "");
		else
			fieldValues[index] = value;
	}

	/**
	 * Stores the raw value with no encoding and no null check, unlike the by-name overload.
	 */
	public void setValue(int index, String value) {
		if ((index < 0) || (index >= fieldCount))
			return;
		fieldValues[index] = value;
	}

	public void setValue(String fieldName, int value) {
		setValue(fieldName, Integer.toString(value));
	}

	public void clearValues() {
		for (int i = 0; i < fieldCount; i++) {
			fieldValues[i] = "";
		}
	}

	public int addRecord() {
		// Starts at recordCount and moves past any row keys already occupied, so the new row lands
		// on the first free key at or after that point.
		currentRow = recordCount;
		while (true) {
			String recId = String.format("%d", currentRow);
			String rec = configFile.getString(tableName, recId, "");
			if (rec.length() == 0)
				break;
			currentRow++;
		}
		if (checksumEnabled) {
			// Fills the bookkeeping columns that follow RecID: a fresh id, the current seconds,
			// the checksum, and sequence "0".
			if (recIdIndex > 0) {
				fieldValues[recIdIndex] = newGuid();
				String modifyTime = Integer.toString(StrCls.currentSeconds());
				fieldValues[recIdIndex + 1] = modifyTime;
				fieldValues[recIdIndex + 2] = computeChecksum(fieldValues[recIdIndex], modifyTime);
				fieldValues[recIdIndex + 3] = "0";
			}
		}
		String record = StrCls.join(fieldValues, separator, fieldCount);
		String recId = Integer.toString(currentRow);
		boolean b = configFile.setString(tableName, recId, record);
		if (b && logEvents) {
			if (checksumEnabled) {
				if (recIdIndex > 0)
					logEvent("Insert", fieldValues[recIdIndex], fieldValues[recIdIndex + 3]);
			}
		}
		if (b && autoSave)
			save();
		// The row count then assumes no occupied keys lie beyond the new row.
		recordCount = currentRow + 1;
		return currentRow;
	}

	public boolean updateRecord(boolean addLog) {
		String modifyTime = Integer.toString(StrCls.currentSeconds());
		if (checksumEnabled) {
			if (recIdIndex > 0) {
				fieldValues[recIdIndex + 1] = modifyTime;
				fieldValues[recIdIndex + 2] = computeChecksum(fieldValues[recIdIndex], modifyTime);
				// Bumps the Sequence column on each update, for example "3" becomes "4".
				int n = StrCls.toInt(fieldValues[recIdIndex + 3]);
				fieldValues[recIdIndex + 3] = Integer.toString(++n);
			}
		}
		String record = StrCls.join(fieldValues, separator, fieldCount);
		String recIndex = Integer.toString(currentRow);
		boolean b = configFile.setString(tableName, recIndex, record);
		if (b && addLog && recIdIndex >= 0)
			logEvent("Update", fieldValues[recIdIndex], fieldValues[recIdIndex + 3]);
		if (b && autoSave)
			save();
		return b;
	}

	public boolean updateRecord() {
		return updateRecord(logEvents);
	}

	/**
	 * Works as an upsert by RecID. If RecID is not found, the row goes to the first empty key
	 * counted from 0. fieldCount becomes the number of supplied values.
	 */
	public boolean putRecord(String tableName, String recId, String values) {
		openTable(tableName);
		boolean b = findRecord("RecID", recId);
		if (!b) {
			currentRow = 0;
			while (true) {
				String recIndex = Integer.toString(currentRow);
				String recValues = configFile.getString(tableName, recIndex, "");
				if (recValues.length() == 0)
					break;
				currentRow++;
			}
		}
		String rowIndex = Integer.toString(currentRow);
		String[] ss = StrCls.SplitToArray(values, separator, maxFieldCount);
		for (int i = 0; i < ss.length; i++) {
			fieldValues[i] = ss[i];
		}
		fieldCount = ss.length;
		String record = StrCls.join(fieldValues, separator, fieldCount);
		configFile.setString(tableName, rowIndex, record);
		save();
		return true;
	}

	public boolean deleteRecord(int recIndex) {
		// Shift every following record down by one; the last slot becomes empty.
		while (true) {
			String nextIndex = Integer.toString(recIndex + 1);
			String r = configFile.getString(tableName, nextIndex, "");
			String s = Integer.toString(recIndex);
			configFile.setString(tableName, s, r);
			if (r.length() == 0)
				break;
			recIndex++;
		}
		recordCount = recIndex;
		// The logged id comes from whatever row is loaded in fieldValues, not from the row just
		// removed.
		if (logEvents && recIdIndex >= 0)
			logEvent("Delete", fieldValues[recIdIndex], fieldValues[recIdIndex + 3]);
		if (autoSave)
			save();
		return true;
	}

	public boolean deleteCurrentRecord() {
		return deleteRecord(currentRow);
	}

	/**
	 * Rows are marked "(del)" rather than emptied, so the scan stops only at the first empty key.
	 */
	public boolean deleteAll() {
		int i = 0;
		while (true) {
			String sRecIndex = Integer.toString(i);
			String values = configFile.getString(tableName, sRecIndex, "");
			if (values.equals(""))
				break;
			configFile.setString(tableName, sRecIndex, "(del)");
			i++;
		}
		recordCount = 0;
		if (logEvents)
			logEvent("DeleteAll", "", "");
		if (autoSave)
			save();
		return true;
	}

	/**
	 * Requires the rows to be sorted ascending by the stored, possibly encoded, string of that
	 * column. The comparison is case-sensitive, unlike findRecord.
	 */
	public boolean existsSorted(String fieldName, String findValue) {
		int fieldIndex = findFieldIndex(fieldName);
		if (fieldIndex < 0)
			return false;
		if (fieldEncodings[fieldIndex] == 1)
			findValue = StrCls.encode(findValue, "");
		int left = -1;
		int right = recordCount - 1;
		int n;
		// Binary search for the first record whose value is not less than findValue.
		while (true) {
			// Keeps left below the target and right at or above it. For values a, c, e, g,
			// searching e: n=1 (c<e, left=1), then n=2 (e, right=2), which stops at row 2.
			n = left + (right - left) / 2;
			moveTo(n);
			int cpResult = fieldValues[fieldIndex].compareTo(findValue);
			if (cpResult < 0)
				left = n;
			else
				right = n;
			if (left + 1 >= right) {
				n = right;
				break;
			}
		}
		moveTo(n);
		if (fieldValues[fieldIndex].equals(findValue))
			return true;
		return false;
	}

	/**
	 * The caller's index is not range-checked, and the value is compared as given, with no
	 * encoding.
	 */
	public boolean findRecord(int fieldIndex, String findValue) {
		currentRow = 0;
		while (!isEof()) {
			if (fieldValues[fieldIndex].equalsIgnoreCase(findValue))
				return true;
			next();
		}
		return false;
	}

	public boolean findRecord(String fieldName, String findValue) {
		int fieldIndex = findFieldIndex(fieldName);
		if (fieldIndex < 0)
			return false;
		// Encoding the search value lets it match the stored encoded text. The match then ignores
		// case.
		if (fieldEncodings[fieldIndex] == 1)
			findValue = StrCls.encode(findValue, "");
		first();
		while (!isEof()) {
			if (fieldValues[fieldIndex].equalsIgnoreCase(findValue))
				return true;
			next();
		}
		return false;
	}

	public boolean findRecord(String fieldName, String findValue, String extraFieldName, String extraFindValue) {
		int fieldIndex = findFieldIndex(fieldName);
		if (fieldIndex < 0)
			return false;
		if (fieldEncodings[fieldIndex] == 1)
			findValue = StrCls.encode(findValue, "");
		int extraIndex = findFieldIndex(extraFieldName);
		if (extraIndex < 0)
			return false;
		if (fieldEncodings[extraIndex] == 1)
			extraFindValue = StrCls.encode(extraFindValue, "");
		first();
		while (!isEof()) {
			// Both columns must match on the same row. The cursor stays on the first such row.
			if (fieldValues[fieldIndex].equalsIgnoreCase(findValue)) {
				if (fieldValues[extraIndex].equalsIgnoreCase(extraFindValue))
					return true;
			}
			next();
		}
		return false;
	}

	public boolean findInTable(String tableName, String fieldName, String findValue) {
		openTable(tableName);
		if (findRecord(fieldName, findValue))
			return true;
		return false;
	}

	void logEvent(String action, String recId, String modifyValue) {
		String indexValue = "";
		if (action.equals("Insert")) {
			// For an insert, builds a condition such as "Unit='5' and Title='x'" from up to ten
			// index columns, using decoded values.
			if (!indexFields.equals("")) {
				String[] ss = StrCls.SplitToArray(indexFields, ",", 10);
				for (int i = 0; i < ss.length; i++) {
					ss[i] = ss[i] + "='" + getValue(ss[i]) + "'";
				}
				indexValue = StrCls.join(ss, " and ", ss.length);
			}
		}
		String dateTime = Integer.toString(StrCls.currentSeconds());
		// The time sits in the sixth position, which peekEvent and touchEvent read as the event's
		// due time. A later event for the same recId replaces the earlier one.
		String eventValue = action + separator + tableName + separator + recId + separator + modifyValue + separator + indexValue + separator + dateTime;
		configFile.setString("Event", recId, eventValue);
	}

	public void logInsert() {
		logEvent("Insert", fieldValues[recIdIndex], fieldValues[recIdIndex + 3]);
	}

	public String peekEvent() {
		String event = configFile.getString("Event", 0);
		if (event.equals(""))
			return "";
		String[] ss = StrCls.split(event, separator);
		// An event is returned only once the current seconds have reached its due time.
		int expiredSeconds = StrCls.toInt(ss[5], StrCls.currentSeconds());
		if (StrCls.currentSeconds() < expiredSeconds)
			return "";
		return event;
	}

	public void touchEvent(String recId) {
		String event = configFile.getString("Event", recId, "");
		if (event.equals(""))
			return;
		String[] ss = StrCls.split(event, separator, 10);
		// Postpones the event. At 1000 seconds with the default expiry of 300, the due time
		// becomes 1300. Only the first six fields are written back.
		ss[5] = Integer.toString(StrCls.currentSeconds() + eventExpirySeconds);
		String eventValue = StrCls.join(ss, separator, 6);
		configFile.setString("Event", recId, eventValue);
	}

	public void deleteEvent(String recId) {
		// The event is replaced by a "(del)" marker rather than removed.
		configFile.setString("Event", recId, "(del)");
		if (autoSave)
			save();
	}

	public static void demoLessonLoad(String[] argv) {
		CTextDB tb = new CTextDB();
		tb.openFile("./enfrp1a_book.txt");
		tb.openTable("Lesson");
		// Reads each row in turn. The final failed load leaves fieldValues blank, so the new row
		// holds only the four values set below.
		while (!tb.isEof()) {
			tb.getValue("Title");
			tb.next();
		}
		tb.setValue("Unit", "11");
		tb.setValue("Title", "22");
		tb.setValue("Image", "33");
		tb.setValue("StartPage", "44");
		tb.addRecord();
	}

}
