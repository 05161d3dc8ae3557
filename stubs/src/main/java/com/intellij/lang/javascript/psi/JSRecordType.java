// Stand-in for the JavaScript plug-in: a JavaScript object type: its members (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;


import java.util.List;
import java.util.stream.Collectors;

public interface JSRecordType extends JSType {
  interface MemberSource {
    com.intellij.psi.PsiElement getSingleElement();

    boolean isEmpty();

    /** A member that the members of a union gave together. */
    default boolean isUnion() {
      return false;
    }
  }

  interface TypeMember {
    MemberSource getMemberSource();

    /** The member's text: "name: type" for a property, "[key]: type" for an indexer. */
    default void appendMemberPresentation(TypeTextFormat format, StringBuilder builder, String separator, char quote) {
      if (this instanceof PropertySignature) {
        PropertySignature property = (PropertySignature)this;
        JSType type = property.getType();
        builder.append(property.getMemberName()).append(property.isOptional() ? "?" : "").append(separator)
          .append(type == null ? "any" : type.getTypeText(format));
      }
      else if (this instanceof IndexSignature) {
        IndexSignature indexer = (IndexSignature)this;
        builder.append("[key").append(separator).append(text(indexer.getMemberParameterType(), format)).append("]").append(separator)
          .append(text(indexer.getMemberType(), format));
      }
    }

    private static String text(JSType type, TypeTextFormat format) {
      return type == null ? "any" : type.getTypeText(format);
    }
  }

  interface CallSignature extends TypeMember {
    boolean hasNew();

    JSFunctionType getFunctionType();
  }

  interface IndexSignature extends TypeMember {
    default JSType getMemberParameterType() {
      return null;
    }

    default JSType getMemberType() {
      return null;
    }
  }

  interface PropertySignature extends TypeMember {
    default String getMemberName() {
      return null;
    }

    default JSType getType() {
      return null;
    }

    boolean isOptional();
  }

  enum IndexSignatureKind {STRING, NUMERIC}

  IndexSignature findIndexer(IndexSignatureKind kind);

  PropertySignature findPropertySignature(String name);

  /**
   * In this stub a record type lists no members unless an implementation overrides this, so
   * getCallSignatures also gives an empty list; in the JavaScript plug-in each record type gives
   * its own members.
   */
  default List<TypeMember> getTypeMembers() {
    return java.util.Collections.emptyList();
  }

  default List<CallSignature> getCallSignatures() {
    return getTypeMembers().stream().filter(m -> m instanceof CallSignature).map(m -> (CallSignature)m).collect(Collectors.toList());
  }

  default boolean hasProperty(String name) {
    return findPropertySignature(name) != null;
  }

  @Override
  default JSRecordType asRecordType() {
    return this;
  }
}
