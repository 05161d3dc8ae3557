/*
 * Writes the role creation statement as a block that a CassCreateRole invokes on a coding adapter.
 * The statement takes one of two forms, chosen by the target server version: an older "create
 * user" form or a "create role" form with property lines.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext.NewCodingAdapter
import com.intellij.database.dialects.base.generator.producers.ifNotExists

internal class CassCreateRoleCreateBlock(private val role: CassCreateRole) : (NewCodingAdapter) -> Unit {
  override fun invoke(adapter: NewCodingAdapter) {
    with(adapter) {
      // servers before 2.2 (a known version) get "create user" instead of "create role"
      if (role.task.version?.less(2, 2) == true && role.task.version?.eqCoarse(0, 0) != true) {
        +"create user" + role.ifNotExists() + role.fqName()
        // In the user form, superuser is a bare keyword rather than a property.
        if (role.element.isSuperRole) +"superuser"
      }
      else {
        +"create role" + role.ifNotExists() + role.fqName()
        newLine()
        // A property is added only when its flag is true, so a role with neither flag gets no
        // property lines.
        cassProperties {
          if (role.element.isSuperRole) property("superuser = true")
          if (role.element.isCanLogin) property("login = true")
        }
      }
    }
  }
}
