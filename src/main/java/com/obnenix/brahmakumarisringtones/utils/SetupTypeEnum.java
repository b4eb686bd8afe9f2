/*
 * Three setup kinds with no extra data: RING_TONE, ALARM and NOTIFICATION.
 */
package com.obnenix.brahmakumarisringtones.utils;

//Setup Type 
public enum SetupTypeEnum {
	RING_TONE,
	ALARM,
	NOTIFICATION
}
