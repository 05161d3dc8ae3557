package com.intellij.lang.javascript.psi.resolve;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSNumberParser;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.index.JSImplicitElementsIndex;
import com.intellij.lang.javascript.index.JSIndexContent;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmptyExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSpreadExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextUtil;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyDestructuringPropertyElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyPropertyElement;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSIntersectionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeEvaluator {
  protected final JSEvaluateContext myContext;
  protected final JSTypeProcessor myTypeProcessor;

  @Nullable
  @SuppressWarnings("unchecked")
  public static JSType getTypeFromConstant(@NotNull final JSExpression rawqualifier) {
    if (rawqualifier instanceof JSEmptyExpression) {
      return createConstantNamedType("undefined", rawqualifier);
    }

    String type = detectTypeByExpression(rawqualifier);
    // Every type name this method compares comes from a string literal returned by
    // detectTypeByExpression, so these == checks work only while that method keeps returning
    // literals. ActionScript numbers return here, so the bigint and literal-type branches never
    // apply to them.
    if (type == "number" && DialectDetector.isActionScript(rawqualifier)) {
      final String text = getConstantLiteralText(rawqualifier);
      // A numeric literal without a '.' becomes int. For example, "42" and "-7" give int, and
      // "3.5" gives the named number type.
      if (text != null && text.indexOf('.') == -1) {
        return createConstantNamedType("int", rawqualifier);
      }
      else {
        return createConstantNamedType(type, rawqualifier);
      }
    }
    else if (type == "number" && isBigIntLiteral(rawqualifier)) {
      type = "bigint";
    }

    // XML literals have no type in TypeScript or JSX.
    if ((type == "XMLList" || type == "XML") &&
        (DialectDetector.isTypeScript(rawqualifier) || DialectDetector.isJSX(rawqualifier))) {
      return null;
    }

    // Strings get literal types in every dialect that reaches this point. Numbers, booleans and
    // bigints get them only in TypeScript.
    if (type == "string" ||
        ((type == "number" || type == "boolean" || type == "bigint") &&
         DialectDetector.isTypeScript(rawqualifier))) {
      final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
      if (type == "string" && !DialectDetector.isTypeScript(rawqualifier) && rawqualifier.getTextLength() > 4096) {
        // very long strings get a plain string type instead of a literal type
        return new JSStringType(true, typeSource, JSTypeContext.INSTANCE);
      }
      String literalText = getConstantLiteralText(rawqualifier);

      // Missing text matches none of the literal branches, so the named type is returned.
      if (literalText == null) literalText = "";

      // At least two characters are needed so that both quote characters can be stripped. For
      // example, "'ab'" gives "ab".
      if (type == "string" && literalText.length() >= 2) {
        final String literal = literalText.substring(1, literalText.length() - 1); // unquote
        return new JSStringLiteralTypeImpl(literal, true, typeSource);
      }

      if (type == "boolean" && ("true".equals(literalText) || "false".equals(literalText))) {
        return new JSBooleanLiteralTypeImpl("true".equals(literalText), true, typeSource);
      }

      // The text includes any minus sign, so "-5" parses to -5.0. Text that does not parse falls
      // through to the named number type.
      if (type == "number" && literalText.length() > 0) {
        Double literal = JSNumberParser.tryParseNumericValue(literalText, true);
        if (literal != null) {
          return new JSNumberLiteralTypeImpl(literal, true, typeSource, literalText);
        }
      }

      if (type == "bigint" && literalText.length() > 0) {
        BigInteger literal = JSNumberParser.tryParseBigInt(literalText);
        if (literal != null) {
          return new JSBigIntLiteralTypeImpl(literal, true, typeSource, literalText);
        }
      }
    }

    return type != null ? createConstantNamedType(type, rawqualifier) : null;
  }

  /**
   * Only one unary + or - is unwrapped. The literal counts as a bigint only where the dialect has
   * the BIG_INT feature.
   */
  private static boolean isBigIntLiteral(@NotNull JSExpression rawqualifier) {
    if (rawqualifier instanceof JSPrefixExpression) {
      final IElementType sign = ((JSPrefixExpression)rawqualifier).getOperationSign();
      if (sign == JSTokenTypes.PLUS || sign == JSTokenTypes.MINUS) {
        rawqualifier = ((JSPrefixExpression)rawqualifier).getExpression();
      }
    }
    return rawqualifier instanceof JSLiteralExpression && ((JSLiteralExpression)rawqualifier).isBigInteger() &&
           DialectDetector.hasFeature(rawqualifier, JSLanguageFeature.BIG_INT);
  }

  @NotNull
  private static JSType createConstantNamedType(@NotNull String name, @NotNull JSExpression rawqualifier) {
    final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
    JSType type = JSNamedTypeFactory.createType(name, typeSource, JSContext.INSTANCE);
    return type;
  }

  @Nullable
  @SuppressWarnings("ConstantConditions")
  private static String detectTypeByExpression(@NotNull JSExpression rawqualifier) {
    // A signed literal such as -1 is a prefix expression whose first child is the sign token, so
    // it has to be recognized as a number before the first-child check below.
    if (rawqualifier instanceof JSPrefixExpression && JSSymbolUtil.isLiteralOrLiteralWithSign(rawqualifier)) {
      return "number";
    }

    ASTNode node = rawqualifier.getNode();
    ASTNode childNode = node.getFirstChildNode();
    IElementType constantType = childNode != null ? childNode.getElementType() : null;
    if (constantType == JSTokenTypes.STRING_LITERAL || constantType == JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL || constantType == JSTokenTypes.BACKQUOTE) {
      return "string";
    }
    else if (constantType == JSTokenTypes.NUMERIC_LITERAL) {
      return "number";
    }
    else if (constantType == JSTokenTypes.REGEXP_LITERAL) {
      return "RegExp";
    }
    else if (constantType == JSTokenTypes.XML_START_TAG_START) {
      return "XML";
    }
    else if (constantType == JSTokenTypes.XML_START_TAG_LIST) {
      return "XMLList";
    }
    else if (constantType == JSTokenTypes.TRUE_KEYWORD || constantType == JSTokenTypes.FALSE_KEYWORD) {
      return "boolean";
    } else if (constantType == JSTokenTypes.NULL_KEYWORD && !DialectDetector.isActionScript(rawqualifier)){
      return "null";
    } else if (constantType == JSTokenTypes.UNDEFINED_KEYWORD && !DialectDetector.isActionScript(rawqualifier)) {
      return "undefined";
    }
    return null;
  }

  @Nullable
  private static String getConstantLiteralText(@NotNull JSExpression jsExpression) {
    // Any prefix operator is unwrapped, but only a minus is kept in the text. For example, "+3"
    // gives "3" and "-3" gives "-3".
    String prefix = null;
    if (jsExpression instanceof JSPrefixExpression) {
      final IElementType sign = ((JSPrefixExpression)jsExpression).getOperationSign();
      if (sign == JSTokenTypes.MINUS) {
        prefix = "-";
      }
      jsExpression = ((JSPrefixExpression)jsExpression).getExpression();
    }

    // The operand of an incomplete prefix expression can be null.
    if (jsExpression == null) {
      return null;
    }

    final ASTNode node = jsExpression.getNode();
    final ASTNode childNode = node.getFirstChildNode();
    // This assumes the expression has at least one child node.
    final String text = childNode.getText();

    if (prefix != null && text.length() > 0) {
      return prefix + text;
    }
    else {
      return text;
    }
  }

  /**
   * Adds the extra library types implied by the reference names and reports whether any type was
   * added. TypeScript gets none of these extra types.
   */
  private boolean addAdditionalTypes(@NotNull JSReferenceExpression localQualifier, @NotNull JSReferenceExpression qualifier) {
    if (DialectDetector.isTypeScript(localQualifier)) return false;

    boolean hasSomeType = false;

    if (JSSymbolUtil.isAccurateReferenceExpressionName(localQualifier, "$") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(localQualifier, "jQuery") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(localQualifier, "jQuery", "$")) {
      JSApplyContextElement peek = myContext.peekJSElementToApply();
      Runnable addTypeRunnable = () -> addJQueryType(localQualifier);

      // A pending call element is removed from the apply stack while the type is added, so that
      // element is not applied to the added type.
      if (peek instanceof JSApplyCallElement) {
        myContext.processWithoutTopJSElementToApply(addTypeRunnable);
      }
      else {
        addTypeRunnable.run();
      }
      hasSomeType = true;
    }

    // A call through a $ or jQuery qualifier gets HTMLElement as its type.
    if (JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, "$") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, "jQuery")) {
      // add $(<anything>) type
      JSApplyContextElement peek = myContext.peekJSElementToApply();
      Runnable addTypeRunnable = () -> {
        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(localQualifier, false);
        addType(JSNamedTypeFactory.createType("HTMLElement", typeSource, JSContext.UNKNOWN), localQualifier);
      };

      if (peek instanceof JSApplyCallElement) {
        myContext.processWithoutTopJSElementToApply(addTypeRunnable);
      }
      else {
        addTypeRunnable.run();
      }
      hasSomeType = true;
    } else if ("getComponentById".equals(qualifier.getReferenceName())) {
      hasSomeType |= tryAddBindowsType(qualifier);
    }

    return hasSomeType;
  }

  private void addJQueryType(@NotNull PsiElement source) {
    final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(source, false);
    addType(JSNamedTypeFactory.createType("jQuery", typeSource, JSContext.UNKNOWN), source, true);
  }

  /**
   * The first argument must be a literal. Its unquoted value is looked up among the implicit
   * elements of the host XML file, and the first match that has an enclosing XmlTag is processed
   * and ends the search.
   */
  private boolean tryAddBindowsType(JSReferenceExpression qualifier) {
    final PsiElement element = qualifier.getParent();
    if (!(element instanceof JSCallExpression)) {
      return false;
    }

    final JSArgumentList argumentList = ((JSCallExpression)element).getArgumentList();
    if (argumentList == null) {
      return false;
    }

    final JSExpression[] expressions = argumentList.getArguments();
    if (expressions.length == 0 || !(expressions[0] instanceof JSLiteralExpression)) {
      return false;
    }

    final String val = StringUtil.unquoteString(expressions[0].getText());
    // The context is non-null only when this file is embedded in another file's element.
    final PsiElement contextElement = qualifier.getContainingFile().getContext();

    if (contextElement != null) {
      final PsiFile containingFile = contextElement.getContainingFile();
      if (JSTagContextBuilder.isBindowsXml(containingFile)) {
        final JSIndexContent content = JSIndexContent.get(containingFile);
        Collection<JSImplicitElementsIndex.JSElementProxy> proxies = (Collection)content.getImplicitElements().get(val);
        if (proxies != null) {
          for (JSImplicitElementsIndex.JSElementProxy proxy : proxies) {
            final PsiElement elementAtOffset = proxy.toOffsetBasedImplicitElement(containingFile).getElementAtOffset();
            if (elementAtOffset != null) {
              final XmlTag tag = PsiTreeUtil.getParentOfType(elementAtOffset, XmlTag.class);

              if (tag != null) {
                JSType type = JSNamedTypeFactory.createType(
                  JSTagContextBuilder.getTypeName(tag),
                  JSTypeSourceFactory.createTypeSource(elementAtOffset, false),
                  JSContext.UNKNOWN
                );

                myTypeProcessor.process(type, myContext, elementAtOffset);
                return true;
              }
            }
          }
        }
      }
    }

    return false;
  }

  @Nullable
  private static String getElementQName(JSNamedElement psiElement) {
    // The qualified name takes precedence, and the simple name is used when it is null.
    String name = null;
    if (psiElement instanceof JSQualifiedNamedElement) {
      name = ((JSQualifiedNamedElement)psiElement).getQualifiedName();
    }

    if (name == null) {
      name = psiElement.getName();
    }
    return name;
  }

  /**
   * If a property access is pending, only that property is typed. For a rest destructuring
   * property, the whole record is processed. Otherwise the property is looked up by name, and a
   * missing property adds nothing.
   */
  protected void addTypeFromObjectLiteralExpression(JSObjectLiteralExpression expression, boolean evaluatePropertyTypes) {
    final JSApplyContextElement peek = myContext.peekJSElementToApply();

    if (peek instanceof JSApplyPropertyElement) {
      myContext.processWithoutTopJSElementToApply(() -> {
        if (peek instanceof JSApplyDestructuringPropertyElement &&
            ((JSApplyDestructuringPropertyElement)peek).getProperty().isRest()) {
          final JSType recordType = getObjectLiteralType(expression, evaluatePropertyTypes);
          JSApplyContextUtil.processProperty((JSApplyPropertyElement)peek, recordType, (newType, newElement) -> addType(newType, newElement));
        } else {
          JSProperty property = expression.findProperty(((JSApplyPropertyElement)peek).getName());
          if (property != null) {
            addTypeFromProperty(property);
          }
        }
      });
    }
    else {
      final JSType recordType = getObjectLiteralType(expression, evaluatePropertyTypes);
      addType(recordType, expression);
    }
  }

  @NotNull
  protected JSType getObjectLiteralType(JSObjectLiteralExpression expression, boolean evaluatePropertyTypes) {
    // ActionScript object literals are typed as plain Object, without members.
    if (DialectDetector.isActionScript(expression)) {
      return new JSObjectType(
        JSTypeSourceFactory.createTypeSource(expression, false),
        JSTypeContext.UNKNOWN
      );
    }
    final JSElement[] properties = expression.getPropertiesIncludingSpreads();
    final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(expression, true);

    // Members are keyed by name, so a later property or spread member with the same name replaces
    // an earlier one. HashMap iteration does not keep source order.
    final Map<String, JSRecordType.TypeMember> propertyMembers = ContainerUtil.newHashMap();
    final List<JSRecordType.TypeMember> nonPropertyMembers = ContainerUtil.newArrayList();
    final List<JSType> syntheticStringIndexerTypes = ContainerUtil.newArrayList();
    final List<JSType> syntheticNumericIndexerTypes = ContainerUtil.newArrayList();
    final List<JSType> genericSpreadItems = ContainerUtil.newArrayList();
    boolean hasComputedProps = false;

    for (JSElement property : properties) {
      if (property instanceof JSProperty) {
        JSRecordType.PropertySignature member = getTypeMemberFromSimplePropertyValue(((JSProperty)property), evaluatePropertyTypes);
        if (member != null) {
          propertyMembers.put(member.getMemberName(), member);
        }

        // A non-computed property always contributes to the string indexer. That indexer is
        // emitted only if at least one computed property exists.
        boolean hasComputedName = false;
        if (property instanceof JSComputedPropertyNameOwner) {
          final ES6ComputedName computedPropertyName = ((JSComputedPropertyNameOwner)property).getComputedPropertyName();
          if (computedPropertyName != null) {
            hasComputedName = true;
            hasComputedProps = true;

            final JSExpression jsExpression = computedPropertyName.getExpression();
            final JSType propNameType = getExpressionTypeInContext(jsExpression);
            final JSType propNameValuableType = JSTypeUtils.getValuableType(propNameType);

            if (propNameValuableType instanceof JSStringType) {
              ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, getWidenedPropertyType(property));
            }

            // A numeric computed key adds its value type to both indexers, because numeric keys
            // are also reachable as string keys. A key type that is neither string nor number,
            // such as a symbol, adds to no indexer.
            if (propNameValuableType instanceof JSNumberType) {
              final JSType widenedPropertyType = getWidenedPropertyType(property);
              ContainerUtil.addIfNotNull(syntheticNumericIndexerTypes, widenedPropertyType);
              ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, widenedPropertyType);
            }
          }
        }
        if (!hasComputedName) {
          ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, getWidenedPropertyType(property));
        }
      }
      else if (property instanceof JSSpreadExpression && evaluatePropertyTypes) {
        final JSType spreadType = getObjectLiteralPropertyValueType(((JSSpreadExpression)property).getExpression());
        if (spreadType != null) {
          // An any-typed spread decides the whole literal and discards every member gathered so
          // far. TypeScript keeps the any type as it is. Other dialects get a record whose only
          // member is a string index signature of that type.
          if (spreadType instanceof JSAnyType) {
            final JSTypeSource source = spreadType.getSource();
            return spreadType.isTypeScript() ? spreadType : new JSRecordTypeImpl(
              source,
              Collections.singletonList(new JSRecordTypeImpl.IndexSignatureImpl(
                new JSStringType(true, source, JSTypeContext.INSTANCE),
                spreadType,
                JSRecordMemberSourceFactory.createSource(spreadType.getSourceElement())
              ))
            );
          } else if (JSTypeUtils.hasForeignGenericParameter(spreadType)) {
            genericSpreadItems.add(spreadType);
          } else {
            for (JSRecordType.TypeMember member : spreadType.asRecordType().getTypeMembers()) {
              if (member instanceof JSRecordType.PropertySignature) {
                propertyMembers.put(((JSRecordType.PropertySignature)member).getMemberName(), member);
              } else {
                nonPropertyMembers.add(member);
              }
            }
          }
        }
      }
    }

    if (hasComputedProps && syntheticStringIndexerTypes.size() > 0) {
      nonPropertyMembers.add(new JSRecordTypeImpl.IndexSignatureImpl(
        new JSStringType(true, typeSource, JSTypeContext.INSTANCE),
        JSCompositeTypeImpl.optimizeTypeIfComposite(new JSCompositeTypeImpl(typeSource, syntheticStringIndexerTypes)),
        (PsiElement)null)
      );
    }

    if (hasComputedProps && syntheticNumericIndexerTypes.size() > 0) {
      nonPropertyMembers.add(new JSRecordTypeImpl.IndexSignatureImpl(
        new JSNumberType(true, typeSource, JSTypeContext.INSTANCE),
        JSCompositeTypeImpl.optimizeTypeIfComposite(new JSCompositeTypeImpl(typeSource, syntheticNumericIndexerTypes)),
        (PsiElement)null)
      );
    }

    // Index signatures and spread non-property members come first, then the named property
    // members.
    final JSFreshObjectLiteralTypeImpl literalType = new JSFreshObjectLiteralTypeImpl(
      typeSource,
      ContainerUtil.concat(nonPropertyMembers, ContainerUtil.newArrayList(propertyMembers.values()))
    );

    // For example, { ...t, a: 1 } where t has a generic type T gives T & { a: 1 }, with the
    // literal type last.
    if (genericSpreadItems.size() == 0) {
      return literalType;
    } else {
      genericSpreadItems.add(literalType);
      final JSType type = JSCompositeTypeImpl.optimizeTypeIfComposite(new JSIntersectionTypeImpl(typeSource, genericSpreadItems));
      return type;
    }
  }

  @Nullable
  private static JSType getWidenedPropertyType(JSElement property) {
    // The literal type is widened and enum literals are expanded, so, for example, a value of 1
    // contributes number to an indexer.
    return JSTypeUtils.expandEnumLiteralIfNeeded(JSTypeUtils.widenLiteralTypes(((JSProperty) property).getType()));
  }
}
