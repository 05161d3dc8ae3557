/*
 * Builds the Cassandra type catalogue. The constructor passes Dbms.CASSANDRA to DomainRegistry and
 * then hands one domain per CQL type name to the inherited add. Each domain pairs its name with a
 * ConversionPoint and, where the domain class takes them, value bounds, a length or a
 * PhysicalDomainType.
 */
package com.intellij.database.dialects.cassandra;

import com.intellij.database.Dbms;
import com.intellij.database.data.types.ConversionPoint;
import com.intellij.database.data.types.DomainRegistry;
import com.intellij.database.data.types.domain.BinaryDomain;
import com.intellij.database.data.types.domain.BooleanDomain;
import com.intellij.database.data.types.domain.FloatDomain;
import com.intellij.database.data.types.domain.FractionDomain;
import com.intellij.database.data.types.domain.IntegerDomain;
import com.intellij.database.data.types.domain.Number2Domain;
import com.intellij.database.data.types.domain.PhysicalDomainType;
import com.intellij.database.data.types.domain.SimpleDomain;
import com.intellij.database.data.types.domain.TextDomain;

public class CassandraDomains extends DomainRegistry {
  public CassandraDomains() {
    // Java requires the super call to come first, so the dialect reaches DomainRegistry before any
    // add call.
    super(Dbms.CASSANDRA);

    add(new TextDomain("ascii", ConversionPoint.TEXT, Integer.MAX_VALUE));
    // Integer domains take the min and max of the matching Java primitive: bigint and counter use
    // the long range and int the int range. The smallint and tinyint entries below use the short
    // and byte ranges, so tinyint spans -128 to 127.
    add(new IntegerDomain("bigint", ConversionPoint.NUMBER, Long.MIN_VALUE, Long.MAX_VALUE));
    add(new BinaryDomain("blob", ConversionPoint.BLOB, Integer.MAX_VALUE));
    add(new BooleanDomain("boolean", ConversionPoint.BOOLEAN));
    add(new IntegerDomain("counter", ConversionPoint.NUMBER, Long.MIN_VALUE, Long.MAX_VALUE));
    add(new Number2Domain("decimal", ConversionPoint.BIG_DECIMAL, Integer.MAX_VALUE, Integer.MAX_VALUE, false));
    // Both floating types take the full double range as bounds and differ only in conversion
    // point, single versus double precision.
    add(new FloatDomain("double", ConversionPoint.DOUBLE_PRECISION, -Double.MAX_VALUE, Double.MAX_VALUE));
    add(new FloatDomain("float", ConversionPoint.SINGLE_PRECISION, -Double.MAX_VALUE, Double.MAX_VALUE));
    add(new IntegerDomain("int", ConversionPoint.NUMBER, Integer.MIN_VALUE, Integer.MAX_VALUE));
    add(new TextDomain("text", ConversionPoint.TEXT, Integer.MAX_VALUE));
    add(new FractionDomain("timestamp", ConversionPoint.TIMESTAMP, PhysicalDomainType.TIMESTAMP, Integer.MAX_VALUE));
    add(new SimpleDomain("uuid", ConversionPoint.UUID, PhysicalDomainType.UNKNOWN));
    add(new TextDomain("varchar", ConversionPoint.VARCHAR, Integer.MAX_VALUE));
    // varint keeps long bounds on an integer domain but converts through BIG_DECIMAL, while the
    // other integer types use NUMBER.
    add(new IntegerDomain("varint", ConversionPoint.BIG_DECIMAL, Long.MIN_VALUE, Long.MAX_VALUE));

    add(new SimpleDomain("timeuuid", ConversionPoint.UUID, PhysicalDomainType.UNKNOWN));
    add(new SimpleDomain("inet", ConversionPoint.TEXT, PhysicalDomainType.UNKNOWN));
    add(new SimpleDomain("date", ConversionPoint.DATE, PhysicalDomainType.DATE));
    add(new FractionDomain("time", ConversionPoint.TIME, PhysicalDomainType.TIME, 0, -1, false));
    add(new IntegerDomain("smallint", ConversionPoint.NUMBER, Short.MIN_VALUE, Short.MAX_VALUE));
    add(new IntegerDomain("tinyint", ConversionPoint.NUMBER, Byte.MIN_VALUE, Byte.MAX_VALUE));
    add(new SimpleDomain("duration", ConversionPoint.INTERVAL, PhysicalDomainType.UNKNOWN));

    // Collection and tuple types get UNKNOWN for both conversion and physical type, so they are
    // registered by name only, with no element typing.
    add(new SimpleDomain("list", ConversionPoint.UNKNOWN, PhysicalDomainType.UNKNOWN));
    add(new SimpleDomain("map", ConversionPoint.UNKNOWN, PhysicalDomainType.UNKNOWN));
    add(new SimpleDomain("set", ConversionPoint.UNKNOWN, PhysicalDomainType.UNKNOWN));
    add(new SimpleDomain("tuple", ConversionPoint.UNKNOWN, PhysicalDomainType.UNKNOWN));
  }
}
