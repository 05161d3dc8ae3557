/*
 * Answers JPA table and column names. Schema and table come from the mapping, but only for a
 * JpaOrmEntity whose persistent object is a mapping Entity. Any other entity gets no schema, and
 * its name as the table.
 */
package com.intellij.jpa.orm.provider

import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.jpa.AbstractJpaOrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.model.common.persistence.mapping.Entity
import com.intellij.jpa.orm.model.JpaOrmEntity

/**
 * JPA table and column names: the table and schema of the entity's mapping, else the entity name;
 * a column named as its attribute.
 */
class JpaOrmMappingProvider : OrmMappingProvider, AbstractJpaOrmProvider {
    override fun getSchemaName(ormEntity: OrmEntity): String? = getMapping(ormEntity)?.table?.schema?.value

    /**
     * Example: an entity Customer with no table name in its mapping gives the table Customer.
     */
    override fun getTableName(ormEntity: OrmEntity): String? = getMapping(ormEntity)?.table?.tableName?.stringValue ?: ormEntity.name

    override fun getColumnName(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?): String? = ormAttribute.name

    /**
     * Matches ignoring case and returns the first hit, so the column NAME finds the attribute
     * name.
     */
    override fun findOrmAttributeForColumn(ormEntity: OrmEntity, columnName: String): OrmEntityAttribute? =
        ormEntity.attributes.find { getColumnName(it, ormEntity).equals(columnName, ignoreCase = true) }

    private fun getMapping(ormEntity: OrmEntity): Entity? = (ormEntity as? JpaOrmEntity)?.persistentObject as? Entity
}
