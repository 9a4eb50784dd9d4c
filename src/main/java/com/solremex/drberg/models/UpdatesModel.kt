/*
 * One text update; it holds description rather than content, and its fields default to empty.
 */
package com.solremex.drberg.models

data class UpdatesModel(
    var title: String = "",
    var description: String = "",
    var date: String = "",
    var link: String = "",
    var image: String = ""
)
