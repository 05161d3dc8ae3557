package com.intellij.jpa.util

import com.intellij.database.psi.DbColumn
import com.intellij.database.psi.DbTable
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute

/**
 * The database column the attribute of this entity maps to: the framework's mapping names the
 * table and column, which are looked up in the data sources of the entity's class. Null when the
 * entity has no class or mapping, or no such column is found.
 */
fun OrmEntity.getDbColumn(attribute: OrmEntityAttribute): DbColumn? {
    val psiClass = classPsiPointer?.element ?: return null
    val mappingProvider = OrmMappingProvider.findForFramework(ormFramework) ?: return null
    val (tableName, columnName) = mappingProvider.getNavigationTableAndColumnNames(attribute, this, null, null) ?: return null
    val table = tableName ?: mappingProvider.getTableName(this) ?: return null
    val tables = ORMReferencesUtil.getTableVariants(ORMReferencesUtil.getDataSources(psiClass), mappingProvider.getSchemaName(this))
    return ORMReferencesUtil.getDbElementResolveResults(tables, table).asSequence()
        .mapNotNull { it.element as? DbTable }
        .flatMap { it.columns.asSequence() }
        .firstOrNull { it.name.equals(columnName, ignoreCase = true) }
}
