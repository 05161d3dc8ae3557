// Stand-in for the JavaScript plug-in: an object type made of its members: properties, index and call signatures (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class JSRecordTypeImpl extends JSTypeBaseImpl implements JSRecordType {
  /** A property: its name, type and whether it may be missing. */
  public static class PropertySignatureImpl implements PropertySignature {
    private final String myName;
    private final JSType myType;
    private final boolean myOptional;
    private final MemberSource mySource;

    public PropertySignatureImpl(String name, JSType type, boolean optional, MemberSource source) {
      myName = name;
      myType = type;
      myOptional = optional;
      mySource = source;
    }

    public PropertySignatureImpl(String name, JSType type, boolean optional) {
      this(name, type, optional, JSRecordMemberSourceFactory.createSource(null));
    }

    public PropertySignatureImpl(String name, JSType type, boolean optional, PsiElement source) {
      this(name, type, optional, JSRecordMemberSourceFactory.createSource(source));
    }

    @Override
    public String getMemberName() {
      return myName;
    }

    @Override
    public JSType getType() {
      return myType;
    }

    @Override
    public boolean isOptional() {
      return myOptional;
    }

    @Override
    public MemberSource getMemberSource() {
      return mySource;
    }
  }

  /** An index signature: the type of the keys and of the values. */
  public static class IndexSignatureImpl implements IndexSignature {
    private final JSType myParameterType;
    private final JSType myMemberType;
    private final MemberSource mySource;

    public IndexSignatureImpl(JSType parameterType, JSType memberType, MemberSource source) {
      myParameterType = parameterType;
      myMemberType = memberType;
      mySource = source;
    }

    public IndexSignatureImpl(JSType parameterType, JSType memberType, PsiElement source) {
      this(parameterType, memberType, JSRecordMemberSourceFactory.createSource(source));
    }

    @Override
    public JSType getMemberParameterType() {
      return myParameterType;
    }

    @Override
    public JSType getMemberType() {
      return myMemberType;
    }

    @Override
    public MemberSource getMemberSource() {
      return mySource;
    }
  }

  private final List<TypeMember> myMembers;

  public JSRecordTypeImpl(JSTypeSource source, List<? extends TypeMember> members) {
    super(source);
    myMembers = new ArrayList<>(members);
  }

  @Override
  public List<TypeMember> getTypeMembers() {
    return myMembers;
  }

  @Override
  public PropertySignature findPropertySignature(String name) {
    for (TypeMember member : myMembers) {
      if (member instanceof PropertySignature && name.equals(((PropertySignature)member).getMemberName())) return (PropertySignature)member;
    }
    return null;
  }

  @Override
  public IndexSignature findIndexer(IndexSignatureKind kind) {
    for (TypeMember member : myMembers) {
      if (member instanceof IndexSignature) {
        JSType key = ((IndexSignature)member).getMemberParameterType();
        if (kind == IndexSignatureKind.STRING ? key instanceof JSStringType : key instanceof JSNumberType) return (IndexSignature)member;
      }
    }
    return null;
  }

  /** "{name: type, ...}" with "?" after optional names and "[key: type]: type" for indexers. */
  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return "{" + myMembers.stream().map(m -> {
      StringBuilder builder = new StringBuilder();
      m.appendMemberPresentation(format, builder, getTypeSeparator(), getQuote(format));
      return builder.toString();
    }).filter(s -> !s.isEmpty()).collect(Collectors.joining(", ")) + "}";
  }

  /** What stands between a member's name and its type. */
  protected String getTypeSeparator() {
    return ": ";
  }

  protected char getQuote(TypeTextFormat format) {
    return '"';
  }
}
