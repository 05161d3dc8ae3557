/*
 * Tests how type names map to data-type domains, both through a column and directly through
 * Cassandra and Postgres registries. The column() helper fakes a typed column with two dynamic
 * proxies. The data source answers only getDbms, and the column answers getDataSource and
 * getDataType; every other call returns null. The registry tests check the domain class, the
 * conversion point, unknown names, and isSuitable for a DBMS and version.
 */
package com.intellij.database.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.data.types.ConversionPoint;
import com.intellij.database.data.types.DomainRegistry;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.data.types.domain.IntegerDomain;
import com.intellij.database.data.types.domain.TextDomain;
import com.intellij.database.dialects.cassandra.Cassandra30Domains;
import com.intellij.database.dialects.postgres.PostgresBaseDomains;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.DataType;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.TypeNameColumnDescriptor;
import com.intellij.database.util.Version;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;

import static org.junit.jupiter.api.Assertions.*;

class DomainsTest {
  private static Domain domain(DomainRegistry registry, String typeName) {
    // The bare type name is wrapped in a TypeNameColumnDescriptor, the form getDomain takes.
    return registry.getDomain(new TypeNameColumnDescriptor(typeName));
  }

  /** A column of a data source of the database, with the type. */
  private static DasTypedObject column(Dbms dbms, String type) {
    DbDataSource dataSource = (DbDataSource)Proxy.newProxyInstance(DomainsTest.class.getClassLoader(), new Class<?>[]{DbDataSource.class},
                                                                   (p, m, a) -> m.getName().equals("getDbms") ? dbms : null);
    return (DasTypedObject)Proxy.newProxyInstance(DomainsTest.class.getClassLoader(), new Class<?>[]{DbElement.class, DasTypedObject.class},
                                                  (p, m, a) -> switch (m.getName()) {
                                                    case "getDataSource" -> dataSource;
                                                    case "getDataType" -> new DataType(type, type, false);
                                                    default -> null;
                                                  });
  }

  @Test
  void theDomainOfAColumnsTypeIsFoundForItsDatabase() {
    assertEquals(ConversionPoint.INTERVAL, DbImplUtil.getDomain(column(Dbms.CASSANDRA, "duration")).getPoint());
    assertEquals(ConversionPoint.CHAR, DbImplUtil.getDomain(column(Dbms.POSTGRES, "bpchar")).getPoint());
    // An H2 int column gets no domain, and getDomain answers null rather than failing.
    assertNull(DbImplUtil.getDomain(column(Dbms.H2, "int")));
  }

  @Test
  void cassandraTypeNamesResolveToTheirDomains() {
    Cassandra30Domains domains = new Cassandra30Domains();
    // Lookup accepts the upper-case VARINT and the lower-case duration alike, while frozen finds
    // no domain.
    Domain varint = domain(domains, "VARINT");
    assertInstanceOf(IntegerDomain.class, varint);
    assertEquals(ConversionPoint.BIG_DECIMAL, varint.getPoint());
    assertEquals(ConversionPoint.INTERVAL, domain(domains, "duration").getPoint());
    assertNull(domain(domains, "frozen"));
    assertTrue(domains.isSuitable(Dbms.CASSANDRA, null));
    assertTrue(domains.isSuitable(Dbms.CASSANDRA, Version.parse("3.11")));
    // A null version counts as suitable; 3.11 passes while 2.2 does not.
    assertFalse(domains.isSuitable(Dbms.CASSANDRA, Version.parse("2.2")));
    assertFalse(domains.isSuitable(Dbms.POSTGRES, null));
  }

  @Test
  void postgresTypeNameWithLengthResolvesToItsDomain() {
    // The registry is created as an anonymous subclass with a DBMS supplier and four numeric
    // arguments.
    DomainRegistry domains = new PostgresBaseDomains(() -> Dbms.POSTGRES, 1000, 1000, 10485760, 10485760) {};
    // The length suffix (20) does not stop character varying from resolving to a text domain.
    Domain varying = domain(domains, "character varying(20)");
    assertInstanceOf(TextDomain.class, varying);
    assertEquals(ConversionPoint.VARCHAR, varying.getPoint());
    assertEquals(ConversionPoint.CHAR, domain(domains, "bpchar").getPoint());
    assertTrue(domains.isSuitable(Dbms.POSTGRES, null));
    assertFalse(domains.isSuitable(Dbms.CASSANDRA, null));
  }
}
