/*
 * Records the module named in a require call as an evaluable-only type. The module string is
 * appended after the base state when serialized and read back by the stream constructor. Two such
 * types are equivalent exactly when their module strings match, and copyWithNewSource keeps the
 * module while replacing the source.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSRequireCallExpressionType extends JSEvaluableTypeBase implements JSEvaluableOnlyType {
  @NotNull private final String myReferencedModule;

  public JSRequireCallExpressionType(@NotNull String referencedModule, @NotNull JSTypeSource source) {
    super(source);
    myReferencedModule = referencedModule;
  }

  /**
   * Reads back only the module string, which is the single value serialize writes after the base
   * state; the two must change together.
   */
  public JSRequireCallExpressionType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myReferencedModule = JSTypeSerializer.readString(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.writeString(myReferencedModule, outputStream);
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean errorOnUnresolved) {
    // The cast relies on callers passing only a type of this same class, as the method name
    // requires. The comparison is case-sensitive on module names alone, so two types with
    // different sources but the same module are equivalent.
    return myReferencedModule.equals(((JSRequireCallExpressionType)type).myReferencedModule);
  }

  @NotNull
  public String getReferencedModule() {
    return myReferencedModule;
  }

  @NotNull
  @Override
  protected JSRequireCallExpressionType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSRequireCallExpressionType(getReferencedModule(), source);
  }
}
