/*
 * Keeps an INI text file in memory as an insertion-ordered map from section name to an ordered
 * key/value map. load parses the file and remembers its path. The get and set methods change only
 * the maps, and nothing reaches disk until save rewrites the whole file from them. Every map
 * access runs under the instance lock.
 */
package com.elnelor.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * INI 文件, 节和键按写入的顺序保存; 设置值 "(del)" 删除该键
 */
public class ConfigFile
{
	String path = "";
	LinkedHashMap<String, LinkedHashMap<String, String>> sections = new LinkedHashMap<>();

	// 文件不存在时返回 false, 但记住路径, save 时创建文件
	public synchronized boolean load(String path)
	{
		this.path = path;
		// The maps are cleared first, so a failed load leaves the object empty rather than holding
		// the old contents.
		sections.clear();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			LinkedHashMap<String, String> keys = null;
			String line;
			while ((line = r.readLine()) != null) {
				String t = line.trim();
				// The '=' position is taken on the untrimmed line. The key is trimmed but the
				// value keeps its spaces: " a = 1" gives key "a" and value " 1".
				int i = line.indexOf('=');
				if (t.startsWith("[") && t.endsWith("]")) {
					keys = new LinkedHashMap<>();
					// A repeated section header replaces the earlier map, so keys from the first
					// block of that name are dropped; a repeated key keeps the last value.
					sections.put(t.substring(1, t.length() - 1), keys);
				} else if (keys != null && i > 0)
					keys.put(line.substring(0, i).trim(), line.substring(i + 1));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized boolean save()
	{
		try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, LinkedHashMap<String, String>> s : sections.entrySet()) {
				// Output always uses "\n" and writes values exactly as stored, so leading spaces
				// read by load survive a save.
				w.write("[" + s.getKey() + "]\n");
				for (Map.Entry<String, String> k : s.getValue().entrySet())
					w.write(k.getKey() + "=" + k.getValue() + "\n");
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized String getString(String section, String key, String def)
	{
		LinkedHashMap<String, String> keys = sections.get(section);
		String v = keys == null ? null : keys.get(key);
		return v == null ? def : v;
	}

	// 第 index 个键的值
	public synchronized String getString(String section, int index)
	{
		LinkedHashMap<String, String> keys = sections.get(section);
		if (keys == null || index < 0 || index >= keys.size())
			return "";
		// The values are copied into a list on each call, so index order follows insertion order
		// within the section.
		return new ArrayList<>(keys.values()).get(index);
	}

	public int getInt(String section, String key, int def)
	{
		return StrCls.toInt(getString(section, key, ""), def);
	}

	public synchronized boolean setString(String section, String key, String value)
	{
		LinkedHashMap<String, String> keys = sections.get(section);
		// Deleting never creates a section, and a section emptied by deletes is still written by
		// save as a bare header.
		if (value.equals("(del)")) {
			if (keys != null)
				keys.remove(key);
			return true;
		}
		if (keys == null)
			sections.put(section, keys = new LinkedHashMap<>());
		keys.put(key, value);
		return true;
	}

	public boolean setInt(String section, String key, int value)
	{
		return setString(section, key, Integer.toString(value));
	}

	public synchronized int getKeyCount(String section)
	{
		LinkedHashMap<String, String> keys = sections.get(section);
		return keys == null ? 0 : keys.size();
	}
}
