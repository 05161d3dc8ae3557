/*
 * Infers what each generic type parameter stands for at a JavaScript or TypeScript call site, and
 * what JSDoc-declared generics of plain JavaScript members stand for given the qualifier they are
 * reached through. inferGenericTypesForCall seeds declared defaults and then adds bindings from
 * two sources: the contextual expected type matched against the annotated return type, and each
 * argument matched against its parameter in dependency order. Matching collects candidate types
 * per generic id into a MultiMap, and intersectGenerics reduces each list to one type.
 * matchGenericTypes does the matching by marking the parameter's generics for applying and running
 * an assignability check while a JSGenericApplyingContext sits in the shared ProcessingContext.
 * For plain JavaScript, generic names come from JSGenericsIndex, and their values are carried from
 * the qualifier's class up its superclass chain.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.index.JSTypeEvaluateManager;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSResolvedTypeId;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSGenericsIndex;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSLazyExpressionType;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTupleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.JSTypeofTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUtilType;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Getter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Function;
import com.intellij.util.Functions;
import com.intellij.util.ProcessingContext;
import com.intellij.util.TreeItem;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared inference steps; the static helpers are also usable without an instance, and only the
 * qualifier remapper and the call inference methods need one.
 */
public abstract class JSGenericTypesEvaluatorBase implements JSGenericTypesEvaluator {

  /**
   * Yields bindings only for a TypeScript function whose explicit this type holds a foreign
   * generic parameter, matching the qualifier type against that declared this type. The getter is
   * called only in that case, so the qualifier is not evaluated for any other function.
   */
  @NotNull
  public static JSTypeSubstitutor getTypeSubstitutorForExplicitThisParameterType(@NotNull Getter<? extends JSType> qualifierType,
                                                                                 @Nullable final PsiElement resolvedFunction) {
    if (!(resolvedFunction instanceof TypeScriptFunction)) return JSTypeSubstitutor.EMPTY;
    final JSType definedType = ((TypeScriptFunction)resolvedFunction).getExplicitThisType();

    if (JSTypeUtils.hasForeignGenericParameter(definedType)) {
      return findAndIntersectGenericsTypeValues(qualifierType.get(), definedType, resolvedFunction);
    }
    return JSTypeSubstitutor.EMPTY;
  }

  /**
   * For a qualified reference such as a.b, returns a remapper that resolves JSDoc generics of each
   * type through the qualifier a; otherwise returns the identity, so callers can apply the result
   * without checking. The qualifier is captured and evaluated lazily, once per mapped type.
   */
  @NotNull
  protected Function.Mono<JSType> getJSQualifierGenericsRemapper(@Nullable JSExpression methodExpression) {
    if (methodExpression instanceof JSReferenceExpression) {
      final JSExpression qualifier = ((JSReferenceExpression)methodExpression).getQualifier();
      if (qualifier != null) {
        return type -> evaluateJSGenericsFromQualifier(type, qualifier);
      }
    }
    return Functions.id();
  }

  /**
   * Explicit type arguments at the call, as in f<string>(x), suppress all defaults and give EMPTY,
   * so only the given arguments and inference fill the generics.
   */
  @NotNull
  protected static JSTypeSubstitutor getDefaultTypeSubstitutor(@NotNull PsiElement typeParametersOwner,
                                                               @NotNull JSCallLikeExpression expression) {
    if (JSTypeUtils.hasTypeArguments(expression)) {
      return JSTypeSubstitutor.EMPTY;
    }
    return getSubstitutorForDefaultParameters(typeParametersOwner);
  }

  /**
   * A constructor with no type parameters of its own falls back to the type parameters of its
   * containing class, but not of an interface. Each named parameter is bound to its default type,
   * and nameless parameters are skipped. An owner with no parameters and no such class gives
   * EMPTY.
   */
  @NotNull
  protected static JSTypeSubstitutor getSubstitutorForDefaultParameters(@NotNull PsiElement typeParametersOwner) {
    if (!(typeParametersOwner instanceof TypeScriptTypeParameterListOwner)) return JSTypeSubstitutor.EMPTY;
    TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(typeParametersOwner);
    if (parameters.length == 0) {
      if (typeParametersOwner instanceof JSFunction && ((JSFunction)typeParametersOwner).isConstructor()) {
        final JSClass clazz = JSUtils.getMemberContainingClass(typeParametersOwner);
        if (clazz != null && !clazz.isInterface()) {
          return getSubstitutorForDefaultParameters(clazz);
        }
      }
      return JSTypeSubstitutor.EMPTY;
    }
    final JSTypeSubstitutor result = new JSTypeSubstitutor();
    for (TypeScriptTypeParameter parameter : parameters) {
      final String name = parameter.getName();
      if (name == null) continue;
      JSTypeSubstitutor.JSTypeGenericId id = TypeScriptTypeParser.getTypeParameterId(parameter);
      JSType type = getTypeParameterDefaultType(parameter);
      result.put(id, type);
    }
    return result;
  }

