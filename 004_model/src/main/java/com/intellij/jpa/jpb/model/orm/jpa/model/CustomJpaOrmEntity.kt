/*
 * Adapts an entity of the JPA model to the ORM model, reading each property from the wrapped
 * entity on every access.
 */
package com.intellij.jpa.jpb.model.orm.jpa.model

import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

/**
 * A JPA entity read by the JPA model. Equality rests only on the wrapped entity.
 */
class CustomJpaOrmEntity(val entity: EntityPsi) : AbstractJpaOrmEntity() {
    override val name: String
        get() = entity.name
    /**
     * Wraps the attributes anew on each read, so each call returns a new list.
     */
    override val attributes: List<OrmEntityAttribute>
        get() = entity.attributes.map(::CustomJpaOrmEntityAttribute)
    /**
     * A new smart pointer on each read; null when the entity has no class.
     */
    override val classPsiPointer: SmartPsiElementPointer<PsiClass>?
        get() = entity.psiClass?.let { SmartPointerManager.createPointer(it) }
    override val isEmbeddable: Boolean
        get() = entity.isEmbeddable
    override val isMappedSuperclass: Boolean
        get() = entity.isMappedSuperclass

    /**
     * Two wrappers of one entity are equal whatever their pointers.
     */
    override fun equals(other: Any?): Boolean = other is CustomJpaOrmEntity && other.entity == entity

    override fun hashCode(): Int = entity.hashCode()
}
