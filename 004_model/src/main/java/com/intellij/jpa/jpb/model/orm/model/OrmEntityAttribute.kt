/*
 * Defines the contract for an ORM entity attribute: its name, type, id flag and association data,
 * plus a smart pointer to the backing PSI member. Validity and navigation both come from that
 * pointer.
 */
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiTarget
import com.intellij.psi.SmartPsiElementPointer

interface OrmEntityAttribute : OrmElement, PsiTarget {
    enum class AssociationCardinality {
        ONE_TO_ONE,
        ONE_TO_MANY,
        MANY_TO_ONE,
        MANY_TO_MANY
    }

    val name: String
    val typeFqn: Fqn
    val isId: Boolean
    val associationCardinality: AssociationCardinality?
    val psiMemberPointer: SmartPsiElementPointer<PsiMember>?
    val isEmbedded: Boolean
        get() = false
    val isTransient: Boolean
        get() = false

    override fun isValid(): Boolean {
        // The attribute is invalid when there is no pointer or when the pointer's element no
        // longer resolves.
        return psiMemberPointer?.element?.isValid ?: false
    }

    override fun getNavigationElement(): PsiElement {
        // Requires a pointer that resolves to an element, otherwise the non-null assertions throw,
        // so callers should check isValid first.
        return psiMemberPointer!!.element!!
    }
}
