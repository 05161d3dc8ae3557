/*
 * Defines the extension point that maps ORM entities and attributes to database names, covering
 * schema, table and column names and the lookup from a column back to its attribute. Only
 * getTableName and findOrmAttributeForColumn must be implemented; the other members have defaults.
 * Because the default getColumnName returns null, the default navigation lookup also yields null
 * unless an implementation overrides it.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface OrmMappingProvider : OrmProvider {
    fun getSchemaName(ormEntity: OrmEntity): String? = null

    fun getTableName(ormEntity: OrmEntity): String?

    fun getColumnName(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?): String? = null

    fun getColumnTableName(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?): String? = null


    /**
     * The default ignores from and sourceEmbeddedName. A column "user_id" with no column table
     * gives (null, "user_id"), and a null column name gives null for the whole pair.
     */
    fun getNavigationTableAndColumnNames(
        ormAttribute: OrmEntityAttribute,
        ormEntity: OrmEntity?,
        from: OrmEntity?,
        sourceEmbeddedName: String?
    ): Pair<String?, String>? {
        val columnName = getColumnName(ormAttribute, ormEntity) ?: return null
        return getColumnTableName(ormAttribute, ormEntity) to columnName
    }

    /**
     * The default ignores the project and keeps only the entity's own id attributes.
     */
    fun getIdAttributes(project: Project, ormEntity: OrmEntity): List<OrmEntityAttribute> {
        return ormEntity.attributes.filter { it.isId }
    }

    /**
     * Includes attributes inherited from parent entities and drops transient ones; the default
     * ignores project and dbType.
     */
    fun getColumnAttributes(project: Project, ormEntity: OrmEntity, dbType: DbType): List<OrmEntityAttribute> {
        return OrmUtil.getOwnAndParentsAttributes(ormEntity).filter { !it.isTransient }
    }

    fun findOrmAttributeForColumn(ormEntity: OrmEntity, columnName: String): OrmEntityAttribute?

    fun getEntityModel(ormEntity: OrmEntity): Entity? = null

    /**
     * The default uses the inner part of the attribute's type Fqn.
     */
    fun getAttributeTargetType(ormAttribute: OrmEntityAttribute): Fqn = ormAttribute.typeFqn.inner

    companion object {
        private const val EP_FQN: String = "com.intellij.orm.ormMappingProvider"

        val EP_NAME = ExtensionPointName.create<OrmMappingProvider>(EP_FQN)

        /**
         * Returns null when no enabled provider matches.
         */
        fun findForFramework(ormFramework: OrmFramework): OrmMappingProvider? {
            return EP_NAME.extensionList.find { it.isEnabled && it.framework == ormFramework }
        }

        /**
         * Unlike findForFramework, this throws NoSuchElementException when no enabled provider
         * matches the framework.
         */
        fun getForFramework(ormFramework: OrmFramework): OrmMappingProvider {
            return EP_NAME.extensionList.first { it.isEnabled && it.framework == ormFramework }
        }
    }
}
