package com.obnevik.hanfai.ui

/**
 * Kind of a calendar event: planting or harvest.
 */
internal enum class EventType { HARVEST, PLANTING }
