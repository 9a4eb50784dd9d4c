/*
 * One audio entry; every field defaults to an empty string, never null.
 */
package com.solremex.drberg.models

data class AudiosModel(
    var title: String = "",
    var content: String = "",
    var date: String = "",
    var embed_link: String = "",
    var link: String = "",
    var image: String = ""
)
