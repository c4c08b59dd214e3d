package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.User

// Maps a list index to the key of the user at that position.
private class UserItemKey(
    private val key: (Any?) -> Any,
    private val items: List<User>,
) : (Int) -> Any {
    /**
     * The index must be within items, otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
