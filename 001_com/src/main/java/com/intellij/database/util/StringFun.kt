package com.intellij.database.util

/**
 * Small text helpers.
 */
object StringFun {
    /** The string repeated count times; empty for a count of zero or less. */
    @JvmStatic
    fun replicate(s: String, count: Int): String = if (count <= 0) "" else s.repeat(count)
}
