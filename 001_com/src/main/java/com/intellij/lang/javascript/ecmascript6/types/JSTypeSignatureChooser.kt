/*
 * Picks the best-matching overload among function types for one call site, whose argument types,
 * qualifier type and explicit type arguments are captured once by a constructor. Candidates are
 * wrapped as FunctionTypeWithKind and first ranked by argument count and type-argument count. Only
 * when several candidates survive that ranking, or a full check is requested, are argument types,
 * the this type and generic constraints compared. At each stage checkBestMatch keeps only the
 * candidates sharing the lowest OverloadPriority ordinal seen so far. The public entry points map
 * the survivors back to function items, function types or resolve results.
 */
package com.intellij.lang.javascript.ecmascript6.types

import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser
import com.intellij.lang.javascript.psi.JSCallLikeExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionItem
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptImplicitOverloadedAliasElement
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.javascript.psi.types.JSGenericTypeEvaluationFunction
import com.intellij.lang.javascript.psi.types.JSLazyExpressionType
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator
import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveResult
import com.intellij.util.ArrayUtil
import com.intellij.util.ProcessingContext
import com.intellij.util.containers.ContainerUtil
import java.util.Arrays

/**
 * Chooses the most relevant overload function type basing on call site and argument types.
 * [context] uses for processing contextual types of arguments.
 */
class JSTypeSignatureChooser {
  /**
   * Stays null when built from the explicit-context constructor; it feeds the comparing context
   * and generic application.
   */
  private val methodExpression: JSExpression?
  private val context: PsiElement
  /**
   * Call-site argument types; their count is checked against each overload's minimum and maximum
   * argument count.
   */
  private val argumentProviders: List<JSType>
  /**
   * Compared against an overload's this type in checkOverload; when null, that check is skipped.
   */
  private val qualifierType: JSType?
  private val isNewExpression: Boolean
  /**
   * Explicit type arguments at the call; their count is compared with each candidate's
   * type-parameter count.
   */
  private val callTypeArguments: Array<JSTypeDeclaration>

  /**
   * Holds a function type, the number of its TypeScript type parameters (0 for other sources) and
   * the priority from its last check. Its properties are vals, so a new priority is attached by
   * copying.
   */
  class FunctionTypeWithKind(val jsFunction: JSFunctionType,
                             val typeParameters: Int,
                             val overloadType: OverloadPriority,
                             private val genericEvaluationFunction: JSGenericTypeEvaluationFunction?) {

    // Used by checkBestMatch so that stored candidates carry the priority they were ranked with.
    fun copyWithPriority(newOverloadType: OverloadPriority): FunctionTypeWithKind {
      return FunctionTypeWithKind(jsFunction, typeParameters, newOverloadType, genericEvaluationFunction)
    }
  }

  /**
   * [assignableOnly] if `true` then result should be assignable with given arguments,
   * if there are no such overload - `null` will be returned
   */
  fun chooseOverloadFunction(functions: Collection<JSFunctionItem>, assignableOnly: Boolean): JSFunctionItem? {
    // assignableOnly is passed as fullCheck, so even a single candidate is type-checked; otherwise
    // a lone candidate keeps UNKNOWN and is still returned.
    return chooseOverload(mapFunctionToTypes(functions), assignableOnly).firstOrNull()?.let {
      if (!assignableOnly || it.overloadType.isAssignable()) asFunctionItem(it) else null
    }
  }

  fun argumentsCount(): Int {
    return argumentProviders.size
  }

  /**
   * Returns every surviving overload, without collapsing equally assignable ones into one.
   */
  fun resolveOverloadsWithApplying(types: Collection<JSType>, applyGenerics: Boolean): List<JSType> {
    val overloads = chooseOverload(types, false)

    return overloads.asSequence().map { mapToFunctionType(applyGenerics, it) }.toList()
  }

  /**
   * Every returned list holds entries of a single priority, so if the first is assignable all are,
   * and they are narrowed to one.
   */
  fun chooseOverload(types: Collection<JSType>, fullCheck: Boolean): List<FunctionTypeWithKind> {
    val results = resolveOverloadsWithParametersCheck(types, fullCheck)
    return if (results.isNotEmpty() && results[0].overloadType.isAssignable()) listOf<FunctionTypeWithKind>(chooseOverload(results))
    else results
  }

