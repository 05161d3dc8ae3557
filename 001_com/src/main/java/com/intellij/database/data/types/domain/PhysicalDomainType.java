package com.intellij.database.data.types.domain;

/**
 * How the values of a domain are stored.
 */
public enum PhysicalDomainType {
  TEXT, BINARY, BOOLEAN, INTEGER, FLOAT, NUMBER, DATE, TIME, TIMESTAMP, UNKNOWN
}
