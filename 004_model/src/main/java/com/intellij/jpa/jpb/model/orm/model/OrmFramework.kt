/*
 * Holds an ORM framework's descriptive data: supported languages and database types, mapping
 * feature flags, an optional icon and display labels. Naming labels default to bundle messages,
 * while the relation names stay as fixed text.
 */
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle.message
import javax.swing.Icon
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.Nls.Capitalization.NotSpecified
import org.jetbrains.annotations.Nls.Capitalization.Title

/**
 * Every property is a read-only val set only by the constructor, so a framework's description
 * cannot change after it is built.
 */
abstract class OrmFramework (
  val name: String,
  val supportedLanguages: Set<String>,
  val supportedDbTypes: Set<DbType>,
  val mappingFeatures: MappingFeatures,
  val icon: Icon? = null,
  val naming: Naming = Naming(),
){
  /**
   * Each label defaults on its own, so Naming(entities = x) keeps the other six defaults.
   */
  data class Naming (
    @Nls(capitalization = Title)
    val entities: String =  message("jpa.entities"),
    @Nls(capitalization = Title)
    val attributes: String =  message("jpa.entity.attributes"),
    @Nls(capitalization = NotSpecified)
    val table: String =  message("table"),
    @Nls(capitalization = Title)
    val tables: String =  message("tables"),
    @Nls(capitalization = Title)
    val persistenceUnit: String =  message("persistenceUnit"),
    @Nls(capitalization = NotSpecified)
    val oneToOne: String = "OneToOne",
    @Nls(capitalization = NotSpecified)
    val oneToMany: String = "OneToMany",
  )
  /**
   * The first three flags must be given; the other six default to false, so those features are
   * opt-in.
   */
  data class MappingFeatures(
    val schema: Boolean,
    val indexesAndConstraints: Boolean,
    val defaultValues: Boolean,
    val views: Boolean = false,
    val compositeId: Boolean = false,
    val idGenerationStrategy: Boolean = false,
    val smartBasicTypeReference: Boolean = false,
    val manyToMany: Boolean = false,
    val isDDD: Boolean = false,
  )
}
