/*
 * Matches only fragments whose kind is the SQL delimiter, compared by identity.
 */
package com.intellij.database.scripting

import com.intellij.openapi.util.Condition

internal object SqlDelimiterCondition : Condition<CompositeText.Fragment> {

  override fun value(fragment: CompositeText.Fragment): Boolean {
    return fragment.kind === CompositeText.Kind.SQL_DELIMITER
  }
}