  private fun resolveOverloadsWithParametersCheck(types: Collection<JSType>, alwaysCheckArguments: Boolean): List<FunctionTypeWithKind> {

    val candidates = types.toFunctionTypeWithKind()
    // A lone candidate skips all checks and keeps the UNKNOWN priority.
    if (!alwaysCheckArguments && candidates.size == 1) {
      return candidates
    }

    val preFiltered = mutableListOf<FunctionTypeWithKind>()
    // UNKNOWN has the highest ordinal, so the first candidate's pre-check result always replaces
    // it.
    var bestMatch = OverloadPriority.UNKNOWN

    val argumentsLength = argumentProviders.size
    val typeArgumentsLength = callTypeArguments.size
    for (currentFunction in candidates) {
      val preCheck = preConditionCheck(currentFunction, argumentsLength, typeArgumentsLength)
      bestMatch = checkBestMatch(currentFunction, preCheck, preFiltered, bestMatch)
    }
    // Returns early unless at least two candidates passed the count checks. Example: of three
    // overloads only one takes 2 parameters and the call has 2 arguments, so that one is returned
    // unchecked. If none passed, the list holds the best INCORRECT_* entries.
    if (!alwaysCheckArguments && (preFiltered.size <= 1 || bestMatch != OverloadPriority.ASSIGNABLE_WITHOUT_PARAMETER_CHECK)) {
      return preFiltered
    }

    // bestMatch carries over from the pre-check, and every checkOverload result has a lower
    // ordinal, so the first checked candidate always starts the new list.
    val result = mutableListOf<FunctionTypeWithKind>()
    val processingContext = JSTypeComparingContextService.getProcessingContextWithCallEnvironment(methodExpression)
    for (functionTypeWithKind in preFiltered) {
      val jsFunctionType = functionTypeWithKind.jsFunction
      val typeScript = jsFunctionType.isTypeScript
      val overloadPriority = checkOverload(functionTypeWithKind, argumentProviders, callTypeArguments, processingContext, jsFunctionType.sourceElement, typeScript)
      bestMatch = checkBestMatch(functionTypeWithKind, overloadPriority, result, bestMatch)
    }
    return result
  }

  /**
   * Example: parameters (a, b?) give min 1 and max 2, so 3 arguments yield
   * INCORRECT_PARAMETERS_LENGTH. Fewer explicit type arguments than type parameters pass, and more
   * do not.
   */
  private fun preConditionCheck(jsFunction: FunctionTypeWithKind,
                                argumentsLength: Int,
                                callTypeArgumentsLength: Int): OverloadPriority {
    val parameters = jsFunction.jsFunction.parameters
    val min = TypeScriptSignatureChooser.getMinArgumentCount(parameters)
    val max = TypeScriptSignatureChooser.getMaxArgumentCount(parameters)

    if (min > argumentsLength || max < argumentsLength) {
      return OverloadPriority.INCORRECT_PARAMETERS_LENGTH
    }
    if (callTypeArgumentsLength > jsFunction.typeParameters) {
      return OverloadPriority.INCORRECT_GENERICS_LENGTH
    }
    return OverloadPriority.ASSIGNABLE_WITHOUT_PARAMETER_CHECK
  }

  /**
   * Prefers the first overload that has a string-literal-typed parameter; otherwise the first in
   * list order wins.
   */
  private fun chooseOverload(overloads: List<FunctionTypeWithKind>): FunctionTypeWithKind {
    //specific case for literal only
    overloads.forEach { function ->
      if (function.jsFunction.parameters.any { it.simpleType is JSStringLiteralTypeImpl }) {
        return function
      }
    }
    return overloads.first()
  }

  /**
   * With applyGenerics, the call's generic arguments are applied to the type; otherwise the stored
   * type is returned unchanged.
   */
  private fun mapToFunctionType(applyGenerics: Boolean, functionWithKind: FunctionTypeWithKind): JSType {
    if (applyGenerics) {
      return TypeScriptGenericTypesEvaluator.applyTypeScriptGenericArguments(functionWithKind.jsFunction,
                                                                             methodExpression,
                                                                             asFunctionItem(functionWithKind))
    }
    return functionWithKind.jsFunction
  }