  /**
   * Ids of the type parameters the element declares; any other element, null included, gives an
   * empty set, and then no argument depends on any generic.
   */
  @NotNull
  protected static Set<JSTypeSubstitutor.JSTypeGenericId> getGenericNames(@Nullable PsiElement resolvedFunction) {
    if (resolvedFunction instanceof TypeScriptTypeParameterListOwner) {
      TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(resolvedFunction);
      return Arrays.stream(parameters)
                                               .map(p -> TypeScriptTypeParser.getTypeParameterId(p))
                                               .collect(Collectors.toSet());
    }
    return Collections.emptySet();
  }

  /**
   * Records, for argument argumentIndex, every generic of the resolved function that occurs anywhere
   * inside its parameter type.
   */
  protected static void addGenericDependencyFromType(@NotNull Set<JSTypeSubstitutor.JSTypeGenericId> generics,
                                          @NotNull MultiMap<Integer, JSTypeSubstitutor.JSTypeGenericId> results,
                                          int argumentIndex,
                                          @Nullable JSType type) {
    if (type == null) return;
    type.accept(new JSRecursiveTypeVisitor() {
      @Override
      public void visitJSType(@NotNull JSType type) {
        // Only ids in the given set count, so generic parameters declared elsewhere never create a
        // dependency between arguments.
        if (type instanceof JSGenericParameterImpl && generics.contains(((JSGenericParameterImpl)type).getGenericId())) {
          results.putValue(argumentIndex, ((JSGenericParameterImpl)type).getGenericId());
        }
      }
    });
  }

  /**
   * Returns a permutation of the indices 0 to argumentsLength - 1 that decides the order in which
   * arguments are matched. Arguments past the parameter list get no dependencies. The comparator
   * gives 0 only when both lookups return the same collection object, -1 when the first index
   * shares a generic with the second, and 1 otherwise.
   */
  @NotNull
  protected static Integer[] reorderByDependencies(int argumentsLength,
                                                 @NotNull List<? extends JSType> parameterTypes,
                                                 @NotNull Set<JSTypeSubstitutor.JSTypeGenericId> generics) {
    // Starts as the identity order, so result[k] == k until the sort moves entries.
    Integer[] result = new Integer[argumentsLength];
    MultiMap<Integer, JSTypeSubstitutor.JSTypeGenericId> results = new MultiMap<>();

    for (int i = 0; i < argumentsLength; i++) {
      result[i] = i;
      if (i < parameterTypes.size()) {
        addGenericDependencyFromType(generics, results, i, parameterTypes.get(i));
      }
    }
    Arrays.sort(result, (r1, r2) -> {
      final Collection<JSTypeSubstitutor.JSTypeGenericId> all1 = results.get(r1);
      final Collection<JSTypeSubstitutor.JSTypeGenericId> all2 = results.get(r2);
      if (all1 == all2) return 0;
      if (all1.stream().anyMatch(i1 -> all2.contains(i1))) return -1;
      return 1;
    });
    return result;
  }

  /**
   * Precedence is the default clause, then the constraint, then any. For example, <T extends
   * string = "a"> yields "a", <T extends string> yields string, and a bare <T> yields any.
   */
  @NotNull
  protected static JSType getTypeParameterDefaultType(@NotNull TypeScriptTypeParameter parameter) {
    TypeScriptType defaultType = parameter.getDefault();
    if (defaultType == null) {
      defaultType = parameter.getTypeConstraint();
    }
    return defaultType == null ? JSAnyType.get(parameter, true) : defaultType.getJSType();
  }

  /**
   * Util types can carry generics only when they are array or function types; every other non-null
   * type is treated as possibly generic.
   */
  @Contract("null->false")
  protected static boolean canHaveGenericParameters(@Nullable JSType type) {
    if (type == null) return false;
    if (type instanceof JSUtilType) {
      return type instanceof JSArrayType || type instanceof JSFunctionType;
    }
    return true;
  }

