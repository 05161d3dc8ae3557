package com.intellij.jpa.jpb.model.orm.jpa.model

import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute

/**
 * An attribute of a JPA entity.
 */
abstract class AbstractJpaOrmEntityAttribute : OrmEntityAttribute
