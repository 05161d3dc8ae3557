package com.intellij.sql.formatter.model

/**
 * What a node pattern says of the next node: go on, give up, or end the range before or after it.
 */
enum class StepResult {
  FORWARD,
  REJECT,
  ACCEPT_EXCLUSIVE,
  ACCEPT_INCLUSIVE
}
