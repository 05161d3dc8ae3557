package com.intellij.sql.database

import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModRoutine
import com.intellij.database.model.basic.BasicModTrigger
import com.intellij.database.model.basic.BasicModView
import com.intellij.database.scripting.CompositeText
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

/**
 * The common model builder: names the element after its SQL object. Triggers, routines and views
 * go through their own steps, which dialects extend with what their models hold.
 */
open class SqlObjectBuilderImpl : SqlObjectBuilder {
  override fun build(obj: BasicModElement, source: DasObject) {
    when (obj) {
      is BasicModTrigger -> buildTrigger(obj, source)
      is BasicModRoutine -> buildRoutine(obj, source)
      is BasicModView    -> {
        buildBasicElement(obj, source)
        buildViewSource(obj, source)
      }
      else               -> buildBasicElement(obj, source)
    }
  }

  protected open fun buildBasicElement(obj: BasicModElement, source: DasObject) {
    if (obj is BasicModNamedElement) assignName(obj, source)
  }

  protected open fun assignName(obj: BasicModNamedElement, source: DasObject) {
    obj.setName(source.name)
  }

  protected open fun buildRoutine(obj: BasicModRoutine, source: DasObject) = buildBasicElement(obj, source)

  protected open fun buildTrigger(obj: BasicModTrigger, source: DasObject) = buildBasicElement(obj, source)

  /** The view's source text is kept only by the dialects that store it. */
  protected open fun buildViewSource(obj: BasicModView, source: DasObject) {
  }

  /** The text as written in the SQL file, which a formatter leaves as it is. */
  protected fun asComposite(text: String): CompositeText =
    CompositeText(listOf(CompositeText.Fragment(text, CompositeText.Kind.ORIGINAL_TEXT, null)))

  protected fun PsiElement?.getElementType(): IElementType? = this?.node?.elementType

  /** The first direct child of the given type. */
  protected fun findChild(source: PsiElement, type: IElementType): PsiElement? {
    var child = source.firstChild
    while (child != null && child.getElementType() != type) child = child.nextSibling
    return child
  }
}
