// Stand-in for the JavaScript plug-in: a function member merged from several signatures.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import java.util.List;

public class JSCompositeFunctionPropertySignatureImpl implements JSRecordType.TypeMember {
  private final List<JSRecordType.TypeMember> myMembers;
  private final JSRecordType.MemberSource mySource;

  public JSCompositeFunctionPropertySignatureImpl(List<JSRecordType.TypeMember> members, JSRecordType.MemberSource source) {
    myMembers = members;
    mySource = source;
  }

  public List<JSRecordType.TypeMember> getMembers() {
    return myMembers;
  }

  @Override
  public JSRecordType.MemberSource getMemberSource() {
    return mySource;
  }
}
