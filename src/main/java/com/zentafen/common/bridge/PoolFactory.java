/*
 * Empty class in the bridge package; it declares no members.
 */
package com.zentafen.common.bridge;

public class PoolFactory {

}
