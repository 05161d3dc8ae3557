package com.intellij.jpa.jpb.model.orm.model

/**
 * Anything of the ORM model that views and actions can point at: an entity or one of its
 * attributes.
 */
interface OrmElement
