/*
 * Defines the DB2 schema node of the database model, a child of Db2Root with no parent family of
 * its own. It exposes one naming family for each kind of object a schema holds, such as tables,
 * views, routines and sequences. It also reports the property set that is used to export the
 * schema. Implementers supply the families and the stored values. The default methods here derive
 * the kind, the root and the exported property list from those values.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Schema extends BasicSchema {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.SCHEMA;
  }

  /**
   * The root is simply the parent, so both are null for a schema that is not attached to a root.
   */
  default @Nullable Db2Root getRoot() {
    return getParent();
  }

  @Override
  @Nullable Db2Root getParent();

  /**
   * Returning null means no family is reported for this schema.
   */
  @Override
  default @Nullable NamingFamily<? extends Db2Schema> getParentFamily() {
    return null;
  }

  @NotNull NamingFamily<? extends Db2Table> getTables();

  @NotNull NamingFamily<? extends Db2View> getViews();

  @NotNull NamingFamily<? extends Db2MatView> getMatViews();

  @NotNull NamingIdentifyingFamily<? extends Db2Module> getModules();

  @NotNull NamingIdentifyingFamily<? extends Db2Synonym> getSynonyms();

  @NotNull NamingIdentifyingFamily<? extends Db2DefType> getDefTypes();

  @NotNull NamingIdentifyingFamily<? extends Db2Variable> getVariables();

  @NotNull NamingIdentifyingFamily<? extends Db2Routine> getRoutines();

  @NotNull NamingIdentifyingFamily<? extends Db2Sequence> getSequences();

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    // Lists nine family kinds. The order follows the accessor declarations above, from tables
    // through sequences.
    return Arrays.asList(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.PACKAGE, ObjectKind.SYNONYM,
                         ObjectKind.OBJECT_TYPE, ObjectKind.VARIABLE, ObjectKind.ROUTINE, ObjectKind.SEQUENCE);
  }

  @Override
  @Nullable String getComment();

  @Override
  @Nullable Date getIntrospectionTimestamp();

  @Override
  boolean isCurrent();

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    String name = getName();
    // The identity check (!=) skips only the shared NO_NAME instance, not an equal string.
    // Booleans below are exported only when true, so a default value leaves no entry in the
    // consumer.
    if (name != null && name != ModelConsts.NO_NAME) consumer.accept("Name", PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
    boolean outdated = isOutdated();
    if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
    Date introspectionTimestamp = getIntrospectionTimestamp();
    if (introspectionTimestamp != null) consumer.accept("IntrospectionTimestamp", PropertyConverter.export(introspectionTimestamp));
    boolean current = isCurrent();
    if (current) consumer.accept("Current", PropertyConverter.export(current));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    return Arrays.asList("Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment",
      "Outdated", "IntrospectionTimestamp", "Current", "Substituted");
  }
}
