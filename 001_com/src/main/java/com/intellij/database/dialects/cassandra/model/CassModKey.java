/*
 * Defines the editable model of a Cassandra table key, owned by a table-like parent. It keeps two
 * name lists: ColNames for partition columns and ClusterColNames for clustering columns. Through
 * CassModMixinKey every key reports itself as primary and ignores setPrimary. Both lists can be
 * set directly, as varargs, from CassKeyColumn descriptors, or by importProperties from a string
 * map. Every path ends in the two abstract list setters.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.properties.CassKeyColumn;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassModKey extends CassKey, BasicModKey, BasicModNamedElement, CassModMixinKey {

  @NotNull
  @Override
  ModNamingFamily<? extends CassModKey> getParentFamily();

  @NotNull
  @Override
  default List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    // A key is a leaf in the model tree and has no child families.
    return Collections.emptyList();
  }

  @NotNull
  @Override
  CassModLikeTable getLikeTable();

  @Override
  void setComment(@Nullable String comment);

  @Override
  void setColNames(@NotNull List<String> colNames);

  @Override
  default void setColNames(String... colNames) {
    // The varargs form wraps the array with Arrays.asList and delegates to the list setter.
    setColNames(Arrays.asList(colNames));
  }

  void setClusterColNames(@NotNull List<String> clusterColNames);

  /** The partition columns (no clustering order) are the key's ColNames, the others its ClusterColNames. */
  default void setColumns(@NotNull List<CassKeyColumn> columns) {
    // Where a descriptor goes depends only on whether getClusteringOrder is null. For a, b
    // (ordered), c, d (ordered), ColNames becomes [a, c] and ClusterColNames becomes [b, d],
    // keeping input order. mapNotNull also drops any descriptor whose name is null, so such a
    // column lands in neither list.
    setColNames(ContainerUtil.mapNotNull(columns, c -> c.getClusteringOrder() == null ? c.getName() : null));
    setClusterColNames(ContainerUtil.mapNotNull(columns, c -> c.getClusteringOrder() != null ? c.getName() : null));
  }

  default void setClusterColNames(String... clusterColNames) {
    // Varargs convenience for the clustering list, mirroring setColNames(String...).
    setClusterColNames(Arrays.asList(clusterColNames));
  }

  @NotNull
  @Override
  default CassModLikeTable getParent() {
    // The parent is the table-like owner, so walking up from a key reaches the same object as
    // getLikeTable.
    return getLikeTable();
  }

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    // Missing keys read as null and fall back to defaults below, so each import replaces every key
    // property.
    final String propertyValueName = _properties.get("Name");
    final String propertyValueNameSurrogate = _properties.get("NameSurrogate");
    final String propertyValueNameScripted = _properties.get("NameScripted");
    final String propertyValueNameQuoted = _properties.get("NameQuoted");
    final String propertyValueComment = _properties.get("Comment");
    final String propertyValueColNames = _properties.get("ColNames");
    final String propertyValueClusterColNames = _properties.get("ClusterColNames");
    setName(propertyValueName != null ? PropertyConverter.importString(propertyValueName) : ModelConsts.NO_NAME);
    setNameSurrogate(propertyValueNameSurrogate != null ? PropertyConverter.importBoolean(propertyValueNameSurrogate) : false);
    setNameScripted(propertyValueNameScripted != null ? PropertyConverter.importBoolean(propertyValueNameScripted) : false);
    setNameQuoted(propertyValueNameQuoted != null ? PropertyConverter.importBoolean(propertyValueNameQuoted) : false);
    setComment(propertyValueComment != null ? PropertyConverter.importString(propertyValueComment) : null);
    setColNames(propertyValueColNames != null ? PropertyConverter.importListOfString(propertyValueColNames) : Collections.emptyList());
    // Both name lists default to an empty list, never null, because their setters are @NotNull; a
    // missing Name becomes ModelConsts.NO_NAME.
    setClusterColNames(propertyValueClusterColNames != null ? PropertyConverter.importListOfString(propertyValueClusterColNames)
                                                            : Collections.emptyList());
  }
}
