package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.psi.PsiClass

/**
 * Base of the searchers: a class is an entity when an entity is found for it.
 */
abstract class AbstractOrmSearcher : OrmSearcher {
    override fun isEntity(psiClass: PsiClass): Boolean = findEntityForClass(psiClass) != null
}
