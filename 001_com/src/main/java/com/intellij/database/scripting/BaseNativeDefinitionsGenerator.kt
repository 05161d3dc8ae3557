/*
 * Builds a script from native definitions fetched for the elements in the deck, a queue inherited
 * from the parent class. If the nested-elements option is set, the deck is first rewritten to add
 * chosen children, each placed right after its parent. The deck is then copied to a list and
 * handed to the task's retriever. After that the deck is cleared, and the output is a heading, one
 * block per element and a footing.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicTableOrView
import com.intellij.database.model.families.NamingFamily
import com.intellij.database.model.oracle.OraCluster

open class BaseNativeDefinitionsGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractTransitionCodeGenerator(context, task) {

  override fun prepareScenario(): Unit = TODO("not implemented yet")

  override fun generate() {
    // Step #1.
    // If this option was checked the deck needs to be extended with the nested elements of the listed elements.
    if (context.options.get(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS)) {
      extendDeckIncludingNestedElements()
    }

    // Step #2.
    val elementsToRetrieve = deck.toList()

    // Step #3.
    val task = task as? ScriptingNativeDefinitionTask
    val retriever = task?.nativeDefinitionsRetriever
    // If the task is not a ScriptingNativeDefinitionTask, or it has no retriever, the only output
    // is one comment, with no heading or footing.
    if (retriever == null) {
      newCoding {
        +{ comment("The native definitions retriever is not attached :(") }
      }
      return
    }
    val nativeDefinitions = retriever.invoke(elementsToRetrieve)

    // Step #4.
    deck.clear()
    generateHeading()

    // Step #5.
    for (element in elementsToRetrieve) {
      // An element missing from the map gives null here, which counts as zero statements.
      val statements: Array<String>? = nativeDefinitions[element]
      val n = statements?.size ?: 0

      // a) If nothing was retrieved for this element just make its heading as a comment.
      if (n == 0) {
        newCoding {
          +{ comment("No native definition for element: ${element.name} (${element.kind})") }
        }
        continue
      }

      // b) Render the element's heading and its first statement:
      newCoding {
        withNewLines(true) {
          +{ comment(element.toString()) }
          +{ appendSimple(statements!!.first(), CompositeText.Kind.ORIGINAL_TEXT) }
        }
      }
      // With n = 3, statement 0 goes in the block with the comment, and statements 1 and 2 each
      // get their own block.
      if (n < 2) {
        continue
      }

      // c) Render other statements if there were more than one.
      for (i in 1..<n) {
        newCoding {
          +{ appendSimple(statements!![i], CompositeText.Kind.ORIGINAL_TEXT) }
        }
      }
    }

    // Step #6.
    generateFooting()
  }

  protected fun extendDeckIncludingNestedElements() {
    val originalList = deck.toList()
    deck.clear()
    // An element that is listed and also nested under another listed element is offered once for
    // each place it appears.
    for (element in originalList) {
      includeElement(element)
    }
  }

  protected fun includeElement(element: BasicElement) {
    deck.offer(element)
    for (child in element.children.filter { shouldNestedElementBeIncluded(it) }) {
      includeElement(child)
    }
  }

  /**
   * Left empty because generate writes each element's output itself.
   */
  override fun generateElement(element: BasicElement) {}

  protected open fun shouldNestedElementBeIncluded(element: BasicElement): Boolean = when {
    // Auto-created elements are dropped before any other test.
    element.isAutoCreated -> false
    else -> {
      val parent = element.parent
      when {
        // This is tested before the parent checks, so a table under a schema is decided by
        // shouldTableOrViewBeIncluded.
        element is BasicTableOrView -> shouldTableOrViewBeIncluded(element)
        parent is BasicSchema -> true
        parent is BasicLikeTable && element is BasicIndex -> shouldNestedIndexBeIncluded(parent, element)
        parent is BasicLikeTable -> element.kind.let { kind -> kind == ObjectKind.TRIGGER || kind == ObjectKind.MAT_LOG }
        (parent is OraCluster) -> element.kind == ObjectKind.INDEX
        else -> element.kind == ObjectKind.BODY
      }
    }
  }

  protected open fun shouldTableOrViewBeIncluded(tableOrView: BasicTableOrView): Boolean = true

  protected open fun shouldNestedIndexBeIncluded(table: BasicLikeTable, index: BasicIndex): Boolean {
    // An index is left out when its name is one of the names in the table's KEY family, if that
    // family is a NamingFamily.
    val family = table.familyOf(ObjectKind.KEY)
    return when (family) {
      is NamingFamily -> !family.names.contains(index.name)
      else -> true
    }
  }
}
