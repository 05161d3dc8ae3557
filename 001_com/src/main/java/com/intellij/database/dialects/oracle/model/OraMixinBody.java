/*
 * Gives an Oracle body object the name and name flags of its parent element, so a body reports the
 * same identity as the object that owns it. With no parent, the name is ModelConsts.NO_NAME and
 * every flag is false. Comments set on a body are dropped.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraMixinBody extends OraSchemaObject {
  @Override
  @NotNull
  default String getName() {
    BasicElement parent = getParent();
    return parent != null ? parent.getName() : ModelConsts.NO_NAME;
  }

  @Override
  default boolean isNameSurrogate() {
    // tryCast gives null for a parent that is not a BasicNamedElement, so such a parent also
    // yields false. The same holds for the two flags below.
    BasicNamedElement parent = ObjectUtils.tryCast(getParent(), BasicNamedElement.class);
    return parent != null && parent.isNameSurrogate();
  }

  @Override
  default boolean isNameScripted() {
    BasicNamedElement parent = ObjectUtils.tryCast(getParent(), BasicNamedElement.class);
    return parent != null && parent.isNameScripted();
  }

  @Override
  default boolean isNameQuoted() {
    BasicNamedElement parent = ObjectUtils.tryCast(getParent(), BasicNamedElement.class);
    return parent != null && parent.isNameQuoted();
  }

  @Override
  default void setComment(@Nullable String s) {
    // comments are ignored for bodies
  }
}
