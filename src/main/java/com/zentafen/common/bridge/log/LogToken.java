/*
 * Abstract base whose subclasses supply their log information as a collection.
 */
package com.zentafen.common.bridge.log;

import java.util.Collection;

public abstract class LogToken {
	public abstract Collection getLogInfo();
}
