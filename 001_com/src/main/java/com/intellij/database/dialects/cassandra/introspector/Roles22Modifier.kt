/*
 * Refreshes root.roles from the 2.2+ role query, run through the session after the preprocessor
 * rewrites it. Each row becomes a role by name, taking superRole from is_superuser and canLogin
 * from can_login.
 */
package com.intellij.database.dialects.cassandra.introspector

import com.intellij.database.dialects.base.introspector.cleanupFamilies
import com.intellij.database.dialects.cassandra.model.CassModRole
import com.intellij.database.dialects.cassandra.model.CassModRoot
import com.intellij.database.model.ModelModifier
import org.jetbrains.dekaf.core.DBSession
import org.jetbrains.dekaf.util.StringOperator

internal class Roles22Modifier(private val preprocessor: StringOperator, private val session: DBSession):ModelModifier<CassModRoot> {
  override fun perform(root: CassModRoot) {
    cleanupFamilies({ it(root.roles) }) {
      session.query(CassandraIntroQueries.QUERIES.retrieveRoles22.rewrite(preprocessor)).run()
              .forEach {
                (root.roles.createOrGet(it.name!!) as CassModRole).run {
                  superRole = it.is_superuser
                  canLogin = it.can_login
                }
              }
    }
  }
}
