/*
 * Runs CassandraIntrospector against a fake DBSession and proxy connections, then checks the model
 * it builds. introspector() subclasses it so that openSession returns a session which records each
 * query's text in texts and answers with the rows mapped to that query; it then sets the model
 * factory, calls init and attaches to a proxy connection of the chosen version. Tests call
 * introspectNamespaces first, since the keyspaces come from it, then introspectServerObjects for
 * roles where needed, and introspectAuto for the keyspace contents.
 */
package com.intellij.database.dialects.cassandra.introspector

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorTest.child
import com.intellij.database.dialects.cassandra.introspector.CassandraIntroQueries.Companion.QUERIES
import com.intellij.database.dialects.cassandra.model.CassIndex
import com.intellij.database.dialects.cassandra.model.CassModFunction
import com.intellij.database.dialects.cassandra.model.CassModRoot
import com.intellij.database.dialects.cassandra.model.CassModSchema
import com.intellij.database.dialects.cassandra.model.CassModTable
import com.intellij.database.dialects.cassandra.model.CassModTableColumn
import com.intellij.database.model.BlackHoleTextStorage
import com.intellij.database.model.DasArgument
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.properties.CassKeyColumn.Companion.ClusteringOrder
import com.intellij.database.util.Version
import org.jetbrains.dekaf.core.DBQueryRunner
import org.jetbrains.dekaf.core.DBSession
import org.jetbrains.dekaf.exceptions.DBException
import org.jetbrains.dekaf.sql.SqlQuery
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import java.sql.Connection
import java.sql.Statement

class CassandraIntrospectorTest {
    /**
     * Builds a dynamic proxy of interface T that hands each call's method name to handler and
     * returns its answer; arguments are ignored, and any method the handler doesn't name returns
     * null.
     */
    private inline fun <reified T> proxy(crossinline handler: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ -> handler(m.name) } as T

    /** A connection to a server of the version whose current keyspace is "ks"; every probe select succeeds. */
    private fun connection(version: Version): DatabaseConnection {
        val statement = proxy<Statement> { m -> if (m == "execute") true else null }
        val jdbc = proxy<Connection> { m -> when (m) { "getSchema" -> "ks"; "createStatement" -> statement; else -> null } }
        // The outer connection reports Cassandra and the given version; the tests show that a 2.1
        // server is read with the version 2 queries and 3.x servers with the version 3 ones.
        return proxy { m -> when (m) { "getDbms" -> Dbms.CASSANDRA; "getVersion" -> version; "getJdbcConnection" -> jdbc; else -> null } }
    }

    /** The CQL texts the session was given, as they ran. */
    private val texts = mutableListOf<String>()

    /** An introspector whose session answers each query with the rows given for it. */
    private fun introspector(version: Version, rows: Map<SqlQuery<*>, List<Any>>, failing: SqlQuery<*>? = null): CassandraIntrospector {
        val session = object : DBSession {
            @Suppress("UNCHECKED_CAST")
            override fun <S> query(query: SqlQuery<S>): DBQueryRunner<S> = DBQueryRunner {
                // The text is recorded before the failure check, so a failing query still shows in
                // texts.
                texts += query.sourceText
                // Queries are matched by the identity of their layout, not by the query object:
                // the text that runs has the keyspace filled in, yet the layout is the one from
                // QUERIES. The DBException message is what reaches the error sink.
                if (failing?.layout === query.layout) throw DBException("no such table", null)
                // A query with no entry in rows answers an empty list, so the objects it would
                // read are simply absent.
                rows.entries.firstOrNull { it.key.layout === query.layout }?.value.orEmpty() as S
            }
        }
        // Overriding openSession keeps the introspector off any real server.
        return object : CassandraIntrospector() {
            override fun openSession(connection: DatabaseConnection): DBSession = session
        }.apply {
            setModelFactory(ModelFactory(BlackHoleTextStorage))
            init(null)
            attachToDB(connection(version))
        }
    }

    /**
     * Looks a keyspace up by name in the model root; the cast fails with an exception if no such
     * keyspace was introspected.
     */
    private fun CassandraIntrospector.keyspace(name: String) = (model.root as CassModRoot).schemas[name] as CassModSchema

