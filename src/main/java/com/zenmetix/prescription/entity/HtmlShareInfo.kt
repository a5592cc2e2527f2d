/*
 * Immutable value of four non-null strings: description, image URL, link and title.
 */
package com.zenmetix.prescription.entity

data class HtmlShareInfo(
        val desc: String,
        val imgUrl: String,
        val link: String,
        val title: String
)
