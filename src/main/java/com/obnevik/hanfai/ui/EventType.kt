package com.obnevik.hanfai.ui

/**
 * Private to this file, so code in other files cannot use it.
 */
private enum class EventType { HARVEST, PLANTING }
