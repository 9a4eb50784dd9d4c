/*
 * A holder for an optional list of audiobook Result entries.
 */
package com.solremex.drberg.models

data class AudioBook(
    var result: List<Result>? = null
)
