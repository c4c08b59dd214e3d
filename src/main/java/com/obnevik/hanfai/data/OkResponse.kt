/*
 * Holds an optional ok flag read from or written as JSON.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OkResponse(val ok: Boolean? = null)
