/*
 * Adapts a persistent attribute of the persistence model to the ORM attribute interface and
 * computes each property from it on every access. The attribute's runtime type tells embedded and
 * relationship attributes apart.
 */
package com.intellij.jpa.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.persistence.model.PersistentAttribute
import com.intellij.persistence.model.PersistentEmbeddedAttribute
import com.intellij.persistence.model.PersistentRelationshipAttribute
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

/**
 * An attribute of a [JpaOrmEntity]. Equality rests only on the persistent attribute.
 */
class JpaOrmEntityAttribute(val attribute: PersistentAttribute) : AbstractJpaOrmEntityAttribute() {
    override val name: String
        get() = attribute.name.stringValue ?: ""
    /**
     * An attribute without a resolved type counts as java.lang.Object. canonicalText keeps
     * generics, for example java.util.List<Foo>.
     */
    override val typeFqn: Fqn
        get() = Fqn.ofFullName(attribute.psiType?.canonicalText ?: "java.lang.Object")
    override val isId: Boolean
        get() = attribute.isIdAttribute
    override val isEmbedded: Boolean
        get() = attribute is PersistentEmbeddedAttribute
    /**
     * Maps the relationship type to the cardinality enum by constant name, so valueOf throws for a
     * name the cardinality enum lacks. Attributes that are not relationships give null.
     */
    override val associationCardinality: OrmEntityAttribute.AssociationCardinality?
        get() = (attribute as? PersistentRelationshipAttribute)?.relationshipType?.let { OrmEntityAttribute.AssociationCardinality.valueOf(it.name) }
    override val psiMemberPointer: SmartPsiElementPointer<PsiMember>?
        get() = attribute.psiMember?.let { SmartPointerManager.createPointer(it) }

    override fun equals(other: Any?): Boolean = other is JpaOrmEntityAttribute && other.attribute == attribute

    override fun hashCode(): Int = attribute.hashCode()
}
