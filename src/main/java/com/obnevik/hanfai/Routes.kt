/*
 * Gives each screen a fixed string key; all nineteen values are distinct lowercase names, so each
 * key picks exactly one screen.
 */
package com.obnevik.hanfai

/** Navigation route constants. */
object Routes {
    const val LOGIN = "login"
    const val DASHBOARD = "dashboard"
    const val COMPARTMENTS = "compartments"
    /**
     * Detail keys hold no argument placeholder, so the string alone carries no item id.
     */
    const val COMPARTMENT_DETAIL = "compartment_detail"
    const val SCAN = "scan"
    const val SCAN_CAPTURE = "scan_capture"
    const val CHAT = "chat"
    const val CALENDAR = "calendar"
    const val NEWS = "news"
    const val NOTES = "notes"
    const val USERS = "users"
    const val UPLOAD = "upload"
    const val PHOTO_DETAIL = "photo_detail"
    const val SEARCH = "search"
    const val PLANTS = "plants"
    const val PLANT_DETAIL = "plant_detail"
    const val GALLERY = "gallery"
    const val ANALYSES = "analyses"
    const val STRAINS = "strains"
}