  /**
   * paramToSkip of -1 means full inference, with defaults seeded first. Any other value means
   * contextual inference: that argument index is skipped, argument types are requested in
   * contextual form, and no defaults are seeded. Only a JSFunctionItem gets more than defaults.
   * The substitutor receives the return-type bindings and then the argument bindings, in that
   * order.
   */
  @NotNull
  protected JSTypeSubstitutor inferGenericTypesForCall(@NotNull PsiElement resolvedFunction,
                                                       @NotNull final JSCallLikeExpression callExpression,
                                                       @Nullable final GenericErrorReporter reporter,
                                                       @NotNull Collection<JSTypeSubstitutor.JSTypeGenericId> explicitArguments,
                                                       int paramToSkip) {

    final JSTypeSubstitutor result = new JSTypeSubstitutor();
    if (paramToSkip == -1) {
      result.putAll(getDefaultTypeSubstitutor(resolvedFunction, callExpression));
    }
    if (resolvedFunction instanceof JSFunctionItem) {
      final boolean isContextual = paramToSkip != -1;
      final List<JSType> argumentTypes = callExpression.getArgumentTypes(isContextual);
      final int length = argumentTypes.size();
      final List<JSType> parameterTypes = getParameterTypesForInference(((JSFunctionItem)resolvedFunction).getParameters(), length);
      // Generics that already have explicit type arguments are kept out of inference, both from
      // the return type and from the arguments.
      Condition<JSType> condition = getExcludeExplicitArgumentsCondition(explicitArguments);

      result.putAll(getTypeSubstitutorForReturnType(resolvedFunction, callExpression, condition));

      MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> genericArguments = inferGenericArgumentsFromCall(
        argumentTypes, parameterTypes, paramToSkip, resolvedFunction, condition, isContextual
      );
      result.putAll(intersectGenericsForCall(genericArguments, resolvedFunction, reporter));
    }
    return result;
  }

  /**
   * Accepts only generic parameter types whose id was not supplied explicitly and rejects every
   * other type. Paired with JSTypeUtils.hasTypes, it asks whether a type still mentions a generic
   * that is open to inference.
   */
  @NotNull
  public static Condition<JSType> getExcludeExplicitArgumentsCondition(
    @NotNull Collection<JSTypeSubstitutor.JSTypeGenericId> explicitArguments) {
    return t -> t instanceof JSGenericParameterImpl
           && !explicitArguments.contains(((JSGenericParameterImpl)t).getGenericId());
  }

  /**
   * Needs a written return type annotation; a function with only an inferred return type gives
   * EMPTY here. For a declared return type of T[] and an expected type of number[] at the call,
   * the expected type is matched against T[] to collect a candidate for T.
   */
  @NotNull
  protected JSTypeSubstitutor getTypeSubstitutorForReturnType(@NotNull PsiElement resolvedFunction,
                                                            @NotNull JSCallLikeExpression callExpression,
                                                            @NotNull Condition<? super JSType> condition) {
    if (resolvedFunction instanceof JSFunction) {
      final JSFunction function = (JSFunction)resolvedFunction;
      final PsiElement typeElement = function.getReturnTypeElement();
      if (typeElement != null) {
        final JSType returnType = function.getReturnType();
        if (JSTypeUtils.hasTypes(returnType, false, condition)) {
          JSType expectedType = JSDialectSpecificHandlersFactory.findExpectedType(callExpression, JSExpectedTypeKind.CONTEXTUAL);
          return findAndIntersectGenericsTypeValues(expectedType, returnType, resolvedFunction);
        }
      }
    }
    return JSTypeSubstitutor.EMPTY;
  }

  /**
   * Lists the simple type of each declared parameter, then repeats the rest parameter's type for
   * every extra argument. For example, (a: A, ...r: R) called with 4 arguments gives [A, R, R, R].
   * With fewer arguments than parameters, all parameter types are still listed.
   */
  @NotNull
  private static List<JSType> getParameterTypesForInference(@NotNull JSParameterItem[] parameters, int argumentsLength) {
    final List<JSType> parameterTypes = ContainerUtil.newSmartList();
    JSType restParameterType = null;
    for (JSParameterItem parameter : parameters) {
      final JSType parameterType = parameter.getSimpleType();
      parameterTypes.add(parameterType);
      if (parameter.isRest()) {
        restParameterType = parameterType;
      }
    }
    if (restParameterType != null && argumentsLength > parameterTypes.size()) {
      for (int i = parameterTypes.size(); i < argumentsLength; i++) {
        parameterTypes.add(restParameterType);
      }
    }
    return parameterTypes;
  }


  /**
   * After the general reduction, a generic whose candidates are all literal types is rebound to
   * that single literal, or to a composite of all of them. For example, "a" and "b" give a
   * composite of both instead of a single pick. Generics that the reduction left unbound stay
   * unbound.
   */
  private static JSTypeSubstitutor intersectGenericsForCall(@NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> map,
                                                            @NotNull PsiElement context,
                                                            @Nullable final GenericErrorReporter reporter) {
    JSTypeSubstitutor result = intersectGenerics(map, context, reporter);
    for (Map.Entry<JSTypeSubstitutor.JSTypeGenericId, Collection<JSType>> entry : map.entrySet()) {
      final JSTypeSubstitutor.JSTypeGenericId key = entry.getKey();
      if (!result.containsId(key)) continue;
      final Collection<JSType> types = entry.getValue();
      if (types != null && types.stream().allMatch(t -> t instanceof JSLiteralType)) {
        result.put(key, types.size() == 1 ? types.iterator().next() :
                        new JSCompositeTypeImpl(JSTypeSourceFactory.createTypeSource(context, true), ContainerUtil.newArrayList(types)));
      }
    }
    return result;
  }

