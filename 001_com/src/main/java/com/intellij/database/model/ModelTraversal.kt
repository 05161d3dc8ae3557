package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.util.containers.JBIterable

/** The element and all elements below it, level by level. */
fun BasicElement.traverseElementsBreadthFirst(): JBIterable<BasicElement> {
  val result = ArrayList<BasicElement>()
  val queue = ArrayDeque<BasicElement>()
  queue.add(this)
  while (queue.isNotEmpty()) {
    val element = queue.removeFirst()
    result.add(element)
    queue.addAll(element.children)
  }
  return JBIterable.from(result)
}
