/*
 * Returns a closure that sets the shared showCreate flag to false.
 */
package com.obnevik.hanfai.ui

import androidx.compose.runtime.MutableState

internal fun PlantsScreenDismissCreate(showCreate: MutableState<Boolean>): () -> Unit =
  { showCreate.value = false }
