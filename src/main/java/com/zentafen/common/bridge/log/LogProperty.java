/*
 * Collects log key/value pairs in two parallel lists, so each entry's key and value sit at the
 * same index and length counts the entries.
 */
package com.zentafen.common.bridge.log;

import java.util.ArrayList;
import java.util.List;

/**
 *类的解释说明：
* 日志属性，用来组装日志的。
 */

public class LogProperty {
	protected List key = new ArrayList();

	protected List value = new ArrayList();

	protected int length = 0;

	/**
	 * A null or blank key becomes "defaultkey" and a null or blank value becomes a single space;
	 * duplicate keys are kept, each as its own entry.
	 */
	protected void put(String key, String value) throws Exception {

		if (key == null || key.trim().equals("")) {
			key = "defaultkey";
		}

		if (value == null || value.trim().equals("")) {
			value = " ";
		}

		this.key.add(key);

		this.value.add(value);
		this.length++;
	}

	protected int size() {
		return length;
	}

}
