package com.intellij.jpa.jpb.model.orm.structuretw

import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer

/**
 * An attribute of [entity] in the logical structure, reached from [from] (through the embedded
 * attribute [sourceEmbeddedName], if any). An embedded attribute is itself the entity of its
 * embeddable's attributes.
 */
class OrmEntityAttributeLogicalModel(
    val entity: OrmEntity,
    val attribute: OrmEntityAttribute,
    val from: OrmEntity? = null,
    val sourceEmbeddedName: String? = null,
) : OrmEntity {
    override val name: String
        get() = attribute.name
    override val attributes: List<OrmEntityAttribute>
        get() {
            val project = entity.classPsiPointer?.project ?: return emptyList()
            return OrmSearcher.getForFramework(ormFramework).findEntityForFqn(attribute.typeFqn, project, null)?.attributes ?: emptyList()
        }
    override val classPsiPointer: SmartPsiElementPointer<PsiClass>?
        get() = entity.classPsiPointer
    override val ormFramework: OrmFramework
        get() = entity.ormFramework
}
