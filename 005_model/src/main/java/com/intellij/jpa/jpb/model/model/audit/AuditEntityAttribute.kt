/*
 * Presents an attribute of an audited entity as an attribute of its audit entity by wrapping the
 * original attribute. Most properties are read straight from the wrapped attribute. Table-related
 * members rebuild names from the Envers prefix and suffix in EnversService, and they add a
 * revision join column. The collection and join table methods need the owner to be an AuditEntity;
 * for any other owner they return null or JoinTable.NULL_ANNOTATION. getType swaps referenced
 * entities for their audit counterparts, and it throws when an owning or many-to-many relation
 * targets an entity that is not audited.
 */
package com.intellij.jpa.jpb.model.model.audit

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.HibernateEnversAnnotation
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel
import com.intellij.jpa.jpb.model.model.CollectionTable
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.service.EnversService
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpa.jpb.model.util.annotation.JoinColumn
import com.intellij.jpa.jpb.model.util.annotation.JoinTable
import com.intellij.psi.PsiElement

/**
 * Built only through getInstance, so every instance wraps exactly one existing attribute.
 */
class AuditEntityAttribute private constructor(val auditedAttribute: EntityAttributePsi) : EntityAttributeModel() {

    /**
     * The service is looked up once per wrapper, but actualEnversProperties is read anew on each
     * call, so prefix, suffix and revision name are never cached here.
     */
    private val enversService = EnversService.getInstance(auditedAttribute.member.project)

    /**
     * Always persistent, whatever the wrapped attribute reports.
     */
    override val isPersistent: Boolean = true
    override val isId: Boolean
        get() = auditedAttribute.isId
    override val name: String
        get() = auditedAttribute.name
    override val column: String?
        get() = auditedAttribute.column
    override val length: String?
        get() = auditedAttribute.length
    override val processedLength: Int?
        get() = auditedAttribute.processedLength
    override val psiElement: PsiElement?
        get() = auditedAttribute.psiElement
    /**
     * Mandatory only when the attribute is an id; the wrapped attribute's own mandatory flag is
     * ignored.
     */
    override val isMandatory: Boolean
        get() = isId
    override val isEmbedded: Boolean
        get() = auditedAttribute.isEmbedded

    override val isElementCollection: Boolean
        get() = auditedAttribute.isElementCollection
    override val isDatatype: Boolean
        get() = auditedAttribute.isDatatype

    override val mappingType: EntityAttribute.MappingType?
        get() = auditedAttribute.mappingType
    override val cardinality: EntityAttribute.Cardinality?
        get() = auditedAttribute.cardinality

    override val referencedColumnName: String?
        get() = auditedAttribute.referencedColumnName
    override val isEnum: Boolean
        get() = auditedAttribute.isEnum
    override val enumType: EntityAttribute.EnumType?
        get() = auditedAttribute.enumType

    override val jdbcTypeCode: Int?
        get() = auditedAttribute.jdbcTypeCode
    override val converter: CustomTypeModel?
        get() = auditedAttribute.converter

    override val isGenericType: Boolean
        get() = auditedAttribute.isGenericType
    override val isLob: Boolean
        get() = auditedAttribute.isLob
    /**
     * The definition comes from the wrapped attribute evaluated against the audited entity behind
     * the AuditEntity; any other entity, or an AuditEntity with no audited entity, gives null.
     */
    override fun getColumnDefinition(entity: Entity?): String? {
        if (entity is AuditEntity && entity.auditedEntity != null) {
            return auditedAttribute.getColumnDefinition(entity.auditedEntity)
        }
        return null
    }

    /**
     * Null for attributes that are not element collections, and null when the wrapped attribute
     * declares no collection table.
     */
    override val collectionTable: String?
        get() {
            if (!auditedAttribute.isElementCollection) return null

            val auditedCollectionTable = auditedAttribute.collectionTable ?: return null

            val enversProperties = enversService.actualEnversProperties
            // An explicit @CollectionAuditTable name replaces the audited table name
            val tableName = StudioAnnotationUtil.getDeclaredStringAttributeValue(
                auditedAttribute.member,
                HibernateEnversAnnotation.CollectionAuditTable,
                "name",
            ) ?: (enversProperties.auditTablePrefix + auditedCollectionTable + enversProperties.auditTableSuffix)
            // With, say, an empty prefix and suffix "_AUD", collection table "tags" becomes
            // "tags_AUD". A name from @CollectionAuditTable is used as is.
            return tableName
        }

