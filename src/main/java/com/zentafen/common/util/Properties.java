/*
 * Project type name for java.util.Properties; it adds nothing.
 */
package com.zentafen.common.util;

public class Properties extends java.util.Properties
{
}
