/*
 * Fixes the framework of every JPA entity kind to JPA and leaves subclasses to say whether it is
 * embeddable or a mapped superclass.
 */
package com.intellij.jpa.jpb.model.orm.jpa.model

import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework

/**
 * A JPA entity, embeddable or mapped superclass.
 */
abstract class AbstractJpaOrmEntity : OrmEntity {
    override val ormFramework: OrmFramework
        get() = JpaOrmFramework

    abstract val isEmbeddable: Boolean

    abstract val isMappedSuperclass: Boolean
}
