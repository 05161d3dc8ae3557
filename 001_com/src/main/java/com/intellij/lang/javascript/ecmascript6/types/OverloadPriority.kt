package com.intellij.lang.javascript.ecmascript6.types

/**
 * Declaration order is the ranking. A lower ordinal is a better match, and checkBestMatch compares
 * ordinals, so reordering constants changes which overloads win.
 */
enum class OverloadPriority {
  ASSIGNABLE_EXACT {
    override fun isAssignable(): Boolean {
      return true
    }
  },
  ASSIGNABLE {
    override fun isAssignable(): Boolean {
      return true
    }
  },
  NOT_ASSIGNABLE_SAME_PARAMETERS_LENGTH,
  NOT_ASSIGNABLE_PARAMETERS,

  /**
   * It's assumed, that at least two overload signatures can match parameter lengths,
   * so we need to check the type of the argument.
   * If no one of overloads was assignable - one of the most preferred will be chosen
   */
  ASSIGNABLE_WITHOUT_PARAMETER_CHECK,

  INCORRECT_GENERICS_LENGTH,
  INCORRECT_PARAMETERS_LENGTH,
  UNKNOWN;

  open fun isAssignable(): Boolean = false
}
