/*
 * Null-tolerant emptiness check: null counts as empty.
 */
package com.jalnoren.utils

object CollectionUtil {

    fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }
}