  /**
   * The comparison context comes from the per-element cache when a context element is given, and
   * is null otherwise. Every MultiMap entry is expected to hold at least one candidate, as the
   * assert states.
   */
  @NotNull
  protected static JSTypeSubstitutor intersectGenerics(@NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> map,
                                            @Nullable PsiElement context,
                                            @Nullable final GenericErrorReporter reporter) {
    final JSTypeSubstitutor result = new JSTypeSubstitutor();
    final ProcessingContext processingContext = context == null ? null : JSTypeComparingContextService.getProcessingContextWithCache(context);
    for (Map.Entry<JSTypeSubstitutor.JSTypeGenericId, Collection<JSType>> entry : map.entrySet()) {
      final Collection<JSType> rawTypes = entry.getValue();
      assert rawTypes.size() > 0;
      JSTypeSubstitutor.JSTypeGenericId parameterName = entry.getKey();

      addTypesForParameter(rawTypes, parameterName, result, processingContext, reporter);
    }
    return result;
  }

  /**
   * A single candidate is taken as is. Otherwise generic parameters, nulls and null or undefined
   * types are filtered out, and the raw list is used if the filter leaves nothing; a candidate
   * that accepts all others wins. If none does, the generic stays unbound when any raw candidate
   * is implicit. Otherwise the first filtered candidate is used, with an error reported when
   * several disagree. For example, strict number and string accept neither each other, so number
   * is bound and the error is reported.
   */
  private static void addTypesForParameter(@NotNull Collection<JSType> rawTypes,
                                           @NotNull JSTypeSubstitutor.JSTypeGenericId parameterId,
                                           @NotNull JSTypeSubstitutor result,
                                           @Nullable ProcessingContext processingContext,
                                           @Nullable final GenericErrorReporter reporter) {

    if (rawTypes.size() == 0) {
      return;
    }

    if (rawTypes.size() == 1) {
      result.put(parameterId, ContainerUtil.getFirstItem(rawTypes));
      return;
    }

    boolean hasImplicitly = checkImplicitFlags(rawTypes);

    List<JSType> typesWithoutGenerics = ContainerUtil.filter(rawTypes,
                                                             el -> (!(el instanceof JSGenericParameterImpl)) && el != null && !JSCompositeTypeBaseImpl.isNullOrUndefinedType(el));

    final Collection<JSType> typesToIntersect = typesWithoutGenerics.isEmpty() ? rawTypes : typesWithoutGenerics;
    JSType type = intersectTypes(typesToIntersect, processingContext);
    if (type != null) {
      result.put(parameterId, type);
      return;
    }

    if (hasImplicitly) {
      return;
    }

    if (typesWithoutGenerics.size() > 0) {
      result.put(parameterId, typesWithoutGenerics.get(0));
      if (reporter != null && typesWithoutGenerics.size() > 1) {
        reporter.error("typescript.validation.cannot.find.best.common.type");
      }
    }
  }

  /**
   * True as soon as any candidate has no valuable type or its valuable type is not source-strict;
   * in that case a failed intersection leaves the generic unbound rather than guessing.
   */
  private static boolean checkImplicitFlags(@NotNull Collection<JSType> types) {
    boolean hasImplicitly = false;
    for (JSType type : types) {
      JSType valuableType = JSTypeUtils.getValuableType(type);
      if (valuableType == null || !valuableType.isSourceStrict()) {
        hasImplicitly = true;
        break;
      }
    }
    return hasImplicitly;
  }

  /**
   * The stable sort moves widening literal types to the end, so other candidates are tried first
   * as the answer; with string and a widening "a", string is tested first. A candidate is returned
   * when it is directly assignable from every other candidate in the original collection.
   * TypeScript candidates whose valuable type is not strict are never returned themselves, though
   * they are still checked against. Gives null when no candidate qualifies.
   */
  @Nullable
  private static JSType intersectTypes(@NotNull Collection<JSType> types, @Nullable ProcessingContext processingContext) {
    ArrayList<JSType> sortedTypes = ContainerUtil.newArrayList(types);
    ContainerUtil.sort(sortedTypes, Comparator.comparing(el -> el instanceof JSLiteralType && ((JSLiteralType)el).allowWidening() ? 1 : 0));
    JSType firstNamed = null;
    for (JSType type : sortedTypes) {
      if (firstNamed == null && type instanceof JSNamedType) {
        firstNamed = type;
      }
      if (type == null) continue;
      JSTypeSource source = type.getSource();
      if (source.isTypeScript()) {
        JSType currentType = JSTypeUtils.getValuableType(type);
        if (!currentType.getSource().isStrict()) {
          continue; // skip implicitly typed values
        }
      }
      boolean result = true;
      for (JSType jsType : types) {
        if (jsType != type && !type.isDirectlyAssignableType(jsType, processingContext)) {
          result = false;
          break;
        }
      }
      if (result) return type;
    }
    return null;
  }

