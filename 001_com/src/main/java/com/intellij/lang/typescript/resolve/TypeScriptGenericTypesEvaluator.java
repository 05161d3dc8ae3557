/*
 * Computes and applies TypeScript generic type substitutions for call expressions, qualified
 * member references and class hierarchies. The two entry points, evaluateGenerics and
 * getEvaluationFunction, first remap a type through the qualifier generics remapper. They then
 * stop if checkNeedGenericsApplying finds nothing to substitute, and otherwise apply the
 * substitutor built by getAllGenericTypeSubstitutor. That substitutor merges, in order, arguments
 * taken from the qualifier's type, explicit type arguments on the call or new-expression,
 * super-constructor arguments and, for calls, inferred arguments. The static helpers bind
 * type-parameter lists to argument lists by position and walk class hierarchies to find the
 * bindings for a given generic owner. Other helpers compute argument types for signature checks.
 */
package com.intellij.lang.typescript.resolve;

import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.ecmascript6.TypeScriptContextualTypeEvaluator;
import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.ES6QualifiedNameResolver;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluatorBase;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.JavaScriptQualifiedItemProcessor;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElement;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSGenericTypeEvaluationFunction;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSIntersectionType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeSubstitutorType;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.JSTypeWithOuterGenerics;
import com.intellij.lang.javascript.psi.types.TypeScriptGenericThisTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericParameterImpl;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.AtomicNotNullLazyValue;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptGenericTypesEvaluator extends JSGenericTypesEvaluatorBase {

  /**
   * The single shared instance; the constructor is private, so every caller, including the
   * static-looking member helpers below, reaches the instance methods through getInstance.
   */
  private static final TypeScriptGenericTypesEvaluator INSTANCE = new TypeScriptGenericTypesEvaluator();

  private TypeScriptGenericTypesEvaluator() {
  }

  public static TypeScriptGenericTypesEvaluator getInstance() {
    return INSTANCE;
  }

  /**
   * Changes the type only when it can carry generic parameters and a method expression gives a
   * place to take arguments from; otherwise the input type is returned as is.
   */
  @Override
  public final JSType evaluateGenerics(@Nullable JSType type,
                                       @Nullable JSExpression methodExpression,
                                       @Nullable PsiElement resolvedFunction,
                                       final @NotNull GenericEvaluationContext context) {
    if (canHaveGenericParameters(type) && methodExpression != null) {
      // With no resolved function supplied, the type's own source element stands in for it, so
      // qualifier and explicit-argument lookups still have a declaration to work from.
      resolvedFunction = getAssociatedElement(type, resolvedFunction);

      // Qualifier remapping runs before the need check, so a type whose generics the remapping
      // already settles can return without building the full substitutor.
      type = getJSQualifierGenericsRemapper(methodExpression).fun(type);
      if (!checkNeedGenericsApplying(type)) return type;

      // This is null for a plain reference that is not the callee of a call-like expression; in
      // that case no inference runs, and false is passed as the call flag to
      // applyGenericArguments.
      JSCallLikeExpression callLikeExpression = TypeScriptSignatureChooser.getCallLikeExpression(methodExpression);
      JSTypeSubstitutor substitutor = getAllGenericTypeSubstitutor(
        methodExpression,
        resolvedFunction,
        resolvedFunction,
        callLikeExpression,
        context
      );
      return JSTypeUtils.applyGenericArguments(type, substitutor, callLikeExpression != null, context.reporter);
    }
    return type;
  }

  private static PsiElement getAssociatedElement(@NotNull JSType type, @Nullable PsiElement resolvedFunction) {
    if (resolvedFunction == null) {
      resolvedFunction = type.getSourceElement();
      if (resolvedFunction instanceof JSDocComment) {
        PsiElement element = JSStubBasedPsiTreeUtil.findAssociatedElement((JSDocComment)resolvedFunction);
        if (element != null) {
          return element;
        }
      }
    }
    return resolvedFunction;
  }

  /**
   * Returns a reusable mapping function for one call site; its two expensive pieces are lazy, so
   * neither is computed unless some type passed through needs them, and each is computed once and
   * then shared by every later type.
   */
  @Override
  public final @NotNull JSGenericTypeEvaluationFunction getEvaluationFunction(final @NotNull JSCallLikeExpression callLikeExpression,
                                                                              final @NotNull PsiElement resolvedFunctionOrField,
                                                                              final @NotNull GenericEvaluationContext context) {
    JSExpression methodExpression = callLikeExpression.getMethodExpression();

    // Without a method expression there is nothing to derive arguments from, so the SELF function
    // is returned.
    if (methodExpression == null) return JSGenericTypeEvaluationFunction.SELF;

    final NotNullLazyValue<Function.Mono<JSType>> qualifierGenericTypeEvaluator = NotNullLazyValue.createValue(
      () -> getJSQualifierGenericsRemapper(
        methodExpression
      )
    );
    final NotNullLazyValue<JSTypeSubstitutor> substitutor = NotNullLazyValue.createValue(
      () -> getAllGenericTypeSubstitutor(
        methodExpression,
        resolvedFunctionOrField,
        resolvedFunctionOrField,
        callLikeExpression,
        context
      )
    );

    // Unlike evaluateGenerics, the call flag is always true here, because the function is built
    // from a call-like expression.
    return type -> {
      if (!canHaveGenericParameters(type)) return type;

      type = qualifierGenericTypeEvaluator.getValue().fun(type);
      if (!checkNeedGenericsApplying(type)) return type;

      return JSTypeUtils.applyGenericArguments(type, substitutor.getValue(), true, context.reporter);
    };
  }

  /**
   * Builds the substitutor in a fixed order: qualifier arguments, then explicit type arguments,
   * then super-constructor arguments, and last the inferred call arguments. resolvedContext keeps
   * the element as first given, while resolvedFunctionOrField may be swapped for a possible
   * function item. The first is used as the qualifier's source element, the second as the function
   * whose parameters are bound.
   */
  private @NotNull JSTypeSubstitutor getAllGenericTypeSubstitutor(@NotNull JSExpression place,
                                                                  @Nullable PsiElement resolvedFunctionOrField,
                                                                  @Nullable PsiElement resolvedContext,
                                                                  @Nullable JSCallLikeExpression callExpression,
                                                                  final @NotNull GenericEvaluationContext context) {
    JSTypeSubstitutor explicit = JSTypeSubstitutor.EMPTY;

    // Narrows a resolved field or variable to the function item it may hold, so that the type
    // parameters looked up below belong to the callable itself.
    resolvedFunctionOrField = getResolvedFunction(place, resolvedFunctionOrField);

    // Only a qualified reference such as a.m contributes qualifier arguments; an unqualified name
    // or another expression skips this step.
    if (place instanceof JSReferenceExpression) {
      JSExpression qualifier = ((JSReferenceExpression)place).getQualifier();
      if (qualifier != null) {
        explicit = getQualifierTypeSubstitutor(qualifier, place, resolvedContext, resolvedFunctionOrField);
      }
    }
    explicit = explicit.combine(getCallExplicitTypeSubstitutor(resolvedFunctionOrField, callExpression, JSTypeSubstitutor.EMPTY));
    explicit = explicit.combine(getSuperExpressionTypeSubstitutor(resolvedFunctionOrField, place));

    // inference type arguments if needed
    if (resolvedFunctionOrField != null && callExpression != null) {
      // The keys already fixed by explicit sources are passed down to the inference step together
      // with the context's reporter and skipped parameter.
      JSTypeSubstitutor callSubstitutor = getInferredCallLikeTypeSubstitutor(resolvedFunctionOrField, callExpression, context, explicit);
      if (!callSubstitutor.isEmpty()) {
        // Explicit values are first applied into the inferred ones, so that an inferred type
        // mentioning an explicitly bound parameter is resolved. The explicit entries are then
        // combined back in, so the result also holds parameters that inference did not produce.
        JSTypeSubstitutor callWithApplied = JSTypeSubstitutor.combineWithApplying(explicit, callSubstitutor,
                                                                                  JSTypeUtils::applyGenericArguments);
        return callWithApplied.combine(explicit);
      }
    }

    return explicit;
  }

  /**
   * Variant used when only the qualifier is known: there is no resolved function, so the type's
   * own source element is the context for class lookups.
   */
  @Override
  public @NotNull JSType evaluateGenericsFromQualifier(@NotNull JSType type, @NotNull JSExpression qualifier,
                                                       @NotNull JSExpression methodExpression) {
    Function.Mono<JSType> mapper = getJSQualifierGenericsRemapper(methodExpression);
    JSTypeSubstitutor substitutor = getQualifierTypeSubstitutor(qualifier, methodExpression, type.getSourceElement(), null);
    return JSTypeUtils.applyGenericArguments(mapper.fun(type), substitutor);
  }

  /**
   * Reports whether substitution can change the type. A type containing a generic parameter or a
   * generic this type always needs it, and so does any other type that is not resolvable. A
   * resolvable type with neither needs it only if its resolved info is local. For example, a
   * reference to a non-local declaration without generic parts returns false and is left
   * untouched.
   */
  private static boolean checkNeedGenericsApplying(@Nullable JSType startType) {
    if (!canHaveGenericParameters(startType)) return false;

    boolean hasThisOrGenericType = JSTypeUtils.hasTypes(startType,
                                                        JSGenericParameterImpl.class,
                                                        TypeScriptGenericThisTypeImpl.class);
    if (!hasThisOrGenericType) {
      if (!(startType instanceof JSResolvableType)) return true;

      JSResolvableType jsType = (JSResolvableType)startType;
      JSResolvedTypeInfo resolvedType = jsType.resolveType();

      if (!resolvedType.isLocal()) return false;
    }

    return true;
  }

  /**
   * Evaluates the qualifier's type at the qualifier evaluation place and forwards it to the public
   * overload. Note that the last two arguments change position, to match that overload's parameter
   * order. An unresolvable qualifier yields EMPTY.
   */
  private @NotNull JSTypeSubstitutor getQualifierTypeSubstitutor(@NotNull JSExpression qualifier,
                                                                 @NotNull JSExpression methodExpression,
                                                                 @Nullable PsiElement sourceElement,
                                                                 @Nullable PsiElement resolvedFunction) {
    JSType qualifierType = JSResolveUtil.getElementJSType(qualifier, JSEvaluateContext.JSEvaluationPlace.QUALIFIER);

    if (qualifierType == null) return JSTypeSubstitutor.EMPTY;

    return getQualifierTypeSubstitutor(qualifierType, methodExpression, resolvedFunction, sourceElement);
  }

  /**
   * Collects every binding a qualifier type implies for a member accessed through it: its generic
   * arguments mapped through the class hierarchy, bindings of an explicit this parameter of the
   * resolved function, and the polymorphic this type bound to the qualifier itself.
   */
  public @NotNull JSTypeSubstitutor getQualifierTypeSubstitutor(@Nullable JSType qualifierType, @NotNull PsiElement methodExpression,
                                                                @Nullable PsiElement resolvedFunction,
                                                                @Nullable PsiElement sourceElement) {
    if (qualifierType == null) return JSTypeSubstitutor.EMPTY;

    // An invalid or absent source element falls back to the resolved function, and then to the
    // method expression, so a non-null context is available for class lookups.
    sourceElement = sourceElement != null && sourceElement.isValid()
                    ? sourceElement
                    : ObjectUtils.coalesce(resolvedFunction, methodExpression);

    // The qualifier is expanded once and shared by all three steps below; the this-parameter step
    // gets it through a supplier, so it can avoid using it.
    JSType expanded = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(qualifierType);
    JSTypeSubstitutor result = new JSTypeSubstitutor();
    result.putAll(getTypeSubstitutorForQualifierType(expanded, sourceElement, methodExpression));
    result.putAll(getTypeSubstitutorForExplicitThisParameterType(() -> expanded, resolvedFunction));
    // The this type is bound to the qualifier only for TypeScript types, and among record types
    // only for those isApplicableRecordTypeForThis accepts.
    if (expanded.isTypeScript() && (!(expanded instanceof JSRecordType) || isApplicableRecordTypeForThis((JSRecordType)expanded))) {
      result.put(TypeScriptGenericThisTypeImpl.createThisTypeGenericId(expanded), expanded);
    }
    return result;
  }

  /**
   * Accepts only simple record types whose source element is a class expression; any other record
   * type, anonymous ones included, is not used as this.
   */
  private static boolean isApplicableRecordTypeForThis(@NotNull JSRecordType recordType) {
    if (!(recordType instanceof JSSimpleRecordTypeImpl)) {
      // don't resolve anonym
      return false;
    }
    PsiElement sourceElement = recordType.getSource().getSourceElement();
    return sourceElement instanceof JSClassExpression;
  }


  /**
   * Reports whether the argument types given for a generic function's parameters lead to
   * conflicting type-parameter bindings. Candidates are inferred only for the function's own type
   * parameters and intersected, and each parameter is then substituted with the reporter watching.
   * A non-generic function, or a call that yields no candidate bindings, has no errors.
   */
  public boolean hasGenericsCompatibilityErrors(@NotNull List<JSType> parameterTypes, @NotNull List<JSType> arguments,
                                                @NotNull TypeScriptFunction context) {
    TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(context);
    if (parameters.length == 0) return false;

    // Inference is restricted by the condition below to generic parameters whose ids belong to
    // this function, so type parameters of an outer class or function are not collected.
    Set<JSTypeSubstitutor.JSTypeGenericId> ids = StreamEx.of(parameters).map(el -> TypeScriptTypeParser.getTypeParameterId(el)).toSet();
    List<Supplier<JSType>> argumentProviders = ContainerUtil.map(arguments, argument -> () -> argument);
    Condition<JSType> condition = type -> type instanceof JSGenericParameterImpl && ids.contains(((JSGenericParameterImpl)type).getGenericId());
    MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> genericArguments = inferGenericArgumentsFromCall(parameterTypes, argumentProviders, -1,
                                                                                                         context, condition);
    if (genericArguments.isEmpty()) return false;

    Ref<Boolean> hasErrors = Ref.create(false);
    // Any report from the intersection or from the substitution below flips this single flag; no
    // detail of the error is kept.
    GenericErrorReporter reporter = parameter -> hasErrors.set(true);
    // Intersecting merges all candidate types inferred for one parameter; a conflict there is
    // reported right away, before any substitution.
    JSTypeSubstitutor substitutor = intersectGenerics(genericArguments, context, reporter);
    if (hasErrors.get()) return true;

    List<JSType> functionGenerics = buildGenericParameters(parameters);
    if (functionGenerics.isEmpty()) return false;

    // it's better test all types before applying
    // because intermediate generic type can produce errors on higher level of substitutions than deepest types
    for (JSType generic : functionGenerics) {
      JSTypeUtils.applyGenericArguments(generic, substitutor, true, reporter);
      if (hasErrors.get()) return true;
    }
    return false;
  }

  /**
   * Derives bindings from the shape of the qualifier type. An intersection is split into its
   * members. Outer generic arguments are copied, and the inner type is then examined. A record
   * type is compared with the type of its declaring object, class or literal. Last, explicit
   * generic arguments, or defaults, are mapped through the class hierarchy to the class that
   * encloses sourceElement.
   */
  private @NotNull JSTypeSubstitutor getTypeSubstitutorForQualifierType(@NotNull JSType qualifierType,
                                                                        @Nullable PsiElement sourceElement,
                                                                        @Nullable PsiElement place) {
    PsiElement context = ObjectUtils.coalesce(sourceElement, place);
    JSTypeSubstitutor substitutor = new JSTypeSubstitutor();

    qualifierType = JSTypeUtils.unwrapDecorations(qualifierType);

    // Each member of an intersection is handled on its own, and the results are merged in member
    // order; the method returns here, so the class-hierarchy step runs only inside the recursive
    // calls.
    if (qualifierType instanceof JSIntersectionType) {
      for (JSType typeToProcess : ((JSIntersectionType)qualifierType).getTypes()) {
        JSTypeSubstitutor candidate = getTypeSubstitutorForQualifierType(typeToProcess, sourceElement, place);
        substitutor.putAll(candidate);
      }
      return substitutor;
    }
    else if (qualifierType instanceof JSTypeWithOuterGenerics) {
      JSTypeSubstitutor outerArguments = ((JSTypeWithOuterGenerics)qualifierType).getOuterArguments();
      if (!outerArguments.isEmpty()) {
        substitutor.putAll(outerArguments);
      }
      qualifierType = ((JSTypeWithOuterGenerics)qualifierType).getType();
    }

    if (qualifierType instanceof JSGenericTypeImpl) {
      JSGenericTypeImpl genericType = (JSGenericTypeImpl)qualifierType;
      // A generic type built on the polymorphic this type is rebuilt on the substituted base, with
      // the same arguments, so the lookups below see a concrete named type.
      if (genericType.getType() instanceof TypeScriptGenericThisTypeImpl) {
        qualifierType = new JSGenericTypeImpl(genericType.getSource(), genericType.getType().substitute(), genericType.getArguments());
      }
    }
    else if (qualifierType instanceof JSRecordType) {
      // The declared type is taken from the record's source: a TypeScript object type, a class
      // built as a type, or a TypeScript object literal's expression type. Sources of any other
      // kind give no declared type and add nothing here.
      PsiElement qualifierSource = qualifierType.getSource().getSourceElement();
      JSType objectType = null;
      if (qualifierSource instanceof TypeScriptObjectType) {
        objectType = ((TypeScriptObjectType)qualifierSource).getJSType();
      }
      else if (qualifierSource instanceof JSClass) {
        objectType = TypeScriptTypeParser.buildTypeFromClass((JSClass)qualifierSource, false);
      }
      // only typescript object literals
      else if (qualifierSource instanceof JSObjectLiteralExpression && DialectDetector.isTypeScript(qualifierSource)) {
        objectType = JSResolveUtil.getExpressionJSType((JSObjectLiteralExpression)qualifierSource);
      }

      if (objectType != null) {
        // When the record is the declared type itself, there are no generic values to recover, so
        // only the bindings gathered so far are returned.
        if (objectType.isEquivalentTo(qualifierType, null, false)) {
          return substitutor;
        }
        substitutor.putAll(findAndIntersectGenericsTypeValues(qualifierType, objectType, context));
      }
    }
    else if (qualifierType instanceof TypeScriptGenericThisTypeImpl) {
      qualifierType = qualifierType.substitute();
    }

    List<JSType> arguments = JSTypeUtils.getGenericTypeArguments(qualifierType);

    // A generic parameter with no arguments of its own stands in for its constraint, so a
    // qualifier typed as T extends Box<string> is treated like Box<string>.
    if (arguments == null && qualifierType instanceof TypeScriptGenericParameterImpl) {
      JSType constraintType = ((TypeScriptGenericParameterImpl)qualifierType).getConstraintType();
      if (constraintType != null) {
        qualifierType = constraintType;
        arguments = JSTypeUtils.getGenericTypeArguments(qualifierType);
      }
    }

    // The hierarchy mapping needs a source element to find the enclosing class, and a qualifier
    // that is either a named type with arguments or a plain type reference.
    if (sourceElement != null &&
        ((arguments != null && JSTypeUtils.getQualifiedNameMatchingType(qualifierType, false) != null) ||
         qualifierType instanceof JSTypeImpl)
    ) {
      // The class enclosing the source element is the generic owner whose type parameters the
      // qualifier's arguments must be mapped to.
      final JSClass parentClass = PsiTreeUtil.getContextOfType(sourceElement, JSClass.class);

      if (parentClass != null) {
        Collection<JSClass> qualifierClasses = getQualifierClasses(qualifierType, place);

        for (JSClass qualifierClass : qualifierClasses) {
          // Explicit arguments on the qualifier win; without any, an instance type reference falls
          // back to the qualifier class's parameter defaults, and other types get an empty list.
          List<JSType> argumentsList = (arguments != null && !arguments.isEmpty()) ? arguments
                                                                                   : getArgumentsListForTypeWithOwner(
                                                                                     qualifierType,
                                                                                     qualifierClass
                                                                                   );

          // The substitutor is threaded through every candidate class, so bindings found for one
          // class are passed in with the next one.
          substitutor = processClassWithGenericArguments(
            qualifierClass,
            argumentsList,
            parentClass,
            substitutor
          );
        }
      }
    }
    return substitutor;
  }

  /**
   * Only an instance-context type reference gets arguments here, namely the default type of each
   * type parameter of the owner, in declaration order; any other type, or an owner without type
   * parameters, gets an empty list.
   */
  public static @NotNull List<JSType> getArgumentsListForTypeWithOwner(
    @NotNull JSType ownType, @NotNull PsiElement genericOwner
  ) {
    if (isInstanceJSTypeImpl(ownType)) {
      TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(genericOwner);

      if (parameters.length > 0) {
        return ContainerUtil.map(parameters, JSGenericTypesEvaluatorBase::getTypeParameterDefaultType);
      }
    }
    return ContainerUtil.emptyList();
  }

  /**
   * True only for a JSTypeImpl whose type context converts to JSContext.INSTANCE.
   */
  public static boolean isInstanceJSTypeImpl(@NotNull JSType qualifierType) {
    return qualifierType instanceof JSTypeImpl && ((JSTypeImpl)qualifierType).getTypeContext().toJSContext() == JSContext.INSTANCE;
  }

  /**
   * Convenience form that builds the hierarchy substitutor from an empty start and returns
   * appliedGenerics with it applied.
   */
  public static @NotNull JSType processClassWithGenericArguments(
    @Nullable JSClass aClass,
    @NotNull List<? extends JSType> typeArgumentsList,
    @Nullable JSClass requiredParentClass,
    @NotNull
    JSType appliedGenerics
  ) {
    JSTypeSubstitutor substitutor = processClassWithGenericArguments(aClass, typeArgumentsList, requiredParentClass, JSTypeSubstitutor.EMPTY);
    return JSTypeUtils.applyGenericArguments(appliedGenerics, substitutor);
  }

  /**
   * Maps typeArgumentsList, bound to startClass's type parameters, up the hierarchy to the type
   * parameters of expectedGenericOwnerClass. For example, with class B extends A<string>, starting
   * at B with owner A, A's T ends up bound to string. When the owner is not a type-parameter
   * owner, startClass is null, or the walk never reaches the owner, the given substitutor is
   * returned unchanged.
   */
  public static @NotNull JSTypeSubstitutor processClassWithGenericArguments(@Nullable JSClass startClass,
                                                                            @NotNull List<? extends JSType> typeArgumentsList,
                                                                            @Nullable JSClass expectedGenericOwnerClass,
                                                                            @NotNull JSTypeSubstitutor substitutor) {
    if (!(expectedGenericOwnerClass instanceof TypeScriptTypeParameterListOwner && startClass != null)) {
      return substitutor;
    }

    // These bindings seed the walk; each superclass visited receives a substitutor that expresses
    // its parameters in terms of these arguments.
    JSTypeSubstitutor typeArguments = startClass instanceof TypeScriptTypeParameterListOwner
                                      ? getSubstitutorForTypeArguments((TypeScriptTypeParameterListOwner)startClass, typeArgumentsList)
                                      : JSTypeSubstitutor.EMPTY;

    final Ref<JSTypeSubstitutor> ref = Ref.create(substitutor);

    JSClassUtils.processClassesInHierarchy(
      startClass,
      true,
      (contextClass, typeSubstitutor, fromImplements) -> {
          if (contextClass.isEquivalentTo(expectedGenericOwnerClass)) {
            if (!substitutor.isEmpty()) {
              // The walker's substitutor is copied before the given entries are layered on top, so
              // the walker's own object is not modified.
              typeSubstitutor = new JSTypeSubstitutor(typeSubstitutor);
              typeSubstitutor.putAll(substitutor); // method substitutor overrides type
            }
            ref.set(typeSubstitutor);
            // Returning false ends the walk at the first class equivalent to the owner.
            return false;
          }
          return true;
        },
        superCandidate -> JSInheritanceUtil.isParentClass(superCandidate, expectedGenericOwnerClass, false),
        typeArguments
    );

    return ref.get();
  }

  /**
   * Returns the type of each declaration in declaration order, with typeArguments applied to each
   * when given, so references to outer parameters come out resolved.
   */
  public static @NotNull List<JSType> getTypeArgumentsForDeclarations(@NotNull JSTypeDeclaration[] declarations,
                                                                     @Nullable JSTypeSubstitutor typeArguments) {
    List<JSType> mappedArguments = ContainerUtil.newSmartList();
    for (JSTypeDeclaration typeArgument : declarations) {
      JSType expandedType = typeArgument.getJSType();
      if (typeArguments != null) {
        expandedType = JSTypeUtils.applyGenericArguments(expandedType, typeArguments);
      }
      mappedArguments.add(expandedType);
    }
    return mappedArguments;
  }

  /**
   * Returns null, rather than EMPTY, when the type carries no generic argument list, so callers
   * can tell no arguments apart from an empty binding.
   */
  public static @Nullable JSTypeSubstitutor getSubstitutorForTypeArguments(@Nullable TypeScriptTypeParameterListOwner typeParameterListOwner,
                                                                           @Nullable JSType genericType) {
    List<JSType> arguments = JSTypeUtils.getGenericTypeArguments(genericType);
    return arguments == null ? null : getSubstitutorForTypeArguments(typeParameterListOwner, arguments);
  }

  public static @NotNull JSTypeSubstitutor getSubstitutorForTypeArguments(@Nullable TypeScriptTypeParameterListOwner typeParameterListOwner,
                                                                          @NotNull List<? extends JSType> typeArgumentsList) {
    if (typeParameterListOwner == null) return JSTypeSubstitutor.EMPTY;

    return getSubstitutorForTypeArguments(typeParameterListOwner.getTypeParameterList(), typeArgumentsList);
  }

  /**
   * An owner with no parameter list, or an empty argument list, binds nothing, so parameter
   * defaults are not filled in either.
   */
  public static @NotNull JSTypeSubstitutor getSubstitutorForTypeArguments(@Nullable TypeScriptTypeParameterList typeParameterList,
                                                                          @NotNull List<? extends JSType> typeArgumentsList) {
    if (typeArgumentsList.isEmpty() || typeParameterList == null) return JSTypeSubstitutor.EMPTY;

    TypeScriptTypeParameter[] parameters = typeParameterList.getTypeParameters();
    return getSubstitutorForTypeArguments(parameters, typeArgumentsList);
  }

  /**
   * Binds parameters to arguments by position; extra arguments are ignored. A missing argument
   * takes the parameter's default, with earlier bindings applied. For <T, U = T[]> with [string],
   * T becomes string and U becomes string[]. A parameter without a name is left unbound.
   */
  public static @NotNull JSTypeSubstitutor getSubstitutorForTypeArguments(@NotNull TypeScriptTypeParameter[] parameters,
                                                                          @NotNull List<? extends JSType> typeArgumentsList) {
    if (typeArgumentsList.size() == 0 || parameters.length == 0) return JSTypeSubstitutor.EMPTY;

    JSTypeSubstitutor genericArguments = new JSTypeSubstitutor();
    for (int i = 0; i < parameters.length; i++) {
      TypeScriptTypeParameter parameter = parameters[i];

      JSType type = null;
      if (typeArgumentsList.size() > i) {
        type = typeArgumentsList.get(i);
      }

      // A named argument is routed to the parameter with that name, instead of to position i; the
      // position's own parameter then gets no entry in this iteration.
      if (!addFromNamedSubstitutor(parameters, genericArguments, type)) {
        if (type == null) type = JSTypeUtils.applyGenericArguments(getTypeParameterDefaultType(parameter), genericArguments);

        final String name = parameter.getName();
        if (name != null) {
          JSTypeSubstitutor.JSTypeGenericId id = TypeScriptTypeParser.getTypeParameterId(parameter);
          genericArguments.put(id, type);
        }
      }
    }
    return genericArguments;
  }

  /**
   * When the context turns call inference off, only parameter defaults are used; otherwise
   * inference is run and receives the explicit keys, the reporter and the parameter to skip.
   */
  private @NotNull JSTypeSubstitutor getInferredCallLikeTypeSubstitutor(@NotNull PsiElement resolvedFunction,
                                                                        @NotNull JSCallLikeExpression callLikeExpression,
                                                                        @NotNull GenericEvaluationContext context,
                                                                        @NotNull JSTypeSubstitutor explicitSubstitutor) {
    if (!context.inferCallGenerics) return getSubstitutorForDefaultParameters(resolvedFunction);

    return inferGenericTypesForCall(resolvedFunction, callLikeExpression, context.reporter, explicitSubstitutor.keys(), context.paramToSkip);
  }

  /**
   * Replaces the resolved element with the function item calculatePossibleFunction finds for it at
   * this call site, and keeps the element as given when none is found or it is null.
   */
  private static @Nullable PsiElement getResolvedFunction(@Nullable JSExpression methodExpression, @Nullable PsiElement resolvedFunction) {
    if (resolvedFunction != null) {
      JSFunctionItem functionItem = JSPsiImplUtils.calculatePossibleFunction(resolvedFunction, methodExpression, false);
      if (functionItem != null) resolvedFunction = functionItem;
    }
    return resolvedFunction;
  }

  /**
   * Handles super(...) calls in a TypeScript class that has an extends list. A constructor among
   * the class's indirect super constructors gets its own type parameters bound to the type
   * arguments written on the first extends entry. Any other constructor gets the hierarchy mapping
   * from this class to the class that declares it. All other cases bind nothing.
   */
  private static JSTypeSubstitutor getSuperExpressionTypeSubstitutor(@Nullable PsiElement resolvedFunction,
                                                                     @NotNull JSExpression methodExpression) {
    if (!isConstructorSuperCall(resolvedFunction, methodExpression)) return JSTypeSubstitutor.EMPTY;

    TypeScriptClass tsClass = (TypeScriptClass)PsiTreeUtil.getStubOrPsiParentOfType(methodExpression, TypeScriptClass.class);

    if (tsClass != null && resolvedFunction instanceof TypeScriptFunction) {
      JSReferenceList list = tsClass.getExtendsList();
      if (list != null) {
        if (tsClass.getIndirectSuperConstructors().contains((TypeScriptFunction)resolvedFunction)) {
          JSExpression element = ArrayUtil.getFirstElement(list.getExpressions());
          // The type arguments are read from the parent of the first extends expression, which is
          // where the written type arguments of that entry are found; with no extends expression
          // the list is empty.
          List<JSType> typesForGenerics = element != null
                                          ? getTypeArgumentsForDeclarations(TypeScriptPsiUtil.getNestedTypeArguments(element.getParent()), null)
                                          : ContainerUtil.emptyList();
          TypeScriptFunction tsFunction = (TypeScriptFunction)resolvedFunction;
          return getSubstitutorForTypeArguments(tsFunction, typesForGenerics);
        }
        JSClass parentClass = (JSClass)PsiTreeUtil.getStubOrPsiParentOfType(resolvedFunction, JSClass.class);
        return processClassWithGenericArguments(tsClass, ContainerUtil.emptyList(), parentClass, JSTypeSubstitutor.EMPTY);
      }
    }

    return JSTypeSubstitutor.EMPTY;
  }

  /**
   * Returns the bindings that apply to a member used at a place: the additional entries first,
   * then the full substitutor for the place with the default evaluation context. A proxy element
   * is first replaced by its explicit element. Places that are not expressions, and members that
   * are not qualified named elements, get only the additional substitutor, or EMPTY.
   */
  public @NotNull JSTypeSubstitutor getTypeSubstitutorForMember(@Nullable PsiElement member,
                                                                @Nullable PsiElement place,
                                                                @Nullable JSTypeSubstitutor additionalSubstitutor) {
    if (member instanceof TypeScriptProxyImplicitElement) {
      member = ((TypeScriptProxyImplicitElement)member).getExplicitElement();
    }
    if (place instanceof JSExpression && member instanceof JSQualifiedNamedElement) {
      JSTypeSubstitutor substitutor = new JSTypeSubstitutor();
      if (additionalSubstitutor != null) {
        substitutor.putAll(additionalSubstitutor);
      }
      JSCallLikeExpression callLikeExpression = TypeScriptSignatureChooser.getCallLikeExpression(place);
      substitutor.putAll(getInstance().getAllGenericTypeSubstitutor(
        (JSExpression)place,
        member,
        member,
        callLikeExpression,
        DEFAULT_CONTEXT
      ));
      return substitutor;
    }

    return additionalSubstitutor == null ? JSTypeSubstitutor.EMPTY : additionalSubstitutor;
  }

  /**
   * For a TypeScript member referenced as the callee of a call, the first signature chosen for the
   * call, with its substitutor, is used instead of the member itself. Otherwise the member is
   * handled without additional bindings. Non-TypeScript members and places other than references
   * get EMPTY.
   */
  public @NotNull JSTypeSubstitutor getTypeSubstitutorForMember(@Nullable JSElement member, @NotNull PsiElement place) {
    if (member != null && DialectDetector.isTypeScript(member) && place instanceof JSReferenceExpression) {
      JSReferenceExpression referenceExpression = (JSReferenceExpression)place;
      if (referenceExpression.getParent() instanceof JSCallExpression) {
        List<JSFunctionWithSubstitutor> elements = TypeScriptSignatureChooser.resolveConstructorOrCallSignature(referenceExpression);
        JSFunctionWithSubstitutor functionWithSubstitutor = ContainerUtil.getFirstItem(elements);
        if (functionWithSubstitutor != null) {
          JSFunctionItem functionItem = functionWithSubstitutor.myFunctionItem;
          JSTypeSubstitutor additionalSubstitutor = functionWithSubstitutor.myTypeSubstitutor;
          return getTypeSubstitutorForMember(functionItem, place, additionalSubstitutor);
        }
      }
      return getTypeSubstitutorForMember(member, place, null);
    }

    return JSTypeSubstitutor.EMPTY;
  }

  /**
   * True only when the expression is super, its parent is a call, and the resolved function is a
   * constructor.
   */
  private static boolean isConstructorSuperCall(@Nullable PsiElement resolveResult, @Nullable PsiElement callExpression) {
    return callExpression instanceof JSSuperExpression && callExpression.getParent() instanceof JSCallExpression &&
           resolveResult instanceof JSFunction && ((JSFunction)resolveResult).isConstructor();
  }

  /**
   * The contextual form reads the type the surrounding code expects; the other form evaluates the
   * expression's own type under an evaluation guard at the parameter-type place. The callback
   * writes through a Ref, so if the guard never runs it, the result stays null and null is
   * returned.
   */
  public static @Nullable JSType getParameterExpressionType(@NotNull JSExpression expression, boolean contextual) {
    if (contextual) return getParameterExpressionType(TypeScriptContextualTypeEvaluator.getContextualType(expression));

    final Ref<JSTypeEvaluationResult> exprTypeRef = Ref.create(null);
    JSTypeEvaluator.processWithEvaluationGuard(expression, JSEvaluateContext.JSEvaluationPlace.PARAMETER_TYPE, e -> {
      exprTypeRef.set(JSTypeEvaluator.getExpressionType(e));
    });
    return getParameterExpressionType(exprTypeRef.get());
  }

  /**
   * Reduces an evaluation result to a single type. With zero or one result element, the overall
   * type's valuable part is used. Otherwise each element's valuable type is collected, and two or
   * more of them are joined in a composite whose source is strict only if every part is strict.
   * For example, a strict string and a non-strict number give a non-strict composite.
   */
  public static @Nullable JSType getParameterExpressionType(@Nullable JSTypeEvaluationResult result) {

    if (result == null) return null;
    List<JSTypeEvaluationResult.JSTypeEvaluationResultElement> results = result.getResults();
    if (results.size() <= 1) return JSTypeUtils.getValuableType(result.getType());

    List<JSType> types = ContainerUtil.newArrayList();
    JSTypeSource source = null;
    for (JSTypeEvaluationResult.JSTypeEvaluationResultElement element : results) {
      JSType type = JSTypeUtils.getValuableType(element.getType());
      if (type != null) {
        types.add(type);
        JSTypeSource typeSource = type.getSource();
        source = source == null ? typeSource : JSTypeSourceFactory.copyTypeSource(source, source.isStrict() && typeSource.isStrict());
      }
    }
    // No valuable element type gives null, and exactly one gives that type alone, with no
    // composite wrapper.
    if (types.size() <= 1) return ContainerUtil.getFirstItem(types);
    return new JSCompositeTypeImpl(source == null ? JSTypeSource.EMPTY_TS : source, types);
  }

  /**
   * Writes explicit type arguments into the given substitutor by position; a missing argument
   * takes the parameter's default, without earlier bindings applied. With no type arguments at
   * all, it returns at once and writes nothing, so defaults are not added in that case.
   */
  public static void fillExplicitGenericArguments(@NotNull TypeScriptTypeParameter[] typeParameters,
                                                  @NotNull JSTypeDeclaration[] typeArguments, @NotNull JSTypeSubstitutor genericArguments) {
    if (typeParameters.length == 0 || typeArguments.length == 0) return;

    for (int i = 0; i < typeParameters.length; i++) {
      final TypeScriptTypeParameter parameter = typeParameters[i];

      JSTypeDeclaration typeArgument = typeArguments.length > i ? typeArguments[i] : null;
      JSType type = typeArgument != null ? typeArgument.getJSType() : null;
      if (!addFromNamedSubstitutor(typeParameters, genericArguments, type)) {

        if (type == null) type = getTypeParameterDefaultType(parameter);
        genericArguments.put(TypeScriptTypeParser.getTypeParameterId(parameter), type);
      }
    }
  }

  /**
   * Handles arguments that carry a generic name: the real type is bound to the first parameter
   * with that name. It returns true for every named argument, even when no parameter matches, so
   * such an argument never falls back to positional binding.
   */
  private static boolean addFromNamedSubstitutor(@NotNull TypeScriptTypeParameter[] typeParameters,
                                                 @NotNull JSTypeSubstitutor genericArguments,
                                                 JSType type) {
    if (!(type instanceof JSNamedTypeSubstitutorType)) return false;

    final String genericName = ((JSNamedTypeSubstitutorType)type).getGenericName();
    final Optional<TypeScriptTypeParameter> first = Arrays.stream(typeParameters)
      .filter(p -> genericName.equals(p.getName()))
      .findFirst();

    first.ifPresent(parameter -> genericArguments.put(
      TypeScriptTypeParser.getTypeParameterId(parameter),
      ((JSNamedTypeSubstitutorType)type).getRealType()
    ));
    return true;
  }

  /**
   * Returns a copy of genericArguments, or a new substitutor, extended with explicit type
   * arguments. The resolved function's own parameters are filled from the type arguments written
   * on the call, as in f<string>(). The enclosing class's parameters are filled from the type
   * arguments of a new-expression, as in new C<number>(). For any other call the empty array adds
   * nothing, not even defaults.
   */
  public static @NotNull JSTypeSubstitutor getCallExplicitTypeSubstitutor(@Nullable PsiElement resolveResult, @Nullable PsiElement callLikeExpression,
                                                                          @Nullable JSTypeSubstitutor genericArguments) {
    if (!(resolveResult instanceof TypeScriptTypeParameterListOwner)) {
      return genericArguments == null ? JSTypeSubstitutor.EMPTY : new JSTypeSubstitutor(genericArguments);
    }

    final JSTypeSubstitutor substitutor = genericArguments == null ? new JSTypeSubstitutor() : new JSTypeSubstitutor(genericArguments);
    TypeScriptTypeParameterList typeParameterList = ((TypeScriptTypeParameterListOwner)resolveResult).getTypeParameterList();

    if (typeParameterList != null) {
      final TypeScriptTypeParameter[] typeParameters = typeParameterList.getTypeParameters();
      JSTypeDeclaration[] typeArguments = TypeScriptPsiUtil.getNestedTypeArguments(callLikeExpression);
      fillExplicitGenericArguments(typeParameters, typeArguments, substitutor);
    }

    final JSClass clazz = (JSClass)PsiTreeUtil.getStubOrPsiParentOfType(resolveResult, JSClass.class);
    if (clazz instanceof TypeScriptTypeParameterListOwner) {
      TypeScriptTypeParameter[] typeParameters = TypeScriptPsiUtil.getTypeParametersForOwner(clazz);
      if (typeParameters.length > 0) {
        JSTypeDeclaration[] typeArguments = callLikeExpression instanceof TypeScriptNewExpression
                                            ? ((TypeScriptNewExpression)callLikeExpression).getTypeArguments()
                                            : JSTypeDeclaration.EMPTY_ARRAY;
        fillExplicitGenericArguments(typeParameters, typeArguments, substitutor);
      }
    }

    return substitutor;
  }

  /**
   * Computes one type per argument for signature checking, with the dialect taken from the first
   * argument and applied to all. Non-contextual TypeScript checks replace implicit types with any.
   * In every mode, an argument whose type cannot be computed becomes any, so the list always
   * matches the argument count.
   */
  public static @NotNull List<JSType> getArgumentTypesForSignatureChecking(@NotNull JSExpression[] arguments, boolean contextual) {
    if (arguments.length == 0) return ContainerUtil.emptyList();

    DialectOptionHolder holder = DialectDetector.dialectOfElement(ArrayUtil.getFirstElement(arguments));
    final boolean isTypeScript = holder != null && holder.isTypeScript;
    List<JSType> argumentTypes = ContainerUtil.newSmartList();
    for (JSExpression expression : arguments) {
      JSType type = TypeScriptGenericTypesEvaluator.getParameterExpressionType(expression, contextual);
      argumentTypes.add(isTypeScript && !contextual
                        ? getExplicitTypeOrAny(expression, type)
                        : type != null ? type : JSAnyType.get(expression, false));
    }
    return argumentTypes;
  }

  /**
   * A missing type becomes any; a known type has its implicit parts replaced with any only when a
   * valid context is TypeScript, and is otherwise returned unchanged.
   */
  public static @NotNull JSType getExplicitTypeOrAnyIfTypeScript(@Nullable PsiElement context, @Nullable JSType type) {
    if (type == null) {
      return JSAnyType.get(context, false);
    }
    if (context != null && context.isValid()) {
      DialectOptionHolder holder = DialectDetector.dialectOfElement(context);
      if (holder != null && holder.isTypeScript) {
        return getExplicitTypeOrAny(context, type);
      }
    }
    return type;
  }

  public static @NotNull JSType getExplicitTypeOrAny(@NotNull PsiElement expression, @Nullable JSType type) {
    return type == null ? JSAnyType.get(expression, false) : JSTypeUtils.replaceImplicitTypesWithAny(type);
  }

  /**
   * Resolves the qualified name of the qualifier type from its source element and keeps only class
   * results; a type without a matching name or a source element gives an empty list.
   */
  public static @NotNull Collection<JSClass> getQualifierClasses(@Nullable JSType qualifierType, @Nullable PsiElement place) {
    if (qualifierType == null) return ContainerUtil.emptyList();

    JSTypeSource source = qualifierType.getSource();
    String type = JSTypeUtils.getQualifiedNameMatchingType(qualifierType, false);
    PsiElement element = source.getSourceElement();
    if (type != null && element != null) {

      Collection<? extends PsiElement> elements = getElementsForQualifierClassName(type, element, place);
      List<JSClass> result = ContainerUtil.newSmartList();
      for (PsiElement psiElement : elements) {
        if (psiElement instanceof JSClass) {
          result.add((JSClass)psiElement);
        }
      }
      return result;
    }
    return ContainerUtil.emptyList();
  }

  /**
   * In a JavaScript place, a library element is resolved as a global type, and a JavaScript
   * element through the ES6 resolver with the global lookup as fallback when that finds nothing. A
   * TypeScript element in a JavaScript place, and any TypeScript or unknown place, goes through
   * the TypeScript import handler with an unknown context.
   */
  private static @NotNull Collection<? extends PsiElement> getElementsForQualifierClassName(@NotNull String type, @NotNull PsiElement element,
                                                                                            @Nullable PsiElement place) {
    boolean isJSPlace = place != null && !DialectDetector.isTypeScript(place);
    if (isJSPlace) {
      if (JSCorePredefinedLibrariesProvider.isLibraryElement(element)) {
        return JavaScriptQualifiedItemProcessor.resolveGlobalTypeElementsByName(type, place);
      }

      if (!DialectDetector.isTypeScript(element)) {
        Collection<PsiElement> elements = new ES6QualifiedNameResolver(element).resolveQualifiedName(type);
        if (elements.size() > 0) {
          return elements;
        }
        return JavaScriptQualifiedItemProcessor.resolveGlobalTypeElementsByName(type, place);
      }
    }

    return TypeScriptImportHandler.getInstance()
      .resolveMainElementName(type, element, JSContext.UNKNOWN)
      .getElements();
  }

  /**
   * Builds one declaration type per parameter, in parameter order; no parameters gives an empty
   * list.
   */
  public static @NotNull List<TypeScriptGenericDeclarationTypeImpl> buildGenericParameterDeclarations(
    @NotNull TypeScriptTypeParameter[] parameters) {
    if (parameters.length == 0) return ContainerUtil.emptyList();

    List<TypeScriptGenericDeclarationTypeImpl> generics = ContainerUtil.newArrayList();
    for (TypeScriptTypeParameter parameter : parameters) {
      TypeScriptGenericDeclarationTypeImpl declaration = buildGenericParameterDeclaration(parameter);
      generics.add(declaration);
    }
    return generics;
  }

  /**
   * Turns each declaration from buildGenericParameterDeclarations into its generic parameter type;
   * hasGenericsCompatibilityErrors applies substitutors to these types.
   */
  public static @NotNull List<JSType> buildGenericParameters(@NotNull TypeScriptTypeParameter[] parameters) {
    return ContainerUtil.map(buildGenericParameterDeclarations(parameters), declaration -> declaration.toGenericParameter());
  }

  /**
   * Constraint and default types are computed lazily and at most once, on first access; each is
   * null when the parameter declares no constraint or no default.
   */
  public static @NotNull TypeScriptGenericDeclarationTypeImpl buildGenericParameterDeclaration(@NotNull TypeScriptTypeParameter parameter) {
    TypeScriptType constraint = parameter.getTypeConstraint();
    TypeScriptType aDefault = parameter.getDefault();
    NotNullLazyValue<JSType> constraintType = constraint == null ? null : AtomicNotNullLazyValue.createValue(() -> constraint.getJSType());
    NotNullLazyValue<JSType> defaultType = aDefault == null ? null : AtomicNotNullLazyValue.createValue(() -> aDefault.getJSType());

    JSTypeSubstitutor.JSTypeGenericId genericId = TypeScriptTypeParser.getTypeParameterId(parameter);
    final JSTypeSource source = JSTypeSourceFactory.createTypeSource(parameter, true);

    return new TypeScriptGenericDeclarationTypeImpl(genericId, constraintType, defaultType, source);
  }

  /**
   * Uses the call's method expression and the function type's own source function item as the
   * resolved element.
   */
  public static @NotNull JSType applyTypeScriptGenericArguments(@NotNull JSFunctionTypeImpl functionType, @NotNull JSCallExpression callExpression) {
    return applyTypeScriptGenericArguments(functionType, callExpression.getMethodExpression(), functionType.getSourceFunctionItem());
  }

  /**
   * Delegates to whichever evaluator getEvaluator picks for the method expression, which may be
   * another dialect's evaluator rather than this one.
   */
  public static @NotNull JSType applyTypeScriptGenericArguments(@NotNull JSFunctionType functionType,
                                                                @Nullable JSExpression methodExpression,
                                                                @Nullable PsiElement sourceElement) {
    return JSGenericTypesEvaluator.getEvaluator(methodExpression)
      .evaluateGenerics(functionType, methodExpression, sourceElement);
  }

  /**
   * Maps the type parameters of genericOwner as seen from contextClass, as in class B extends
   * A<string>, which binds A's T to string. An owner that declares no type parameters gives EMPTY
   * without walking the hierarchy.
   */
  public static @NotNull JSTypeSubstitutor getTypeSubstitutorForExtendClass(@NotNull JSClass contextClass, @NotNull JSClass genericOwner) {
    if (!(genericOwner instanceof TypeScriptTypeParameterListOwner)) return JSTypeSubstitutor.EMPTY;

    TypeScriptTypeParameterList typeParameterList = ((TypeScriptTypeParameterListOwner)genericOwner).getTypeParameterList();
    if (typeParameterList == null) return JSTypeSubstitutor.EMPTY;

    TypeScriptTypeParameter[] parameters = typeParameterList.getTypeParameters();
    if (parameters.length <= 0) return JSTypeSubstitutor.EMPTY;

    return processClassWithGenericArguments(contextClass, ContainerUtil.emptyList(), genericOwner, JSTypeSubstitutor.EMPTY);
  }
}
