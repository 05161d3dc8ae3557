/*
 * Declares the contract for reading a database's structure into a model. An implementation is
 * either given an existing model through init or attached to a live connection, and then runs
 * introspection passes over server objects, namespaces, database schemas, single object fragments
 * or session state. Results accumulate in model. Errors go to errorSink as a message paired with a
 * Throwable, and progress goes to progressIndicator when one is set.
 */
package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.util.Version
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.PairConsumer

interface DBIntrospector {
  /**
   * Takes an existing model, or null, and returns the model that later introspection passes fill
   * and that model then exposes.
   */
  fun init(model: BasicModModel?): BasicModModel

  /**
   * Returns resulting model.
   */
  val model: BasicModModel

  var options: DBIntrospectionOptions

  var errorSink : PairConsumer<String, Throwable>

  /**
   * Progress indicator to report events to, or null if none is set.
   */
  var progressIndicator: ProgressIndicator?

  fun introspectAuto(vararg namespaces: BasicNamespace)

  fun introspectServerObjects()

  fun introspectNamespaces()

  fun introspectDatabaseSchemas(vararg databases: BasicDatabase)

  fun introspectSessionState()

  /**
   * The result is keyed by element, with one Boolean flag for each element that was checked.
   */
  fun retrieveInvalid(elements: Iterable<BasicElement>): Map<BasicElement, Boolean>

  /**
   * Analyze incoming model and introspect DB object.
   */
  fun introspectFragment(namespace: BasicNamespace, withSources: Boolean, objectKind: ObjectKind, vararg objectNames: String)

  /**
   * Returns native definition text as an array of strings for each element. withNestedElements is
   * handed through unchanged from the caller.
   */
  fun introspectNativeDefinitions(elements: Iterable<BasicElement>,
                                  withNestedElements: Boolean): Map<BasicElement, Array<String>>

  /**
   * Attach DB connection.
   */
  fun attachToDB(connection: DatabaseConnection)

  /**
   * Detach db connection.
   */
  fun detachFromDB()

  /**
   * Name of current database.
   */
  val currentDatabase: String?

  interface Factory {
    // Receives the real Dbms even when this factory was looked up for Dbms.UNKNOWN. The
    // modelFactory argument is never null, because the caller substitutes one backed by
    // BlackHoleTextStorage.
    fun createIntrospector(dbms: Dbms, modelFactory: ModelFactory): DBIntrospector

    // Reached through getCurrentSrcIntrospectionVersion with the Dbms given there.
    fun getVersion(kind: ObjectKind): Int

    fun isSupported(version: Version): Boolean

    fun isOutdatedCheckSupported(e: BasicElement): Boolean
  }
}