  /**
   * Wraps each argument type in a supplier. In contextual mode the type is first mapped for the
   * overload, and a lazy expression type is unwrapped to its original type. The suppliers are
   * evaluated only when the matching loop asks for them, and again on each request.
   */
  @NotNull
  protected final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> inferGenericArgumentsFromCall(@NotNull List<JSType> argumentTypes,
                                                                                                    @NotNull List<? extends JSType> parameterTypes,
                                                                                                    final int callArgumentToSkip,
                                                                                                    @NotNull PsiElement resolvedFunction,
                                                                                                    @NotNull Condition<? super JSType> acceptableGenericArguments,
                                                                                                    boolean isContextual) {
    final List<Supplier<JSType>> argumentProviders = ContainerUtil.map(argumentTypes, type -> () -> {
      final var result = isContextual ? TypeScriptSignatureChooser.mapContextualTypeForOverload(type, resolvedFunction) : type;
      return result instanceof JSLazyExpressionType ? ((JSLazyExpressionType)result).getOriginalType() : result;
    });

    return inferGenericArgumentsFromCall(parameterTypes, argumentProviders, callArgumentToSkip, resolvedFunction,
                                                                            acceptableGenericArguments);
  }

  /**
   * Walks the arguments in dependency order and returns every candidate found per generic,
   * unreduced; callers reduce them with intersectGenerics or intersectGenericsForCall. The first
   * reordered index past the parameter list ends the loop with break, so any indices after it in
   * the order are not visited, even smaller ones.
   */
  @NotNull
  public final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> inferGenericArgumentsFromCall(@NotNull List<? extends JSType> parameterTypes,
                                                                                                 @NotNull List<? extends Supplier<JSType>> arguments,
                                                                                                 final int callArgumentToSkip,
                                                                                                 @Nullable PsiElement resolvedFunction,
                                                                                                 @NotNull Condition<? super JSType> acceptableGenericArguments) {
    Set<JSTypeSubstitutor.JSTypeGenericId> generics = getGenericNames(resolvedFunction);

    final Integer[] newIndices = reorderByDependencies(arguments.size(), parameterTypes, generics);

    MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> genericArguments = MultiMap.createSmart();

    JSTypeSubstitutor substitutor = new JSTypeSubstitutor();
    final ProcessingContext processingContext = JSTypeComparingContextService.getProcessingContextWithCache(resolvedFunction);
    // i is the position in the reordered sequence, and j is the real argument and parameter index.
    // Skipping and the parameter lookup go by j. The tuple branch uses j to take every argument from
    // the rest position onward.
    for (int i = 0; i < arguments.size(); i++) {
      final int j = newIndices[i];
      if (j == callArgumentToSkip) {
        continue;
      }
      if (j >= parameterTypes.size()) break;
      JSType paramType = parameterTypes.get(j);
      // A typeof parameter type is resolved to the type it refers to before matching, so generics
      // inside it can be seen.
      if (paramType instanceof JSTypeofTypeImpl) {
        paramType = paramType.substitute();
      }

      // Parameters that mention no generic open to inference are skipped, and their argument
      // supplier is never evaluated.
      if (JSTypeUtils.hasTypes(paramType, false, acceptableGenericArguments)) {

        final JSType exprType = getArgType(arguments, j);

        boolean matchedTuples = false;
        // A rest parameter typed as a generic with an iterable constraint, as in (...args: T) with
        // T extends unknown[], takes all remaining arguments at once. For example, f(1, "x") at j
        // = 0 is matched as the tuple [number, string], since the literals are widened, against T.
        if (paramType instanceof JSRestTypeImpl) {
          JSType tempType = ((JSRestTypeImpl)paramType).getIterableType();
          if (tempType instanceof JSGenericParameterImpl) {
            final JSType constraintType = ((JSGenericParameterImpl)tempType).getConstraintType();
            if (constraintType != null && JSTypeUtils.isIterableCollectionType(constraintType)) {
              // the remaining arguments are matched as one tuple against the rest generic
              List<JSType> types = ContainerUtil.newArrayList();
              // Collects every argument from the rest position onward in call order, with literals
              // widened, so the rest generic sees all the remaining arguments as one tuple.
              for (int k = j; k < arguments.size(); k++) {
                types.add(JSTypeUtils.widenLiteralTypes(getArgType(arguments, k)));
              }
              JSTupleTypeImpl tupleType = new JSTupleTypeImpl(paramType.getSource(), types, true, -1);
              matchGenericTypes(genericArguments, processingContext, tupleType, tempType, resolvedFunction, acceptableGenericArguments);
              matchedTuples = true;
            }
          }
        }

        if (!matchedTuples) {
          // The ordinary case matches one argument against its own parameter type, adding to the
          // candidates already gathered from earlier arguments.
          matchGenericTypes(genericArguments, processingContext, exprType, paramType, resolvedFunction, acceptableGenericArguments);
        }
        for (Map.Entry<JSTypeSubstitutor.JSTypeGenericId, Collection<JSType>> entry : genericArguments.entrySet()) {
          final JSTypeSubstitutor.JSTypeGenericId key = entry.getKey();
          final Collection<JSType> types = entry.getValue();
          if (types.size() == 1) {
            substitutor.put(key, types.iterator().next());
          }
        }
      }
    }
    return genericArguments;
  }