    @Test
    fun keyspaceOfAVersion3ServerIsReadIntoTheModel() {
        // Rows for the version 3 queries. The "gone" column belongs to no listed table and must
        // not create one, and empty comment and where_clause texts must come out as null.
        val rows = mapOf<SqlQuery<*>, List<Any>>(
            QUERIES.retrieveSchemas3 to listOf(CassandraIntroQueries.OneSchema3().apply { keyspace_name = "ks" },
                                               CassandraIntroQueries.OneSchema3().apply { keyspace_name = "other" }),
            QUERIES.retrieveRoles22 to listOf(CassandraIntroQueries.OneRole().apply { name = "admin"; is_superuser = true; can_login = true }),
            QUERIES.retrieveTables3 to listOf(CassandraIntroQueries.OneTable3().apply { name = "users"; comment = ""; caching = """{"keys": "ALL"}""" }),
            QUERIES.retrieveMatViews to listOf(CassandraIntroQueries.OneMatView3().apply { name = "by_mail"; base_table_name = "users"; where_clause = "" }),
            QUERIES.retrieveColumns3 to listOf(
                CassandraIntroQueries.OneColumn3().apply { table_name = "users"; name = "id"; type = "uuid"; kind = "partition_key" },
                CassandraIntroQueries.OneColumn3().apply { table_name = "users"; name = "at"; type = "timestamp"; kind = "clustering"; clustering_order = "desc" },
                CassandraIntroQueries.OneColumn3().apply { table_name = "users"; name = "note"; type = "text"; kind = "static" },
                CassandraIntroQueries.OneColumn3().apply { table_name = "gone"; name = "x"; type = "int"; kind = "regular" }),
            QUERIES.retrieveIndices3 to listOf(CassandraIntroQueries.OneIndex().apply {
                // The target "keys(tags)" becomes column tags with modifier keys, and class_name
                // becomes the class name, leaving only mode in the options literal.
                table_name = "users"; name = "by_tag"; kind = "CUSTOM"; options = """{"target": "keys(tags)", "class_name": "org.Sasi", "mode": "CONTAINS"}""" }),
            QUERIES.retrieveTriggers to listOf(CassandraIntroQueries.OneTrigger().apply { table_name = "users"; name = "audit"; options = """{"class": "org.Audit"}""" }),
            QUERIES.retrieveFunctions to listOf(CassandraIntroQueries.OneFunction().apply {
                // The argument type loses its frozen wrapper in the model, while a type field of
                // the same form keeps it.
                name = "twice"; argument_names = arrayOf("x"); argument_types = arrayOf("frozen<list<int>>"); return_type = "int"
                body = "return x;"; language = "java"; called_on_null_input = true }),
            QUERIES.retrieveAggregate to listOf(CassandraIntroQueries.OneAggregate().apply {
                // An initcond of the text "null" must give no initial condition.
                name = "total"; argument_types = arrayOf("int"); return_type = "int"; state_func = "plus"; state_type = "int"; initcond = "null" }),
            QUERIES.retrieveObjectTypes to listOf(CassandraIntroQueries.OneObjectType().apply { name = "address"; field_names = arrayOf("street"); field_types = arrayOf("frozen<list<text>>") }))
        val intro = introspector(Version.of(3, 11), rows)
        // Namespaces come first so the keyspaces exist; server objects read the roles;
        // introspectAuto then reads the contents of ks.
        intro.introspectNamespaces()
        intro.introspectServerObjects()
        val ks = intro.keyspace("ks")
        intro.introspectAuto(ks)

        val root = intro.model.root as CassModRoot
        assertEquals(listOf("ks", "other"), root.schemas.names.toList())
        // Only ks is current, because the proxy JDBC connection reports it as its schema.
        assertTrue(ks.current && !intro.keyspace("other").current)
        assertTrue(root.roles["admin"]!!.superRole)

        val users = ks.tables["users"] as CassModTable
        assertEquals(listOf("users"), ks.tables.names.toList())
        assertEquals("{'keys': 'ALL'}", users.caching)
        assertNull(users.comment)
        // Positions are 1-based, in the order the column rows arrived.
        assertEquals(listOf<Short>(1, 2, 3), users.columns.map { it.position })
        assertEquals("timestamp", users.columns["at"]!!.dataType.specification)
        assertTrue((users.columns["note"] as CassModTableColumn).staticColumn)
        // The key named "primary key" lists the partition column and then the clustering column;
        // only the clustering column carries an order, DESC here from clustering_order "desc".
        val key = users.keys["primary key"]!!
        assertEquals(listOf("id" to null, "at" to ClusteringOrder.DESC), key.columns.map { it.name to it.clusteringOrder })
        assertEquals(listOf("id") to listOf("at"), key.colNames to key.clusterColNames)
        assertNull(ks.matViews["by_mail"]!!.whereClause)

        val index = users.indices["by_tag"]!!
        assertEquals(listOf("tags" to "keys"), index.columns.map { it.name to it.modifier })
        assertEquals(Triple(true, "org.Sasi", "{'mode': 'CONTAINS'}"), Triple(index.isCustom, index.className, index.options))
        // the index's columns are exported: a copy of the model (written and read back) keeps them
        val file = kotlin.io.path.createTempFile(suffix = ".xml").toFile()
        DataSourceStorage.writeModel(file, intro.model, "cass", null)
        val copy = (DataSourceStorage.readModel(ModelFactory(BlackHoleTextStorage), file, "cass") as BasicModel).root
        assertEquals(listOf("tags"), (child(child(child(copy, ObjectKind.SCHEMA, "ks"), ObjectKind.TABLE, "users"), ObjectKind.INDEX, "by_tag") as CassIndex).colNames)
        assertEquals("org.Audit", users.triggers["audit"]!!.className)

        val twice = ks.functions["twice"] as CassModFunction
        // The function's arguments begin with a nameless RETURN entry for the return type,
        // followed by the inputs in order.
        assertEquals(listOf("" to DasArgument.Direction.RETURN, "x" to DasArgument.Direction.IN),
                     twice.arguments.map { it.name to it.argumentDirection })
        assertEquals("list<int>", twice.arguments["x"]!!.dataType.specification)
        assertEquals(Triple("return x;", true, "java"), Triple(twice.body, twice.isCalledOnNullInput, twice.language))
        assertNull(ks.aggregates["total"]!!.initCond)
        assertEquals("frozen<list<text>>", ks.defTypes["address"]!!.attributes["street"]!!.dataType.specification)
        // each query ran its script, with the keyspace put in
        assertTrue(texts.all { it.startsWith("select ") && '#' !in it }, texts.toString())
        // Exactly one recorded text reads system_schema.tables for ks, and it selects table_name
        // as name.
        assertTrue("select table_name as name" in texts.single { "from system_schema.tables\nwhere keyspace_name = 'ks'" in it })
    }

