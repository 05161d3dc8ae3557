package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement

/**
 * One step of a script: its producer writes the step, and the step may hold nested steps that its
 * producer writes as part of its own text (the columns of a created table, say). A step provides
 * effects (this element no longer exists) and requires conditions on the effects of other steps.
 */
class Operation(val producer: AbstractCodeGenerator.ElementProducer<*>?) {
  private val myChildren = ArrayList<Operation>()
  private val myRequires = ArrayList<EffectCondition>()
  private val myProvides = ArrayList<Effect>()

  var parent: Operation? = null
    set(value) {
      field?.myChildren?.remove(this)
      field = value
      value?.myChildren?.add(this)
    }

  val type: OperationType? get() = producer?.type
  val element: BasicElement? get() = producer?.element
  val requirements: List<EffectCondition> get() = myRequires
  val effects: List<Effect> get() = myProvides

  /** The nested steps in the order they must be written. */
  val nestedOperations: List<Operation> get() = Scenario.order(myChildren)

  fun requires(condition: EffectCondition) {
    myRequires.add(condition)
  }

  fun provides(effect: Effect) {
    myProvides.add(effect)
  }

  fun subtree(): List<Operation> = listOf(this) + myChildren.flatMap { it.subtree() }

  override fun toString(): String = "$type ${element?.name}"
}

enum class EffectType {
  Existent, Unexistent
}

data class Effect(val type: EffectType, val element: BasicElement)

fun interface EffectCondition {
  fun matches(effect: Effect): Boolean
}

/** The effects and conditions steps are linked by. */
object ScenarioOperations {
  /** The effect of a step on the element. */
  fun invoke(type: EffectType, element: BasicElement): Effect = Effect(type, element)

  /** The condition that every child of the element has the effect: met by an effect on any child. */
  fun children(type: EffectType, element: BasicElement): EffectCondition =
    EffectCondition { it.type == type && it.element.parent == element }

  fun matches(type: EffectType, element: BasicElement): EffectCondition =
    EffectCondition { it.type == type && it.element == element }

  fun element(operation: Operation): BasicElement? = operation.element
}

/**
 * Mends a link between two steps that stand under different parents, by moving a step; answers
 * whether it moved one. A backward fixer gets the providing step first, the requiring one second.
 */
abstract class EdgeFixer {
  open val isBackward: Boolean get() = false

  abstract fun fix(root: Operation, op1: Operation, op2: Operation): Boolean
}

/** The steps of a script under one root step. */
class Scenario {
  val root = Operation(null)

  /** Lets the fixers mend the links between steps, then gives the root's steps in writing order. */
  fun prepare(fixers: List<EdgeFixer>): List<Operation> {
    if (fixers.isNotEmpty()) {
      val all = root.subtree()
      for (r in all) for (condition in r.requirements) for (p in all) {
        if (p === r || p.effects.none { condition.matches(it) }) continue
        for (fixer in fixers) {
          if (if (fixer.isBackward) fixer.fix(root, p, r) else fixer.fix(root, r, p)) break
        }
      }
    }
    return root.nestedOperations
  }

  companion object {
    /**
     * Orders sibling steps so that a step comes after the steps whose subtrees meet the conditions
     * of its own subtree; otherwise, and in a cycle, they keep their order.
     */
    fun order(siblings: List<Operation>): List<Operation> {
      val subtrees = siblings.associateWith { it.subtree() }
      fun before(a: Operation, b: Operation): Boolean {
        val effects = subtrees.getValue(a).flatMap { it.effects }
        return subtrees.getValue(b).any { r -> r.requirements.any { c -> effects.any { c.matches(it) } } }
      }
      val left = siblings.toMutableList()
      val result = ArrayList<Operation>()
      while (left.isNotEmpty()) {
        val next = left.firstOrNull { b -> left.none { a -> a !== b && before(a, b) } } ?: left.first()
        left.remove(next)
        result.add(next)
      }
      return result
    }
  }
}
