/*
 * Base data source holding a unique id, a display name, a comment and a normalized group name, and
 * inheriting a modification tracker. init assigns a random UUID only when no id has been set yet,
 * so an id given earlier through setUniqueId is kept. Equality and hashing are by object identity
 * and are final, so subclasses cannot change them.
 */
package com.intellij.database.dataSource;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DatabaseSystem;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.text.StringUtil;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractDataSource extends SimpleModificationTracker implements DasDataSource, DatabaseSystem {
  private String myUniqueId;
  private @NotNull String myName = "";
  private String myComment;
  private String myGroupName;

  /**
   * Can be called more than once; after the first call the id is already set and stays the same.
   */
  public final void init() {
    if (getUniqueId() == null) myUniqueId = UUID.randomUUID().toString();
  }

  protected void setUniqueId(String uniqueId) {
    myUniqueId = uniqueId;
  }

  @Override
  public String getUniqueId() {
    return myUniqueId;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  public void setName(@NotNull String name) {
    myName = name;
  }

  @Override
  public @Nullable String getComment() {
    return myComment;
  }

  public void setComment(@Nullable String comment) {
    myComment = comment;
  }

  public @Nullable String getGroupName() {
    return myGroupName;
  }

  public void setGroupName(@Nullable String groupName) {
    myGroupName = sanitizeGroupName(groupName);
  }

  public boolean isGlobal() {
    return false;
  }

  @Override
  public final boolean equals(Object o) {
    return this == o;
  }

  @Override
  public final int hashCode() {
    return super.hashCode();
  }

  @Override
  public @NotNull String toString() {
    // Uses the identity hash, so two sources with the same name still print differently.
    return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ": " + getName();
  }

  static @Nullable String sanitizeGroupName(@Nullable String groupName) {
    // Runs of slashes with trailing spaces become one slash, then one slash is cut from each end,
    // and an empty result becomes null: "/a/ /b/" becomes "/a/b/", then "a/b"; "/" ends up as
    // null.
    return groupName == null ? null : StringUtil.nullize(StringUtil.trimStart(StringUtil.trimEnd(groupName.replaceAll("(?:/\\s*)+", "/"), "/"), "/"));
  }
}