  /**
   * Resolve appropriate overload if available.
   * If invocation doesn't look like strict overload - it returns the first function.
   */
  fun chooseOverload(results: Array<ResolveResult>): Array<ResolveResult> {
    // Zero or one result needs no choosing and is returned as is.
    if (results.size <= 1) {
      return results
    }
    val functions = mapToFunctionTypes(results)
    // A single function type means the other results were non-functions or collapsed onto the same
    // type key.
    if (functions.size == 1) {
      return functions.values.toTypedArray()
    }
    if (functions.size > 1) {
      // A full check here, so even overloads that are not assignable come back ranked.
      val overloads = chooseOverload(functions.keys, true)
      if (overloads.isNotEmpty()) {
        return ContainerUtil.map2Array(overloads,
                                       ResolveResult::class.java,
                                       { el ->
                                         val result = functions[el.jsFunction]
                                         // A JSResolveResult for a non-assignable overload is
                                         // rewrapped with the same element and ES6 import plus an
                                         // argument-mismatch message key.
                                         if (result is JSResolveResult && !el.overloadType.isAssignable()) {
                                           JSResolveResult(result.element, result.getES6Import(), "javascript.argument.types.mismatch")
                                         }
                                         else result

                                       })
      }
    }
    // Fallback sorts the caller's array in place, then returns its first element alone.
    Arrays.sort(results, TypeScriptSignatureChooser.FUNCTIONS_FIRST_RESOLVE_RESULT)
    return arrayOf<ResolveResult>(ArrayUtil.getFirstElement(results)!!) //means, we are not able to choose correct overload
  }

  private fun mapToFunctionTypes(results: Array<ResolveResult>): MutableMap<JSType, ResolveResult> {
    // A linked map keeps result order. Results whose function types are equal keys share one
    // entry, which holds the last such result.
    val functions = ContainerUtil.newLinkedHashMap<JSType, ResolveResult>()
    for (result in results) {
      var element: PsiElement? = result.element
      // Implicit overloaded aliases are unwrapped so that their backing function is typed.
      if (element is TypeScriptImplicitOverloadedAliasElement) {
        element = element.backingElement
      }
      val function = element as? JSFunction
      if (function != null) {
        var functionType: JSType = TypeScriptTypeParser.buildFunctionType(function)
        if (result is JSResolveResult) {
          val substitutor = result.typeSubstitutor
          // The result's substitutor is applied so that the key reflects the generic arguments
          // resolved for that result.
          functionType = JSTypeUtils.applyGenericArguments(functionType, substitutor)!!
        }
        functions.put(functionType, result)
      }
    }
    return functions
  }

  private fun checkBestMatch(jsFunction: FunctionTypeWithKind,
                             currentPriority: OverloadPriority,
                             preFiltered: MutableList<FunctionTypeWithKind>,
                             oldBestMatch: OverloadPriority): OverloadPriority {
    // A lower ordinal is better. Example: the best so far is NOT_ASSIGNABLE_PARAMETERS (3) and the
    // current one is ASSIGNABLE (1), so the list is reset to this candidate and 1 is returned. An
    // equal ordinal appends, and a higher one is dropped.
    if (oldBestMatch.ordinal > currentPriority.ordinal) {
      preFiltered.clear()
      preFiltered.add(jsFunction.copyWithPriority(currentPriority))
      return currentPriority
    }
    else if (currentPriority.ordinal == oldBestMatch.ordinal) {
      preFiltered.add(jsFunction.copyWithPriority(currentPriority))
    }
    return oldBestMatch
  }

