package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.introspection.DBIntrospectionOptions
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.util.TreePattern
import com.intellij.database.util.Version
import com.intellij.openapi.util.Couple
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.PairConsumer
import org.jetbrains.dekaf.core.BaseSession
import org.jetbrains.dekaf.core.ConnectionInfo
import org.jetbrains.dekaf.core.DBSession
import org.jetbrains.dekaf.core.DBTransaction
import org.jetbrains.dekaf.jdbc.JdbcExceptionRecognizer
import org.jetbrains.dekaf.jdbc.JdbcIntermediateSession
import org.jetbrains.dekaf.sql.SqlQuery
import org.jetbrains.dekaf.util.StringOperator

/** The scope an introspector of a server with one database reads when none is set: every schema. */
val SINGLE_DB_SCOPE = TreePattern(listOf(Couple.of("*", "*")))

/**
 * Sets a parameter per minor version in the range: "v<major>_<minor>" is true when the server is
 * at that version or later.
 */
fun setMajorMinorVersionParameters(version: Version, major: Int, minors: IntRange, parameters: MutableMap<String, Any>) {
    for (minor in minors) parameters["v${major}_$minor"] = version.isOrGreater(major, minor)
}

/**
 * Turns a query text into the one that runs: "#name#" takes the named parameter's text, "#1#",
 * "#2#"… the free parameters as quoted string literals.
 */
class QueryPreprocessor : StringOperator {
    val parameters: MutableMap<String, Any> = LinkedHashMap()
    private var freeParameters: List<String?> = emptyList()

    fun setFreeParameters(vararg values: String?) {
        freeParameters = values.toList()
    }

    override fun apply(text: String): String {
        var result = text
        freeParameters.forEachIndexed { i, v -> result = result.replace("#${i + 1}#", if (v == null) "null" else "'" + v.replace("'", "''") + "'") }
        parameters.forEach { (k, v) -> result = result.replace("#$k#", v.toString()) }
        return result
    }
}

/**
 * The base of an introspector of a server with one database: the model's root holds the schemas.
 * Queries run on a dekaf session over the attached connection, their texts made by [preprocessor].
 */
abstract class BaseSingleDatabaseIntrospector<M : BasicModModel, R : BasicRoot, MR : BasicModRoot, S : BasicSchema, MS : BasicModElement>(
        protected val dbms: Dbms,
        private val modelClass: Class<M>,
        protected val rootClass: Class<MR>,
        protected val schemaClass: Class<MS>) : DBIntrospector {

    protected val log: Logger = Logger.getInstance(javaClass)
    private var modelFactory: ModelFactory? = null
    private var myModel: M? = null
    private var session: DBSession? = null
    protected var dbConnection: DatabaseConnection? = null
    protected lateinit var dbConnectionInfo: ConnectionInfo
    protected lateinit var serverVersion: Version
    protected val preprocessor = QueryPreprocessor()

    override var options = DBIntrospectionOptions()
    override var errorSink: PairConsumer<String, Throwable> = PairConsumer { message, e -> log.warn(message, e) }
    override var progressIndicator: ProgressIndicator? = null

    fun setModelFactory(modelFactory: ModelFactory) {
        this.modelFactory = modelFactory
    }

    /** A given model of this server's kind is kept; otherwise the model factory makes a new one. */
    override fun init(model: BasicModModel?): BasicModModel {
        myModel = modelClass.cast(if (model != null && model.dbms == dbms) model else modelFactory!!.createModel(dbms))
        return myModel!!
    }

    override val model: M
        get() = myModel!!

    override val currentDatabase: String?
        get() = dbConnectionInfo.databaseName

    override fun attachToDB(connection: DatabaseConnection) {
        dbConnection = connection
        serverVersion = connection.version
        val jdbc = connection.jdbcConnection
        dbConnectionInfo = ConnectionInfo(dbms.name, jdbc.catalog, jdbc.schema ?: jdbc.catalog ?: "", jdbc.metaData?.userName,
                                          serverVersion.toString(), null)
        session = openSession(connection)
    }

    override fun detachFromDB() {
        dbConnection = null
        session = null
    }

    /** A session over the connection's JDBC connection, which it leaves open. */
    protected open fun openSession(connection: DatabaseConnection): DBSession =
            BaseSession(JdbcIntermediateSession(null, JdbcExceptionRecognizer(), connection.jdbcConnection, false))

    protected fun <T> inSessionUnit(body: (DBSession) -> T): T = body(session ?: throw IllegalStateException("Not connected to database"))

    protected fun <T> inTransaction(body: (DBTransaction) -> T): T = inSessionUnit(body)

    protected fun <T> performQuery(tran: DBTransaction, query: SqlQuery<T>): T = tran.query(query.rewrite(preprocessor)).run()

    override fun introspectNamespaces() = inTransaction { introspectNamespacesInTran(it) }

    protected abstract fun introspectNamespacesInTran(tran: DBTransaction)

    protected abstract fun retrieveAndApplySchemas()

    override fun introspectServerObjects() {
    }

    /** With no namespaces given, the schema list is read again and every schema is introspected. */
    @Suppress("UNCHECKED_CAST")
    override fun introspectAuto(vararg namespaces: BasicNamespace) {
        if (namespaces.isEmpty()) retrieveAndApplySchemas()
        val schemas = if (namespaces.isEmpty()) model.root.familyOf(ObjectKind.SCHEMA)?.toList().orEmpty() else namespaces.toList()
        inTransaction { introspectSchemasAuto(it, schemas.filter { s -> schemaClass.isInstance(s) } as List<S>) }
    }

    protected abstract fun introspectSchemasAuto(tran: DBTransaction, schemas: List<S>)

    override fun introspectDatabaseSchemas(vararg databases: BasicDatabase) = introspectAuto()

    override fun introspectFragment(namespace: BasicNamespace, withSources: Boolean, objectKind: ObjectKind, vararg objectNames: String) =
            introspectAuto(namespace)

    override fun introspectSessionState() {
    }

    override fun retrieveInvalid(elements: Iterable<BasicElement>): Map<BasicElement, Boolean> = emptyMap()

    override fun introspectNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean): Map<BasicElement, Array<String>> =
            emptyMap()

    protected abstract fun createDatabaseRetriever(transaction: DBTransaction, database: R): AbstractDatabaseRetriever

    protected abstract fun createSchemaRetriever(transaction: DBTransaction, schema: S): AbstractSchemaRetriever<S, MS>

    abstract inner class AbstractDatabaseRetriever(protected val transaction: DBTransaction)

    /** Reads one schema; its queries take the schema's parameters. */
    abstract inner class AbstractSchemaRetriever<SS : S, MSS : MS>(protected val transaction: DBTransaction, protected val schema: SS) {
        protected val queryParameters: MutableMap<String, Any> = LinkedHashMap()

        abstract fun process()

        protected open fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: SS): Boolean = true

        protected fun prepareParameters() {
            preprocessor.parameters.clear()
            preprocessor.parameters.putAll(queryParameters)
        }

        protected fun updateStatus(status: String, what: String) {
            progressIndicator?.setText("$status: $what")
        }

        /** Runs the body on the schema in the model, changing it. */
        @Suppress("UNCHECKED_CAST")
        protected fun inSchema(body: (MSS) -> Unit) = model.modify(rootClass) { body(schemaClass.cast(schema) as MSS) }

        protected fun <T> performQuery(query: SqlQuery<T>): T = performQuery(transaction, query)
    }
}
