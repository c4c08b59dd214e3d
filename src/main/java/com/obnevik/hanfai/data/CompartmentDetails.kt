package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Details eines Compartments.
 */
@JsonClass(generateAdapter = true)
data class CompartmentDetails(
    @Json(name = "compartment_id") val compartmentId: Int? = null,
    val anbaunummer: String? = null,
    val aussaat: String? = null,
    val wachstumsphase: String? = null,
    @Json(name = "umluft_aufzucht") val umluftAufzucht: String? = null,
    val ernte: String? = null,
    @Json(name = "qr_code") val qrCode: String? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
)