    /**
     * Returns null unless the owner is an AuditEntity whose audited entity yields a collection
     * table for the wrapped attribute.
     */
    override fun getCollectionTable(ownerEntity: Entity?): CollectionTable? {
        val ownerAuditEntity = ownerEntity as? AuditEntity ?: return null

        val auditedCollectionTable = auditedAttribute.getCollectionTable(ownerAuditEntity.auditedEntity) ?: return null
        val enversProperties = enversService.actualEnversProperties

        // The collectionTable property already applies the annotation or the prefix and suffix;
        // the fallback builds the same pattern from the table resolved for this owner when that
        // property gave null.
        val collectionTableName = collectionTable
            ?: (enversProperties.auditTablePrefix + auditedCollectionTable.name + enversProperties.auditTableSuffix)
        // The revision column is appended after the audited join columns, using revisionFieldName
        // as both name and referenced column. With, say, join columns [owner_id] and revision
        // field "REV", the result is [owner_id, REV].
        return CollectionTable(
            collectionTableName,
            auditedCollectionTable.joinColumns.plus(listOf(JoinColumn(enversProperties.revisionFieldName, enversProperties.revisionFieldName))),
        )
    }

    /**
     * Passes no owner, so this property always yields JoinTable.NULL_ANNOTATION.
     */
    override val joinTable: JoinTable
        get() = getJoinTable(null)

    override fun getJoinTable(ownerEntity: Entity?): JoinTable {
        val ownerAuditEntity = ownerEntity as? AuditEntity ?: return JoinTable.NULL_ANNOTATION

        val auditedJoinTable = auditedAttribute.getJoinTable(ownerAuditEntity.auditedEntity)
        // A missing join table is passed through unchanged, so no revision column is added to a
        // table that does not exist.
        if (auditedJoinTable == JoinTable.NULL_ANNOTATION) return auditedJoinTable

        val enversProperties = enversService.actualEnversProperties
        val joinColumns = auditedJoinTable.joinColumns.plus(
            listOf(
                JoinColumn(
                    enversProperties.revisionFieldName,
                    enversProperties.revisionFieldName
                )
            )
        )

        // An explicit @AuditJoinTable name is used as is. Otherwise, with an empty prefix and
        // suffix "_AUD", join table "user_roles" becomes "user_roles_AUD".
        val name = StudioAnnotationUtil.getDeclaredStringAttributeValue(
            auditedAttribute.member,
            HibernateEnversAnnotation.AuditJoinTable,
            "name",
        )
            ?: enversProperties.auditTablePrefix + auditedJoinTable.name + enversProperties.auditTableSuffix
        // Only the owner side gains the revision column; the inverse join columns are kept as in
        // the audited table.
        return JoinTable(name, joinColumns, auditedJoinTable.inverseJoinColumns)
    }

    override val collectionType: Datatypes.CollectionDatatype?
        get() = auditedAttribute.collectionType

    override val collectionTypeFqn: String?
        get() = auditedAttribute.collectionTypeFqn

    /**
     * A new empty list on each call; audit join columns come only from getCollectionTable.
     */
    override val collectionTableJoinColumns: List<JoinColumn>
        get() = mutableListOf()

    /**
     * Embeddable types are wrapped together with this attribute, entity types are mapped to their
     * AuditEntity when one exists, and non-entity types are returned unchanged.
     */
    override fun getType(): Datatype {
        val entityType = auditedAttribute.type
        (entityType as? EntityPsi)?.let {
            if (it.isEmbeddable) {
                return EmbeddableAuditEntity(it, auditedAttribute)
            }

            val auditEntity = AuditEntity.getInstance(it)
            // Cardinality is read from the wrapped attribute. The check throws only when the
            // target has no audit entity, the attribute is the owner or is many-to-many, and
            // @Audited does not set targetAuditMode to NOT_AUDITED.
            if (auditEntity == null && (auditedAttribute.isOwner || cardinality == EntityAttribute.Cardinality.MANY_TO_MANY) &&
                StudioAnnotationUtil.getDeclaredEnumStringValue(
                    auditedAttribute.member,
                    HibernateEnversAnnotation.Audited,
                    "targetAuditMode"
                ) != "NOT_AUDITED"
            ) {
                throw IllegalArgumentException("Cannot audit ${auditedAttribute.name} because ${it.className} is not audited")
            }
            // When auditing of the target is skipped, or the side is not owning, the plain target
            // entity is returned.
            return auditEntity ?: it
        }

        return entityType
    }

    companion object {
        /**
         * Creates a new wrapper on every call; nothing is cached or shared between calls.
         */
        fun getInstance(auditedAttribute: EntityAttributePsi): AuditEntityAttribute {
            return AuditEntityAttribute(auditedAttribute)
        }
    }
}
