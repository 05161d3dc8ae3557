/*
 * Static helpers over the JSType model shared by JavaScript, TypeScript and ActionScript analysis.
 * They parse and serialize type strings and classify types (instance, restrictive, iterable,
 * promise, literal, enum). They also extract element, iterator and call-signature types, match
 * argument lists against parameter lists, push generic substitutions through a type tree, and
 * build record types from dotted property names. Most queries first normalize a type with
 * getValuableType, unwrapDecorations or TypeScriptTypeRelations.expandAndOptimizeTypeRecursive,
 * then branch on its class. Signature lookup recurses through getFunctionTypeImpl, which shares a
 * set of resolved type ids to cut cycles. The class keeps no static state, so every method can be
 * called in any order.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.codeInsight.completion.CompletionUtilCoreImpl;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.ecmascript6.types.JSTypeSignatureChooser;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecma6.impl.ES6ReferenceListImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider;
import com.intellij.lang.javascript.psi.resolve.ImplicitJSVariableImpl;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluatorBase;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.stubs.JSGenericsIndex;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSDecoratedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralType;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSIntersectionType;
import com.intellij.lang.javascript.psi.types.JSIntersectionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRecursiveExpandTransformer;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSpreadType;
import com.intellij.lang.javascript.psi.types.JSSpreadTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTupleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeCastUtil;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.JSTypeWithOuterGenerics;
import com.intellij.lang.javascript.psi.types.JSTypeofTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.JSWrapperType;
import com.intellij.lang.javascript.psi.types.TypeScriptConditionalTypeJSTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptGenericThisTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptMappedJSTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.types.TypeScriptTypePredicateTypeImpl;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyTypeofType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveFunctionType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUintType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only static members; the private constructor below keeps the class from being instantiated.
 */
public class JSTypeUtils {
  /**
   * Maps an element that may live in a completion copy back to the original PSI tree.
   * ImplicitJSVariableImpl is returned as is. Otherwise the completion original is used when it
   * exists. As a last resort it returns whatever leaf sits at the same start offset in the
   * original file, which may be a token rather than the scope itself, or null if nothing is found
   * there.
   */
  @Nullable
  public static PsiElement getScopeInOriginalTree(@NotNull PsiElement scope) {
    if (scope instanceof ImplicitJSVariableImpl) return scope;
    PsiElement originalElement = CompletionUtilCoreImpl.getOriginalElement(scope);

    if (originalElement != null) {
      return originalElement;
    }

    // Fallback lookup by offset: it relies on the copy and the original file having the same text
    // up to the scope's start.
    PsiElement someElementAtOriginalTree =
      scope.getContainingFile().getOriginalFile().findElementAt(scope.getTextRange().getStartOffset());
    
    return someElementAtOriginalTree;
  }

  private JSTypeUtils() {
  }

  /**
   * Collapses the ActionScript integer names "int" and "uint" to "Number" and returns every other
   * string, null included, unchanged; for example "uint" gives "Number" and "String" stays
   * "String".
   */
  public static String transformActionScriptSpecificTypesIntoEcma(String type) {
    if ("int".equals(type) || "uint".equals(type)) {
      type = "Number";
    }
    return type;
  }

  /**
   * True only for a namespace type in INSTANCE context that is not a declaration. The type is
   * first passed through getValuableType, so a JS typedef or an evaluable type is expanded before
   * the check.
   */
  public static boolean isInstanceType(  @Nullable  JSType type) {
    type = getValuableType(type);
    return type instanceof JSNamespace && ((JSNamespace)type).getJSContext() == JSContext.INSTANCE && !((JSNamespace)type).isDeclaration();
  }

  /**
   * Decides whether assigning a new, undeclared property to a value of this type is acceptable.
   * The checks run in order and the first hit wins. Null, any, Object, arrays, functions and
   * map-like generics allow it, and so does any type from a non-strict source. Instance types
   * refuse it. Fresh object literals allow it, and strict JS record types declared in a comment or
   * by an implicit element refuse it. Because the instance check comes first, a type that is both
   * an instance and a fresh literal is refused.
   */
  public static boolean isNewPropertiesDefinitionAllowed(@Nullable JSType type) {
    type = getValuableType(type);
    if (type == null || type instanceof JSAnyType || type instanceof JSObjectType ||
        type instanceof JSArrayType || type instanceof JSPrimitiveFunctionType || type instanceof JSFunctionTypeImpl ||
        isMapType(type)) {
      return true;
    }
    if (!type.isSourceStrict()) return true;
    if (isInstanceType(type)) {
      return false;
    }
    if (type instanceof JSFreshObjectLiteralType) return true;
    if (type instanceof JSRecordType && type.isJavaScript() && (type.getSourceElement() instanceof PsiComment || type.getSourceElement() instanceof JSImplicitElement))
      return false;
    return true;
  }

  /**
   * Strips one decoration through getOriginalType, then demands both a restrictive type and a
   * strict source. Null is rejected by isRestrictiveType before getSource is reached.
   */
  public static boolean isStrictType(@Nullable JSType type) {
    if (type instanceof JSDecoratedType) type = ((JSDecoratedType)type).getOriginalType();
    return isRestrictiveType(type) && type.getSource().isStrict();
  }

  /**
   * Any, a union flagged as any, and Object are treated as accepting everything, so they are not
   * restrictive; every other non-null type is.
   */
  @Contract("null -> false")
  public static boolean isRestrictiveType(@Nullable JSType type) {
    return type != null &&
           !(type instanceof JSAnyType) &&
           !(type instanceof JSUnionType && ((JSUnionType)type).isAnyType()) &&
           !(type instanceof JSObjectType);
  }

  /**
   * ECMA-sourced types are written as their SIMPLE type text. All others go through
   * JSTypeSerializer. parseSerializedType reads both forms back through the same JSTypeParser.
   */
  @Contract("null -> null; !null -> !null")
  @Nullable
  public static String serializeType(@Nullable JSType type) {
    if (type == null) return null;
    if (type.getSource().isEcma()) {
      return type.getTypeText(JSType.TypeTextFormat.SIMPLE);
    } else {
      StringBuilder builder = new StringBuilder();
      JSTypeSerializer.TYPE_SERIALIZER.write(type, builder);
      return builder.toString();
    }
  }

  /**
   * Same body as parseSerializedType: both delegate to createType without allowing a trailing
   * comment, and an empty string yields null.
   */
  @Nullable
  @Contract("null, _ -> null; !null, _ -> !null")
  public static JSType parseSerializedOrJSDocType(@Nullable String typeString, @NotNull JSTypeSource source) {
    return createType(typeString, source);
  }

  @Nullable
  @Contract("null, _ -> null; !null, _ -> !null")
  public static JSType parseSerializedType(@Nullable String typeString, @NotNull JSTypeSource source) {
    return createType(typeString, source);
  }

  /**
   * Differs from createType only in passing the JSDoc flag to the parser; no trailing comment is
   * accepted, and an empty or null string returns null without parsing.
   */
  public static JSType createTypeFromJSDoc(@Nullable String typeString, @NotNull JSTypeSource source) {
    if (StringUtil.isEmpty(typeString)) return null;
    JSTypeParser parser = new JSTypeParser(typeString, source, true);
    return parser.parse(false);
  }

  @Nullable
  public static JSType createType(@Nullable String typeString, @NotNull JSTypeSource source) {
    return createType(typeString, source, false);
  }

  /**
   * Null or empty input returns null. Otherwise a fresh parser parses the string, and
   * allowCommentAfterType lets the parser accept a comment after the type.
   */
  @Nullable
  public static JSType createType(@Nullable String typeString, @NotNull JSTypeSource source, boolean allowCommentAfterType) {
    if (StringUtil.isEmpty(typeString)) return null;
    JSTypeParser parser = new JSTypeParser(typeString, source);
    return parser.parse(allowCommentAfterType);
  }

  @Nullable
  public static JSParameterTypeDecorator createParameterType(@Nullable String typeString, @NotNull JSTypeSource source) {
    return createParameterType(typeString, source, false, false);
  }

  /**
   * Parses into a JSParameterTypeDecorator rather than a bare type, so the parser can also record
   * the parameter flags; isFromJSDoc selects JSDoc syntax and empty input yields null.
   */
  @Nullable
  public static JSParameterTypeDecorator createParameterType(@Nullable String typeString, @NotNull JSTypeSource source,
                                                             boolean allowCommentAfterType, boolean isFromJSDoc) {
    if (StringUtil.isEmpty(typeString)) return null;
    JSTypeParser parser = new JSTypeParser(typeString, source, isFromJSDoc);
    return parser.parseParameterType(allowCommentAfterType);
  }

  /**
   * After full expansion, accepts array types, generic Array<T>, tuples, and generic parameters
   * whose constraint is an iterable collection; anything else, including a parameter without a
   * constraint, gives false.
   */
  @Contract("null -> false")
  public static boolean isNonArrayRestType(@Nullable JSType type) {
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (type instanceof JSArrayType ||
        type instanceof JSGenericTypeImpl && JSArrayTypeImpl.isGenericArray((JSGenericTypeImpl)type) ||
        type instanceof JSTupleType) {
      return true;
    }
    else if (type instanceof JSGenericParameterImpl) {
      JSType constraintType = ((JSGenericParameterImpl)type).getConstraintType();
      // Double negation of "constraint present and iterable": a constraint like T extends number[]
      // passes, while an unconstrained T fails.
      return !(constraintType == null || !isIterableCollectionType(constraintType));
    }
    return false;
  }

  /**
   * Checks cheapest first: indexable without index signatures, then a typed-array name or
   * IArguments by type text, and only then converts to a record type to look for a
   * [Symbol.iterator] member.
   */
  public static boolean isIterableCollectionType(  @NotNull  JSType type) {
    if (isIndexableType(type)) return true;

    if (JSCommonTypeNames.TYPED_ARRAY_NAMES.contains(type.getTypeText())) {
      return true;
    }

    if ("IArguments".equals(type.getTypeText())) {
      return true;
    }

    return type.asRecordType().hasProperty("[Symbol.iterator]");
  }

  /**
   * Passes includeIndexers false, so a record that only has a [key: string] or [key: number]
   * signature does not count as indexable here.
   */
  public static boolean isIndexableType(  @NotNull JSType type) {
    return getIndexableComponentType(type, false) != null;
  }

  /**
   * Only a two-argument generic over a named Array, Object, Map or WeakMap matches; for example
   * Map<string, number> is true, while Map<string> and Set<string> are false.
   */
  public static boolean isMapType(  @NotNull JSType type) {
    if (type instanceof JSGenericTypeImpl && ((JSGenericTypeImpl)type).getArguments().size() == 2) {
      JSType baseType = ((JSGenericTypeImpl)type).getType();
      if (baseType instanceof JSNamedType) {
        String typeText = baseType.getTypeText(JSType.TypeTextFormat.SIMPLE);
        return "Array".equals(typeText) || "Object".equals(typeText) || "Map".equals(typeText) || "WeakMap".equals(typeText);
      }
    }
    return false;
  }

  /**
   * Compares the qualified name after getValuableType; Promise<T> matches because
   * getQualifiedNameMatchingType reduces a generic to its base name.
   */
  public static boolean isPromiseType(@Nullable JSType type) {
    type = getValuableType(type);
    return type != null && "Promise".equals(getQualifiedNameMatchingType(type, false));
  }

  @NotNull
  public static JSType wrapInPromiseType(  @NotNull JSType jsType) {
    JSType promiseType = JSNamedTypeFactory.createExplicitlyDeclaredType("Promise", jsType.getSource().getSourceElement());
    return new JSGenericTypeImpl(promiseType.getSource(), promiseType, jsType);
  }

  @Nullable
  public static JSType getPromiseComponentTypeOrNull(  @NotNull  JSType type) {
    if (type instanceof JSGenericTypeImpl) {
      List<JSType> arguments = ((JSGenericTypeImpl)type).getArguments();

      if (arguments.size() >= 1) {
        return ContainerUtil.getFirstItem(arguments);
      }
    }
    return null;
  }

  /**
   * Default form that also reads record index signatures, unlike isIndexableType.
   */
  public static JSType getIndexableComponentType(@Nullable  JSType type) {
    return getIndexableComponentType(type, true);
  }

  /**
   * Extracts component type for:
   * <ul>
   *   <li>array and tuple types</li>
   *   <li>generic types Array&lt;T>, Vector&lt;T>, Object&lt;T>, ReadonlyArray&lt;T>, ArrayLike&lt;T>, Iterable&lt;T>
   *       AsyncIterable&lt;T>, Iterator&lt;T>, AsyncIterator&lt;T>, IterableIterator&lt;T>, AsyncIterableIterator&lt;T>, Set&lt;T>, WeakSet&lt;T></li>
   *   <li>record types with and index signature <code>[key: string]: T</code> or <code>[key: number]: T</code></li>
   * </ul>
   *
   * @param type type the component type should be extracted from
   * @param includeIndexers whether index signatures of record types are used to extract component type
   * @return component type
   */
  @Nullable
  public static JSType getIndexableComponentType(@Nullable JSType type, boolean includeIndexers) {
    if (type instanceof JSArrayTypeImpl) {
      return ((JSArrayTypeImpl)type).getType();
    }
    else if (type instanceof JSTupleType) {
      // A tuple is turned into its array form and read again with indexers off, so the component
      // comes from the array element type.
      return getIndexableComponentType(((JSTupleType)type).toArrayType(true), false);
    }
    else if (type instanceof JSPrimitiveArrayType) {
      // The untyped primitive Array carries no element information, so its component is a
      // non-strict any.
      return JSAnyType.get(type.getSource().getScope(), false);
    }
    else if (type instanceof JSGenericTypeImpl) {
      JSType componentType = getSingleGenericArgTypeFromGenericType((JSGenericTypeImpl)type, JSTypeUtils::isSingleGenericComponentType, true);
      if (componentType != null) return componentType;
    }
    else if (type instanceof JSRecordType && includeIndexers) {
      JSRecordType recordType = (JSRecordType)type;

      // The numeric indexer wins over the string one; a record with [i: number]: Foo and [k:
      // string]: any yields Foo.
      JSRecordType.IndexSignature indexer = recordType.findIndexer(JSRecordType.IndexSignatureKind.NUMERIC);
      if (indexer == null) {
        indexer = recordType.findIndexer(JSRecordType.IndexSignatureKind.STRING);
      }
      if (indexer != null) {
        return indexer.getMemberType();
      }
    }
    return null;
  }

