/*
 * One audiobook with its chapters; unset fields are null and id is zero.
 */
package com.solremex.drberg.models

data class Result(
    var id: Int = 0,
    var title: String? = null,
    var date: String? = null,
    var image: String? = null,
    var chapters: List<Chapter>? = null
)
