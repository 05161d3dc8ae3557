/*
 * Resolves what a database synonym points to, using the target names from BasicSynonym.
 * getTargetSchema and getTargetObject fill any missing database or schema name from the synonym's
 * own context, then search the model's name index through fromIndex. getOrigin follows chains of
 * synonyms, and getTargetPath builds the shortest qualified name of the target. Every default
 * method casts this to BasicSynonym, so implementors must also implement that interface.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasSynonym;
import com.intellij.database.model.ObjectKind;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see DasSynonym
 */
public interface BasicMixinSynonym extends DasSynonym {
  default boolean isRemote() {
    BasicSynonym self = (BasicSynonym)this;
    // A synonym counts as remote exactly when a database link name is set.
    return self.getTargetDbLinkName() != null;
  }

  @Nullable
  default BasicSchema getTargetSchema() {
    BasicSynonym self = (BasicSynonym)this;
    // A target reached over a database link cannot be resolved in the local model.
    if (self.getTargetDbLinkName() != null) return null;
    String refSchemaName = self.getTargetSchemaName();
    String refDbName = self.getTargetDatabaseName();
    BasicDatabase database = self.getDatabase();
    // A missing target database name counts as the synonym's own database.
    boolean sameDb = refDbName == null || database != null && database.getName().equals(refDbName);
    BasicSchema schema = self.getSchema();
    // When the target database and schema both match the synonym's own, the result is the
    // synonym's own schema, which may itself be null.
    boolean sameSc = sameDb && (refSchemaName == null || schema != null && schema.getName().equals(refSchemaName));
    if (sameSc) return schema;
    // Example: a synonym in database A with target schema s2 and no target database searches for
    // schemas named s2 in database A. A null schema name makes fromIndex return an empty result,
    // so the method returns null.
    String checkDb = refDbName == null && database != null ? database.getName() : refDbName;
    return fromIndex(refSchemaName, BasicSchema.class, checkDb, null, null).first();
  }

  private <T extends BasicElement> JBIterable<T> fromIndex(@Nullable final String name,
                                                           @NotNull Class<T> clazz,
                                                           @Nullable final String dbCheck,
                                                           @Nullable final String scCheck,
                                                           @Nullable final ObjectKind kindCheck) {
    BasicModel model = ((BasicElement)this).getModel();
    // Without a model or a name there is nothing to look up, so the result is empty rather than
    // null.
    if (model == null || name == null) return JBIterable.empty();

    JBIterable<T> objects = JBIterable.from(model.getNameIndex().getObjectsByName(name)).filter(clazz);
    // With no checks set, every indexed object of the requested class is returned.
    if (dbCheck == null && scCheck == null && kindCheck == null) return objects;

    //noinspection unchecked
    return objects.filter(tt -> {
      BasicElement o = tt;
      if (dbCheck != null) {
        BasicDatabase database = o.getDatabase();
        // If a check is set, an object that has no database, or whose database has another name,
        // is rejected.
        if (database == null || !database.getName().equals(dbCheck)) return false;
      }
      if (scCheck != null) {
        BasicSchema schema = o.getSchema();
        if (schema == null || !schema.getName().equals(scCheck)) return false;
      }
      // A null kindCheck accepts any kind.
      return kindCheck == null || kindCheck == o.getKind();
    });
  }

  @Nullable
  default BasicMajorObject getTargetObject() {
    BasicSynonym self = (BasicSynonym)this;
    if (self.getTargetDbLinkName() != null) return null;
    String name = self.getTargetObjectName();
    if (name == null) return null;
    String refDbName = self.getTargetDatabaseName();
    // An unset target database or schema defaults to the synonym's own database or schema. For
    // example, target "emp" in schema hr of database prod is looked up as prod, hr, emp.
    if (refDbName == null) {
      BasicDatabase database = self.getDatabase();
      if (database != null) refDbName = database.getName();
    }
    String refSchemaName = self.getTargetSchemaName();
    if (refSchemaName == null) {
      BasicSchema schema = self.getSchema();
      if (schema != null) refSchemaName = schema.getName();
    }
    ObjectKind refKind = self.getTargetObjectKind();
    // NONE turns into a null filter, so an object of any kind with the matching name is accepted.
    if (refKind == ObjectKind.NONE) refKind = null;
    return fromIndex(name, BasicMajorObject.class, refDbName, refSchemaName, refKind).first();
  }

  @Nullable
  default BasicMajorObject getOrigin() {
    BasicMajorObject targetObject = getTargetObject();
    // Follows a chain of synonyms until the result is something other than a synonym, or null.
    // A circular chain gives null.
    Set<BasicMajorObject> visited = new HashSet<>();
    while (targetObject instanceof BasicMixinSynonym) {
      if (!visited.add(targetObject)) return null;
      targetObject = ((BasicMixinSynonym)targetObject).getTargetObject();
    }
    return targetObject;
  }

  @Override
  @Deprecated
  @Nullable
  default DasObject resolveTarget() {
    return getTargetObject();
  }

  @NotNull
  @Override
  default Iterable<String> getTargetPath() {
    BasicSynonym self = (BasicSynonym)this;
    String targetObjectName = self.getTargetObjectName();
    if (targetObjectName == null || targetObjectName.length() == 0) return Collections.emptyList();
    BasicElement parent = self.getParent();
    String parentName = parent != null ? parent.getRealName() : null;
    String targetSchemaName = self.getTargetSchemaName();
    String targetDatabaseName = self.getTargetDatabaseName();

    // Because && binds tighter than ||, this reads: no target schema, or a target schema equal to
    // the parent's real name with no target database. Example: target hr.emp under parent hr gives
    // [emp]. If a target database is also set, the result is [db, hr, emp]. A target database with
    // no target schema still gives just [emp].
    if (targetSchemaName == null || targetSchemaName.equals(parentName) && targetDatabaseName == null) {
      return Collections.singletonList(targetObjectName);
    }

    else if (targetDatabaseName != null) {
      return Arrays.asList(targetDatabaseName, targetSchemaName, targetObjectName);
    }
    else {
      return Arrays.asList(targetSchemaName, targetObjectName);
    }
  }
}
