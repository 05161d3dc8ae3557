/*
 * Chooses and builds introspectors. SUPPORTED_VERSIONS gives the minimum server version at which
 * each Dbms has a native introspector. createIntrospector looks up the factory registered on the
 * extension point for a Dbms, or for Dbms.UNKNOWN when generic is true. It then either attaches
 * the new introspector to a connection or initializes it with an existing model.
 */
@file:JvmName("DBIntrospectorFactory")

package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.DbmsExtension
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.model.BlackHoleTextStorage
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.util.Version
import com.intellij.util.containers.ContainerUtil

val INTRO_EP = DbmsExtension<DBIntrospector.Factory>("com.intellij.database.introspector")
/**
 * Version.ZERO for Redshift and SQLite means any reported version qualifies for those systems.
 */
val SUPPORTED_VERSIONS = ContainerUtil.immutableMapBuilder<Dbms, Version>()
  .put(Dbms.POSTGRES, Version.of(9))
  .put(Dbms.REDSHIFT, Version.ZERO)
  .put(Dbms.ORACLE, Version.of(9))
  .put(Dbms.MSSQL, Version.of(9))
  .put(Dbms.AZURE, Version.of(9))
  .put(Dbms.SYBASE, Version.of(15))
  .put(Dbms.MYSQL, Version.of(5, 1))
  .put(Dbms.MEMSQL, Version.of(5, 1))
  .put(Dbms.MARIADB, Version.of(5, 1))
  .put(Dbms.SQLITE, Version.ZERO)
  .put(Dbms.EXASOL, Version.of(5, 0))
  .put(Dbms.CLICKHOUSE, Version.of(0, 0))
  .put(Dbms.CASSANDRA, Version.of(2, 0))
  .build()

/**
 * A major version of Integer.MAX_VALUE, which no real server reaches. A Dbms missing from
 * SUPPORTED_VERSIONS therefore never counts as supported.
 */
val UNATTAINABLE_FUTURE = Version.of(Integer.MAX_VALUE)

fun supportedByNativeIntrospector(db: DatabaseConnection): Boolean {
  val dbms = db.dbms
  val version = db.getVersion()
  return supportedByNativeIntrospector(dbms, version)
}

fun supportedByNativeIntrospector(dbms: Dbms, version: Version): Boolean {
  // For example, MySQL 5.0 against the required 5.1 gives false, and MySQL 5.1 or later gives
  // true.
  val supportedVersion = SUPPORTED_VERSIONS[dbms] ?: UNATTAINABLE_FUTURE
  return version >= supportedVersion
}

/**
 * Checks only that the Dbms has an entry in SUPPORTED_VERSIONS. It does not check any server
 * version.
 */
fun hasNativeIntrospector(dbms: Dbms): Boolean {
  return SUPPORTED_VERSIONS.containsKey(dbms)
}

fun createIntrospector(modelFactory: ModelFactory, db: DatabaseConnection, generic: Boolean): DBIntrospector {
  val dbms = db.dbms
  val introspector = createIntrospector(modelFactory, dbms, generic)
  introspector.attachToDB(db)
  return introspector
}

/**
 * No ModelFactory is passed here, so the shared builder falls back to one over
 * BlackHoleTextStorage. The given model then becomes the introspector's model through init.
 */
fun createIntrospector(model: BasicModel): DBIntrospector {
  val dbms = model.dbms
  val introspector = createIntrospector(null, dbms, false)
  introspector.init(model as BasicModModel)
  return introspector
}

private fun createIntrospector(modelFactory: ModelFactory?, dbms: Dbms, generic: Boolean): DBIntrospector {
  // With generic set, the factory lookup ignores the real Dbms, but that Dbms is still passed to
  // the factory.
  val effectiveDbms = if (generic) Dbms.UNKNOWN else dbms
  val factory = INTRO_EP.forDbms(effectiveDbms)
  return factory.createIntrospector(dbms, modelFactory ?: ModelFactory(BlackHoleTextStorage))
}

fun getCurrentSrcIntrospectionVersion(dbms: Dbms, kind: ObjectKind): Int {
  return INTRO_EP.forDbms(dbms).getVersion(kind)
}