  /**
   * Reads the component argument of a generic whose named base passes acceptType. If the base
   * fails, the method can optionally search the class hierarchy for an accepted ancestor and map
   * that ancestor's argument back onto this generic's arguments. Returns null when the base is not
   * named, there are no arguments, or nothing matches.
   */
  @Nullable
  public static JSType getSingleGenericArgTypeFromGenericType(@NotNull JSGenericTypeImpl genericType,
                                                              @NotNull Predicate<? super JSType> acceptType,
                                                              boolean traverseClassHierarchy) {
    JSType baseType = genericType.getType();
    if (baseType instanceof JSNamedType) {
      List<JSType> genericArguments = genericType.getArguments();

      if (genericArguments.isEmpty()) return null;

      // For an accepted base the last argument is taken. A TypeScript base must have exactly one
      // argument, while in JS a two-argument Object<string, Foo> yields Foo.
      if (acceptType.test(baseType)) {
        return genericArguments.size() != 1 && baseType.isTypeScript()
               ? null
               : genericArguments.get(genericArguments.size() - 1);
      }
      else if (traverseClassHierarchy) {
        // Hierarchy search: the base must resolve to a JSClass declaration. Each class in its
        // hierarchy that declares type parameters is rebuilt as a generic and tested without
        // further traversal. The lambda returns true to keep walking and false once a component is
        // found.
        if (!(baseType instanceof JSResolvableType)) return null;
        JSResolvedTypeInfo resolvedTypeInfo = ((JSResolvableType)baseType).resolveType();
        JSClass sourceElement = resolvedTypeInfo.getDeclarationOfType(JSClass.class);

        if (sourceElement == null) return null;

        Ref<JSType> indexerType = new Ref<>(null);

        JSClassUtils.processClassesInHierarchy(sourceElement, true, (klass, subst, fromImplements) -> {
          if (!(klass instanceof TypeScriptTypeParameterListOwner)) return true;
          TypeScriptTypeParameterList list = ((TypeScriptTypeParameterListOwner)klass).getTypeParameterList();
          if (list == null) return true;
          // The starting class uses the actual arguments from the generic. Ancestors use their own
          // declared parameters, which the hierarchy substitutor then replaces by what the
          // subclass passes.
          List<JSType> generics = klass == sourceElement
                                      ? genericArguments
                                      : ContainerUtil.newArrayList(
                                        TypeScriptGenericTypesEvaluator.buildGenericParameters(list.getTypeParameters()));

          if (generics.size() == 0) return true;

          String qualifiedName = klass.getQualifiedName();
          if (qualifiedName == null) return true;

          JSType type =
            JSNamedTypeFactory.createType(qualifiedName, JSTypeSourceFactory.createTypeSource(klass, true), JSTypeContext.INSTANCE);

          type = new JSGenericTypeImpl(JSTypeSourceFactory.createTypeSource(sourceElement, true), type, generics);

          // subst holds the mapping from ancestor parameters to the types the subclass supplies;
          // with an empty map the declared parameters stay as they are.
          if (!subst.isEmpty()) {
            type = applyGenericArguments(type, subst);
          }

          JSType idx = getSingleGenericArgTypeFromGenericType((JSGenericTypeImpl)type, acceptType, false);

          if (idx != null) {
            // The found component is still written in terms of the starting class's parameters, so
            // it is rewritten with the actual arguments before being stored and the walk stops.
            idx = TypeScriptGenericTypesEvaluator.processClassWithGenericArguments(sourceElement, genericArguments, sourceElement, idx);
            indexerType.set(idx);
            return false;
          }
          return true;
        });

        if (!indexerType.isNull()) return indexerType.get();
      }
    }
    return null;
  }

  /**
   * Matches on the SIMPLE type text, so only these unqualified names are recognised and any
   * namespace-qualified variant falls through to false.
   */
  private static boolean isSingleGenericComponentType(@NotNull JSType baseType) {
    switch (baseType.getTypeText(JSType.TypeTextFormat.SIMPLE)) {
      case "Vector":
      case "Array":
      case "Object":
      case "ReadonlyArray":
      case "ArrayLike":
      case "Iterable":
      case "AsyncIterable":
      case "Iterator":
      case "AsyncIterator":
      case "IterableIterator":
      case "AsyncIterableIterator":
      case "Set":
      case "WeakSet":
        return true;
    }
    return false;
  }

  @Nullable
  public static JSType getIterableComponentType(  @NotNull JSType type) {
    return getIterableComponentType(type, true, true);
  }

  /**
   * Expands the type, tries the indexable component with index signatures, and only when that
   * fails reads the iterator protocol. The synchronous protocol is tried before the async one. The
   * two flags switch these protocol lookups off, but they do not affect a component found by
   * indexing.
   */
  @Nullable
  public static JSType getIterableComponentType(@NotNull JSType type, boolean allowAsyncIterable, boolean allowNonAsyncIterable) {
    JSType realType = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    JSType componentType = getIndexableComponentType(realType);

    if (componentType == null) {
      JSRecordType recordType = realType.asRecordType();
      JSType genericType = allowNonAsyncIterable ? getIteratorComponentType(recordType) : null;

      if (genericType != null) {
        return genericType;
      }

      genericType = allowAsyncIterable ? getAsyncIteratorComponentType(recordType) : null;
      if (genericType != null) return genericType;
    }

    return componentType;
  }

  @Nullable
  private static JSType getIteratorComponentType(JSRecordType recordType) {
    return getCustomIteratorComponentType(recordType, "[Symbol.iterator]", "Iterator", "IterableIterator");
  }

  @Nullable
  private static JSType getAsyncIteratorComponentType(JSRecordType recordType) {
    return getCustomIteratorComponentType(recordType, "[Symbol.asyncIterator]", "AsyncIterator", "AsyncIterableIterator");
  }

  /**
   * Looks up the member named by iteratorSymbol and, when it is a method, takes its return type.
   * If that is a generic named iteratorClassName or iterableIteratorClassName, its first argument
   * is the component; for example [Symbol.iterator](): IterableIterator<number> yields number. Any
   * other shape returns null.
   */
  @Nullable
  private static JSType getCustomIteratorComponentType(JSRecordType recordType,
                                                       String iteratorSymbol,
                                                       String iteratorClassName,
                                                       String iterableIteratorClassName) {
    JSRecordType.PropertySignature propertySignature = recordType.findPropertySignature(iteratorSymbol);

    if (propertySignature == null) {
      return null;
    }

    JSType iteratorType = propertySignature.getType();
    // A property typed directly as an iterator is used as is; only function types are unwrapped to
    // their return type.
    if (iteratorType instanceof JSFunctionTypeImpl) {
      iteratorType = ((JSFunctionTypeImpl)iteratorType).getReturnType();
    }

    if (iteratorType instanceof JSGenericTypeImpl) {
      JSGenericTypeImpl genericType = (JSGenericTypeImpl)iteratorType;
      String typeName = getQualifiedNameMatchingType(iteratorType, false);

      if (iteratorClassName.equals(typeName) || iterableIteratorClassName.equals(typeName)) {
        return ContainerUtil.getFirstItem(genericType.getArguments());
      }
    }

    return null;
  }

  /**
   * Tells whether a value of the right type fits the left type with no implicit conversion. Number
   * accepts int, uint and number. Int and uint accept only int or uint, so int on the left with
   * number on the right gives false. Object accepts everything. The undefined, null, void and
   * special named types need an equivalent right side. A composite left side accepts if any part
   * does.
   */
  public static boolean typeCanBeAssignedWithoutCoercion(@NotNull JSType lOpType, @Nullable JSType rOpType) {
    if (lOpType instanceof JSNumberType) {
      return rOpType instanceof JSIntType || rOpType instanceof JSNumberType|| rOpType instanceof JSUintType;
    }
    if (lOpType instanceof JSIntType || lOpType instanceof JSUintType) {
      return rOpType instanceof JSIntType || rOpType instanceof JSUintType;
    }
    if (lOpType instanceof JSObjectType) {
      return true; // every type is assignable to Object
    }
    if (lOpType instanceof JSSpecialNamedTypeImpl || lOpType instanceof JSUndefinedType || lOpType instanceof JSNullType
        || lOpType instanceof JSVoidType) {
      return lOpType.isEquivalentTo(rOpType, null);
    }
    // Uses |= so every part is checked, even after one has already accepted.
    if (lOpType instanceof JSCompositeTypeImpl) {
      boolean anyTypeCanBeAssignedWithoutCoercion = false;
      for (JSType lOpTypePart : ((JSCompositeTypeImpl)lOpType).getTypes()) {
        anyTypeCanBeAssignedWithoutCoercion |= typeCanBeAssignedWithoutCoercion(lOpTypePart, rOpType);
      }

      return anyTypeCanBeAssignedWithoutCoercion;
    }
    // Past the special cases, any remaining left type rejects a missing right type and the loose
    // kinds any, Object, undefined, null and void, and accepts everything else.
    if (rOpType == null ||
        rOpType instanceof JSAnyType ||
        rOpType instanceof JSObjectType ||
        rOpType instanceof JSUndefinedType ||
        rOpType instanceof JSNullType ||
        rOpType instanceof JSVoidType) {
      return false; // non-primitive to primitive cast is prohibited
    }

    return true;
  }

  /**
   * Parses the string as a TypeScript type with an empty source and returns its qualified name.
   * The input comes back unchanged when parsing yields nothing or no name matches, so callers
   * always get a non-null string.
   */
  @NotNull
  public static String getTypeMatchingNamespace(  @NotNull String type) {
    JSType jsType = createType(type, JSTypeSource.EMPTY_TS);
    if (jsType == null) return type;

    String qName = getQualifiedNameMatchingType(jsType, false);
    return qName != null ? qName : type;
  }

  /**
   * Maps a type to the name of the namespace its members come from. Decorations are stripped
   * first, and wrappers, generics and generic parameters are followed down to their base or
   * constraint. Primitives map to wrapper names such as "String" or "BigInt", arrays and tuples to
   * "Array", functions to the function class name, and named types to their text. Null, undefined
   * and unknown kinds give null.
   */
  @Nullable
  public static String getQualifiedNameMatchingType(  @NotNull JSType type, boolean resolved) {
    type = unwrapDecorations(type);

    if (type instanceof JSTypeWithOuterGenerics) {
      return getQualifiedNameMatchingType(((JSTypeWithOuterGenerics)type).getOriginalType(), resolved);
    }
    else if (type instanceof JSGenericTypeImpl) {
      return getQualifiedNameMatchingType(((JSGenericTypeImpl)type).getType(), resolved);
    }
    else if (type instanceof JSArrayTypeImpl) {
      return "Array";
    }
    else if (type instanceof JSNullType || type instanceof JSUndefinedType) {
      return null;
    }
    else if (type instanceof JSStringType) {
      return "String";
    }
    else if (type instanceof JSNumberType) {
      return "Number";
    }
    else if (type instanceof JSBigIntType) {
      return "BigInt";
    }
    else if (type instanceof JSBooleanType || type instanceof TypeScriptTypePredicateTypeImpl) {
      return "Boolean";
    }
    else if (type instanceof JSGenericParameterImpl) {
      JSType constraintType = ((JSGenericParameterImpl)type).getConstraintType();
      if (constraintType == null) return null;
      return getQualifiedNameMatchingType(constraintType, resolved);
    }
    else if (type instanceof JSFunctionTypeImpl) {
      return getFunctionTypeName(type.getSource().getScope(), false);
    }
    else if (type instanceof JSTupleType) {
      return "Array";
    }
    else if (type instanceof JSNamedType) {
      // Named types may carry prototype segments in their text; every "prototype." is removed, so
      // Foo.prototype.Bar becomes Foo.Bar.
      String text = type.getTypeText(resolved ? JSType.TypeTextFormat.RESOLVED : JSType.TypeTextFormat.SIMPLE);
      return StringUtil.replace(text, "prototype.", "");
    }
    return null;
  }

  /**
   * Only a tsconfig with strictBindCallApply makes newable matter: it picks NewableFunction or
   * CallableFunction there. Without a file or config the result is always "Function".
   */
  @NotNull
  public static String getFunctionTypeName(@Nullable PsiFile scope, boolean newable) {
    TypeScriptConfig config = scope == null ? null : TypeScriptConfigUtil.getConfigForPsiFile(scope);
    return config != null && config.strictBindCallApply() ?
               (newable ? "NewableFunction" : "CallableFunction") : "Function";
  }

  /**
   * Finds the namespace behind a type, unwrapping decorations and following generic parameter
   * constraints; non-namespace types give null. forcedExplicitlyDeclared returns a strict copy of
   * the namespace.
   */
  @Nullable
  public static JSNamespace getNamespaceMatchingType(  @NotNull JSType type, boolean forcedExplicitlyDeclared) {
    type = unwrapDecorations(type);

    if (type instanceof JSGenericTypeImpl) {
      JSNamespace namespace = getNamespaceMatchingType(((JSGenericTypeImpl)type).getType(), forcedExplicitlyDeclared);

      if (namespace != null) {
        PsiElement sourceElement = type.getSource().getSourceElement();
        JSQualifiedName name = namespace.getQualifiedName();

        if (sourceElement != null && name != null) {
          // For a generic such as Foo<string>, the arguments mapped onto the resolved class
          // hierarchy are attached through JSTypeWithOuterGenerics, so member lookups on the
          // namespace see the substituted types; with no mapping the plain namespace is returned.
          JSTypeSubstitutor typeSubstitutor =
            JSGenericTypesEvaluatorBase.findTypeArgumentsForClassInHierarchy(type, name, sourceElement);
          if (!typeSubstitutor.isEmpty()) {
            return new JSTypeWithOuterGenerics(namespace, typeSubstitutor);
          }
        }
      }
      return namespace;
    }
    else if (type instanceof JSGenericParameterImpl) {
      JSType constraintType = ((JSGenericParameterImpl)type).getConstraintType();
      if (constraintType == null) return null;
      return getNamespaceMatchingType(constraintType, forcedExplicitlyDeclared);
    }
    else if (type instanceof JSNamespace) {
      return (JSNamespace)(forcedExplicitlyDeclared ? type.copyWithStrict(true) : type);
    }
    else {
      return null;
    }
  }

  /**
   * String literal types show as the string type name, "String" for ECMA sources or resolved text
   * and "string" otherwise, instead of their literal text; all other types print their (resolved)
   * type text.
   */
  @Nullable
  public static String getPresentableType(@Nullable JSType type, boolean resolved) {
    if (type == null) return null;

    if (type instanceof JSStringLiteralTypeImpl) {
      return type.isEcma() || resolved ? "String" : "string";
    }
    else {
      return resolved ? type.getResolvedTypeText() : type.getTypeText();
    }
  }

  /**
   * Only needs to know whether a signature exists, so the stream stops at the first one.
   */
  public static boolean hasFunctionType(@NotNull JSType type,
                                        boolean includeConstructorSignatures,
                                        @Nullable PsiElement context) {
    return getFunctionType(type, includeConstructorSignatures, context).findAny().isPresent();
  }

