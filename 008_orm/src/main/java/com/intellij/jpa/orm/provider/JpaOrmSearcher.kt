/*
 * Adapts the JPA persistence model to the ORM searcher API, so that generic ORM code can work with
 * JPA entities. A class counts as an entity when it has persistence roles, and lookups wrap the
 * first role's persistent object in a JpaOrmEntity. Lookup by qualified name first resolves the
 * class, then reuses the class lookup. Owners of an embeddable are found by scanning every
 * attribute of every entity in the JPA units.
 */
package com.intellij.jpa.orm.provider

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.ep.AbstractOrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.AbstractJpaOrmProvider
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.orm.model.JpaOrmEntity
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

class JpaOrmSearcher: AbstractOrmSearcher(), AbstractJpaOrmProvider {

  /**
   * A class is an entity when it has at least one persistence role, of any kind.
   */
  override fun isEntity(psiClass: PsiClass): Boolean = PersistenceCommonUtil.getPersistenceRoles(psiClass).size != 0

  override fun findEntityForClass(psiClass: PsiClass): OrmEntity? {
    // Only the first role is used; the result is null when the class has no roles or that role has
    // no persistent object.
    return PersistenceCommonUtil.getPersistenceRoles(psiClass).firstOrNull()?.persistentObject?.let(::JpaOrmEntity)
  }

  override fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity? {
    // Searches the given module when there is one, otherwise the whole project scope.
    val scope = module?.let { GlobalSearchScope.moduleScope(it) } ?: GlobalSearchScope.projectScope(project)
    val psiClass = JavaPsiFacade.getInstance(project).findClass(fqn.externalFullName, scope) ?: return null
    return findEntityForClass(psiClass)
  }

  /**
   * Exposes the entity query as a lazy Sequence, so callers pull results only as they iterate.
   */
  override fun findEntityClasses(project: Project, scope: GlobalSearchScope) =
    EntitySearch.getInstance(project).getEntitiesQuery(scope, null).asIterable().asSequence()

  override fun findEmbeddedEntityOwner(ormEntity: OrmEntity): Map<OrmEntity, OrmEntityAttribute> {
    if (ormEntity !is AbstractJpaOrmEntity) return emptyMap()
    if (!ormEntity.isEmbeddable) return emptyMap()

    val result = mutableMapOf<OrmEntity, OrmEntityAttribute>()

    // Any unresolved pointer, missing name or missing project gives an empty map rather than an
    // error.
    val psiClass = ormEntity.classPsiPointer?.element ?: return emptyMap()
    val embeddedEntityFqn = Fqn.ofClass(psiClass) ?: return emptyMap()
    val project = ormEntity.classPsiPointer?.project ?: return emptyMap()

    // Full scan over units, then entities, then attributes. The map is keyed by entity, so an
    // entity with two embedded attributes of this type keeps only the last one matched.
    for (unit in OrmUnitsProvider.getForFramework(JpaOrmFramework).getUnits(project)) {
      for (entity in unit.entities) {
        for (attribute in entity.attributes) {
          if (attribute.isEmbedded && attribute.typeFqn == embeddedEntityFqn) {
            result[entity] = attribute
          }
        }
      }
    }

    return result
  }

}
