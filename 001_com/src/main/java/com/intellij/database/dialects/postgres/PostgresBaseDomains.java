/*
 * Registers the base set of PostgreSQL data type domains when a subclass is constructed, with
 * precision, scale and character limits supplied by that subclass. Each type name and each of its
 * aliases (int4 for integer, float8 for double precision, bpchar for char and so on) is added as a
 * separate domain with identical bounds. The nested zoned domain wraps a fraction domain so that
 * narrowing keeps the time zone suffix in its rendered name.
 */
package com.intellij.database.dialects.postgres;

import com.intellij.database.data.types.ConversionPoint;
import com.intellij.database.data.types.DomainRegistry;
import com.intellij.database.data.types.SizeProvider;
import com.intellij.database.data.types.domain.BooleanDomain;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.data.types.domain.FloatDomain;
import com.intellij.database.data.types.domain.FractionDomain;
import com.intellij.database.data.types.domain.IntegerDomain;
import com.intellij.database.data.types.domain.PgNumber2Domain;
import com.intellij.database.data.types.domain.PhysicalDomainType;
import com.intellij.database.data.types.domain.SimpleDomain;
import com.intellij.database.data.types.domain.TextDomain;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public abstract class PostgresBaseDomains extends DomainRegistry {
  public static final int MAX_FRACTION = 6;
  public static final double MAX_REAL = 1E37;
  public static final double MIN_REAL = -1E37;
  public static final double MIN_DOUBLE = -1E307;
  public static final double MAX_DOUBLE = 1E308;

  /**
   * Subclasses pass dialect-specific limits: maxPrecision and maxScale bound both numeric and
   * decimal, maxChar bounds the three fixed-length char names, and maxVarchar bounds both varchar
   * names.
   */
  protected PostgresBaseDomains(
    @NotNull DatabaseDialect dialect,
    int maxPrecision,
    int maxScale,
    int maxChar,
    int maxVarchar
  ) {
    super(dialect);
    this.add(new PgNumber2Domain("numeric", ConversionPoint.BIG_DECIMAL, maxPrecision, maxScale, true));
    this.add(new PgNumber2Domain("decimal", ConversionPoint.BIG_DECIMAL, maxPrecision, maxScale, true));
    // Integer ranges come straight from the Java primitive bounds: int for integer and int4, short
    // for smallint and int2, long for bigint and int8, so smallint accepts -32768 to 32767.
    this.add(
      new IntegerDomain("integer", ConversionPoint.NUMBER, Integer.MIN_VALUE, Integer.MAX_VALUE)
    );
    this.add(
      new IntegerDomain("int4", ConversionPoint.NUMBER, Integer.MIN_VALUE, Integer.MAX_VALUE)
    );
    this.add(new IntegerDomain("smallint", ConversionPoint.NUMBER, Short.MIN_VALUE, Short.MAX_VALUE));
    this.add(new IntegerDomain("int2", ConversionPoint.NUMBER, Short.MIN_VALUE, Short.MAX_VALUE));
    this.add(
      new IntegerDomain("bigint", ConversionPoint.NUMBER, Long.MIN_VALUE, Long.MAX_VALUE)
    );
    this.add(
      new IntegerDomain("int8", ConversionPoint.NUMBER, Long.MIN_VALUE, Long.MAX_VALUE)
    );
    // Floating bounds are given as literals: double precision and float8 span -1.0E307 to 1.0E308,
    // while real and float4 span -1.0E37 to 1.0E37.
    this.add(
      new FloatDomain("double precision", ConversionPoint.DOUBLE_PRECISION, -1.0E307, 1.0E308)
    );
    this.add(new FloatDomain("float8", ConversionPoint.DOUBLE_PRECISION, -1.0E307, 1.0E308));
    this.add(new FloatDomain("real", ConversionPoint.SINGLE_PRECISION, -1.0E37, 1.0E37));
    this.add(new FloatDomain("float4", ConversionPoint.SINGLE_PRECISION, -1.0E37, 1.0E37));
    this.add(new SimpleDomain("date", ConversionPoint.DATE, PhysicalDomainType.DATE));
    // Unbounded text is capped at the largest int.
    this.add(new TextDomain("text", ConversionPoint.TEXT, Integer.MAX_VALUE));
    this.add(
      new TextDomain("char", ConversionPoint.CHAR, maxChar, -1L, true)
    );
    this.add(
      new TextDomain("bpchar", ConversionPoint.CHAR, maxChar, -1L, true)
    );
    this.add(
      new TextDomain("character", ConversionPoint.CHAR, maxChar, -1L, true)
    );
    this.add(
      new TextDomain("varchar", ConversionPoint.VARCHAR, maxVarchar, -1L, true)
    );
    this.add(
      new TextDomain(
        "character varying",
        ConversionPoint.VARCHAR,
        maxVarchar,
        -1L,
        true
      )
    );
    this.add(new BooleanDomain("boolean", ConversionPoint.BOOLEAN));
    this.add(new BooleanDomain("bool", ConversionPoint.BOOLEAN));
  }

  /** Fraction domain whose parametrized name carries a "WITH TIME ZONE" suffix. */
  static class MyZonedDomain extends FractionDomain {
    /**
     * Text placed before the parenthesized size in name(); it is upper-cased there, so its case
     * here does not affect the output.
     */
    private final String myPrefix;

    /**
     * Copies the given domain's simple name, conversion point, type, max, default value and
     * narrowability, so only name() differs from the wrapped domain.
     */
    MyZonedDomain(@NotNull FractionDomain domain, @NotNull String prefix) {
      super(
        domain.simpleName(),
        domain.getPoint(),
        domain.getDomainType(),
        domain.getMax(),
        domain.getDefaultValue(),
        domain.isNarrowable()
      );
      this.myPrefix = prefix;
    }

    @Override
    @NotNull
    public Domain narrow(@NotNull Domain o) {
      // The superclass result is rewrapped with the same prefix so the zoned name survives
      // narrowing; the cast requires super.narrow to return a FractionDomain, otherwise it throws
      // ClassCastException.
      PostgresBaseDomains.MyZonedDomain domain = new PostgresBaseDomains.MyZonedDomain(
        (FractionDomain) super.narrow(o),
        this.myPrefix
      );
      return domain;
    }

    @Override
    @NotNull
    public Domain narrow(@NotNull SizeProvider sizeProvider) {
      // Same rewrapping as the domain overload, applied after narrowing by a size provider.
      PostgresBaseDomains.MyZonedDomain domain = new PostgresBaseDomains.MyZonedDomain(
        (FractionDomain) super.narrow(sizeProvider),
        this.myPrefix
      );
      return domain;
    }

    @Override
    @NotNull
    public String name() {
      // When parametrized, the name is built from the prefix and the current max: prefix timestamp
      // with max 3 gives TIMESTAMP(3) WITH TIME ZONE; otherwise the superclass name is used
      // unchanged.
      String s = this.shouldParametrize()
        ? StringUtil.toUpperCase(this.myPrefix) + "(" + this.getMax() + ") WITH TIME ZONE"
        : super.name();
      return s;
    }
  }
}
