// Stand-in for the JavaScript plug-in: a tuple type: its member types in brackets (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class JSTupleTypeImpl extends JSTypeBaseImpl implements JSTupleType {
  private final List<JSType> myTypes;
  private final boolean myExplicit;
  private final int myOptionalStart;

  public JSTupleTypeImpl(JSTypeSource source, List<? extends JSType> types, boolean explicit, int optionalStart) {
    super(source);
    myTypes = new ArrayList<>(types);
    myExplicit = explicit;
    myOptionalStart = optionalStart;
  }

  @Override
  public List<JSType> getTypes() {
    return myTypes;
  }

  @Override
  public int getOptionalStart() {
    return myOptionalStart;
  }

  @Override
  public JSType getTypeByIndex(int index) {
    return index >= 0 && index < myTypes.size() ? myTypes.get(index) : null;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    // Elements from myOptionalStart on print without the "?" that optional tuple elements carry in
    // the JavaScript plug-in's type text.
    return "[" + myTypes.stream().map(t -> t == null ? "any" : t.getTypeText(format)).collect(Collectors.joining(", ")) + "]";
  }
}
