/*
 * A single category name, which defaults to an empty string.
 */
package com.solremex.drberg.models

data class CategoriesModel(
    var name: String = ""
)