  /**
   * A TypeScript argument type that has a source element is replaced by that element's explicit
   * type, or any; null and non-TypeScript types pass through unchanged.
   */
  @Nullable
  private static JSType getArgType(@NotNull List<? extends Supplier<JSType>> arguments, int index) {
    JSType exprType = arguments.get(index).get();
    if (exprType != null && exprType.isTypeScript()) {
      final PsiElement sourceElement = exprType.getSource().getSourceElement();
      exprType = sourceElement != null ? TypeScriptGenericTypesEvaluator.getExplicitTypeOrAny(sourceElement, exprType) : exprType;
    }
    return exprType;
  }

  /**
   * Matching followed by reduction, with no reporter, so conflicting candidates never raise an
   * error here; gives EMPTY when nothing was collected.
   */
  @NotNull
  protected static JSTypeSubstitutor findAndIntersectGenericsTypeValues(@Nullable JSType exprType,
                                                                        @Nullable JSType paramType,
                                                                        @Nullable PsiElement context) {
    final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> generics = findGenericsTypeValues(exprType, paramType, context);
    if (!generics.isEmpty()) {
      return intersectGenerics(generics, context, null);
    }
    return JSTypeSubstitutor.EMPTY;
  }

  /**
   * Either type being null gives an empty map. The null invoked element means no return type is
   * consulted, so widening is decided by the parameter type alone.
   */
  protected static MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> findGenericsTypeValues(@Nullable JSType exprType,
                                                                                               @Nullable JSType paramType,
                                                                                               @Nullable PsiElement context) {
    if (exprType != null && paramType != null) {
      MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> genericArguments = MultiMap.createSmart();
      ProcessingContext processingContext = JSTypeComparingContextService.getProcessingContextWithCache(context);
      matchGenericTypes(genericArguments, processingContext, exprType, paramType, null);
      return genericArguments;
    }
    return MultiMap.empty();
  }

  /**
   * Convenience form that treats every generic as acceptable for inference.
   */
  public static void matchGenericTypes(@NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> genericArguments,
                                        @NotNull ProcessingContext processingContext, @Nullable JSType exprType,
                                        @NotNull JSType paramType,
                                        @Nullable PsiElement invokedElement) {
    matchGenericTypes(genericArguments, processingContext, exprType, paramType, invokedElement, Conditions.alwaysTrue());
  }

  /**
   * Builds a copy of paramType with each acceptable generic switched to an applying copy, and
   * leaves other generics as they are. A generic is marked for widening when it is top level in
   * the parameter, not top level in the invoked function's return type, and its constraint has no
   * literal, enum or primitive types. So for f<T>(x: T): void, T is recorded in withWidening,
   * while for f<T>(x: T): T it is not.
   */
  public static void matchGenericTypes(@NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> genericArguments,
                                        @NotNull ProcessingContext processingContext, @Nullable JSType exprType,
                                        @NotNull JSType paramType,
                                        @Nullable PsiElement invokedElement,
                                        @NotNull final Condition<? super JSType> acceptableGenericArguments) {
    JSType returnType = null;
    if (invokedElement instanceof JSFunctionItem) {
      returnType = ((JSFunctionItem)invokedElement).getReturnType();
    }
    List<JSGenericParameterImpl> topLevelParamGenerics = getTopLevelGenerics(paramType);
    List<JSGenericParameterImpl> topLevelReturnGenerics = getTopLevelGenerics(returnType);

    final Set<JSResolvedTypeId> withWidening = ContainerUtil.newTroveSet();
    JSType toCheck = paramType.transformTypeHierarchy(type -> {
      if (!(type instanceof JSGenericParameterImpl)) return type;

      JSGenericParameterImpl genericParameter = (JSGenericParameterImpl)type;
      if (!acceptableGenericArguments.value(genericParameter)) return genericParameter;

      genericParameter = genericParameter.copyWithSourceAndApplying(genericParameter.getSource(), true);
      if (topLevelParamGenerics.stream().anyMatch(p -> p.isEquivalentTo(type, null)) &&
          topLevelReturnGenerics.stream().noneMatch(p -> p.isEquivalentTo(type, null))) {
        final JSType constraintType = genericParameter.getConstraintType();
        if (!JSTypeUtils.containsLiteralOrEnumOrPrimitiveTypes(constraintType)) {
          withWidening.add(genericParameter.getResolvedTypeId());
        }
      }
      return genericParameter;
    });

    // An unchanged instance is treated as having no acceptable generic to match, and
    // genericArguments is left untouched.
    if (paramType == toCheck) return;

    final JSGenericApplyingContext applyingContext = new JSGenericApplyingContext(genericArguments, withWidening);
    // The applying context lives in the cached processing context only during this one
    // assignability check. Candidates are recorded as a side effect and the boolean result is
    // ignored. Clearing the key afterwards keeps later checks that reuse the cached context from
    // writing into this map.
    processingContext.put(ourGenericArgumentsMapKey, applyingContext);
    toCheck.isDirectlyAssignableType(exprType, processingContext);
    processingContext.put(ourGenericArgumentsMapKey, null);
  }

