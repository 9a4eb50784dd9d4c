/*
 * One book chapter: its title and audio source, both defaulting to empty.
 */
package com.solremex.drberg.models

data class Chapter(
    var chapter_title: String = "",
    var audio: String = ""
)
