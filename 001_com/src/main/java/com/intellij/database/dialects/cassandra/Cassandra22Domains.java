package com.intellij.database.dialects.cassandra;

/**
 * The Cassandra 2.2 domains: the base Cassandra set, which already holds the types 2.2 brought
 * (date, time, smallint, tinyint).
 */
public class Cassandra22Domains extends CassandraDomains {
}
