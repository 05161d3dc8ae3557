package com.intellij.jpa.jpb.model.config

/**
 * The settings of one persistence unit, as kept in [PersistenceUnitConfig]: the unit's names, its
 * module, its data source and the entity classes and packages added to it.
 */
class PersistenceUnit {
    var name: String = ""
    var ormFrameworkName: String = ""
    var ormUnitName: String = ""
    var moduleName: String? = null
    var defaultDataSourceId: String? = null
    var packages: List<String> = emptyList()
    var entities: List<String> = emptyList()
}
