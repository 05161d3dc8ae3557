/*
 * Read-only ClickHouse root that reports the ROOT kind and exposes the schema and routine families
 * in a fixed order. It turns its two properties into name/value strings, skipping any property
 * left at its default, so a root with no server version and the ClickHouse family exports nothing.
 */
package com.intellij.database.model.clickhouse;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicSingleDatabaseRoot;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.util.Casing;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.util.Version;

public interface CHouseRoot extends BasicSingleDatabaseRoot {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.ROOT;
  }
  @Override
  @NotNull NamingFamily<@NotNull ? extends CHouseSchema> getSchemas();
  @NotNull NamingFamily<@NotNull ? extends CHouseRoutine> getRoutines();
  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    return Arrays.asList(ObjectKind.SCHEMA, ObjectKind.ROUTINE);
  }

  @Override
  default @NotNull List<@NotNull ? extends Family<@NotNull ? extends BasicElement>> getFamilies() {
    return Arrays.asList(getSchemas(), getRoutines());
  }

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> _consumer) {
    Version _serverVersion = getServerVersion();
    if (_serverVersion != null) {
      _consumer.accept("ServerVersion", PropertyConverter.export(_serverVersion));
    }
    DatabaseFamilyId _familyId = getFamilyId();
    if (_familyId != DatabaseFamilyId.CLICKHOUSE) {
      _consumer.accept("FamilyId", PropertyConverter.export(_familyId));
    }
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    // Names both properties, including any that exportProperties skips because they hold their
    // default.
    return Arrays.asList("ServerVersion", "FamilyId");
  }

  @Override
  default Casing getDefaultCasing()  {
    return BasicNamespace.EXACT_CASING;
  }
}
