/*
 * Models a JSON reply whose only field is an optional status string.
 */
package com.obnevik.hanfai.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatusResponse(
    val status: String? = null,
)
