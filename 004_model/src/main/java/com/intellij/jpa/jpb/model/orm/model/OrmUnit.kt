package com.intellij.jpa.jpb.model.orm.model

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiDirectory

/**
 * A persistence unit of one framework: a named set of entities, with the data source they map to.
 */
interface OrmUnit {
    val name: String
    val presentableName: String
        get() = name
    var defaultDataSourceId: String?
    val ormFramework: OrmFramework
    val module: Module?
    val description: String?
        get() = null
    val entities: List<OrmEntity>
    val defaultDirectory: PsiDirectory?
        get() = null
    val packages: List<String>
        get() = emptyList()
}
