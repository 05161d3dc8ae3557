/*
 * Adapts a persistence-model object to the ORM entity interface and reads every property from that
 * object and its PSI class on each access. When the class does not resolve, the name falls back to
 * the class text, the pointer is null and both role checks answer false.
 */
package com.intellij.jpa.orm.model

import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.persistence.model.PersistentObject
import com.intellij.persistence.roles.PersistenceClassRoleEnum
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

/**
 * A JPA entity, embeddable or mapped superclass of the persistence model. Equality rests only on
 * the persistent object.
 */
class JpaOrmEntity(val persistentObject: PersistentObject) : AbstractJpaOrmEntity() {
    private val psiClass: PsiClass?
        get() = persistentObject.clazz.value

    /**
     * Example: an unresolved class written as "Customer" still gives the name Customer. With no
     * text either, the name is empty.
     */
    override val name: String
        get() = psiClass?.name ?: persistentObject.clazz.stringValue ?: ""
    /**
     * Each call builds a new list of new wrappers. These still compare equal across calls, because
     * their equality rests on the persistent attribute.
     */
    override val attributes: List<OrmEntityAttribute>
        get() = persistentObject.attributes.map(::JpaOrmEntityAttribute)
    override val classPsiPointer: SmartPsiElementPointer<PsiClass>?
        get() = psiClass?.let { SmartPointerManager.createPointer(it) }
    override val isEmbeddable: Boolean
        get() = hasRole(PersistenceClassRoleEnum.EMBEDDABLE)
    override val isMappedSuperclass: Boolean
        get() = hasRole(PersistenceClassRoleEnum.MAPPED_SUPERCLASS)

    private fun hasRole(role: PersistenceClassRoleEnum): Boolean {
        val psiClass = psiClass ?: return false
        return PersistenceCommonUtil.getPersistenceRoles(psiClass).any { it.type == role }
    }

    /**
     * Two wrappers of the same persistent object are equal whichever call created them, which
     * matches hashCode.
     */
    override fun equals(other: Any?): Boolean = other is JpaOrmEntity && other.persistentObject == persistentObject

    override fun hashCode(): Int = persistentObject.hashCode()
}
