/*
 * A singleton that describes JPA as an ORM framework for Java and Kotlin sources on relational
 * database types, with its mapping feature flags and bundle-localized names for entities,
 * attributes, tables and persistence units. It also implements the SpringDataOrmFramework marker.
 */
package com.intellij.jpa.jpb.model.orm.jpa

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.SpringDataOrmFramework

object JpaOrmFramework : OrmFramework(
    "JPA",
    setOf("JAVA", "kotlin"),
    DbType.RELATIONAL_DB_TYPES,
    MappingFeatures(true, true, true, true, true, true, false, true),
    null,
    Naming(
        JpaModelBundle.message("jpa.entities"),
        JpaModelBundle.message("jpa.entity.attributes"),
        JpaModelBundle.message("table"),
        JpaModelBundle.message("tables"),
        JpaModelBundle.message("jpa.persistence.unit")
    )
), SpringDataOrmFramework
