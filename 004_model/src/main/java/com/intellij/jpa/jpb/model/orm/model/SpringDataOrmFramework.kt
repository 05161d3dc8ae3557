package com.intellij.jpa.jpb.model.orm.model

/**
 * Marks a framework whose entities Spring Data repositories can manage.
 */
interface SpringDataOrmFramework
