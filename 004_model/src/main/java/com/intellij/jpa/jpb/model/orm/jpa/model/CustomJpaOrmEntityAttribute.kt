/*
 * Adapts a model EntityAttribute to the ORM attribute interface. Name, id and embedded flags are
 * copied when the object is built, while cardinality and the PSI member pointer are recomputed
 * from the wrapped attribute on each read.
 */
package com.intellij.jpa.jpb.model.orm.jpa.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager

class CustomJpaOrmEntityAttribute(
    val attribute: EntityAttribute
) : AbstractJpaOrmEntityAttribute() {

    override val name = attribute.name

    /**
     * The type name is parsed once, on first access, from the fully qualified name of the
     * attribute's type.
     */
    override val typeFqn by lazy {
        Fqn.ofFullName(attribute.type.fqn)
    }

    override val isId = attribute.isId

    override val isEmbedded = attribute.isEmbedded

    override val associationCardinality
        get() = when (attribute.cardinality) {
            EntityAttribute.Cardinality.ONE_TO_ONE -> OrmEntityAttribute.AssociationCardinality.ONE_TO_ONE
            EntityAttribute.Cardinality.ONE_TO_MANY -> OrmEntityAttribute.AssociationCardinality.ONE_TO_MANY
            EntityAttribute.Cardinality.MANY_TO_ONE -> OrmEntityAttribute.AssociationCardinality.MANY_TO_ONE
            EntityAttribute.Cardinality.MANY_TO_MANY -> OrmEntityAttribute.AssociationCardinality.MANY_TO_MANY
            else -> null
        }

    /**
     * A new smart pointer is created on every read. The result is null when the attribute's PSI
     * element is not a PsiMember.
     */
    override val psiMemberPointer
        get() = (attribute.psiElement as? PsiMember)?.let { SmartPointerManager.createPointer(it) }

    /**
     * Equality and hash code depend only on the wrapped attribute, so two wrappers of the same
     * attribute act as the same map key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CustomJpaOrmEntityAttribute
        return this.attribute == other.attribute
    }

    override fun hashCode(): Int {
        return attribute.hashCode()
    }
}
