/*
 * An entity of any framework: its name, attributes, framework and a pointer to its class, null
 * when it has none.
 */
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer

interface OrmEntity : OrmElement {
    val name: String
    val attributes: List<OrmEntityAttribute>
    val classPsiPointer: SmartPsiElementPointer<PsiClass>?
    val ormFramework: OrmFramework
}
