package com.obnevik.hanfai.ui

// Strain rows share no particular content type.
internal object StrainContentType : (Any?) -> Nothing? {
    /**
     * Returning null for every index puts all strain rows in one default content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
