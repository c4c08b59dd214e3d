/*
 * Immutable strain-screen state whose filtered list is recomputed on each read from strains and
 * query.
 */
package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Strain

data class StrainsUiState(
    val loading: Boolean = false,
    val strains: List<Strain> = emptyList(),
    val query: String = "",
    val posting: Boolean = false,
    val error: String? = null,
) {
    val filtered: List<Strain>
        get() {
            val q = query.trim()
            if (q.isEmpty()) return strains
            // Null fields count as no match, so "og" keeps a strain named "OG Kush" but never a
            // null-named one.
            return strains.filter { s ->
                (s.name?.contains(q, ignoreCase = true) == true) ||
                (s.genetik?.contains(q, ignoreCase = true) == true)
            }
        }
}
