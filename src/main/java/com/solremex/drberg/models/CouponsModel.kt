/*
 * One coupon entry; its title, date, link and image default to empty.
 */
package com.solremex.drberg.models

data class CouponsModel(
    var title: String = "",
    var date: String = "",
    var link: String = "",
    var image: String = ""
)
