/*
 * Holds one of two states, STATE_SETOPTIONS or STATE_CLOSE, with no extra data.
 */
package com.obnenix.brahmakumarisringtones.utils;

public enum OptionsStateEnum {
	STATE_SETOPTIONS,
	STATE_CLOSE
}