  /**
   * Collects every generic parameter among the types that JSTypeUtils.processExpandedType hands to
   * the callback for the given type; the callback returns true so processing continues.
   */
  @NotNull
  private static List<JSGenericParameterImpl> getTopLevelGenerics(@Nullable JSType paramType) {
    final List<JSGenericParameterImpl> topLevelGenerics = ContainerUtil.newArrayList();
    JSTypeUtils.processExpandedType(t -> {
      if (t instanceof JSGenericParameterImpl) {
        topLevelGenerics.add((JSGenericParameterImpl)t);
      }
      return true;
    }, paramType);
    return topLevelGenerics;
  }

  /**
   * TypeScript types are returned unchanged. For JavaScript, the declaring element is found first:
   * a JSDoc comment is followed to its associated element, and a parameter to its declaring
   * function. Its namespace is then walked outward through getParent until the index lists generic
   * parameters for a name, so for a namespace Outer.Inner, Outer.Inner is tried before Outer.
   */
  @NotNull
  private static JSType evaluateJSGenericsFromQualifier(@NotNull JSType type, @NotNull JSExpression qualifier) {
    if (type.getSource().isTypeScript()) return type;

    PsiElement sourceElement = type.getSource().getSourceElement();

    List<String> javaScriptGenericParameters = null;
    JSQualifiedName qualifiedName = null;
    PsiElement namespaceElement = sourceElement;
    if (namespaceElement instanceof JSDocComment) {
      namespaceElement = JSStubBasedPsiTreeUtil.findAssociatedElement((JSDocComment)namespaceElement);
    }
    if (namespaceElement instanceof JSParameter) {
      namespaceElement = ((JSParameter)namespaceElement).getDeclaringFunction();
    }
    if (namespaceElement instanceof JSPsiElementBase && namespaceElement.isValid()) {
      qualifiedName = ((JSPsiElementBase)namespaceElement).getNamespace();
      final PsiFile file = namespaceElement.getContainingFile();
      while (qualifiedName != null && (javaScriptGenericParameters = JSGenericsIndex.findGenericParameters(
        qualifiedName.getQualifiedName(), file)) == null) {
        qualifiedName = qualifiedName.getParent();
      }

      // Named types whose text matches one of the found generic names become generic parameters,
      // so the qualifier's type arguments can later be applied to them.
      if (javaScriptGenericParameters != null) {
        type = convertNamedTypesToGenericParameters(type, javaScriptGenericParameters);
      }
    }

    // javaScriptGenericParameters is non-null only when the lookup loop stopped on a non-null
    // qualifiedName, which keeps the not-null argument below satisfied. The qualifier's type is
    // evaluated only when the converted type actually holds a foreign generic.
    if (JSTypeUtils.hasForeignGenericParameter(type) && javaScriptGenericParameters != null) {
      JSType qualifierType = JSResolveUtil.getElementJSType(qualifier, JSEvaluateContext.JSEvaluationPlace.QUALIFIER);
      if (qualifierType != null) {
        qualifierType = JSTypeUtils.unwrapDecorations(qualifierType);
        final JSTypeSubstitutor typeArguments = findTypeArgumentsForClassInHierarchy(qualifierType, qualifiedName, sourceElement);
        return JSTypeUtils.applyGenericArguments(type, typeArguments);
      }
    }
    return type;
  }

  /**
   * Each JSTypeImpl whose type text is in the list is replaced by a generic parameter with the
   * same text and source; every other type is kept.
   */
  @NotNull
  private static JSType convertNamedTypesToGenericParameters(@NotNull JSType type, @NotNull List<String> javaScriptGenericParameters) {
    type = JSTypeUtils.applyCompositeMapping(type, t -> {
      if (t instanceof JSTypeImpl && javaScriptGenericParameters.contains(t.getTypeText())) {
        return new JSGenericParameterImpl(t.getTypeText(), t.getSource());
      }
      return t;
    });
    return type;
  }

