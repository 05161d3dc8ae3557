// Stand-in for the host program: string helpers for Kotlin.
package com.intellij.util.text

/** Null for null or empty text (and, with nullizeSpaces, for blank text). */
fun String?.nullize(nullizeSpaces: Boolean = false): String? =
    if (this == null || isEmpty() || nullizeSpaces && isBlank()) null else this
