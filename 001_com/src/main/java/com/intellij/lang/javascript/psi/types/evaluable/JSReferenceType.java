/*
 * Holds a referenced name as an evaluable-only type, with no resolution of its own. The name
 * round-trips through JSTypeSerializer: serialize appends it after the base state, the stream
 * constructor reads it back, and copyWithNewSource keeps it while swapping only the source.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

public class JSReferenceType extends JSEvaluableTypeBase implements JSEvaluableOnlyType {
  @NotNull private final String myReferencedName;

  public JSReferenceType(@NotNull String referencedName, @NotNull JSTypeSource source) {
    super(source);
    myReferencedName = referencedName;
  }

  /**
   * This constructor reads only the name, so it must stay in step with what serialize appends
   * after super.serialize; adding a field means changing both.
   */
  public JSReferenceType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myReferencedName = JSTypeSerializer.readString(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.writeString(myReferencedName, outputStream);
  }

  @NotNull
  public String getReferencedName() {
    return myReferencedName;
  }

  @NotNull
  @Override
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSReferenceType(myReferencedName, source);
  }
}
