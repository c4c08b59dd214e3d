package com.obnevik.hanfai.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Prozessweiter Preferences-DataStore für Token, Identität und Geräte-ID. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "hanfai")