    /**
     * A 2.1 server is read with the version 2 queries, where types come as marshal validator class
     * names and index data sits on the column rows; no roles are read here.
     */
    @Test
    fun version2ValidatorsGiveTypesOrderAndIndexColumns() {
        val marshal = "org.apache.cassandra.db.marshal."
        val rows = mapOf<SqlQuery<*>, List<Any>>(
            QUERIES.retrieveSchemas2 to listOf(CassandraIntroQueries.OneSchema2().apply { keyspace_name = "ks" }),
            QUERIES.retrieveTables2 to listOf(CassandraIntroQueries.OneTable2().apply {
                // Empty compaction options leave a literal holding only the class.
                name = "users"; compaction_strategy_class = "SizeTiered"; compaction_strategy_options = "{}" }),
            QUERIES.retrieveColumns2 to listOf(
                CassandraIntroQueries.OneColumn2().apply { table_name = "users"; name = "id"; validator = "${marshal}UUIDType"; type = "partition_key" },
                CassandraIntroQueries.OneColumn2().apply { table_name = "users"; name = "at"; validator = "${marshal}ReversedType(${marshal}TimestampType)"; type = "clustering_key" },
                CassandraIntroQueries.OneColumn2().apply {
                    table_name = "users"; name = "tags"; validator = "${marshal}MapType(${marshal}AsciiType,${marshal}Int32Type)"; type = "regular"
                    // The index is described on the column row; index_keys in its options gives
                    // column tags the modifier keys.
                    index_name = "by_tag"; index_type = "KEYS"; index_options = """{"index_keys": ""}""" }),
            QUERIES.retrieveIndices2 to listOf(CassandraIntroQueries.OneIndex().apply { name = "users.by_tag" }))
        val errors = mutableListOf<String>()
        // errorSink collects each reported message, so the test can require that none was
        // reported.
        val intro = introspector(Version.of(2, 1), rows).apply { errorSink = com.intellij.util.PairConsumer { m, _ -> errors += m } }
        intro.introspectNamespaces()
        intro.introspectAuto(intro.keyspace("ks"))

        assertEquals(listOf<String>(), errors)
        val users = intro.keyspace("ks").tables["users"] as CassModTable
        assertEquals("{'class': 'SizeTiered'}", users.compaction)
        assertEquals("timestamp", users.columns["at"]!!.dataType.specification)
        assertEquals("map<ascii, int>", users.columns["tags"]!!.dataType.specification)
        assertEquals(listOf("id" to null, "at" to ClusteringOrder.DESC), users.keys["primary key"]!!.columns.map { it.name to it.clusteringOrder })
        assertEquals(listOf("tags" to "keys"), users.indices["by_tag"]!!.columns.map { it.name to it.modifier })
    }

    /**
     * A failing tables query must be reported through the error sink without stopping the pass,
     * and a keyspace that disappeared from the server between passes must be dropped from the
     * model.
     */
    @Test
    fun aFailingQueryIsReportedAndStaleObjectsAreRemoved() {
        // Kept mutable so the second pass can see one keyspace fewer.
        val schemas = mutableListOf(CassandraIntroQueries.OneSchema3().apply { keyspace_name = "ks" },
                                    CassandraIntroQueries.OneSchema3().apply { keyspace_name = "old" })
        val rows = mapOf<SqlQuery<*>, List<Any>>(QUERIES.retrieveSchemas3 to schemas)
        val errors = mutableListOf<String>()
        val intro = introspector(Version.of(3, 0), rows, failing = QUERIES.retrieveTables3)
            .apply { errorSink = com.intellij.util.PairConsumer { m, _ -> errors += m } }
        intro.introspectNamespaces()
        // "old" vanishes from the server's answer after the first pass.
        schemas.removeAt(1)
        // Called without a keyspace, introspectAuto rereads the keyspace list, drops "old" and
        // introspects ks, where the tables query fails.
        intro.introspectAuto()

        assertEquals(listOf("ks"), (intro.model.root as CassModRoot).schemas.names.toList())
        // The message joins the task name with the DBException's message.
        assertEquals(listOf("Error encountered when performing Introspect schema ks: no such table"), errors)
    }
}
