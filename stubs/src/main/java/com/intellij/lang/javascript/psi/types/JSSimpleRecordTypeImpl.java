// Stand-in for the JavaScript plug-in: an object type of properties only (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;

import java.util.List;
import java.util.stream.Collectors;

public class JSSimpleRecordTypeImpl extends JSRecordTypeImpl {
  public JSSimpleRecordTypeImpl(JSTypeSource source, List<? extends JSRecordType.TypeMember> members) {
    super(source, members);
  }

  public List<JSRecordType.PropertySignature> getProperties() {
    return getTypeMembers().stream().filter(m -> m instanceof PropertySignature).map(m -> (PropertySignature)m).collect(Collectors.toList());
  }
}
