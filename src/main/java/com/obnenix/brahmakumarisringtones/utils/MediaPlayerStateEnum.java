package com.obnenix.brahmakumarisringtones.utils;

//Media Player play state
public enum MediaPlayerStateEnum {
	STATE_PAUSE,
	STATE_PLAYING,
	STATE_COMPLETE
}
