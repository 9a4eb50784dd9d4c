/*
 * One document entry; all five fields default to empty strings.
 */
package com.solremex.drberg.models

data class DocumentsModel(
    var title: String = "",
    var content: String = "",
    var date: String = "",
    var link: String = "",
    var image: String = ""
)
