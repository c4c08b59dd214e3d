package com.obnevik.hanfai.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request-Body mit den Fach-Details; alle Felder sind optional (Default null).
 */
@JsonClass(generateAdapter = true)
data class CompartmentDetailsRequest(
    val anbaunummer: String? = null,
    val aussaat: String? = null,
    val wachstumsphase: String? = null,
    @Json(name = "umluft_aufzucht") val umluftAufzucht: String? = null,
    val ernte: String? = null,
    @Json(name = "qr_code") val qrCode: String? = null,
    @Json(name = "strain_id") val strainId: Int? = null,
)