  /**
   * When the given type names the parent class itself, its type arguments are paired by position
   * with that class's indexed generic names, up to the shorter list. For example, names [K, V]
   * with arguments [string] bind only K. Otherwise the arguments are first keyed by the type's own
   * class generics and then carried up the superclass chain to the parent class.
   */
  @NotNull
  public static JSTypeSubstitutor findTypeArgumentsForClassInHierarchy(@NotNull final JSType genericType,
                                                                       @NotNull final JSQualifiedName parentClassNamespace,
                                                                       @NotNull final PsiElement scopeElement) {
    String qName = JSTypeUtils.getQualifiedNameMatchingType(genericType, true);
    if (qName == null) return JSTypeSubstitutor.EMPTY;
    String parentClassName = parentClassNamespace.getQualifiedName();
    if (parentClassName.equals(qName)) {
      List<String> genericParameters = JSGenericsIndex.findGenericParameters(parentClassName, scopeElement.getContainingFile());
      if (genericParameters == null) return JSTypeSubstitutor.EMPTY;
      List<JSType> arguments = JSTypeUtils.getGenericTypeArguments(genericType);
      if (arguments == null) return JSTypeSubstitutor.EMPTY;
      JSTypeSubstitutor typeArguments = new JSTypeSubstitutor();
      for (int i = 0; i < genericParameters.size() && i < arguments.size(); i++) {
        typeArguments.putForJSGenerics(genericParameters.get(i), arguments.get(i));
      }
      return typeArguments;
    }
    GlobalSearchScope scope = JSResolveUtil.getResolveScope(scopeElement);
    JSTypeSubstitutor typeArguments = getTypeArgumentsMap(genericType, scope);
    return applyTypeSubstitutorUpToParentClass(qName, parentClassName, scopeElement, typeArguments);
  }

  /**
   * Builds the superclass tree of qName and finds parentClassName in it. Walking up from that node
   * to the root, it fills pathToSuperClass with insertions at the front, so the list runs from the
   * nearest superclass down to the parent class, excluding qName. Each step applies the current
   * arguments to the superclass type and re-keys them by that superclass's own generic names. If
   * the parent is not found, the path is empty and the input arguments are returned. Any
   * superclass type that cannot be created gives EMPTY.
   */
  @NotNull
  public static JSTypeSubstitutor applyTypeSubstitutorUpToParentClass(@NotNull String qName,
                                                                                                                 @NotNull String parentClassName,
                                                                                                                 @NotNull PsiElement scopeElement,
                                                                                                                 @NotNull
                                                                                                                   JSTypeSubstitutor typeArguments) {
    GlobalSearchScope scope = JSResolveUtil.getResolveScope(scopeElement);
    TreeItem<String> root = JSTypeEvaluateManager.buildSuperClassesHierarchy(qName, scope);
    TreeItem<String> parentClass = JSTypeEvaluateManager.findSuperClass(root, parentClassName);
    List<String> pathToSuperClass = new ArrayList<>();
    while (parentClass != null && parentClass != root) {
      pathToSuperClass.add(0, parentClass.getData());
      parentClass = parentClass.getParent();
    }
    JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(scopeElement, true);
    for (String superClass : pathToSuperClass) {
      JSType type = JSTypeUtils.createType(superClass, typeSource);
      if (type == null) return JSTypeSubstitutor.EMPTY;
      type = JSTypeUtils.applyGenericArguments(type, typeArguments);
      typeArguments = getTypeArgumentsMap(type, scope);
    }
    return typeArguments;
  }

  /**
   * Gives EMPTY when the type has no matching qualified name or no type arguments. If the index
   * has no generic names for the class, the result is a new empty substitutor. Otherwise names and
   * arguments are paired by position, up to the shorter list.
   */
  @NotNull
  private static JSTypeSubstitutor getTypeArgumentsMap(@NotNull JSType genericType, @NotNull GlobalSearchScope scope) {
    String qName = JSTypeUtils.getQualifiedNameMatchingType(genericType, true);
    final List<JSType> arguments = JSTypeUtils.getGenericTypeArguments(genericType);
    if (qName != null && arguments != null) {
      JSTypeSubstitutor typeArguments = new JSTypeSubstitutor();
      List<String> genericParameters = JSGenericsIndex.findGenericParameters(qName, scope);
      if (genericParameters != null) {
        for (int i = 0; i < genericParameters.size() && i < arguments.size(); i++) {
          typeArguments.putForJSGenerics(genericParameters.get(i), arguments.get(i));
        }
      }
      return typeArguments;
    }
    return JSTypeSubstitutor.EMPTY;
  }
}
