/*
 * Defines the extension point for framework-specific writers that generate entity source code.
 * They create datatype objects for new attributes, write entity files into a directory in a chosen
 * language, and add attributes to an existing entity class. The companion looks up registered
 * implementations with the inherited isEnabled, isFrameworkPresent and framework members. When
 * several match, the first in extension order wins.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

interface OrmEntityWriter  : OrmProvider{
    suspend fun createDatatypeObjects(
        newAttributeModels: List<EntityAttributeModel>,
        entityModels: List<EntityModel>,
        targetDirectory: PsiDirectory,
        language: SourceLanguage
    )

    suspend fun createEntity(
        entityModel: EntityModel,
        targetDirectory: PsiDirectory,
        language: SourceLanguage,
        allowTodoComments: Boolean = true,
    ): List<PsiFile>?

    fun addAttributes(
        entity: Entity,
        entityClass: PsiClass,
        attributes: List<EntityAttribute>,
        insertionPlace: PsiMemberInsertionPlace? = null,
    )

    companion object {
        private const val EP_FQN: String = "com.intellij.orm.ormEntityWriter"

        val EP_NAME = ExtensionPointName.create<OrmEntityWriter>(EP_FQN)

        // Picks the first enabled writer whose framework is present in the project, or null if
        // none qualifies.
        fun getForProject(project: Project): OrmEntityWriter? =
                EP_NAME.extensionList.firstOrNull { it.isEnabled && it.isFrameworkPresent(project) }

        // Matches by framework alone, without checking the project, and returns null when no
        // enabled writer fits.
        fun getForFramework(ormFramework: OrmFramework): OrmEntityWriter? =
            EP_NAME.extensionList.firstOrNull { it.isEnabled && it.framework == ormFramework }
    }
}
