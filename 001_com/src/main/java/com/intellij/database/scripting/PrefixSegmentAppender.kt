/*
 * Appends the part of the text from the end of the optional prefix up to the start of the name
 * range, tagged with the fragment's kind.
 */
package com.intellij.database.scripting

import com.intellij.openapi.util.TextRange

internal class PrefixSegmentAppender(
  private val adapter: AbstractCodeGenerator.NewCodingAdapter,
  private val text: CharSequence,
  private val prefix: String?,
  private val name: TextRange,
  private val content: CompositeText.Fragment
) : () -> Unit {

  override fun invoke() {
    adapter.appendSimple(text.subSequence(if (prefix == null) 0 else prefix.length, name.startOffset), content.kind)
  }
}