  /**
   * [type] overload to check
   * [argumentProviders] actual argument types from call site
   */
  private fun checkOverload(type: FunctionTypeWithKind,
                            argumentProviders: List<JSType>,
                            callTypeArguments: Array<JSTypeDeclaration>,
                            processingContext: ProcessingContext,
                            functionContext: PsiElement,
                            typeScript: Boolean): OverloadPriority {
    val argumentsLength = argumentProviders.size
    val jsFunctionType = type.jsFunction
    val parameters = jsFunctionType.parameters

    // 1. check parameters size
    // done

    // 2. check argument types
    val actualArguments = argumentProviders.map {
      // Lazy expression types are unwrapped before contextual mapping against this overload's
      // source element.
      val type = if (it is JSLazyExpressionType) it.originalType else it
      TypeScriptGenericTypesEvaluator.getExplicitTypeOrAnyIfTypeScript(context,
                                                                       TypeScriptSignatureChooser.mapContextualTypeForOverload(type,
                                                                                                                               functionContext))
    }
    val decorators = JSTypeUtils.getParameterTypeDecorators(actualArguments)

    // Any failed check below reports only how close the parameter count came, through
    // notAssignableWithParameterLength.
    if (!JSTypeUtils.areArgumentsAssignable(parameters, decorators, processingContext, false, false, typeScript)) {
      return notAssignableWithParameterLength(argumentsLength, parameters)
    }

    // 3. check this type
    val thisType = jsFunctionType.thisType
    // The this type is checked only when both the overload and the call supply one.
    if (thisType != null && qualifierType != null) {
      if (!thisType.isDirectlyAssignableType(qualifierType, processingContext)) {
        return notAssignableWithParameterLength(argumentsLength, parameters)
      }
    }

    //4. check generic spec
    val actualSource = asFunctionItem(type)
    // Generic constraint errors are checked only for TypeScript function sources.
    if (actualSource is TypeScriptFunction) {
      val types = ContainerUtil.map<JSParameterTypeDecorator, JSType>(parameters) { el -> el.simpleType }
      if (TypeScriptGenericTypesEvaluator.getInstance().hasGenericsCompatibilityErrors(types, actualArguments, actualSource)) {
        return notAssignableWithParameterLength(argumentsLength, parameters)
      }
    }
    // Example: an overload with 2 type parameters called with 1 explicit type argument gives
    // ASSIGNABLE. With no explicit type arguments, or a matching count, it gives ASSIGNABLE_EXACT.
    return if (callTypeArguments.isNotEmpty() && type.typeParameters != callTypeArguments.size) OverloadPriority.ASSIGNABLE
    else OverloadPriority.ASSIGNABLE_EXACT
  }

  private fun notAssignableWithParameterLength(argumentsLength: Int,
                                               parameters: List<JSParameterTypeDecorator>): OverloadPriority {
    // Example: 2 parameters and 2 arguments gives the better-ranked SAME_PARAMETERS_LENGTH.
    // Optional or rest parameters with another argument count give NOT_ASSIGNABLE_PARAMETERS.
    return if (argumentsLength == parameters.size) OverloadPriority.NOT_ASSIGNABLE_SAME_PARAMETERS_LENGTH
    else OverloadPriority.NOT_ASSIGNABLE_PARAMETERS
  }

  /**
   * Types that are not function types are dropped. The type-parameter count comes only from a
   * TypeScriptFunction source, so any explicit type argument fails the pre-check for other
   * sources.
   */
  private fun Collection<JSType>.toFunctionTypeWithKind(): List<FunctionTypeWithKind> {
    return this.asSequence()
      .mapNotNull {
        val function = it as? JSFunctionType ?: return@mapNotNull null
        function to ((function.sourceFunctionItem as? TypeScriptFunction)?.typeParameters?.size ?: 0)
      }
      .map { FunctionTypeWithKind(it.first, it.second, OverloadPriority.UNKNOWN, null) }.toList()
  }

  private fun mapFunctionToTypes(functions: Collection<JSFunctionItem>): List<JSFunctionType> {
    return ContainerUtil.map<JSFunctionItem, JSFunctionType>(functions) { el -> TypeScriptTypeParser.buildFunctionType(el) }
  }

  /**
   * Explicit-data form. With no method expression, generic application and the comparing context
   * get null.
   */
  constructor(context: PsiElement,
              argumentProviders: List<JSType>,
              qualifierType: JSType?,
              isNewExpression: Boolean,
              callTypeArguments: Array<JSTypeDeclaration>) {
    this.argumentProviders = argumentProviders
    this.qualifierType = qualifierType
    this.isNewExpression = isNewExpression
    this.callTypeArguments = callTypeArguments
    this.methodExpression = null
    this.context = context
  }

  /**
   * Call-site form, taking argument types, type arguments, qualifier and method expression from
   * the call.
   */
  constructor(callLikeExpression: JSCallLikeExpression) {
    this.argumentProviders = callLikeExpression.getArgumentTypes(true)
    this.callTypeArguments = callLikeExpression.typeArguments
    this.isNewExpression = callLikeExpression.isNewExpression
    this.qualifierType = callLikeExpression.qualifierType
    this.methodExpression = callLikeExpression.methodExpression
    this.context = callLikeExpression
  }

  /**
   * Yields the function item that the type was built from, or null when there is none.
   */
  private fun asFunctionItem(kind: FunctionTypeWithKind?) = kind?.jsFunction?.sourceFunctionItem

}
