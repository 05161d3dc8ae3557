// Stand-in for the JavaScript plug-in: the object type of an object literal not yet assigned anywhere (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public class JSFreshObjectLiteralTypeImpl extends JSRecordTypeImpl implements JSFreshObjectLiteralType {
  public JSFreshObjectLiteralTypeImpl(JSTypeSource source, List<? extends JSRecordType.TypeMember> members) {
    super(source, members);
  }

  @Override
  public JSType removeFreshness() {
    return new JSRecordTypeImpl(getSource(), getTypeMembers());
  }
}
