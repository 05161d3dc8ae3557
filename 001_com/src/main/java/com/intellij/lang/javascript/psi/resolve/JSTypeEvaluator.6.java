package com.intellij.lang.javascript.psi.resolve;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptLiteralKeyUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMergedTypeImplicitElement;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSForInStringType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a resolved PSI element into types or namespaces and passes them on through addType and
 * addNamespace. myContext supplies the call or instance context currently being applied.
 */
public class JSTypeEvaluator {
  protected final JSEvaluateContext myContext;
  protected final JSTypeProcessor myTypeProcessor;

  /**
   * The first matching branch wins, so order matters. A class with an instance context on the
   * stack must be tested before the plain class branch. The dialect hook runs before the generic
   * function and named-element branches so subclasses can claim those elements first. Returns true
   * when a type was added or is assumed added. The object literal and named-element branches
   * always return false.
   */
  protected boolean addTypeFromElementResolveResult(@Nullable PsiElement resolveResult) {
    boolean hasSomeType = false;
    if (resolveResult instanceof TypeScriptMergedTypeImplicitElement) {
      addTypeFromMergedElementResolveResult((TypeScriptMergedTypeImplicitElement)resolveResult);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSImplicitElement) {
      JSImplicitElement implicitElement = (JSImplicitElement)resolveResult;
      addTypeFromImplicitElementResolveResult(implicitElement);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSProperty) {
      hasSomeType = addTypeFromProperty((JSProperty)resolveResult);
    }
    else if (resolveResult instanceof JSClass && myContext.peekJSElementToApply() instanceof JSApplyInstanceContextElement) {
      hasSomeType = processInstanceContextForClass((JSClass)resolveResult);
    }
    else if (resolveResult instanceof JSClass) {
      addTypeFromClassCandidate((JSClass)resolveResult);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSFunction &&
             ((JSFunction)resolveResult).isConstructor() &&
             resolveResult.getContext() instanceof JSClass) {
      addTypeFromClassCandidate((JSClass)resolveResult.getContext());
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSObjectLiteralExpression) {
      addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)resolveResult, false);
    }
    else if (resolveResult instanceof JSDefinitionExpression) {
      JSType parameterType = null;
      PsiElement resolveResultParent;
      // Only the loop's own variable expression gets the loop-variable type.
      if ((resolveResultParent = resolveResult.getParent()) instanceof JSForInStatement &&
          resolveResult == ((JSForInStatement)resolveResultParent).getVariableExpression()) {
        parameterType = addLoopVariable(myContext.getProcessedExpression(), resolveResult, (JSForInStatement)resolveResultParent);
      }

      // A for-each over a collection with no component types yields null and falls back to the
      // definition expression.
      if (parameterType == null) {
        addTypeFromDefExpr((JSDefinitionExpression)resolveResult);
      }
      hasSomeType = true;
    }
    else if (addTypeFromDialectSpecificElements(resolveResult)) {
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSFunction) {
      if (processFunction((JSFunction)resolveResult)) hasSomeType = true;
    }
    else if (resolveResult instanceof JSNamedElement) {
      // An element without a qualified name adds nothing.
      String name = getElementQName((JSNamedElement)resolveResult);
      if (name != null) {
        JSType jsType = JSNamedTypeFactory.createType(name, JSTypeSourceFactory.createTypeSource(resolveResult, false), JSContext.STATIC);
        addType(jsType, resolveResult);
      }
    }
    else if (resolveResult instanceof JSLiteralExpression) {
      addTypeFromLiteralExpression((JSExpression)resolveResult);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JsonElement) {
      applyContextAndProcessResolvedElement(resolveResult);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSFile) {
      addTypeFromModuleFile((JSFile)resolveResult);
      hasSomeType = true;
    }
    return hasSomeType;
  }

  /**
   * Appends type from given resolveResult
   */
  private void addTypeFromImplicitElementResolveResult(@NotNull JSImplicitElement resolveResult) {
    boolean typeAdded = false;

    // Local variables and parameters use their parent as the type source and never produce a
    // namespace.
    if (resolveResult instanceof JSLocalImplicitElementImpl) {
      // local variables, parameters
      PsiElement owner = resolveResult.getParent();
      JSType jsType = ((JSLocalImplicitElementImpl)resolveResult).getJSType();
      addType(jsType, owner);
      return;
    }

    String typeString = resolveResult.getTypeString();
    JSType type;
    if (typeString != null) {
      type = JSTypeUtils.createType(typeString, JSTypeSourceFactory.createTypeSource(resolveResult, true));
      addType(type, resolveResult);
      typeAdded = true;
    }
    // The else branch also runs when a type was already added from the type string. Such elements
    // therefore get both a type and a namespace. Only elements without a type string that provide
    // a namespace get a named static type instead.
    if (!typeAdded && resolveResult.getType().providesNamespace()) {
      JSTypeSource typeSource =
        JSTypeSourceFactory.createTypeSource(resolveResult, resolveResult.isNamespaceExplicitlyDeclared());
      JSType jsType = JSNamedTypeFactory.createType(resolveResult.getQualifiedName(), typeSource, JSContext.STATIC);
      addType(jsType, resolveResult);
    }
    else {
      JSNamespace namespace = JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.fromQualifiedNamedElement(resolveResult), JSContext.STATIC, resolveResult, resolveResult.isNamespaceExplicitlyDeclared());
      addNamespace(namespace, resolveResult);
    }
  }

  private void addTypeFromMergedElementResolveResult(TypeScriptMergedTypeImplicitElement resolveResult) {
    PsiElement explicitElement = resolveResult.getExplicitElement();
    JSType jsType = resolveResult.getJSType();
    JSApplyContextElement elementToApply = myContext.peekJSElementToApply();
    // A call counts either as a direct call or as an instance context that carries a new
    // expression.
    boolean inCall = elementToApply instanceof JSApplyCallElement ||
                     elementToApply instanceof JSApplyInstanceContextElement &&
                     ((JSApplyInstanceContextElement)elementToApply).getNewExpression() != null;
    // Generics are substituted against the calling expression only when the explicit element is a
    // function.
    if (inCall && explicitElement instanceof JSFunction) {
      JSExpression methodExpression = elementToApply instanceof JSApplyCallElement ? ((JSApplyCallElement)elementToApply).getMethodExpression()
                                                                                   : ((JSApplyInstanceContextElement)elementToApply).getNewExpression();
      jsType = JSDialectSpecificHandlersFactory.forElement(methodExpression)
        .getGenericTypeEvaluator()
        .evaluateGenerics(jsType, methodExpression, explicitElement);
    }
    // With no explicit element, the type is added with a null source.
    PsiElement source = explicitElement == null ? null : explicitElement.getParent();
    addType(jsType, source);
  }

  /**
   * A declared type is added directly. Nested evaluation is then skipped unless that type is a
   * record type. A type taken from the initializer reference always skips it.
   */
  private boolean addTypeFromProperty(@NotNull JSProperty property) {
    boolean typeAdded = false;
    boolean skipEvaluatingProps = false;
    JSType jsType = property.getType();

    if (jsType != null) {  // explicitly typed property
      addType(jsType, property);
      typeAdded = true;
      skipEvaluatingProps = !(jsType instanceof JSRecordType);
    }
    else if (tryAddTypeFromInitializerReference(property)) {
      typeAdded = true;
      skipEvaluatingProps = true;
    }

    if (!skipEvaluatingProps) {
        JSFunction functionInitializer = property.tryGetFunctionInitializer();
        JSObjectLiteralExpression objectLiteralExpression = property.getObjectLiteralExpressionInitializer();
        // Getters and setters do not provide a namespace. Other function initializers and object
        // literal initializers do.
        boolean providesNamespace = (functionInitializer != null && !functionInitializer.isGetProperty() &&
                                     !functionInitializer.isSetProperty())
                                    || objectLiteralExpression != null;
        boolean isTypeScript = DialectDetector.isTypeScript(property);

        // TypeScript properties never get a namespace built here.
        if (!isTypeScript && providesNamespace) {
          JSDocComment docComment = JSStubBasedPsiTreeUtil.findDocComment(property);
          final JSNamespace type =
            JSNamedTypeFactory.buildProvidedNamespace(property, docComment != null && docComment.isClassExplicitly());
          if (type != null) {
            addType(type, property);
            typeAdded = true;
          }
        }
        // Other initializers are evaluated only within the current file, and the result does not
        // change the return value.
        if (functionInitializer == null && objectLiteralExpression == null) {
            // if property has complex initializer, we should evaluate it
            if (isFromCurrentFile(property)) {
              JSExpression value;
              if (((value = property.getValue()) != null)) {
                evaluateCachedTypes(value);
              }
            }
        }
        else if (functionInitializer != null) {
          typeAdded |= processFunction(functionInitializer);
        }
        else {
          // An object literal initializer adds its type but does not mark typeAdded.
          addTypeFromObjectLiteralExpression(objectLiteralExpression, false);
        }
    }

    return typeAdded;
  }

  @NotNull
  protected JSNamespace getNamespaceFromQualifiedNamedElement(@NotNull JSQualifiedNamedElement element, boolean isStrict) {
    // An element inside a lexical scope yields a local namespace.
    boolean isLocal = JSUseScopeProvider.getLexicalScope(element) != null;
    JSQualifiedNameImpl qualifiedName = JSQualifiedNameImpl.fromQualifiedNamedElement(element);
    JSNamespace namespace = JSNamedTypeFactory.createNamespace(qualifiedName, JSContext.STATIC, element, isStrict, true, isLocal);
    return namespace;
  }

  /**
   * Hook for subclasses; adds nothing here.
   */
  protected void addTypeFromClassCandidate(@NotNull JSClass resolveResult) {
  }

  /**
   * for-each adds every component type of the collection, using the processed expression as the
   * source, and returns the first one or null. for-in always types the variable as a string key.
   */
  @Nullable
  private JSType addLoopVariable(@Nullable JSReferenceExpression expression,
                                 @NotNull PsiElement element,
                                 @Nullable JSForInStatement forInStatement) {
    if (forInStatement == null) {
        return null;
    }

    if (forInStatement.isForEach()) {
      List<JSType> types = getComponentTypeFromArrayExpression(expression, forInStatement.getCollectionExpression());
      for (JSType type : types) {
        addType(type, expression);
      }
      return ContainerUtil.getFirstItem(types);
    }

    // for a in collection -> a:String
    JSType parameterType = new JSForInStringType(JSTypeSourceFactory.createTypeSource(element, true), JSTypeContext.INSTANCE);
    addType(parameterType, element);
    return parameterType;
  }

  protected boolean addTypeFromDialectSpecificElements(PsiElement resolveResult) {
    return false;
  }

  /**
   * Adds all component types but returns one only when there is exactly one; otherwise it returns
   * null.
   */
  @Nullable
  public final JSType addComponentTypeFromArrayExpression(@Nullable final JSExpression rawqualifier, @Nullable JSExpression collectionExpression) {
    List<JSType> types = getComponentTypeFromArrayExpression(rawqualifier, collectionExpression);
    for (JSType type : types) {
      addType(type, rawqualifier);//can add more than one type
    }
    return types.size() == 1 ? ContainerUtil.getFirstItem(types) : null;
  }

  /**
   * With a ResolveProcessor and a numeric literal index that fits in a non-negative int, this
   * picks the exact element from array literal or JSON array sources. For example, with arr = [a,
   * {x: 1}], arr[1] resolves to the object literal. An index of -1 means no usable index.
   */
  @NotNull
  protected List<JSType> getComponentTypeFromArrayExpression(final @Nullable JSExpression rawqualifier, final @Nullable JSExpression collectionExpression) {
    if (collectionExpression == null) return ContainerUtil.emptyList();

    JSTypeEvaluationResult result = getTypeEvaluationResultInContext(collectionExpression);
    if (result == null) {
      return ContainerUtil.emptyList();
    }

    List<JSTypeEvaluationResult.JSTypeEvaluationResultElement> results = result.getResults();
    JSType type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(result.getType());

    if (myTypeProcessor instanceof ResolveProcessor) {
      int index = -1;

      if (rawqualifier instanceof JSIndexedPropertyAccessExpression) {
        JSExpression indexExpression = ((JSIndexedPropertyAccessExpression)rawqualifier).getIndexExpression();
        if (indexExpression instanceof JSLiteralExpression && ((JSLiteralExpression)indexExpression).isNumericLiteral()) {
          Object value = ((JSLiteralExpression)indexExpression).getValue();

          // A numeric literal's value is expected to be Double, Long or BigInteger only.
          assert value instanceof Double || value instanceof Long || value instanceof BigInteger : indexExpression.getText();

          // The range check keeps toIntExact from throwing. Double values, and negative or
          // too-large values, leave index at -1.
          if ((value instanceof Long && ((Long)value >= 0 && (Long)value <= Integer.MAX_VALUE))) {
            index = Math.toIntExact((Long)value);
          }
          else if ((value instanceof BigInteger && ((BigInteger)value).compareTo(BigInteger.ZERO) >= 0 &&
                    ((BigInteger)value).compareTo(JSLiteralExpressionImpl.INT_MAX_VALUE_AS_BIGINT) <= 0)) {
            index = ((BigInteger)value).intValueExact();
          }
        }
      }

      boolean processed = false;
      for (JSTypeEvaluationResult.JSTypeEvaluationResultElement element: results) {
        PsiElement source = element.getSource();
        // A JSON file is handled through its top-level value.
        if (source instanceof JsonFile) source = ((JsonFile)source).getTopLevelValue();

        if (source instanceof JSArrayLiteralExpression)  {
          JSExpression[] expressions = ((JSArrayLiteralExpression)source).getExpressions();

          // With no usable index, or one out of range, every object literal element contributes
          // and all other elements are ignored.
          if (index >=0 && index < expressions.length) {
            addTypeFromElementResolveResult(expressions[index]);
            processed = true;
          }
          else {
            for(JSExpression expr: expressions) {
              if (expr instanceof JSObjectLiteralExpression) {
                addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)expr, false);
                processed = true;
              }
            }
          }
        }
        else if (source instanceof JsonArray) {
          List<JsonValue> values = ((JsonArray)source).getValueList();
          // JSON arrays have no fallback: only an in-range index adds anything.
          if (index >=0 && index < values.size()) {
            applyContextAndProcessResolvedElement(values.get(index));
            processed = true;
          }
        }
      }

      // The tuple element type is used only when no source was processed, and it replaces the
      // generic component type. Otherwise the component type below is still added after any
      // processed sources.
      if (!processed && type instanceof JSTupleType && ((JSTupleType)type).hasTypeByIndex(index)) {
        return Collections.singletonList(((JSTupleType)type).getTypeByIndex(index));
      }
    }
    return getComponentTypeFromProcessor(rawqualifier, type);
  }

  @Nullable
  public final JSType addComponentTypeFromProcessor(@Nullable JSExpression rawqualifier, @Nullable JSType type) {
    List<JSType> types = getComponentTypeFromProcessor(rawqualifier, type);

    for (JSType jsType : types) {
      if (type != null) {
        addType(jsType, rawqualifier);
      }
    }
    return types.size() == 1 ? ContainerUtil.getFirstItem(types) : null;
  }

  @NotNull
  protected List<JSType> getComponentTypeFromProcessor(final @Nullable JSExpression rawqualifier, final @Nullable JSType type) {

    List<JSType> result = getComponentTypeWithExpandingComposite(rawqualifier, type);
    // Never empty: with no component type, the result is a single any type for rawqualifier.
    return result.isEmpty() ? ContainerUtil.<JSType>newArrayList(JSAnyType.get(rawqualifier, false)) : result;
  }

  @NotNull
  protected final List<JSType> getComponentTypeWithExpandingComposite(@Nullable JSExpression rawqualifier, @Nullable JSType type) {
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (type == null) return ContainerUtil.emptyList();
    // Each option of a composite type is expanded separately. An option without an indexable
    // component contributes an any type rather than being dropped.
    if (type instanceof JSCompositeTypeImpl) {
      List<JSType> result = ContainerUtil.newArrayList();
      for(JSType typeOption:((JSCompositeTypeImpl)type).getTypes()) {
        result.addAll(getComponentTypeFromProcessor(rawqualifier, typeOption));
      }
      return result;
    }

    JSTypeSource prevSource = type.getSource();
    type = JSTypeUtils.getIndexableComponentType(type);
    if (type == null) return ContainerUtil.emptyList();

    // The result is strict only if both the original type and its component are strict.
    type = JSTypeUtils.copyWithStrict(type, prevSource.isStrict() && type.isSourceStrict());
    return Collections.singletonList(type);
  }

  /**
   * Receives an PsiElement of type JSLiteralExpression and checks its intrinsic type.
   */
  protected void addTypeFromLiteralExpression(@NotNull JSExpression rawqualifier) {
    JSType type = getTypeFromConstant(rawqualifier);
    if (type != null) {
      if (type instanceof JSStringLiteralTypeImpl && getContextualExpectedTypeKind() == JSExpectedTypeKind.CONTEXTUAL) {
        PsiElement parent = rawqualifier.getParent();
        JSType keyType =
          TypeScriptLiteralKeyUtil.modifyStringLiteralTypeForTaggedLiteralType(rawqualifier, (JSStringLiteralTypeImpl)type, parent);
        if (keyType != null) {
          addType(keyType, rawqualifier);
          return;
        }
        keyType = TypeScriptLiteralKeyUtil.modifyStringLiteralTypeByContextualType(rawqualifier, (JSStringLiteralTypeImpl)type);
        if (keyType != null) {
          addType(keyType, rawqualifier);
          return;
        }
      }

      addType(type, rawqualifier);
    }
    else {
      myTypeProcessor.setUnknownElement(rawqualifier);
    }
  }

}
