/*
 * Describes JPA as a singleton ORM framework for Java and Kotlin sources that supports only
 * relational database types. Its UI labels come from localized bundle strings, and the schema
 * concept is labelled as a persistence unit.
 */
package com.intellij.jpa.jpb.model.orm.jpa

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.SpringDataOrmFramework

/**
 * Among the mapping flags set here, only value is turned off. The object also implements
 * SpringDataOrmFramework, so code that checks for that type treats JPA as Spring Data capable.
 */
object JpaOrmFramework :
    OrmFramework(
        name = "JPA",
        languages = setOf("JAVA", "kotlin"),
        supportedDbTypes = DbType.RELATIONAL_DB_TYPES,
        features = MappingFeatures(
            inheritance = true,
            typeDiscriminator = true,
            relationships = true,
            embeddable = true,
            map = true,
            indecies = true,
            value = false,
            groupTag = true,
            implicitAutoIncrement = true,
            implicitTableName = true,
        ),
        null,
        naming = Naming(
            entities = JpaModelBundle.message("jpa.entities"),
            entityAttributes = JpaModelBundle.message("jpa.entity.attributes"),
            table = JpaModelBundle.message("table"),
            tables = JpaModelBundle.message("tables"),
            schema = JpaModelBundle.message("jpa.persistence.unit"),
        )
    ),
    SpringDataOrmFramework
