/*
 * One video with an embed link and thumbnail; its fields default to empty.
 */
package com.solremex.drberg.models

data class VideosModel(
    var title: String = "",
    var content: String = "",
    var date: String = "",
    var embed_link: String = "",
    var youtube_thumbnail: String = ""
)