  /**
   * Entry point for call or construct signatures. It expands the type and starts
   * getFunctionTypeImpl with no visited set; the set is created lazily once the walk first follows
   * a substitute.
   */
  @NotNull
  public static Stream<JSType> getFunctionType(@Nullable JSType type,
                                               boolean includeConstructorSignatures,
                                               @Nullable PsiElement context) {
    if (type == null) return Stream.empty();

    return getFunctionTypeImpl(TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type), includeConstructorSignatures, context, null);
  }

  /**
   * Combines the call signatures of union members into signatures of the union itself.
   * <ul>
   * <li>Each union member should have signatures</li>
   * <li>Only one signature of one union member may have multiple overloads, the rest—just one</li>
   * </ul>
   * Returns null when the signatures can't be combined.
   */
  @Nullable
  private static Stream<JSType> getMergedUnionSignatureType(@NotNull List<JSType> compositeParts,
                                                            boolean constructorSignatures,
                                                            @Nullable PsiElement context,
                                                            @Nullable Collection<JSResolvedTypeId> visited) {
    List<List<JSType>> overloadPacks =
      ContainerUtil.map(compositeParts, jsType -> getFunctionTypeImpl(jsType, constructorSignatures, context, visited)
                                                                .collect(Collectors.toList()));

    // Records which member, if any, has more than one overload; a second such member makes the
    // union unmergeable and returns null.
    int indexWithOverloads = -1;

    for (int i = 0; i < overloadPacks.size(); i++) {
      List<JSType> overloadPack = overloadPacks.get(i);

      if (overloadPack.size() > 1) {
        if (indexWithOverloads != -1) return null;
        indexWithOverloads = i;
      }

      if (overloadPack.isEmpty() || overloadPack.stream().anyMatch(f -> !(f instanceof JSFunctionType))) {
        return null;
      }
    }

    // The overloaded member supplies the master overload list, or the first member when none is
    // overloaded. Every other member then holds exactly one signature, which the assert below
    // relies on.
    List<JSType> masterList = overloadPacks.get(indexWithOverloads == -1 ? 0 : indexWithOverloads);
    List<JSType> results = ContainerUtil.newArrayList(masterList);

    for (List<JSType> pack : overloadPacks) {
      if (pack == masterList) continue;
      // Holds because the loop above rejected empty packs and allowed at most one pack larger than
      // one.
      assert pack.size() == 1;
      JSType signature = pack.get(0);
      if (!(signature instanceof JSFunctionType)) return null;

      // A generic signature is merged only when every signature collected so far is generic too;
      // otherwise null is returned.
      if (((JSFunctionType)signature).hasGenericArguments()) {
        if (results.stream().anyMatch(f -> !(f instanceof JSFunctionType) || !((JSFunctionType)f).hasGenericArguments())) {
          return null; //Can't resolve currently
        }
      }

      // Each master overload is combined with this member's single signature. For A with (x:
      // string) and (x: number) overloads and B with one (x: boolean), the results are (x: string
      // & boolean) and (x: number & boolean), each returning A's result | B's result.
      results = ContainerUtil.map(results, el -> combineSignaturesOfUnionMembers((JSFunctionType)el, (JSFunctionType)signature));
    }

    return results.stream();
  }

  /**
   * Builds a signature callable on either union member. Parameters are intersected position by
   * position, since an argument must satisfy both sides, and the return type is the union of both
   * returns. The longer parameter list sets the count; where the shorter one runs out, its rest
   * parameter is reused, or, without one, the longer side's parameter is kept alone. The left
   * signature supplies the source, this type and generic declarations.
   */
  @NotNull
  private static JSType combineSignaturesOfUnionMembers(@NotNull JSFunctionType left, @NotNull JSFunctionType right) {
    List<JSParameterTypeDecorator> leftParameters = left.getParameters();
    List<JSParameterTypeDecorator> rightParameters = right.getParameters();
    JSFunctionType longest = leftParameters.size() >= rightParameters.size() ? left : right;
    List<JSParameterTypeDecorator> longestParameters = longest == left ? leftParameters : rightParameters;
    List<JSParameterTypeDecorator> shorterParameters = longest == right ? leftParameters : rightParameters;
    JSFunctionType shorter = longest == left ? right : left;

    int longestCount = longestParameters.size();

    // If either side is variadic, the result must be too. When the longer list has no rest
    // parameter of its own, one extra rest slot is appended after the loop; otherwise the last
    // position is marked rest.
    boolean eitherHasEffectiveRest = hasEffectiveRestParameter(left) || hasEffectiveRestParameter(right);

    boolean needsExtraRestElement = eitherHasEffectiveRest && !hasEffectiveRestParameter(longest);

    List<JSParameterTypeDecorator> params = ContainerUtil.newArrayListWithCapacity(longestCount + (needsExtraRestElement ? 1 : 0));
    JSTypeSource typeSource = left.getSource();

    for (int i = 0; i < longestCount; i++) {
      JSParameterTypeDecorator longestParamType = longestParameters.get(i);
      // Beyond the shorter list, a variadic shorter signature keeps contributing its last (rest)
      // parameter; a fixed one contributes nothing, so the longer side's type is used alone.
      JSParameterTypeDecorator shorterParamType = shorterParameters.size() > i
                                                  ?
                                                  shorterParameters.get(i)
                                                  : hasEffectiveRestParameter(shorter)
                                                    ? shorterParameters.get(shorterParameters.size() - 1)
                                                    : null;   //When signature length is not equal and shorter is not variadic

      JSType unionParamType = shorterParamType == null
                              ? longestParamType.getSimpleType()
                              : JSIntersectionTypeImpl.getIntersectionType(ContainerUtil.list(
                                                 longestParamType.getSimpleType(),
                                                 shorterParamType.getSimpleType()
                                               ), typeSource);

      boolean isRestParam = eitherHasEffectiveRest && !needsExtraRestElement && i == longestCount - 1;
      // A position is optional only if both signatures can be called without it. With left (a, b?)
      // and right (a), both minimum counts are 1, so position 1 becomes optional.
      boolean isOptional = i >= getMinArgumentCount(longest) && i >= getMinArgumentCount(shorter);

      String leftName = leftParameters.size() > i ? leftParameters.get(i).getName() : null;
      String rightName = rightParameters.size() > i ? rightParameters.get(i).getName() : null;
      // A name is kept when both sides agree or only one side has one; otherwise a positional name
      // is made. Left (a, b) with right (a, c) gives a and arg1, and left (a) with right (a, x)
      // gives a and x.
      String paramName = leftName != null && (Objects.equals(leftName, rightName) || rightName == null)
                         ? leftName
                         : (leftName == null && rightName != null ? rightName : "arg" + i);
      params.add(new JSParameterTypeDecoratorImpl(paramName, unionParamType, isOptional, isRestParam, false));
    }

    // The appended rest parameter carries the shorter side's last parameter type, or any when that
    // type is missing.
    if (needsExtraRestElement) {
      params.add(new JSParameterTypeDecoratorImpl(
        typeOrAny(shorterParameters.get(shorterParameters.size() - 1).getSimpleType(), typeSource),
        false, true, false
      ));
    }

    return new TypeScriptJSFunctionTypeImpl(
      typeSource,
      left instanceof TypeScriptJSFunctionTypeImpl ? ((TypeScriptJSFunctionTypeImpl)left).getGenericDeclarations() : ContainerUtil.emptyList(),
      params,
      left.getThisType(),
      new JSCompositeTypeImpl(typeSource, left.getReturnType(), right.getReturnType())
    );
  }

  /**
   * Substitutes any for a missing parameter type so the built decorator always has a type.
   */
  @NotNull
  private static JSType typeOrAny(@Nullable JSType unionParamType, @NotNull JSTypeSource source) {
    return unionParamType == null ? JSAnyType.get(source) : unionParamType;
  }

  /**
   * Counts leading required parameters and stops at the first optional or rest one; (a, b?, c)
   * gives 1.
   */
  private static int getMinArgumentCount(JSFunctionType type) {
    int i = 0;
    for (JSParameterTypeDecorator parameter : type.getParameters()) {
      if (parameter.isRest() || parameter.isOptional()) return i;
      i++;
    }

    return i;
  }

  /**
   * A signature counts as variadic if any parameter is flagged rest, not only the last one.
   */
  private static boolean hasEffectiveRestParameter(JSFunctionType left) {
    return left.getParameters().stream().anyMatch(p -> p.isRest());
  }

  /**
   * Core signature search over an already expanded type. Each branch either returns the signatures
   * found directly or recurses on a substituted, constituent, base or constraint type. visited
   * holds resolved type ids already entered; it is null until a substitution happens, and a
   * repeated id yields an empty stream.
   */
  @NotNull
  private static Stream<JSType> getFunctionTypeImpl(@NotNull JSType expandedType,
                                                    boolean constructorSignatures,
                                                    @Nullable PsiElement context,
                                                    @Nullable Collection<JSResolvedTypeId> visited) {
    JSType type = expandedType;

    // Function types, the primitive Function and always-assignable types are signatures
    // themselves; they return before the visited check, so they are never filtered as repeats.
    if (type instanceof JSFunctionTypeImpl || type instanceof JSPrimitiveFunctionType ||
        JSTypeCastUtil.isAlwaysAssignableType(type, context)) {
      return Stream.of(type);
    }

    // Set.add returns false for an id already entered, which is how recursive aliases end with no
    // signatures instead of looping.
    if (visited != null && !visited.add(type.getResolvedTypeId())) {
      return Stream.empty();
    }

    if (type instanceof JSArrayType) {
      return Stream.empty();
    }
    else if (type instanceof JSUnionOrIntersectionType) {
      // All parts share one copy of the set. The caller's set stays untouched, but an id reached
      // while walking one part is skipped in later parts.
      Collection<JSResolvedTypeId> visitedForParts = visited == null ? ContainerUtil.newHashSet() : ContainerUtil.newHashSet(visited);
      JSUnionOrIntersectionType compositeType = (JSUnionOrIntersectionType)type;
      // Without strictNullChecks, null and undefined parts are dropped, so T | undefined is
      // searched as T.
      boolean strict = TypeScriptConfigUtil.strictNullChecks(context);
      List<JSType> compositeParts = collectValidConstituents(compositeType, strict).collect(Collectors.toList());

      Stream<JSType> resultStream = compositeParts
        .stream()
        .flatMap(jsType -> getFunctionTypeImpl(jsType, constructorSignatures, context, visitedForParts));

      // Strict TypeScript unions, and intersections when construct signatures are wanted, are
      // handled specially. Zero or one signature is returned as is. Intersections merge mixin
      // constructors, unions try to combine their members' signatures, and otherwise the union's
      // substitute is searched. Non-strict composites simply return every part's signatures.
      if (JSTypeCastUtil.isStrictTypeScriptUnionType(compositeType) &&
          (!(compositeType instanceof JSIntersectionType) || constructorSignatures) &&
          compositeType.getSource().isStrict()) {
        List<JSType> types = resultStream.collect(Collectors.toList());

        if (types.size() <= 1) return types.stream();

        if (compositeType instanceof JSIntersectionType) return mergeWithMixins(types);
        if (compositeType instanceof JSUnionType) {
          Stream<JSType> mergedSignatureType = getMergedUnionSignatureType(compositeParts, constructorSignatures, context, visitedForParts);
          if (mergedSignatureType != null) return mergedSignatureType;
        }

        // Last resort for a strict composite with several signatures that could not be combined;
        // when substitute returns the same union, no signature is reported.
        JSType substitute = compositeType.substitute();
        if (visited == null) visited = ContainerUtil.newHashSet();
        return substitute != compositeType ? getFunctionTypeImpl(substitute, constructorSignatures, context, visited) : Stream.empty();
      }

      return resultStream;
    }
    else if (type instanceof JSTypeImpl) {
      JSTypeImpl typeImpl = (JSTypeImpl)type;
      JSTypeSource source = type.getSource();

      // A type that inherits Function is callable as is and is returned without further search.
      if (((JSTypeImpl)type).inheritsFunction()) {
        return Stream.of(type);
      }

      boolean isStaticContext = typeImpl.getTypeContext() == JSTypeContext.STATIC;

      // In JS code outside static context, a named type may be described by TypeScript interfaces
      // of the same name; their call or construct signatures are used when any exist.
      if (source.isJavaScript() && !isStaticContext) {
        Collection<TypeScriptInterface> interfaces = getTypeScriptInterfaceInJavaScriptContext(type);
        if (interfaces.size() > 0) {
          return interfaces.stream()
                           .flatMap(anInterface -> TypeScriptSignatureChooser.getCallSignatures(anInterface, constructorSignatures)
                                                                             .stream())
                           .map(function -> TypeScriptTypeParser.buildFunctionType(function.myFunctionItem));
        }
      }

      // When substitution changes nothing, a static-context type is looked at as a record, so its
      // construct signatures can be found.
      JSType substitute = type.substitute();

      if (substitute == type) {
        substitute = isStaticContext ? type.asRecordType() : type;
      }

      if (substitute != type) {
        if (visited == null) visited = ContainerUtil.newTroveSet();
        Stream<JSType> typeStream = getFunctionTypeImpl(substitute, constructorSignatures, context, visited);
        List<JSType> types = typeStream.collect(Collectors.toList());

        // A non-empty result is returned at once. An empty one is also returned when only call
        // signatures were wanted; for constructors the code falls through to the synthesized
        // constructor below.
        if (!types.isEmpty() || !constructorSignatures) return types.stream();
      }

      // No construct signature was found, so one with no parameters is made that returns the
      // instance form of the same type name; a static Foo thus becomes new () => Foo.
      if (constructorSignatures) {
        JSType instanceType = JSNamedTypeFactory.createType(type.getTypeText(JSType.TypeTextFormat.CODE),
                                                            type.getSource(), JSContext.INSTANCE);
        return Stream.of(new JSFunctionTypeImpl(type.getSource(), ContainerUtil.emptyList(), instanceType));
      }
    }
    else if (type instanceof JSRecordType) {
      // Record members are filtered by hasNew, so asking for constructors yields only new
      // signatures and asking for calls only plain ones.
      return ((JSRecordType)type)
        .getCallSignatures()
        .stream()
        .filter(typeMember -> typeMember.hasNew() == constructorSignatures)
        .map(typeMember -> typeMember.getFunctionType());
    }
    else if (type instanceof JSGenericTypeImpl) {
      JSGenericTypeImpl genericType = (JSGenericTypeImpl)type;
      // A generic first tries its substitute. Only if that gives nothing are the base type's
      // signatures taken and specialised with this generic's arguments.
      JSType substitute = genericType.substitute();

      if (substitute != genericType) {
        if (visited == null) visited = ContainerUtil.newTroveSet();
        Stream<JSType> typeStream = getFunctionTypeImpl(substitute, constructorSignatures, context, visited);
        List<JSType> types = typeStream.collect(Collectors.toList());

        if (!types.isEmpty()) return types.stream();
      }

      JSType innerType = genericType.getType();

      return getFunctionTypeImpl(innerType, constructorSignatures, context, visited).map(functionType -> {
        // Strict non-TypeScript generics apply JS generic names from the index; when that changes
        // the signature, the TypeScript handling below is skipped.
        if (genericType.getSource().isStrict() && !genericType.getSource().isTypeScript()) {
          JSType resultType = applyJSGenericsForType(genericType.getArguments(), innerType, genericType.getScope(), functionType);
          if (resultType != functionType) return resultType;
        }

        PsiElement sourceElement = functionType.getSource().getSourceElement();

        if (functionType instanceof JSFunctionTypeImpl) {
          // A TypeScript signature with its own type parameters gets them bound positionally to
          // the generic's arguments.
          if (sourceElement instanceof TypeScriptFunction) {
            TypeScriptTypeParameter[] tsSignatureTypeParameters = TypeScriptPsiUtil.getTypeParametersForOwner(sourceElement);

            if (tsSignatureTypeParameters.length > 0) {
              JSTypeSubstitutor arguments = TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(tsSignatureTypeParameters, genericType.getArguments());
              return applyGenericArguments(functionType, arguments);
            }
          }

          // Otherwise the constructed or returned type is wrapped with the generic arguments, so
          // new Foo<string> produces Foo<string> instead of bare Foo.
          JSType newType = getNewOrReturnType(functionType, true);

          return new JSFunctionTypeImpl(functionType.getSource(), ((JSFunctionTypeImpl)functionType).getParameters(),
                                        wrapWithGenerics(newType, genericType));
        }

        // Signatures that are not JSFunctionTypeImpl are kept as a generic over the signature with
        // the same arguments.
        return new JSGenericTypeImpl(genericType.getSource(), functionType, genericType.getArguments());
      });
    }
    else if (type instanceof JSGenericParameterImpl) {
      JSGenericParameterImpl genericParameter = (JSGenericParameterImpl)type;
      JSType constraintType = genericParameter.getConstraintType();

      if (constraintType != null) {
        return getFunctionTypeImpl(constraintType, constructorSignatures, context, visited);
      }
    }

    // Shared fallback for branches that found nothing: search the substitute if it differs. A
    // visited set is created only when that substitute is not a record.
    JSType substitute = type.substitute();
    if (substitute != type) {
      if (visited == null && !(substitute instanceof JSRecordType)) visited = ContainerUtil.newTroveSet();
      return getFunctionTypeImpl(substitute, constructorSignatures, context, visited);
    }

    // An evaluable type with no substitute is returned as a possible signature, so callers may
    // receive a type that is not a function type yet.
    if (type instanceof JSEvaluableType) {
      return Stream.of(type);
    }

    return Stream.empty();
  }

  /**
   * Drops null and undefined parts unless strict null checks are on, and always drops null
   * entries.
   */
  @NotNull
  private static Stream<JSType> collectValidConstituents(JSUnionOrIntersectionType compositeType, boolean strict) {
    return compositeType
      .getTypes()
      .stream()
      .filter(el -> strict || !JSCompositeTypeBaseImpl.isNullOrUndefinedType(el))
      .filter(el -> el != null);
  }

  /**
   * For inference and signature check, add mixin types to each matching constructor function and return modified list
   */
  @NotNull
  private static Stream<JSType> mergeWithMixins(@NotNull List<JSType> originalTypes) {
    // Splits signatures into mixin constructors (kept only as their return types), ordinary
    // constructors, and other types.
    List<JSFunctionType> functionTypes = ContainerUtil.newSmartList();
    List<JSType> mixinReturnTypes = ContainerUtil.newSmartList();
    List<JSType> nonFunctionTypes = ContainerUtil.newSmartList();

    for (JSType type : originalTypes) {
      if (type instanceof JSFunctionType) {
        JSFunctionType functionType = (JSFunctionType)type;

        if (ES6ReferenceListImpl.isMixinConstructor(functionType)) {
          ContainerUtil.addIfNotNull(mixinReturnTypes, functionType.getReturnType());
        }
        else {
          functionTypes.add(functionType);
        }
      }
      else {
        nonFunctionTypes.add(type);
      }
    }

    // With no mixin or no ordinary constructor, there is nothing to merge and the input is
    // returned in its original order.
    if (mixinReturnTypes.size() == 0 || functionTypes.size() == 0) return originalTypes.stream();

    // Each ordinary constructor now returns the intersection of all mixin results and its own
    // result; for A & M this gives M-result & A-instance. A missing own return type is skipped by
    // nonNull, and the mixin constructors themselves are not in the output.
    Stream<JSType> functionWithMixin = functionTypes.stream().map(el -> {
      JSType mixinType = JSIntersectionTypeImpl.getIntersectionType(mixinReturnTypes, el.getSource());
      JSType newReturnType = JSIntersectionTypeImpl.getIntersectionType(StreamEx.of(new JSType[]{mixinType, el.getReturnType()}).nonNull().toList(), el.getSource());
      return el.copyWithReturnType(newReturnType);
    });

    return Stream.concat(nonFunctionTypes.stream(), functionWithMixin);
  }

  /**
   * Resolves the type's qualified name through the dialect import handler at its source element
   * and keeps only TypeScript interfaces; without a source element or a name, the result is empty.
   */
  @NotNull
  public static Collection<TypeScriptInterface> getTypeScriptInterfaceInJavaScriptContext(  @NotNull JSType type) {
    PsiElement sourceElement = type.getSource().getSourceElement();
    String qName = sourceElement != null ? getQualifiedNameMatchingType(type, false) : null;

    if (qName != null) {
      JSTypeResolveResult result =
        JSDialectSpecificHandlersFactory.forElement(sourceElement).getImportHandler().resolveTypeName(qName, sourceElement);

      return ContainerUtil.mapNotNull(result.getElements(), TypeScriptUtil.TYPESCRIPT_INTERFACE_FILTER);
    }
    return ContainerUtil.emptyList();
  }

  /**
   * True when the type itself is any or comes from a non-strict source. Otherwise the walk looks
   * at every final expanded part and sets the ref at the first one that is any or non-strict; the
   * ref carries the answer.
   */
  public static boolean hasAnyTypeOrNotStrictType(  @NotNull JSType type) {
    if (!(type instanceof JSAnyType) && type.isSourceStrict()) {
      Ref<Boolean> ref = Ref.create();
      processExpandedType(el -> {
        if (!(el instanceof JSAnyType) && el.isSourceStrict()) return true;
        ref.set(Boolean.TRUE);
        return false;
      }, type, false, true, true);

      return !ref.isNull();
    }
    return true;
  }

  /**
   * Result type of the call this element stands for, or null when it has no call expression.
   */
  @Nullable
  public static JSType tryGetReturnType(  @NotNull JSType functionType, @NotNull JSApplyCallElement applyCallElement) {
    JSCallLikeExpression callLikeExpression = applyCallElement.getCallLikeExpression();
    if (callLikeExpression == null) return null;

    return getReturnType(functionType, callLikeExpression);
  }

  /**
   * Constructed type for the new expression this element stands for, or null when it has none.
   */
  @Nullable
  public static JSType tryGetReturnType(@NotNull JSType functionType,
                                        @NotNull JSApplyInstanceContextElement applyInstanceContextElement) {
    JSNewExpression newExpression = applyInstanceContextElement.getNewExpression();
    if (newExpression == null) return null;

    return getReturnType(functionType, newExpression);
  }

  /**
   * Collects call or construct signatures depending on whether the expression is a new, lets the
   * signature chooser pick overloads with generics applied, and reads the first one. With no
   * candidate, null flows through getNewOrReturnType and comes out as null.
   */
  @Nullable
  private static JSType getReturnType(@NotNull JSType startFunction, @NotNull JSCallLikeExpression callLikeExpression) {
    boolean includeConstructors = callLikeExpression.isNewExpression();
    List<JSType> candidates = getFunctionType(startFunction, includeConstructors, callLikeExpression).collect(Collectors.toList());
    List<JSType> overloads = chooseOverloadFunctionTypes(candidates, callLikeExpression, true);
    JSType element = ContainerUtil.getFirstItem(overloads);

    return getNewOrReturnType(element, includeConstructors);
  }

  /**
   * For a function type with constructors requested, the new type is preferred when present;
   * otherwise its return type. Any other value, null included, is returned unchanged.
   */
  @Nullable
  public static JSType getNewOrReturnType(@Nullable JSType rawType, boolean includeConstructors) {
    if (rawType instanceof JSFunctionTypeImpl) {
      JSFunctionTypeImpl functionType = (JSFunctionTypeImpl)rawType;

      if (includeConstructors) {
        JSType type = functionType.getNewType();

        if (type != null) return type;
      }
      return functionType.getReturnType();
    }
    return rawType;
  }

  /**
   * Only TypeScript new expressions are checked; a plain call always gives false, and so does an
   * empty argument list such as new Foo<>().
   */
  public static boolean hasTypeArguments(  @NotNull JSCallLikeExpression expression) {
    if (!(expression instanceof TypeScriptNewExpression)) return false;
    TypeScriptNewExpression newExpression = (TypeScriptNewExpression)expression;
    TypeScriptTypeArgumentList arguments = newExpression.getTypeArgumentList();

    return arguments != null && arguments.getTypeArguments().length > 0;
  }


  /**
   * A new JSTypeSignatureChooser is made per call, so nothing is cached between calls.
   */
  @NotNull
  public static List<JSType> chooseOverloadFunctionTypes(@NotNull List<? extends JSType> candidates,
                                                         @NotNull JSCallLikeExpression callExpression,
                                                         boolean applyGenerics) {
    return new JSTypeSignatureChooser(callExpression).resolveOverloadsWithApplying(candidates, applyGenerics);
  }

  /**
   * Looks up the declared JS generic parameter names by the type's resolved text. They are bound
   * positionally only when the counts match exactly: declared [T, U] with arguments [string,
   * number] maps T to string and U to number, while one argument leaves resultType unchanged.
   */
  private static JSType applyJSGenericsForType(List<JSType> generics, JSType type, PsiFile scope, JSType resultType) {
    List<String> genericParameters = JSGenericsIndex.findGenericParameters(type.getResolvedTypeText(), scope);
    if (genericParameters == null || genericParameters.size() != generics.size()) return resultType;
    JSTypeSubstitutor map = new JSTypeSubstitutor(ContainerUtil.newHashMap(genericParameters, generics));
    return applyGenericArguments(resultType, map);
  }

  /**
   * Returns type unchanged when either input is null; otherwise wraps it with the arguments and
   * source of the given generic.
   */
  @Nullable
  private static JSType wrapWithGenerics(@Nullable JSType type, @Nullable JSGenericTypeImpl genericType) {
    if (genericType == null || type == null) return type;
    return new JSGenericTypeImpl(genericType.getSource(), type, genericType.getArguments());
  }

  /**
   * Defaults to complete substitution and decoration unwrapping.
   */
  @Nullable
  @Contract("!null -> !null")
  public static JSType getValuableType(@Nullable JSType type) {
    return getValuableType(type, false, true);
  }

  @Nullable
  @Contract("!null, _ -> !null")
  public static JSType getValuableType(@Nullable JSType type, boolean completeSubstitution) {
    return getValuableType(type, false, completeSubstitution);
  }

  @Contract("!null, _, _ -> !null")
  private static JSType getValuableType(@Nullable JSType type, boolean typedefExpanded, boolean completeSubstitution) {
    return getValuableType(type, typedefExpanded, completeSubstitution, true);
  }

  /**
   * Reduces a type to the form that carries its meaning. Decorations are removed first. A strict
   * JS JSTypeImpl is replaced by its typedef, and an evaluable type is substituted repeatedly
   * until it stops changing. Null maps to null.
   */
  @Nullable
  @Contract("!null, _, _,_ -> !null")
  public static JSType getValuableType(@Nullable JSType type,
                                       boolean typedefExpanded,
                                       boolean completeSubstitution,
                                       boolean expandDecorators) {
    if (type == null) return null;

    // The source is read before unwrapping, so the strict and JS-language test below uses the
    // decorated type's source.
    JSTypeSource source = type.getSource();

    type = expandDecorators ? unwrapDecorations(type) : type;

    // typedefExpanded is true on the recursive call, so only one typedef level is followed; a
    // typedef naming another typedef stays as that name.
    if (type instanceof JSTypeImpl && !typedefExpanded) {
      if (source.isStrict() && source.getLanguage() == JSTypeSource.SourceLanguage.JS) {
        final JSType typedefValue = ((JSTypeImpl)type).getJSTypedef();
        if (typedefValue != null) return getValuableType(typedefValue, true, completeSubstitution, expandDecorators);
      }
    }
    else if (type instanceof JSEvaluableType) {
      // Complete substitution also resolves substitutions that substitute() would leave partial;
      // recursion continues until the substitute returns the same instance.
      JSType substitute = completeSubstitution ? JSTypeWithIncompleteSubstitution.substituteCompletely(type) : type.substitute();

      if (substitute != type) {
        return getValuableType(substitute, typedefExpanded, completeSubstitution, expandDecorators);
      }
    }

    return type;
  }

  /**
   * Removes exactly one JSDecoratedTypeImpl layer; nested decorations stay.
   */
  @Nullable
  @Contract("!null -> !null")
  public static JSType unwrapDecorations(@Nullable JSType type) {
    if (type instanceof JSDecoratedTypeImpl) {
      return ((JSDecoratedTypeImpl)type).getType();
    }
    return type;
  }

  /**
   * Same as getValuableType, except that a TypeScript-sourced result gets one more substitute()
   * step.
   */
  @Deprecated
  @Contract("!null -> !null")
  public static JSType resolveType(@Nullable JSType type) {
    type = getValuableType(type);

    if (type != null && type.getSource().getLanguage() == JSTypeSource.SourceLanguage.TS) {
      return type.substitute();
    }
    return type;
  }

  /**
   * Checks whether an argument list fits a parameter list. Both lists are walked in lockstep, and
   * once a side runs out, its rest type, if any, keeps supplying values. functionAssignment
   * switches to comparing two signatures and allows assignability in the reverse direction;
   * typescript selects the arity rules. A null argument list fits only an empty parameter list.
   */
  public static boolean areArgumentsAssignable(@NotNull List<JSParameterTypeDecorator> parameters,
                                               @Nullable List<JSParameterTypeDecorator> arguments,
                                               @Nullable ProcessingContext processingContext,
                                               boolean functionAssignment,
                                               boolean jsDocFunctionAssignment,
                                               boolean typescript) {
    if (arguments == null) return parameters.isEmpty();

    // A trailing spread of a tuple is expanded into one argument per element before counting.
    arguments = spreadArguments(arguments);

    // For TypeScript calls, the arity is checked up front: with (a: string, b?: number), one or
    // two arguments pass and zero or three fail.
    if (typescript && !functionAssignment) {
      int min = TypeScriptSignatureChooser.getMinArgumentCount(parameters);
      int max = TypeScriptSignatureChooser.getMaxArgumentCount(parameters);
      int argumentSize = arguments.size();

      if (min > argumentSize || argumentSize > max) return false;
    }

    Iterator<JSParameterTypeDecorator> paramIterator = parameters.iterator();
    Iterator<JSParameterTypeDecorator> argIterator = arguments.iterator();

    // These refs stay null until a rest parameter or rest argument is seen; after that, they
    // supply the element type for every later position on that side.
    Ref<JSType> paramRestType = null;
    Ref<JSType> argRestType = null;

    boolean remainingArgumentsAreOptional = false;
    boolean remainingParametersAreOptional = false;

    int paramIndex = -1;
    int argIndex = -1;

    // Each pass takes one parameter and one argument. The loop ends only through a return, and
    // every pass either advances at least one iterator or returns, so it terminates.
    do {
      if (!paramIterator.hasNext() && !argIterator.hasNext()) {
        // Both lists are exhausted. Only a JS function assignment can fail here: when no parameter
        // was optional or rest, and the argument side had optional entries, or a JSDoc signature
        // had a rest argument.
        if (!typescript && functionAssignment && !remainingParametersAreOptional && paramRestType == null &&
            (remainingArgumentsAreOptional || jsDocFunctionAssignment && argRestType != null)) {
          return false;
        }
        return true;
      }

      JSType parameter = null;
      JSType argument = null;
      JSParameterTypeDecorator argumentTypeDecorator = null;
      JSParameterTypeDecorator parameterTypeDecorator = null;

      boolean hasParameter = true;
      boolean hasArgument = true;

      if (paramIterator.hasNext()) {
        parameterTypeDecorator = paramIterator.next();
        paramIndex++;
        parameter = parameterTypeDecorator.getSimpleType();
      }
      else if (paramRestType != null) {
        parameter = paramRestType.get();
      }
      else {
        hasParameter = false;
      }

      // A rest parameter is remembered, and from then on the remaining parameters count as
      // optional.
      boolean isParameterRest = parameterTypeDecorator != null && parameterTypeDecorator.isRest();

      if (isParameterRest) {
        paramRestType = Ref.create(parameter);
        remainingParametersAreOptional = true;
      }

      if (parameterTypeDecorator != null && parameterTypeDecorator.isOptional()) {
        remainingParametersAreOptional = true;
      }

      if (argIterator.hasNext()) {
        argumentTypeDecorator = argIterator.next();
        // The argument type may be adjusted by getArgumentType, for example to a spread's
        // component type when the parameter is rest.
        argument = getArgumentType(argumentTypeDecorator, isParameterRest);
        argIndex++;
      }
      else if (argRestType != null) {
        argument = argRestType.get();
      }
      else {
        hasArgument = false;
      }

      if (argumentTypeDecorator != null && argumentTypeDecorator.isRest()) {
        argRestType = Ref.create(argument);
        remainingArgumentsAreOptional = true;
      }

      if (argumentTypeDecorator != null && argumentTypeDecorator.isOptional()) {
        remainingArgumentsAreOptional = true;
      }

      // Extra arguments beyond every parameter are allowed for a JS function assignment or when
      // the remaining arguments are optional.
      if (!hasParameter) return functionAssignment && !typescript || remainingArgumentsAreOptional;

      // Missing arguments are allowed when the remaining parameters are optional or rest, or for a
      // TypeScript function assignment.
      if (!hasArgument) return remainingParametersAreOptional || functionAssignment && typescript;

      // Rest types are viewed as collections: a rest type wrapper gives its iterable type and a
      // plain element type T becomes T[], so a tuple-typed rest can be matched element by element.
      JSType parameterRestTuple = getRawRestParameterType(paramRestType);
      JSType restTuple = getRawRestParameterType(argRestType);
      JSTupleType argRestTuple = restTuple instanceof JSTupleType ? (JSTupleType)restTuple : null;

      if (parameterRestTuple instanceof JSTupleType) {
        // Position of this argument inside the parameter's rest tuple. For a rest parameter at
        // index 1 typed [string, number] and arguments (x, "a", 1), "a" has offset 0 and 1 has
        // offset 1.
        int tupleOffset = argIndex - paramIndex;                            //Start of params

        if (checkTuple(processingContext, argRestTuple, (JSTupleType)parameterRestTuple, argument, tupleOffset)) continue;
      }

      // matchRestTuples handles the tuple and generic-rest cases. When it returns false, the plain
      // pairwise check below decides, and that check also accepts the reverse direction for
      // non-JSDoc function assignments.
      if (!matchRestTuples(processingContext, argIterator, argRestTuple, parameterRestTuple, -argIndex + paramIndex,
                           parameterTypeDecorator, parameter, argumentTypeDecorator, argument)) {
        if (!isAssignableType(parameter, argument, processingContext) &&
            (!functionAssignment || jsDocFunctionAssignment || !isAssignableType(argument, parameter, processingContext))) {
          return false;
        }
      }
    }
    while (true);
  }

  /**
   * Null when no rest was seen. A rest type wrapper yields its iterable type; any other element
   * type T is wrapped as T[].
   */
  @Nullable
  private static JSType getRawRestParameterType(@Nullable Ref<JSType> paramRestType) {
    JSType type = paramRestType == null ? null : paramRestType.get();
    if (type == null) return null;

    if (type instanceof JSRestTypeImpl) {
      return ((JSRestTypeImpl)type).getIterableType();
    }
    else {
      return new JSArrayTypeImpl(type, type.getSource());
    }
  }

  /**
   * Adjusts an argument type before matching. A record built from an object destructuring pattern
   * gets all its properties made optional, since the pattern may omit keys. A spread passed to a
   * rest parameter is reduced to its component type.
   */
  @Nullable
  private static JSType getArgumentType(@NotNull JSParameterTypeDecorator argumentTypeDecorator, boolean isParameterRest) {
    JSType argument = argumentTypeDecorator.getSimpleType();

    if (argument instanceof JSSimpleRecordTypeImpl && argument.getSourceElement() instanceof JSDestructuringObject) {
      Collection<JSRecordType.PropertySignature> properties = ((JSSimpleRecordTypeImpl)argument).getProperties();

      StreamEx<JSRecordType.TypeMember> newProperties = StreamEx.of(properties).map(el -> new JSRecordTypeImpl.PropertySignatureImpl(
        el.getMemberName(), el.getType(), true, el.getMemberSource()));

      return new JSSimpleRecordTypeImpl(argument.getSource(), newProperties.toList());
    }
    else if (argument instanceof JSSpreadType && isParameterRest) {
      argument = ((JSSpreadType)argument).getComponentType();
    }

    return argument;
  }

  /**
   * Accepts when the tuple has a type at tupleOffset that the argument fits. Otherwise, when the
   * argument side is itself a rest tuple, each of its elements (spreads unwrapped) must fit the
   * consecutive tuple slots starting at tupleOffset.
   */
  private static boolean checkTuple(@Nullable ProcessingContext processingContext,
                                    @Nullable JSTupleType argRestType,
                                    @NotNull JSTupleType parameter,  //Type of ...rest parameter (if parameter), otherwise—rest arg type
                                    @Nullable JSType argument,
                                    int tupleOffset) {
    if (parameter.hasTypeByIndex(tupleOffset) && isAssignableType(parameter.getTypeByIndex(tupleOffset), argument, processingContext)) {
      return true;
    }

    // With an argument rest tuple [string, number] at offset 1, parameter slots 1 and 2 must exist
    // and accept string and number; a missing slot fails the whole match.
    if (argRestType != null) {
      int offset = -1;
      boolean fail = false;

      for (JSType type : argRestType.getTypes()) {
        offset++;
        if (type instanceof JSSpreadType) type = ((JSSpreadType)type).getComponentType();

        if (!parameter.hasTypeByIndex(tupleOffset + offset) ||
            !isAssignableType(parameter.getTypeByIndex(tupleOffset + offset), type, processingContext)) {
          fail = true;
          break;
        }
      }
      if (!fail) {
        return true;
      }
    }

    return false;
  }

  /**
   * Matches tuple-shaped rests. A true result means the position is handled; false sends the
   * caller to its plain pairwise check. The generic-rest branch consumes every remaining argument
   * from argIterator, so the caller's next pass finds no arguments left.
   */
  private static boolean matchRestTuples(@Nullable ProcessingContext processingContext,
                                         @NotNull Iterator<? extends JSParameterTypeDecorator> argIterator,
                                         JSTupleType argRestTuple,
                                         @Nullable JSType paramRestType,
                                         int tupleOffset,
                                         @Nullable JSParameterTypeDecorator parameterTypeDecorator,
                                         @Nullable JSType parameter,
                                         @Nullable JSParameterTypeDecorator argumentTypeDecorator,
                                         @Nullable JSType argument) {
    if (parameterTypeDecorator == null) return false;
    // For a non-rest parameter, only an argument-side rest tuple with an element at tupleOffset is
    // checked here; here tupleOffset is the parameter index minus the argument index.
    if (!parameterTypeDecorator.isRest()) {   //Process typed rest argument
      if (argRestTuple != null && argRestTuple.hasTypeByIndex(tupleOffset)) return isAssignableType(parameter, argRestTuple.getTypeByIndex(tupleOffset), processingContext);
      return false;
    }
    else if (paramRestType instanceof JSGenericParameterImpl) {
      // A generic rest parameter must be constrained to an iterable collection; for example
      // ...args: T where T extends unknown[] collects all remaining arguments into one tuple that
      // is checked against T.
      JSType constraintType = ((JSGenericParameterImpl)paramRestType).getConstraintType();
      if (constraintType == null || !isIterableCollectionType(constraintType)) return false;

      List<JSType> argumentTypes = ContainerUtil.newArrayList();
      if (argRestTuple != null) {
        if (argRestTuple.hasTypeByIndex(tupleOffset)) argumentTypes.add(argRestTuple.getTypeByIndex(tupleOffset));
      }
      else {
        argumentTypes.add(argument);  //not a spread
      }

      // firstOptional is the tuple index where optional elements start, or -1. The current
      // argument sits at index 0 when it was added, so i starts at the last index already filled.
      int firstOptional = argumentTypeDecorator != null && argumentTypeDecorator.isOptional() ? 0 : -1;
      int i = argumentTypes.size() - 1;

      // Remaining arguments are appended in order using their inferred types, with rest arguments
      // wrapped as spreads; a third optional argument sets firstOptional to 2 if none came
      // earlier.
      while (argIterator.hasNext()) {
        i++;
        JSParameterTypeDecorator nextDecorator = argIterator.next();
        if (nextDecorator == null) continue;
        if (firstOptional == -1 && nextDecorator.isOptional()) firstOptional = i;

        JSType type = nextDecorator.getInferredType();
        argumentTypes.add(type != null && nextDecorator.isRest() ? new JSSpreadTypeImpl(type.getSource(), type) : type);
      }

      //Note, several spreads are allowed only for array types. After converting to tuple this check can't be performed
      return isAssignableType(paramRestType, new JSTupleTypeImpl(paramRestType.getSource(), argumentTypes, true, firstOptional),
                              processingContext);
    }
    else if (argRestTuple != null && paramRestType != null) {
      // Both sides are rest collections: checkTuple gets the argument rest tuple as the receiving
      // tuple, and the parameter rest type as both the rest list and the single value.
      return checkTuple(processingContext, paramRestType instanceof JSTupleType ? (JSTupleType)paramRestType : null, argRestTuple, paramRestType, tupleOffset);
    }
    else {
      return false;
    }
  }

  /**
   * Only a last argument that is a spread of a tuple is expanded; any other list is returned
   * unchanged. The spread is removed and one decorator per tuple element is added in its place.
   */
  @NotNull
  private static List<JSParameterTypeDecorator> spreadArguments(@NotNull List<JSParameterTypeDecorator> arguments) {
    JSParameterTypeDecorator lastItem = ContainerUtil.getLastItem(arguments);
    if (lastItem == null) return arguments;

    JSType type = lastItem.getSimpleType();
    if (!(type instanceof JSSpreadType)) return arguments;

    JSType innerType = ((JSSpreadType)type).getInnerType();

    if (!(innerType instanceof JSTupleType)) return arguments;

    List<JSParameterTypeDecorator> expanded = ContainerUtil.newArrayListWithCapacity(arguments.size());
    expanded.addAll(arguments);
    expanded.remove(expanded.size() - 1);

    int maxLength = ((JSTupleType)innerType).getMaxLength();

    // For a fixed-length tuple, each index becomes a non-rest argument that is optional from the
    // optional start, so ...[string, number?] with optional start 1 becomes a required string and
    // an optional number.
    if (maxLength != Integer.MAX_VALUE) {
      for (int i = 0; i < maxLength; i++) {
        expanded.add(new JSParameterTypeDecoratorImpl(
          ((JSTupleType)innerType).getTypeByIndex(i),
          i >= ((JSTupleType)innerType).getOptionalStart(),
          false,
          false
        ));
      }
    }
    else {
      // An open-ended tuple is expanded element by element; spread elements are unwrapped to their
      // component, and only the final element is flagged rest.
      List<JSType> types = ((JSTupleType)innerType).getTypes();
      for (int i = 0; i < types.size(); i++) {
        JSType jsType = types.get(i);

        expanded.add(new JSParameterTypeDecoratorImpl(
          jsType instanceof JSSpreadType ? ((JSSpreadType)jsType).getComponentType() : jsType,
          false,
          i == types.size() - 1,
          false
        ));
      }
    }

    return expanded;
  }

  /**
   * Replaces generic parameters inside a type with the types in typeArguments by transforming the
   * type tree. TypeScript parameters are matched by generic id and JS generic names by type text.
   * With a null type or an empty substitutor, the input is returned as is. call marks the
   * comparison context as a call, and report, when given, receives constraint violations.
   */
  @Contract("!null,_,_,_->!null")
  public static JSType applyGenericArguments(@Nullable JSType type,
                                             @Nullable JSTypeSubstitutor typeArguments,
                                             boolean call,
                                             @Nullable JSGenericTypesEvaluator.GenericErrorReporter report) {
    if (type == null || typeArguments == null || typeArguments.isEmpty()) return type;

    PsiElement element = type.getSource().getSourceElement();
    // The processing context is taken from the source element's cache and flagged with the call
    // mode, and it is reused by the constraint checks in processGenericParameter.
    ProcessingContext context =
      JSTypeComparingContextService.setCallEnvironment(JSTypeComparingContextService.getProcessingContextWithCache(element), call);

    return type.transformTypeHierarchy(new JSRecursiveExpandTransformer(true) {
      @Override
      @NotNull
      protected JSType processExpanded(@NotNull JSType type) {
        // A generic whose own id also appears among the substitution values is left whole, so its
        // arguments are not substituted again; the sentinel from getSelfNoTransformationType tells
        // the transformer to keep a node as is.
        if (type instanceof JSGenericTypeImpl) {
          boolean applyForArguments = shouldApplyForArguments(type);
          return applyForArguments ? type : JSTypeBaseImpl.getSelfNoTransformationType();
        }

        // A locally resolved inner type picks up these arguments on top of its existing outer
        // arguments, and its nested type is transformed with this same transformer.
        if (type instanceof JSTypeWithOuterGenerics) {
          JSTypeWithOuterGenerics remappedType = concatGenericsToJSGenericTypeIfNestedLocal((JSTypeWithOuterGenerics)type, typeArguments);
          if (remappedType != null) {
            JSType nestedType = JSTypeUtils.applyCompositeMapping(remappedType.getType(), this);
            return new JSTypeWithOuterGenerics(nestedType, remappedType.getOuterArguments(), remappedType.getSource());
          }
        }

        // A generic this type is replaced by its mapped type, unless that mapping is null or is a
        // this type with the same resolved id, which would replace it with itself.
        if (type instanceof TypeScriptGenericThisTypeImpl &&
            typeArguments.containsId(((TypeScriptGenericThisTypeImpl)type).getGenericId())) {
          JSType substitutionType = typeArguments.get(((TypeScriptGenericThisTypeImpl)type).getGenericId());
          boolean useSelf = substitutionType == null || substitutionType instanceof TypeScriptGenericThisTypeImpl &&
                                                        type.getResolvedTypeId().equals(substitutionType.getResolvedTypeId());
          return useSelf ? JSTypeBaseImpl.getSelfNoTransformationType() : substitutionType;
        }

        boolean isTypeImpl = type instanceof JSTypeImpl;

        // JSTypeImpl is looked up by type text as a JS generic name, but a TypeScript JSTypeImpl
        // gets no lookup. A generic parameter is looked up by its generic id.
        if (isTypeImpl || type instanceof JSGenericParameterImpl) {
          JSType jsType = isTypeImpl && type.isTypeScript() ? null : typeArguments.get(isTypeImpl ? new JSTypeSubstitutor.StringGenericId(
            type.getTypeText()) : ((JSGenericParameterImpl)type).getGenericId());

          // A typeof substitution is evaluated first, which takes its constraint, so the parameter
          // receives a concrete type.
          if (jsType instanceof JSTypeofTypeImpl) {
            jsType = ((JSTypeofTypeImpl)jsType).evaluateType(); // takes constraint
          }

          if (jsType != null) {
            // A JS generic name mapped to a TypeScript type is left untouched.
            if (isTypeImpl && jsType.isTypeScript()) {
              return type; //do not apply js generics
            }
            // Generic parameters go through the constraint check, and an unchanged result becomes
            // the keep-as-is sentinel.
            if (type instanceof JSGenericParameterImpl) {
              JSType afterProcess = processGenericParameter((JSGenericParameterImpl)type, jsType);

              return afterProcess == type ? JSTypeBaseImpl.getSelfNoTransformationType() : afterProcess;
            }
            else {
              return (jsType == type) ? JSTypeBaseImpl.getSelfNoTransformationType() : jsType;
            }
          }

          // An unmapped, locally resolved name is wrapped with these arguments, so substitution
          // happens later when the type is evaluated.
          if (type instanceof JSResolvableType) {
            JSResolvedTypeInfo resolvedType = ((JSResolvableType)type).resolveType();

            if (resolvedType.isLocal()) {    //delay substitution until type evaluation
              return new JSTypeWithOuterGenerics(type, typeArguments);
            }
          }
        }

        return type;
      }

      // Returns the type to put in place of currentType. When a reporter is present and the
      // constraint, with the same substitutions applied, does not accept the replacement, an error
      // is reported (unless the parameter sits in an optional property signature) and the
      // substituted constraint is used instead. A different generic parameter instance with the
      // same resolved id keeps currentType, so the caller returns the keep-as-is sentinel.
      @NotNull
      private JSType processGenericParameter(@NotNull JSGenericParameterImpl currentType, @NotNull JSType replacement) {
        JSType oldConstraint = currentType.getConstraintType();
        if (report != null && oldConstraint != null ) {
          JSType newConstraint = JSTypeUtils.applyCompositeMapping(oldConstraint, this);
          if (!newConstraint.isDirectlyAssignableType(replacement, context)) {
            PsiElement sourceElement = currentType.getSource().getSourceElement();

            TypeScriptPropertySignature propertySignature =
              PsiTreeUtil.getContextOfType(sourceElement, TypeScriptPropertySignature.class);
            if (propertySignature == null || !propertySignature.isOptional()) {
              report.error("typescript.validation.cannot.find.best.common.type");
            }
            return newConstraint;
          }
        }

        return replacement instanceof JSGenericParameterImpl &&
               replacement != currentType &&
               replacement.getResolvedTypeId().equals(currentType.getResolvedTypeId()) ? currentType : replacement;
      }

      // Compares resolved ids against every substitution value; any match means this generic was
      // passed in as an argument itself.
      public boolean shouldApplyForArguments(@NotNull JSType type) {
        JSResolvedTypeId ownId = type.getResolvedTypeId();
        return typeArguments.types().stream().noneMatch(subst -> subst != null && Objects.equals(ownId, subst.getResolvedTypeId()));
                                                                                // When the same type is passed as generic argument
                                                                                // Do not apply generics for its arguments
      }
    });
  }

  /**
   * Applies only to a locally resolved inner type that has no direct JS generic mapping for its
   * text. The result keeps the new arguments and adds the existing outer arguments through
   * JSTypeSubstitutor.combine. Returns null in every other case, so the caller goes on with its
   * other checks.
   */
  @Nullable
  private static JSTypeWithOuterGenerics concatGenericsToJSGenericTypeIfNestedLocal(@NotNull JSTypeWithOuterGenerics genericType,
                                                                                   @NotNull JSTypeSubstitutor typeArguments) {
    JSType innerType = genericType.getType();

    if (innerType instanceof JSResolvableType) {
      JSResolvedTypeInfo resolvedType = ((JSResolvableType)innerType).resolveType();

      if (resolvedType.isLocal()) {
        JSType jsType = typeArguments.getForJSGenerics(innerType.getTypeText());
        if (jsType == null) {
          JSTypeSubstitutor newOuterArguments = typeArguments;
          JSTypeSubstitutor outerArguments = genericType.getOuterArguments();
          if (!outerArguments.isEmpty()) {
            newOuterArguments = JSTypeSubstitutor.combine(newOuterArguments, outerArguments);
          }
          return new JSTypeWithOuterGenerics(innerType, newOuterArguments);
        }
      }
    }
    return null;
  }

  @Nullable
  @Contract("!null, _ -> !null")
  public static JSType applyGenericArguments(@Nullable JSType type, @Nullable final JSTypeSubstitutor typeArguments) {
    return applyGenericArguments(type, typeArguments, false, null);
  }

  /**
   * Turns named JS types whose text is in genericParameters into generic parameters; with {T}, the
   * element of T[] becomes the generic parameter T. A name used in STATIC context is wrapped as
   * typeof of that parameter. A null type or empty set returns the input.
   */
  @Nullable
  @Contract("!null, _ -> !null")
  public static JSType addJSGenericParameters(@Nullable JSType type, @NotNull final Set<String> genericParameters) {
    if (type == null || genericParameters.isEmpty()) return type;

    return applyCompositeMapping(type, el -> {
      if (el instanceof JSTypeImpl && genericParameters.contains(el.getTypeText())) {
        JSType result = new JSGenericParameterImpl(el.getTypeText(), el.getSource());
        if (((JSTypeImpl)el).getJSContext() == JSContext.STATIC) {
          result = new JSApplyTypeofType(result, result.getSource());
        }
        return result;
      }
      return el;
    });
  }

  /**
   * Null-safe wrapper over transformTypeHierarchy.
   */
  @Nullable
  @Contract("!null, _ -> !null")
  public static JSType applyCompositeMapping(@Nullable JSType type,   @NotNull final Function<JSType, JSType> f) {
    return transformTypeHierarchySafe(type, f);
  }

  /**
   * True when a generic parameter occurs that is not bound inside the type itself. Mapped types,
   * conditional types and generic function signatures bind their own names. ignoredNames holds the
   * names bound by enclosing nodes during the descent; a type that is itself a generic parameter
   * always counts.
   */
  public static boolean hasForeignGenericParameter(@Nullable JSType startType) {
    if (startType == null) return false;
    if (startType instanceof JSGenericParameterImpl) return true;
    Ref<Boolean> result = Ref.create(Boolean.FALSE);
    Set<String> ignoredNames = ContainerUtil.newHashSet();

    JSRecursiveTypeVisitor visitor = new JSRecursiveTypeVisitor(false) {
      @Override
      public void visitJSType(@NotNull JSType currentType) {
        ProgressManager.checkCanceled();
        if (currentType instanceof JSGenericParameterImpl &&
            !ignoredNames.contains(((JSGenericParameterImpl)currentType).getName())) {
          result.set(Boolean.TRUE);
          return;
        }
        // Only names not already ignored are collected. That way, removeAll after the descent
        // removes exactly what this level added, and an outer binding of the same name stays
        // active.
        Collection<String> currentIgnoredNames = null;
        if (currentType instanceof TypeScriptMappedJSTypeImpl) {
          String name = ((TypeScriptMappedJSTypeImpl)currentType).getParameterName();
          if (name != null && !ignoredNames.contains(name)) {
            currentIgnoredNames = Collections.singleton(name);
          }
        }
        else if (currentType instanceof TypeScriptConditionalTypeJSTypeImpl) {
          currentIgnoredNames =
            StreamEx.of(((TypeScriptConditionalTypeJSTypeImpl)currentType).getOwnGenericParameters()).map(el -> el.getName()).filter(
              el -> !ignoredNames.contains(el)).collect(Collectors.toSet());
        }
        else if (currentType instanceof TypeScriptJSFunctionTypeImpl) {
          currentIgnoredNames = StreamEx.of(((TypeScriptJSFunctionTypeImpl)currentType).getGenericDeclarations()).map(el -> el.getName())
                                        .filter(el -> !ignoredNames.contains(el)).collect(Collectors.toList());
        }
        boolean hasNewIgnored = currentIgnoredNames != null && !currentIgnoredNames.isEmpty();

        // Names are added before visiting children and removed afterwards, so for <T>(x: T) => U,
        // T is ignored inside the signature while U sets the flag.
        if (hasNewIgnored) {
          ignoredNames.addAll(currentIgnoredNames);
        }

        super.visitJSType(currentType);

        if (hasNewIgnored) {
          ignoredNames.removeAll(currentIgnoredNames);
        }
      }
    };
    visitor.visitJSType(startType);
    return result.get();
  }

  public static boolean hasTypes(@Nullable JSType type, @NotNull Class<?>... typeClasses) {
    return hasTypes(type, false, typeClasses);
  }

  public static boolean hasTypes(@Nullable JSType type, boolean expandTypeOfType, @NotNull Class<?>... typeClasses) {
    return hasTypes(type, expandTypeOfType, el -> {
      for (Class<?> typeClass : typeClasses) {
        if (typeClass.isInstance(el)) return true;
      }
      return false;
    });
  }

  /**
   * The root is tested first; then every nested type is visited. A match sets the flag and skips
   * that node's children, though other branches are still visited. With expandTypeOfType, a typeof
   * is replaced by its evaluated type instead of its own children.
   */
  public static boolean hasTypes(@Nullable JSType type, boolean expandTypeOfType, @NotNull Condition<? super JSType> condition) {
    if (type == null) return false;
    if (condition.value(type)) return true;

    Ref<Boolean> result = Ref.create(Boolean.FALSE);
    type.acceptChildren(new JSRecursiveTypeVisitor(expandTypeOfType) {
      @Override
      public void visitJSType(@NotNull JSType typeToVisit) {
        ProgressManager.checkCanceled();
        if (condition.value(typeToVisit)) {
          result.set(Boolean.TRUE);
          return;
        }

        if (expandTypeOfType && typeToVisit instanceof JSTypeofTypeImpl) {
          ((JSTypeofTypeImpl)typeToVisit).evaluateType().accept(this); // takes constraint
          return;
        }

        super.visitJSType(typeToVisit);
      }
    });
    return result.get();
  }

  /**
   * Looks through typeof types too when searching for a generic this type.
   */
  public static boolean hasThisGenericType(@Nullable JSType type) {
    return hasTypes(type, true, TypeScriptGenericThisTypeImpl.class);
  }


  /**
   * Nodes whose source already has the wanted strictness are kept. A node that is copied is
   * transformed again with the same function, so its children are converted as well.
   */
  @Contract("!null, _ -> !null")
  public static JSType copyWithStrictRecursive(@Nullable JSType type, boolean strict) {
    if (type == null) return null;

    return type.transformTypeHierarchy(new Function<JSType, JSType>() {
      @Override
      public JSType fun(@Nullable JSType type) {
        if (type == null || type.getSource().isStrict() == strict) return type;

        JSType newType = JSTypeUtils.copyWithStrict(type, strict);
        if (newType != type) return newType.transformTypeHierarchy(this);
        return type;
      }
    });
  }

  @Contract("!null, _ -> !null")
  public static JSType copyWithStrict(@Nullable JSType type, boolean strict) {
    if (type == null) return null;
    return type.copyWithStrict(strict);
  }

  /**
   * The source language is derived from the context element, and the whole type tree is copied
   * into it.
   */
  @Contract("!null, _ -> !null")
  @Nullable
  public static JSType copyWithLanguageOfContext(@Nullable JSType jsType, @NotNull PsiElement context) {
    return copyWithLanguageRecursive(jsType, JSTypeSourceFactory.getSourceLanguage(context));
  }

  @Contract("!null, _ -> !null")
  @Nullable
  public static JSType copyWithLanguageRecursive(@Nullable JSType jsType, @NotNull JSTypeSource.SourceLanguage language) {
    return JSTypeBaseImpl.copyWithLanguageRecursive(jsType, language);
  }

  /**
   * Returns only the types from newOption that still need to be added to types, not the merged
   * list. A non-strict composite option is split into its parts, and parts equivalent to an
   * existing type are skipped. With an empty list, every part is returned without deduplication.
   */
  @NotNull
  public static List<JSType> addPossibleOption(@NotNull Collection<? extends JSType> types,
                                               @NotNull final JSType newOption) {
    boolean hasAnyType = false;
    int typesCount = 0;

    for (JSType addedType : types) {
      ++typesCount;
      if (addedType instanceof JSAnyType) hasAnyType = true;
    }

    JSTypeSource optionSource = newOption.getSource();
    List<JSType> typesToAdd = newOption instanceof JSCompositeTypeImpl && !optionSource.isStrict() ?
                              ((JSCompositeTypeImpl)newOption).getTypes() :
                              Collections.singletonList(newOption);

    List<JSType> result = new SmartList<>();
    if (types.isEmpty()) {
      result.addAll(typesToAdd);
      return result;
    }

    for (JSType typeToAdd : typesToAdd) {
      boolean alreadyPresent = false;

      for (JSType addedType : types) {
        if (typeToAdd.isEquivalentTo(addedType, null, false)) {
          alreadyPresent = true;
          break;
        }
      }

      if (alreadyPresent) continue;

      // Outside TypeScript, once more than five types are present, further distinct options are
      // replaced by a single any, added only once; with six JS types and no any, a new string
      // option yields [any].
      if (!newOption.isTypeScript() && typesCount > 5) {
        if (!hasAnyType) {
          result.add(JSAnyType.get(optionSource.getScope(), false));
          hasAnyType = true;
          typesCount++;
        }
      }
      else {
        result.add(typeToAdd);
        typesCount++;
      }
    }

    return result;
  }

  /**
   * Runs with recursion off, complete substitution on, and intermediate reporting: the processor
   * receives one level of expansion (union parts, a typedef value, or a substitute), while a type
   * that needs no expansion is not passed to it.
   */
  public static boolean processExpandedType(final JSTypeProcessor processor, JSType type, @NotNull final JSEvaluateContext context, final PsiElement source) {
    return processExpandedType(jsType -> {
      processor.process(jsType, context, source);
      return true;
    }, type, true, false, false);
  }

  /**
   * Evaluates type and calls processor on each top-most non-composite type (it's not under union or intersection type)
   */
  public static boolean processExpandedType(@NotNull Processor<? super JSType> processor, @Nullable JSType type) {
    // Expands fully, without complete substitution, and hands only the final leaf types to the
    // processor.
    return processExpandedType(processor, type, false, true, true);
  }

  /**
   * Starts a walk without a shared id set; a set is created once the first expansion happens.
   */
  public static boolean processExpandedType(@NotNull Processor<? super JSType> processor,
                                            @Nullable JSType type,
                                            boolean completeSubstitute,
                                            boolean recurse,
                                            boolean processOnlyFinalType) {
    return processExpandedType(processor, type, completeSubstitute, recurse, processOnlyFinalType, null);
  }

  /**
   * A new set is seeded with the starting type's id, so a walk that comes back to that type stops
   * there.
   */
  private static Set<JSResolvedTypeId> getOrCreateProcessingSet(@NotNull final JSType type,
                                                                @Nullable Set<JSResolvedTypeId> processedTypeIds) {
    if (processedTypeIds != null) return processedTypeIds;

    Set<JSResolvedTypeId> set = ContainerUtil.newHashSet();
    set.add(type.getResolvedTypeId());

    return set;
  }

  /**
   * Walks the expansion of a type: union or intersection parts, typedef and alias values, and
   * substitutes of this, evaluable and wrapper types. processOnlyFinalType hands only leaves to
   * the processor; otherwise intermediate types are passed. recurse controls whether expansions
   * are followed further. The id set prevents revisiting. The return value is true for a leaf or a
   * non-recursive typedef step and false after a union or substitute expansion.
   */
  public static boolean processExpandedType(@NotNull Processor<? super JSType> processor,
                                            @Nullable final JSType type,
                                            boolean completeSubstitute,
                                            boolean recurse,
                                            boolean processOnlyFinalType,
                                            @Nullable Set<JSResolvedTypeId> processedTypeIds) {
    // A repeated id ends that branch without calling the processor.
    if (type != null && processedTypeIds != null && !processedTypeIds.add(type.getResolvedTypeId())) {
      return false;
    }

    if (type instanceof JSUnionOrIntersectionType) {
      boolean isStrictTypeScript = JSTypeCastUtil.isStrictTypeScriptUnionType((JSUnionOrIntersectionType)type);
      // A strict TypeScript union under complete substitution is handed over as its single
      // substitute, with no walk over its parts.
      if (isStrictTypeScript && completeSubstitute) {
        JSType resolveUnionType = type.substitute();
        processor.process(resolveUnionType);
      }
      else {
        processedTypeIds = getOrCreateProcessingSet(type, processedTypeIds);
        for (JSType jsType : ((JSUnionOrIntersectionType)type).getTypes()) {
          if (!processOnlyFinalType) {
            processor.process(jsType);
          }

          if (recurse) {
            processExpandedType(processor, jsType, completeSubstitute, true, processOnlyFinalType, processedTypeIds);
          }
        }
      }
      return false;
    }
    else if (type instanceof JSTypeImpl) {
      JSTypeSource typeSource = type.getSource();
      JSType typedefValue;
      // && binds tighter than ||, so this is (strict source, no class, JS typedef present) or
      // (resolved alias present); the alias is only looked up when the first group fails.
      if (typeSource.isStrict() &&
          type.resolveClass() == null &&
          (typedefValue = ((JSTypeImpl)type).getJSTypedef()) != null ||
          (typedefValue = ((JSTypeImpl)type).resolveType().getAliasedType()) != null) {
        if (!processOnlyFinalType) {
          processor.process(typedefValue);
        }

        if (!recurse) {
          return true;
        }

        return processExpandedType(processor, typedefValue, completeSubstitute, true, processOnlyFinalType,
                                   getOrCreateProcessingSet(type, processedTypeIds));
      }
    }
    else if (type instanceof TypeScriptGenericThisTypeImpl || type instanceof JSTypeWithIncompleteSubstitution
             || type instanceof JSEvaluableType || type instanceof JSWrapperType) {
      // When nothing changes after substitution, control falls through and the type is treated as
      // a leaf.
      JSType newType = completeSubstitute && type instanceof JSTypeWithIncompleteSubstitution
                       ? ((JSTypeWithIncompleteSubstitution)type).substituteCompletely()
                       : type.substitute();
      if (type != newType) {
        if (!processOnlyFinalType) {
          processor.process(newType);
        }

        if (recurse) {
          processExpandedType(processor, newType, completeSubstitute,
                              true, processOnlyFinalType, getOrCreateProcessingSet(type, processedTypeIds));
        }
        return false;
      }
    }

    // Leaves reach the processor here only in final-only mode, which is why the intermediate
    // variant never reports an unexpanded type.
    if (processOnlyFinalType) {
      processor.process(type);
    }
    return true;
  }

  /**
   * Loose equality used when comparing declared types. Null sides become any and typeof sides are
   * evaluated first. A string literal is compatible with any string type on the other side, and
   * ActionScript arrays match the primitive Array and Vector. Beyond equivalence, non-ActionScript
   * code with a context also accepts types that are assignable in both directions.
   */
  public static boolean areTypesCompatible(@Nullable JSType type1,
                                           @Nullable JSType type2,
                                           @Nullable ProcessingContext processingContext,
                                           @Nullable PsiElement psiContext) {
    if (type1 == null) type1 = JSAnyType.get(psiContext, false);
    if (type2 == null) type2 = JSAnyType.get(psiContext, false);

    if (type1 instanceof JSTypeofTypeImpl) return areTypesCompatible(((JSTypeofTypeImpl)type1).evaluateType(), type2, processingContext,
                                                                     psiContext);
    if (type2 instanceof JSTypeofTypeImpl) return areTypesCompatible(type1, ((JSTypeofTypeImpl)type2).evaluateType(), processingContext,
                                                                     psiContext);
    if (type1 instanceof JSStringLiteralTypeImpl) {
      return type2 instanceof JSStringType;
    }

    if (type2 instanceof JSStringLiteralTypeImpl) {
      return type1 instanceof JSStringType;
    }

    if (type1 instanceof JSArrayTypeImpl) {
      if (type2 instanceof JSPrimitiveArrayType) return true;
      if (JSGenericTypeImpl.isGenericActionScriptVectorType(type2)) return true;
    }

    if (type2 instanceof JSArrayTypeImpl) {
      if (type1 instanceof JSPrimitiveArrayType) return true;
      if (JSGenericTypeImpl.isGenericActionScriptVectorType(type1)) return true;
    }

    boolean eq = type1.isEquivalentTo(type2, processingContext);
    if (eq) {
      return true;
    }
    else {
      // Mutual assignability is skipped without a PSI context and for ActionScript, where only
      // equivalence counts.
      if (psiContext == null || DialectDetector.isActionScript(psiContext)) return false;

      return type1.isDirectlyAssignableType(type2, processingContext) &&
             type2.isDirectlyAssignableType(type1, processingContext);
    }
  }

  /**
   * Reads the type an element stands for. Local implicit elements carry it directly. Other
   * implicit elements parse their type string, and variables, getters, definitions and properties
   * use their declared type. A named class gives its static (constructor-side) type, an anonymous
   * class a structural type; any other element gives null.
   */
  @Nullable
  public static JSType getTypeOfElement(@Nullable PsiElement element) {
    if (element instanceof JSLocalImplicitElementImpl) {
      return ((JSLocalImplicitElementImpl)element).getJSType();
    }
    else if (element instanceof JSImplicitElement) {
      return createType(((JSImplicitElement)element).getTypeString(),
                        JSTypeSourceFactory.createTypeSource(element, true));
    }
    else if (element instanceof JSFieldVariable) {
      return ((JSFieldVariable)element).getType();
    }
    else if (element instanceof JSFunction && ((JSFunction)element).isGetProperty()) {
      return ((JSFunction)element).getReturnType();
    }
    else if (element instanceof JSDefinitionExpression) {
      return ((JSDefinitionExpression)element).getType();
    }
    else if (element instanceof JSProperty) {
      return ((JSProperty)element).getType();
    }
    else if (element instanceof JSClass) {
      String name = ((JSClass)element).getQualifiedName();
      if (StringUtil.isNotEmpty(name)) {
        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(element, DialectDetector.isTypeScript(element));
        return JSNamedTypeFactory.createType(name, typeSource, JSContext.STATIC);
      }
      else {
        return TypeScriptTypeParser.buildTypeFromClass((JSClass)element, false);
      }
    }
    return null;
  }

  /**
   * TypeScript-sourced types are never vectors. A generic is reduced to its base, and the base
   * must be a named type whose text is exactly "Vector".
   */
  public static boolean isActionScriptVectorType(@Nullable JSType type) {
    if (type != null && type.getSource().isTypeScript()) return false;
    if (type instanceof JSGenericTypeImpl) {
      type = ((JSGenericTypeImpl)type).getType();
    }
    return type instanceof JSTypeImpl && "Vector".equals(type.getTypeText());
  }

  /**
   * A missing type maps to "undefined"; otherwise the type supplies its own default literal.
   */
  @NotNull
  public static String defaultValueOfType(@Nullable JSType retType) {
    if (retType == null) {
      return "undefined";
    }
    return retType.getDefaultValue();
  }

  /**
   * @deprecated use defaultValueOfType(JSType)
   */
  @Deprecated
  @NonNls
  public static String defaultValueOfType(@NonNls String retType) {
    if (retType == null) return "null";

    // Numeric names give "0", "Boolean" gives "false", "String" gives an empty string literal, and
    // everything else, like a null name, gives "null".
    switch (retType) {
      case "int":
      case "uint":
      case "Number":
        return "0";
      case "Boolean":
        return "false";
      case "String":
        return "\"\"";
      default:
        return "null";
    }
  }

  /**
   * Arrays report their element type as a single argument, tuples first become arrays, and the
   * untyped primitive Array reports any with the source's strictness. Non-generic types give null.
   */
  @Nullable
  public static List<JSType> getGenericTypeArguments(@Nullable JSType type) {
    if (type instanceof JSGenericTypeImpl) {
      return ((JSGenericTypeImpl)type).getArguments();
    }
    else if (type instanceof JSTupleType) {
      return getGenericTypeArguments(((JSTupleType)type).toArrayType(true));
    }
    else if (type instanceof JSArrayTypeImpl) {
      return Collections.singletonList(((JSArrayTypeImpl)type).getType());
    }
    else if (type instanceof JSPrimitiveArrayType) {
      return Collections.singletonList(JSAnyType.get(type.getSource().getSourceElement(), type.getSource().isStrict()));
    }

    return null;
  }

  /**
   * Keeps literal and enum-literal types when the expected type needs them. Otherwise it widens
   * literals and replaces widened enum literals with their base type: "a" with expected string
   * becomes string, while "a" with expected "a" | "b" stays "a".
   */
  @Nullable
  public static JSType expandEnumAndLiteralTypeByExpectedType(@Nullable JSType original, @Nullable JSType expectedType) {
    if (containsLiteralTypes(expectedType)
        || isEnumLiteralWithContextNumberOrString(original, expectedType)) {
      return original;
    }
    return expandEnumLiteralIfNeeded(widenLiteralTypes(original));
  }

  /**
   * An enum literal is kept when the expected type is plainly string or number.
   */
  private static boolean isEnumLiteralWithContextNumberOrString(@Nullable JSType expressionJSType, @Nullable JSType expectedType) {
    return isEnumLiteral(expressionJSType) && (expectedType instanceof JSStringType || expectedType instanceof JSNumberType);
  }

  /**
   * True when any final expanded part is a literal, an enum literal, a type operator or a typeof
   * of a literal; the ref records the first hit.
   */
  @Contract("null -> false")
  public static boolean containsLiteralTypes(@Nullable JSType type) {
    Ref<Boolean> hasLiteral = Ref.create(false);

    processExpandedType(t -> {
      if (isLiteralType(t, true)) {
        hasLiteral.set(true);
        return false;
      }

      return true;
    }, type);

    return hasLiteral.get();
  }

  /**
   * Direct matches are literal types, type operator types and enum literals. With expandTypeof, a
   * typeof is evaluated, or the expanded type is checked once more with expansion off, which
   * bounds the recursion to one extra step.
   */
  public static boolean isLiteralType(@Nullable JSType t, boolean expandTypeof) {
    if (t instanceof JSLiteralType) return true;

    if (t instanceof TypeScriptTypeOperatorJSTypeImpl) return true;
    if (isEnumLiteral(t)) return true;

    if (expandTypeof) {
      if (t instanceof JSTypeofTypeImpl) {
        return isLiteralType(((JSTypeofTypeImpl)t).evaluateType(), false);
      }

      return isLiteralType(TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(t), false);
    }

    return false;
  }

  /**
   * Only resolvable types can be enum literals; the answer comes from their resolved info.
   */
  @Contract("null -> false")
  public static boolean isEnumLiteral(@Nullable JSType type) {
    if (!(type instanceof JSResolvableType)) return false;
    JSResolvedTypeInfo info = ((JSResolvableType)type).resolveType();
    return info.isEnumLiteral();
  }

  /**
   * A string type passes, and so does a union whose members are all strings or string unions; "a"
   * | "b" passes, string | number fails. allowResolve expands each level before checking.
   */
  @Contract("null, _ -> false")
  public static boolean isStringOrStringUnion(@Nullable JSType type, boolean allowResolve) {
    if (type == null) return false;
    if (allowResolve) type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (type instanceof JSStringType) return true;
    if (isUnionTypeWithLiteralCandidate(type)) {
      return ((JSUnionType)type).getTypes().stream().allMatch(el -> isStringOrStringUnion(el, allowResolve));
    }

    return false;
  }

  /**
   * Like isStringOrStringUnion but needs only one literal member, searched through nested literal
   * unions.
   */
  @Contract("null -> false")
  public static boolean isLiteralOrCompositeWithLiteralType(@Nullable JSType type) {
    if (type == null) return false;
    if (isLiteralType(type, true)) return true;
    if (isUnionTypeWithLiteralCandidate(type)) {
      return ((JSUnionType)type).getTypes().stream().anyMatch(el -> isLiteralOrCompositeWithLiteralType(el));
    }

    return false;
  }

  /**
   * Scans every final expanded part; strings, numbers, booleans, bigints, literals and enum types
   * all set the flag, and the scan does not stop early.
   */
  @Contract("null -> false")
  public static boolean containsLiteralOrEnumOrPrimitiveTypes(@Nullable JSType type) {
    Ref<Boolean> hasLiteralOrPrimitiveOrEnum = Ref.create(false);

    processExpandedType(t -> {
      if (t instanceof JSStringType || t instanceof JSNumberType || t instanceof JSBooleanType || t instanceof JSBigIntType || isLiteralType(t, true)) {
        hasLiteralOrPrimitiveOrEnum.set(true);
      }

      if (t instanceof JSTypeImpl) {
        JSResolvedTypeInfo info = ((JSTypeImpl)t).resolveType();

        if (info.isEnum()) {
          hasLiteralOrPrimitiveOrEnum.set(true);
        }
      }

      return true;
    }, type);

    return hasLiteralOrPrimitiveOrEnum.get();
  }

  /**
   * A widened enum literal becomes its enum base type. Union members are mapped the same way; when
   * every member comes back as the same instance, the original union is returned, otherwise a new
   * common type is built.
   */
  @Contract("null -> null")
  public static JSType expandEnumLiteralIfNeeded(@Nullable JSType exprType) {
    if (exprType instanceof JSResolvableType && ((JSResolvableType)exprType).isWidened()) {
      final JSResolvedTypeInfo resolvedType = ((JSResolvableType)exprType).resolveType();
      if (resolvedType.isEnumLiteral()) {
        return TypeScriptUtil.getBaseTypeOfEnumLiteralType((JSResolvableType)exprType);
      }
    }

    if (exprType instanceof JSUnionType) {
      List<JSType> originalTypes = ((JSUnionType)exprType).getTypes();
      List<JSType> expanded = StreamEx.of(originalTypes).map(el -> expandEnumLiteralIfNeeded(el)).toList();

      if (ContainerUtil.equalsIdentity(expanded, originalTypes)) return exprType;

      return JSCompositeTypeImpl.getCommonType(expanded, exprType.getSource(), true);
    }

    return exprType;
  }

  /**
   * Literals that allow widening become their primitive, JSTypeImpl delegates to widen(false), and
   * unions with literal candidates are rebuilt from widened parts, so "a" | 1 becomes string |
   * number. Other types are returned unchanged.
   */
  @Nullable
  @Contract("!null -> !null")
  public static JSType widenLiteralTypes(@Nullable JSType type) {
    if (type == null) {
      return null;
    }

    if (type instanceof JSLiteralType && ((JSLiteralType)type).allowWidening()) {
      return ((JSLiteralType)type).asPrimitiveType();
    }

    if (type instanceof JSTypeImpl) {
      return ((JSTypeImpl)type).widen(false);
    }

    if (isUnionTypeWithLiteralCandidate(type)) {
      List<JSType> types = ((JSUnionType)type).getTypes();
      List<JSType> newTypes = ContainerUtil.newArrayListWithCapacity(types.size());
      for (JSType part : types) {
        newTypes.add(widenLiteralTypes(part));
      }

      return new JSCompositeTypeImpl(type.getSource(), newTypes);
    }

    return type;
  }

  /**
   * A union counts when any nested type is a literal class or a JSTypeImpl, since named types may
   * resolve to literals or enum members.
   */
  private static boolean isUnionTypeWithLiteralCandidate(  @NotNull JSType type) {
    return type instanceof JSUnionType && JSTypeUtils.hasTypes(type,
                                                               JSStringLiteralTypeImpl.class,
                                                               JSNumberLiteralTypeImpl.class,
                                                               JSBigIntLiteralTypeImpl.class,
                                                               JSBooleanLiteralTypeImpl.class,
                                                               JSTypeImpl.class);
  }

  /**
   * Widens literals, turns null and undefined into any, and lets a typeof type widen. Unions are
   * then optimized without resolving, and tuples are rebuilt from transformed elements, so the
   * transform reaches composites nested inside tuples.
   */
  public static JSType getApparentType(@Nullable JSType type) {
    type = widenLiteralTypes(type);

    if (type instanceof JSNullType || type instanceof JSUndefinedType) return JSAnyType.getByTypeSource(type.getSource());
    if (type instanceof JSTypeofTypeImpl) return ((JSTypeofTypeImpl)type).copyWithAllowWidening(true);

    if (hasTypes(type,
                 JSUnionOrIntersectionType.class, JSTupleType.class)) {
      Function<JSType, JSType> transformation = new Function<JSType, JSType>() {
        @Override
        public JSType fun(JSType type) {
          if (type instanceof JSUnionOrIntersectionType) {
            JSType optimizeTypeIfComposite = JSCompositeTypeImpl.optimizeTypeIfComposite(type, JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_NO_RESOLVE);
            if (type != optimizeTypeIfComposite) return optimizeTypeIfComposite.transformTypeHierarchy(this);
          }
          if (type instanceof JSTupleType) {
            return new JSTupleTypeImpl(type.getSource(), ContainerUtil.map(((JSTupleType)type).getTypes(), t -> t.transformTypeHierarchy(this)), true, ((JSTupleType)type).getOptionalStart());
          }
          return type;
        }
      };
      type = type.transformTypeHierarchy(transformation);
    }

    return type;
  }

  /**
   * Joins two types. Two strings give plain string, unless TypeScript sees two string literals.
   * TypeScript otherwise builds a composite common type, and JS keeps type1 when the two are
   * equivalent. Any other case gives any, for example number and string in JS.
   */
  public static JSType getCommonType(  @NotNull JSType type1, @NotNull JSType type2, @Nullable DialectOptionHolder holder, boolean allowResolve) {
    JSTypeSource source = type1.getSource();
    boolean isTypeScript = holder != null && holder.isTypeScript;
    if (type1 instanceof JSStringType && type2 instanceof JSStringType && (!isTypeScript || !(type1 instanceof JSStringLiteralTypeImpl) || !(type2 instanceof JSStringLiteralTypeImpl))) {
      return JSNamedTypeFactory.createType("string", source, ((JSStringType)type1).isStaticOrInstance());
    }
    else if (isTypeScript) {
      return JSCompositeTypeImpl.getCommonType(type1, type2, null, allowResolve);
    }
    else if (type1.isEquivalentTo(type2, null, allowResolve)) {
      return type1;
    }
    return JSAnyType.get(source.getScope(), false);
  }

  /**
   * Replaces TypeScript types from non-strict sources, which were inferred rather than written,
   * with a strict any bound to their source element or language. The any test uses the node as
   * given, while strictness is read from its getValuableType form.
   */
  @NotNull
  public static JSType replaceImplicitTypesWithAny(@NotNull JSType type) {
    return type.transformTypeHierarchy(jsType -> {
                                    JSType toProcess = getValuableType(jsType);

                                    if (jsType instanceof JSAnyType) return jsType;
                                    if (!toProcess.isSourceStrict() && toProcess.isTypeScript()) {
                                      PsiElement sourceElement = toProcess.getSource().getSourceElement();

                                      return sourceElement != null
                                             ? JSAnyType.get(sourceElement, true)
                                             : JSAnyType.getWithLanguage(toProcess.getSource().getLanguage(), true);
                                    }
                                    return jsType;
                                  }
      );
  }

  /**
   * Only resolvable types can be enums; null gives false.
   */
  public static boolean isEnumType(@Nullable JSType expectedType) {
    if (expectedType == null) return false;
    if (!(expectedType instanceof JSResolvableType)) return false;
    return ((JSResolvableType)expectedType).resolveType().isEnum();
  }

  /**
   * Lazy supplier used by the getCommonType overloads below to read each expression's type.
   */
  public interface TypeProvider {
    @Nullable
    JSType getType();
  }

  /**
   * The source is copied as strict, so the IterableIterator<type> wrapper counts as declared.
   */
  @NotNull
  public static JSGenericTypeImpl wrapWithIterableIterator(@NotNull JSType type) {
    JSTypeSource source = JSTypeSourceFactory.copyTypeSource(type.getSource(), true);
    return new JSGenericTypeImpl(source, JSNamedTypeFactory.createType("IterableIterator", source, JSTypeContext.INSTANCE), type);
  }

  @NotNull
  public static JSGenericTypeImpl wrapWithAsyncIterableIterator(@NotNull JSType type) {
    JSTypeSource source = JSTypeSourceFactory.copyTypeSource(type.getSource(), true);
    return new JSGenericTypeImpl(source, JSNamedTypeFactory.createType("AsyncIterableIterator", source, JSTypeContext.INSTANCE), type);
  }

  /**
   * TypeScript contexts use the union-based join. Elsewhere the types are folded pairwise with
   * getCommonType, stopping at the first any, and an empty provider list gives a non-strict any.
   */
  public static JSType getCommonType(  @NotNull Collection<? extends TypeProvider> providers, @Nullable PsiElement context,
                                     boolean allowResolve) {
    DialectOptionHolder holder = context == null ? null : DialectDetector.dialectOfElement(context);


    if (holder != null && holder.isTypeScript) {
      return getTypeScriptCommonType(providers, context, allowResolve);
    }

    JSType commonType = null;

    for (TypeProvider provider : providers) {
      JSType exprType = provider.getType();

      // The first type seeds the fold; later pairs go through the two-type join.
      commonType = commonType != null && exprType != null ?
                   getCommonType(commonType, exprType, holder, allowResolve) :
                   exprType;

      if (commonType instanceof JSAnyType) break;
    }

    if (commonType == null) commonType = JSAnyType.get(context, false);

    return commonType;
  }

  /**
   * Returns an any at once if one appears. When a plain string is present, string literals are
   * dropped first, so ["a", string] joins to string; the rest becomes a composite from a strict
   * source at the context.
   */
  public static JSType getTypeScriptCommonType(@NotNull Collection<? extends TypeProvider> providers, @Nullable PsiElement context, boolean allowResolve) {
    List<JSType> types = ContainerUtil.newArrayListWithCapacity(providers.size());
    boolean hasStringType = false;

    for (TypeProvider provider : providers) {
      JSType type = provider.getType();
      if (type instanceof JSAnyType) return type;

      types.add(type);

      if (type instanceof JSStringType && !(type instanceof JSStringLiteralTypeImpl)) hasStringType = true;
    }

    if (hasStringType) {
      types = ContainerUtil.filter(types, el -> !(el instanceof JSStringLiteralTypeImpl));
    }

    JSTypeSource source = JSTypeSourceFactory.createTypeSource(context, true);
    return JSCompositeTypeImpl.getCommonType(types, source, allowResolve);
  }

  /**
   * A missing target type accepts any element type.
   */
  private static boolean isAssignableType(@Nullable JSType thisType,
                                          @Nullable JSType elementType,
                                          ProcessingContext processingContext) {
    return thisType == null || thisType.isDirectlyAssignableType(elementType, processingContext);
  }

  /**
   * Wraps plain types as non-optional, non-rest decorators, one per type, in the same order.
   */
  public static List<JSParameterTypeDecorator> getParameterTypeDecorators(List<? extends JSType> parameters) {
    List<JSParameterTypeDecorator> decorators = new ArrayList<>(parameters.size());
    for (JSType parameter : parameters) {
      decorators.add(new JSParameterTypeDecoratorImpl(parameter, false, false, true));
    }
    return decorators;
  }

  /**
   * STATIC only when both are static, INSTANCE when either is instance, otherwise UNKNOWN; so
   * STATIC with UNKNOWN gives UNKNOWN.
   */
  @NotNull
  public static JSContext combineJSContexts(@NotNull final JSContext f, @NotNull final JSContext g) {
    if (f == JSContext.STATIC && g == JSContext.STATIC) return JSContext.STATIC;

    if (f == JSContext.INSTANCE || g == JSContext.INSTANCE) return JSContext.INSTANCE;

    return JSContext.UNKNOWN;
  }

  /**
   * Type caches that use this dependency are cleared on every PSI modification.
   */
  @NotNull
  public static Object getTypeInvalidationDependency() {
    return PsiModificationTracker.MODIFICATION_COUNT;
  }

  /**
   * @param properties keys are qualified names of properties, values are property types or null if that's a namespace (JsDoc format)
   * @param typeSource types are produced from
   */
  @Nullable
  public static JSRecordType buildRecordTypeFromProperties(@NotNull Map<JSQualifiedName, String> properties,
                                                           @NotNull Set<JSQualifiedName> optional,
                                                           @NotNull JSTypeSource typeSource) {
    // The map is copied to pairs in iteration order, which sets the order of the record's members.
    List<Pair<JSQualifiedName, String>> list = new ArrayList<>(properties.size());

    for (Map.Entry<JSQualifiedName, String> entry : properties.entrySet()) {
      list.add(Pair.create(entry.getKey(), entry.getValue()));
    }

    return buildRecordTypeFromQualifiedNames(list, optional, typeSource);
  }

  /**
   * @param qualifiedNames keys are qualified names of properties, values are property types or null if that's a namespace (JsDoc format)
   * @param typeSource types are produced from
   */
  @Nullable
  public static JSRecordType buildRecordTypeFromQualifiedNames(@NotNull Collection<? extends Pair<JSQualifiedName, String>> qualifiedNames,
                                                               @NotNull final Set<JSQualifiedName> optional,
                                                               @NotNull JSTypeSource typeSource) {
    // Builds a tree keyed by name components, so a.b and a.c share one node a. Leaves get their
    // type parsed from the JSDoc string, while nodes with children become nested records. Empty
    // input leaves the root without children or type, so the result is null.
    RecordTypeNode root = new RecordTypeNode();

    for (Pair<JSQualifiedName, String> property : qualifiedNames) {
      List<String> components = property.getFirst().toComponents();

      RecordTypeNode currentPath = root;

      for (int i = 0; i < components.size(); i++) {
        String component = components.get(i);

        RecordTypeNode child = currentPath.myChildren.get(component);

        if (child == null) {
          child = new RecordTypeNode();

          // Optionality is read with the full name being inserted and fixed when a node is first
          // created. With entries a and then a.b, and only a.b optional, node a is required and b
          // is optional.
          child.myOptional = optional.contains(property.getFirst());
          currentPath.myChildren.put(component, child);
        }

        currentPath = child;

        // Only the last component gets a type; a null type string, used for namespaces, yields a
        // null type.
        if (i == components.size() - 1) {
          String typeString = property.getSecond();
          currentPath.myType = createTypeFromJSDoc(typeString, typeSource);
        }
      }
    }

    return (JSRecordType)buildTypeFromRecordTypeNode(root, typeSource);
  }

  /**
   * A node without children yields its parsed type; one with children yields a record of its
   * children, and any type set on the node itself is ignored.
   */
  @Nullable
  private static JSType buildTypeFromRecordTypeNode(@NotNull RecordTypeNode node, @NotNull JSTypeSource typeSource) {
    if (node.myChildren.isEmpty()) return node.myType;

    List<JSRecordType.TypeMember> typeMembers = new ArrayList<>(node.myChildren.size());

    for (Map.Entry<String, RecordTypeNode> entry : node.myChildren.entrySet()) {
      JSType type = buildTypeFromRecordTypeNode(entry.getValue(), typeSource);

      typeMembers.add(new JSRecordTypeImpl.PropertySignatureImpl(entry.getKey(), type, entry.getValue().myOptional));
    }

    return new JSRecordTypeImpl(typeSource, typeMembers);
  }

  /**
   * Turns record properties into implicit property elements of minor importance under namespace.
   * Properties typed as records are also expanded into their own members under the qualified name,
   * so nested namespaces appear both as an element and as their children.
   */
  @NotNull
  public static Collection<JSImplicitElement> getImplicitMembersFromRecordType(@NotNull JSRecordType type,
                                                                               @Nullable JSQualifiedName namespace,
                                                                               @Nullable PsiElement parent) {
    SmartList<JSImplicitElement> elements = new SmartList<>();

    for (JSRecordType.TypeMember member : type.getTypeMembers()) {
      if (member instanceof JSRecordType.PropertySignature) {
        String name = ((JSRecordType.PropertySignature)member).getMemberName();

        JSImplicitElementImpl.Builder builder = new JSImplicitElementImpl.Builder(name, parent)
          .setNamespace(namespace)
          .setProperties(JSImplicitElement.Property.MinorImportance)
          .setType(JSImplicitElement.Type.Property)
          .setNamespaceExplicitlyDeclared(namespace != null);

        JSType jsType = ((JSRecordType.PropertySignature)member).getType();
        // Child members come before the element itself in the result.
        if (jsType instanceof JSRecordType) {   //nested namespace
          Collection<JSImplicitElement> childElements =
            getImplicitMembersFromRecordType((JSRecordType)jsType, JSQualifiedNameImpl.create(name, namespace), parent);

          elements.addAll(childElements);
        }

        if (jsType != null) {
          builder.setTypeString(jsType.getTypeText(JSType.TypeTextFormat.SIMPLE));
        }

        JSImplicitElementImpl element = new JSImplicitElementImpl(builder);
        elements.add(element);
      }
    }

    return elements;
  }

  /**
   * Null passes through; otherwise the transformation is applied over the whole type hierarchy.
   */
  @Contract("!null,_ -> !null")
  public static JSType transformTypeHierarchySafe(@Nullable JSType type, @NotNull Function<JSType, JSType> transformation) {
    if (type == null) return null;
    return type.transformTypeHierarchy(transformation);
  }

  /**
   * Matches unions, intersections, function types and type operator types, which callers wrap when
   * serializing.
   */
  public static boolean isNeedWrapTypeForSerialization(@Nullable JSType type) {
     return type instanceof JSUnionOrIntersectionType
       || type instanceof JSFunctionTypeImpl
       || type instanceof TypeScriptTypeOperatorJSTypeImpl;
   }

  /**
   * Trie node for buildRecordTypeFromQualifiedNames. myChildren keeps insertion order, so record
   * members follow the input order. myType is set only on the node where a name ends, and
   * myOptional is fixed when the node is created.
   */
  private static class RecordTypeNode {
    Map<String, RecordTypeNode> myChildren = new LinkedHashMap<>();
    JSType myType;
    boolean myOptional;
  }

  /**
   * Non-local namespaces have no local scope. A source element that is a file is returned
   * directly, any other gives its lexical scope or file, and a missing source gives null.
   */
  @Nullable
  public static PsiElement getLocalScopeFromSource(@NotNull JSNamespace namespace) {
    if (!namespace.isLocal()) {
      return null;
    }

    PsiElement sourceElement = namespace
      .getSource()
      .getSourceElement();

    if (sourceElement instanceof PsiFile) {
      return sourceElement;
    }

    return sourceElement != null ? JSUseScopeProvider.getLexicalScopeOrFile(sourceElement) : null;
  }
}
