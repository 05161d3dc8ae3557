/*
 * Rewrites a function that returns a promise chain such as p.then(f).catch(g) into an async
 * function. The new code awaits the base promise and runs each handler inline, inside
 * try/catch/finally blocks. isAvailable and findFunction check that the caret is on a non-async
 * function with a promise-like return type that returns a then, catch or finally call. invoke adds
 * the async modifier and passes each such return to transformMethodSequence. That method splits
 * the chain into Segment objects and builds the new code as text, using createCall to turn each
 * handler into statements. invoke then runs three inspections to drop or merge the resultN
 * variables it introduced, and reformats the function.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.QuickFix;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.inspections.JSJoinVariableDeclarationAndAssignmentInspection;
import com.intellij.lang.javascript.inspections.JSRemoveElementLocalQuickFix;
import com.intellij.lang.javascript.inspections.JSUnusedAssignmentInspection;
import com.intellij.lang.javascript.inspections.JSUnusedLocalSymbolsInspection;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpressionKind;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCodeBasedType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper;
import com.intellij.lang.javascript.validation.fixes.JSJoinDeclarationAndAssignmentFix;
import com.intellij.lang.javascript.validation.fixes.RemoveUnusedAssignmentFix;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import gnu.trove.TIntObjectHashMap;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSPromiseToAsyncIntention extends JavaScriptIntention {

  private static final String THEN = "then";
  private static final String CATCH = "catch";
  private static final String FINALLY = "finally";
  /**
   * Method names that containsPromiseHandler accepts on the outermost call of a returned
   * expression.
   */
  private static final Set<String> HANDLERS = ContainerUtil.set(THEN, CATCH, FINALLY);
  // placeholder for the type of each result variable, replaced once the types are known
  private static final String TYPE_MACRO = "TyPeLvL";

  /**
   * The menu text is the same as the family name.
   */
  public JSPromiseToAsyncIntention() {
    setText(getFamilyName());
  }

  /**
   * Rewrites first, then cleans up. introducedVars collects every resultN name the rewrite
   * declares, so the cleanup fixes act only on those names and leave the user's own variables
   * alone.
   */
  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiFile file = element.getContainingFile();
    JSFunction function = findFunction(element);
    // Relies on findFunction resolving the same element that isAvailable accepted.
    assert function != null;
    Set<String> introducedVars = ContainerUtil.newHashSet();
    doRefactor(function, introducedVars);

    Condition<PsiElement> condition = e -> introducedVars.contains(e.getText());
    // Unused assignments are searched across the whole function, for example a result1 = ... whose
    // value no later handler reads.
    runInspectionAndApplyFixes(project, file, new JSUnusedAssignmentInspection(), RemoveUnusedAssignmentFix.class, function, condition);
    // Each call below reprocesses the whole file, so every pass sees the fixes applied by the
    // passes before it.
    for (JSSourceElement sourceElement : function.getBody()) {
      runInspectionAndApplyFixes(project, file, new JSUnusedLocalSymbolsInspection(), JSRemoveElementLocalQuickFix.class, sourceElement, condition);
      // Merges a 'let resultN;' declaration with its first assignment; only var statements whose
      // first variable is an introduced name are accepted.
      runInspectionAndApplyFixes(project, file, new JSJoinVariableDeclarationAndAssignmentInspection(true), JSJoinDeclarationAndAssignmentFix.class,
                                 sourceElement,
                                 e -> e instanceof JSVarStatement
                                      && ((JSVarStatement)e).getVariables().length > 0
                                      && introducedVars.contains(((JSVarStatement)e).getVariables()[0].getName()));
    }
    // The new code was built as text with its own line breaks, so the function is reformatted as a
    // whole.
    FormatFixer.create(function, FormatFixer.Mode.Reformat).fixFormat();
  }

  /**
   * Resolves the caret element to the function to convert, or returns null. After the shared
   * lookup, it accepts a variable name whose initializer is a function, or a function keyword,
   * identifier or arrow token whose parent is the function.
   */
  @Nullable
  private static JSFunction findFunction(@NotNull PsiElement element) {
    JSFunction function = JSNamedToFunctionExpressionIntention.getFunction(element);
    if (function != null) {
      return function;
    }
    PsiElement parent = element.getParent();
    IElementType type = PsiUtilCore.getElementType(element);
    if (parent instanceof JSVariable) {
      JSExpression initializer = ((JSVariable)parent).getInitializer();
      return ObjectUtils.tryCast(initializer, JSFunction.class);
    }
    if ((type == JSTokenTypes.FUNCTION_KEYWORD || type == JSTokenTypes.IDENTIFIER || JSTokenTypes.ARROWS.contains(type))) {
      return ObjectUtils.tryCast(parent, JSFunction.class);
    }
    return null;
  }

  /**
   * Sets the async modifier through the attribute list, then rewrites each qualifying return
   * statement.
   */
  private static void doRefactor(JSFunction function, Set<String> introducedVars) {
    JSAttributeListWrapper wrapper = new JSAttributeListWrapper(function);
    wrapper.overrideModifier(JSAttributeList.ModifierType.ASYNC, true);
    wrapper.applyTo(function);

    getReturnStatementsWithPromiseHandlers(function).forEach(statement -> transformMethodSequence(statement, introducedVars));
  }

  /**
   * Runs the inspection over the whole file and keeps only problems whose element lies inside
   * elem's text range and passes accepts. It applies only the fixes of fixClass and ignores any
   * other fixes offered for the same problem.
   */
  private static void runInspectionAndApplyFixes(@NotNull Project project,
                                                 @NotNull PsiFile file,
                                                 @NotNull LocalInspectionTool inspection,
                                                 @NotNull Class fixClass,
                                                 PsiElement elem,
                                                 @NotNull Condition<PsiElement> accepts) {
    List<ProblemDescriptor> descriptors = inspection.processFile(file, InspectionManager.getInstance(project));
    for (ProblemDescriptor descriptor : descriptors) {
      PsiElement element = descriptor.getPsiElement();
      if (element != null
          && elem.getTextRange().contains(element.getTextRange())
          && accepts.value(element)) {
        QuickFix[] fixes = descriptor.getFixes();
        if (fixes == null) {
          continue;
        }
        for (QuickFix fix : fixes) {
          if (fixClass.isInstance(fix)) {
            fix.applyFix(project, descriptor);
          }
        }
      }
    }
  }

  /**
   * Replaces one returned promise chain with equivalent statements. The chain is walked from the
   * outermost call, which is last in the source, down through each qualifier, collecting Segments.
   * The segments are then emitted innermost first, and each level nests the previous level's text
   * inside its own try blocks.
   */
  private static void transformMethodSequence(JSReturnStatement statement, Set<String> introducedVars) {
    // When the dialect has type annotations, each declared result variable gets a placeholder type
    // that is filled in at the end.
    boolean hasTypes = DialectDetector.hasFeature(statement, JSLanguageFeature.TYPES);
    JSCallExpression expression = (JSCallExpression)statement.getExpression();
    assert expression != null;
    List<Segment> chain = ContainerUtil.newArrayList();
    JSExpression lastCall = expression;
    // Collects the catch and finally calls visited before the next then, which closes the segment.
    Segment currentPart = new Segment();
    // Handler argument visited most recently, that is, the nearest one after the current call in
    // the source; a finally uses it as its key.
    JSExpression lastThenOrCatch = null;
    while (lastCall instanceof JSCallExpression) {
      JSCallExpression call = (JSCallExpression)lastCall;
      JSReferenceExpression methodExpression = ObjectUtils.tryCast(call.getMethodExpression(), JSReferenceExpression.class);
      if (methodExpression == null) {
        break;
      }
      String referenceName = methodExpression.getReferenceName();
      if (referenceName == null) {
        break;
      }
      // Both arguments of then(a, b) are used: a is the success handler and b a catch of the same
      // segment. For p.then(a).catch(b).then(c), the walk yields segment {then c} and then segment
      // {then a, catch [b]}.
      if (THEN.equals(referenceName)) {
        JSExpression[] arguments = call.getArguments();
        if (arguments.length > 0) {
          currentPart.thenExpression = arguments[0];
          lastThenOrCatch = arguments[0];
        }
        if (arguments.length > 1) {
          currentPart.catchExpressions.add(arguments[1]);
          lastThenOrCatch = arguments[1];
        }
        chain.add(currentPart);
        currentPart = new Segment();
      }
      else if (CATCH.equals(referenceName)) {
        JSExpression[] arguments = call.getArguments();
        if (arguments.length > 0) {
          currentPart.catchExpressions.add(arguments[0]);
          lastThenOrCatch = arguments[0];
        }
      }
      else if (FINALLY.equals(referenceName)) {
        JSExpression[] arguments = call.getArguments();
        // A finally is recorded only if a then or catch argument has already been visited. It is
        // stored in the segment being built, under that argument's key.
        if (arguments.length > 0 && lastThenOrCatch != null) {
          currentPart.finallyExpressions.put(lastThenOrCatch, arguments[0]);
        }
      }
      else {
        // Any other method name ends the chain, and that call becomes part of the awaited base
        // expression.
        break;
      }
      // Steps to the receiver, for example from p.then(a).catch(b) to p.then(a).
      lastCall = methodExpression.getQualifier();
    }
    // What remains after the last handler call, such as p in p.then(a); it is null when the
    // innermost handler call has no qualifier.
    JSExpression body = lastCall;
    boolean hadEmptyThen = false;
    // Catch handlers left without a then, as in a leading p.catch(b), still form a segment. A
    // leftover part holding only a finally is dropped.
    if (currentPart.thenExpression == null && !currentPart.catchExpressions.isEmpty()) {
      chain.add(currentPart);
      hadEmptyThen = true;
    }
    // Nothing to rewrite: there is no base expression or no segment.
    if (body == null || chain.isEmpty()) {
      return;
    }

    String semicolon = JSCodeStyleSettings.getSemicolon(statement);
    String lastPart = null;
    int level = 0;
    int chainSize = chain.size();
    // Common result type of each level's handlers, keyed by the index of the variable that
    // receives it, so key k fills placeholder TYPE_MACRO + k.
    TIntObjectHashMap<JSType> typesByLevel = new TIntObjectHashMap<>();
    // Innermost segment first. Level n reads result n and writes result n+1, and the last level
    // returns instead.
    for (Segment part : ContainerUtil.reverse(chain)) {
      StringBuilder blockBuilder = new StringBuilder();
      String resultVar = "result" + level;
      String resultVarNext = "result" + (level + 1);
      List<JSExpression> catchExpressions = part.catchExpressions;
      // Every level except the last declares its target variable ahead of its try blocks. The next
      // level's handler code follows those blocks' closing braces and still needs to read the
      // variable.
      if (level + 1 != chainSize) {
        blockBuilder.append("let ").append(resultVarNext);
        if (hasTypes) {
          blockBuilder.append(": ").append(TYPE_MACRO).append(level + 1);
        }
        blockBuilder.append(semicolon);
        introducedVars.add(resultVarNext);
      }
      // One nested try per catch handler; the try blocks are closed below in source order, so the
      // first catch guards only the code before it, as in the promise chain.
      for (int i = 0; i < catchExpressions.size(); i++) {
        blockBuilder.append("try {").append("\n");
      }
      // With no catch, a finally keyed by the then handler still needs a try of its own.
      if (catchExpressions.isEmpty() &&
          part.finallyExpressions.get(part.thenExpression) != null) {
        blockBuilder.append("try {").append("\n");
      }

      if (level == 0) {
        if (hadEmptyThen) {
          // A chain that is a single leading catch returns the base expression directly. Otherwise
          // the awaited value goes to result1.
          if (chain.size() == 1) {
            blockBuilder.append("return ");
          } else {
            blockBuilder.append(resultVarNext).append(" = await ");
          }
        } else {
          // result0 holds the awaited base value, which the first then handler reads.
          blockBuilder.append("let ");
          blockBuilder.append(resultVar).append(" = await ");
          introducedVars.add(resultVar);
        }
        blockBuilder.append(body.getText()).append(semicolon);
      }
      else {
        // Higher levels embed the whole text built for the previous level.
        blockBuilder.append(lastPart);
      }

      List<JSType> types = ContainerUtil.newArrayList();
      boolean shouldReturn = level + 1 == chainSize;
      // A missing then handler yields empty text. If createCall cannot convert any handler, the
      // method returns before anything is replaced, so this return statement stays unchanged.
      String thenCall = createCall(part.thenExpression, resultVar, semicolon, shouldReturn, resultVarNext, types, true, true);
      if (thenCall == null) {
        return;
      }
      blockBuilder.append(thenCall);

      // Each catch handler receives the error as e, and its result goes to the next variable or is
      // returned, just like a then result.
      for (JSExpression catchExpression : ContainerUtil.reverse(catchExpressions)) {
        blockBuilder.append("} catch (e) {");

        String catchCall = createCall(catchExpression, "e", semicolon, shouldReturn, resultVarNext, types, true, false);
        if (catchCall == null) {
          return;
        }
        blockBuilder.append(catchCall);

        blockBuilder.append("}");

        // A finally keyed by this catch attaches to the try that this catch closes.
        JSExpression finallyExpr = part.finallyExpressions.get(catchExpression);
        if (finallyExpr != null) {
          blockBuilder.append(" finally {");
          // finally handlers get no argument, and their types are not collected on this path.
          String finallyCall = createCall(finallyExpr, null, semicolon, shouldReturn, resultVarNext, null, false, false);
          if (finallyCall == null) {
            return;
          }
          blockBuilder.append(finallyCall);
          blockBuilder.append("}");
        }
      }

      if (catchExpressions.isEmpty()) {
        JSExpression finallyExpr = part.finallyExpressions.get(part.thenExpression);
        if (finallyExpr != null) {
          // Closes the try opened for a then-only segment.
          blockBuilder.append("}");
          blockBuilder.append(" finally {");
          String finallyCall = createCall(finallyExpr, null, semicolon, shouldReturn, resultVarNext, types, false, false);
          if (finallyCall == null) {
            return;
          }
          blockBuilder.append(finallyCall);
          blockBuilder.append("}");
        }
      }

      lastPart = blockBuilder.toString();
      level++;
      // level was already incremented, so the key matches the index used in this segment's let.
      // For example, the segment at level 0 assigns result1, and its types are stored under key 1.
      typesByLevel.put(level, JSTypeUtils.getCommonType(ContainerUtil.map(types, t -> (JSTypeUtils.TypeProvider)() -> t), statement, true));
    }
    if (lastPart == null) {
      return;
    }

    if (hasTypes) {
      for (int key : typesByLevel.keys()) {
        JSType type = simplifyType(typesByLevel.get(key));
        // A void result gets an undefined initializer plus a marker comment in the output instead
        // of a type annotation.
        if (type instanceof JSVoidType) {
          lastPart = lastPart.replace(": " + TYPE_MACRO + key, " = undefined /*FIXME: there was a mistake in the initial Promise chain*/");
        } else {
          // Otherwise the placeholder becomes the type in source syntax, for example 'let result1:
          // string'.
          lastPart = lastPart.replace(TYPE_MACRO + key, type.getTypeText(JSType.TypeTextFormat.CODE));
        }
      }
    }

    // The text holds several statements, so it is parsed as one block in the context of the
    // return, and the block replaces the return.
    JSBlockStatement newStatement = (JSBlockStatement)statement
      .replace(Objects.requireNonNull(JSChangeUtil.createStatementFromTextWithContext('{' + lastPart + '}', statement)).getPsi());
    JSStatement[] statements = newStatement.getStatements();
    // Unwraps the block: the first statement takes its place and the rest are added after it in
    // order, so no extra braces remain.
    JSStatement anchor = (JSStatement)newStatement.replace(statements[0]);
    for (int i = 1, statementsLength = statements.length; i < statementsLength; i++) {
      anchor = (JSStatement)anchor.getParent().addAfter(statements[i], anchor);
    }
  }

  /**
   * An any-like union collapses to plain any; any other type goes through composite-type
   * optimization.
   */
  private static JSType simplifyType(JSType type) {
    if (type instanceof JSUnionType && ((JSUnionType)type).isAnyType()) {
      return JSAnyType.get(type.getSource());
    }
    return JSCompositeTypeImpl.optimizeTypeIfComposite(type);
  }

  /**
   * Returns element's text with the handler's single parameter renamed to argName. The text is
   * unchanged when argName is null or the handler has no parameters. The result is null when there
   * are several parameters or the parameter has no name, and the caller treats null as abort.
   */
  @Nullable
  private static String copyReplacingParam(JSFunctionExpression arg, PsiElement element, String argName) {
    if (argName == null) {
      return element.getText();
    }
    JSParameterListElement[] parameters = arg.getParameters();
    if (parameters.length == 0) {
      return element.getText();
    }
    if (parameters.length != 1) {
      return null;
    }
    String paramName = parameters[0].getName();
    if (paramName == null) {
      return null;
    }
    // A throwaway function declaring the same parameter lets references resolve. Only unqualified
    // references that resolve to that parameter are replaced, so shadowed names and property
    // accesses like obj.x stay as they are.
    JSFunctionExpression tempFunction =
      (JSFunctionExpression)Objects.requireNonNull(JSChangeUtil.createExpressionWithContext("function f(" + paramName + ") {" + element.getText() + "}", arg)).getPsi();
    JSParameterListElement param = tempFunction.getParameters()[0];
    SyntaxTraverser.psiTraverser(tempFunction).filter(JSReferenceExpression.class)
      .filter(e -> e.getQualifier() == null && paramName.equals(e.getReferenceName()) && e.resolve() == param)
      .forEach(r -> r.replace(Objects.requireNonNull(JSChangeUtil.createExpressionWithContext(argName, arg)).getPsi()));
    String text = tempFunction.getText();
    // Strips the wrapper, so 'function f(x) {result0.id}' yields 'result0.id'.
    int first = text.indexOf('{');
    int last = text.lastIndexOf('}');
    return text.substring(first + 1, last);
  }

  /**
   * Turns one handler into statement text that stores its result in nextLevelVar, or returns it
   * when shouldReturn is set. Empty text means no handler: null if allowEmpty is set, or undefined
   * or null if allowUndefined is set. A null result means conversion failed. When types is given,
   * the handler's result type is added to it.
   */
  @Nullable
  private static String createCall(JSExpression arg,
                                   String argName,
                                   String semicolon,
                                   boolean shouldReturn,
                                   String nextLevelVar, @Nullable List<JSType> types,
                                   boolean allowUndefined, boolean allowEmpty) {
    if (allowEmpty && arg == null ||
        allowUndefined && arg instanceof JSReferenceExpression &&
        ((JSReferenceExpression)arg).getQualifier() == null && "undefined".equals(((JSReferenceExpression)arg).getReferenceName()) ||
        allowUndefined && arg instanceof JSLiteralExpression && ((JSLiteralExpression)arg).getExpressionKind(false) == JSLiteralExpressionKind.NULL) {
      return "";
    }

    // For example, 'result2 = ' at an inner level and 'return ' at the last level.
    String returnStatementStart = shouldReturn ? "return " : nextLevelVar + " = ";
    if (arg instanceof JSFunctionExpression) {
      JSType returnType = ((JSFunctionExpression)arg).getReturnType();
      // Awaits when the handler is async or returns a promise or an any-like type, because its
      // result may be a promise.
      boolean shouldAwait = isAsync((JSFunction)arg) || isPromiseOrAny(returnType);
      if (shouldAwait) {
        returnStatementStart += "await ";
      }
      // For example, x => x.id with argName result0 at an inner level yields 'result1 =
      // result0.id;'.
      if (((JSFunctionExpression)arg).isShorthandArrowFunction()) {

        PsiElement exp = JSPsiImplUtils.tryGetArrowFunctionReturnExpression((JSFunction)arg);
        if (exp == null) return null;
        String copy = copyReplacingParam((JSFunctionExpression)arg, exp, argName);
        if (copy == null) return null;
        if (types != null) {
          types.add(shouldAwait ? fixPromiseType(arg, returnType) : returnType);
        }
        return returnStatementStart + copy + semicolon;
      } else {
        JSSourceElement[] body = ((JSFunctionExpression)arg).getBody();
        if (body.length == 0) return null;
        StringBuilder allStatements = new StringBuilder();
        for (JSSourceElement element : body) {
          if (element == null) {
            return null;
          }
          PsiElement copy = element;
          // At inner levels, each return with a value outside nested functions is rewritten on a
          // copy into an assignment, for example return x; becomes result1 = x;. At the last
          // level, returns are kept as they are.
          if (!shouldReturn) {
            copy = element.copy();

            // The lambda below needs an effectively final local.
            String start = returnStatementStart;

            SyntaxTraverser.psiTraverser(copy).forceIgnore(e -> e instanceof JSFunction).filter(JSReturnStatement.class)
              .filter(s -> s.getExpression() != null).forEach(s -> s.replace(Objects.requireNonNull(
              JSChangeUtil.createStatementFromTextWithContext(start + Objects.requireNonNull(s.getExpression()).getText() + semicolon, element)).getPsi()));
          }
          String textOfElement = copyReplacingParam((JSFunctionExpression)arg, copy, argName);
          if (!StringUtil.isEmptyOrSpaces(textOfElement)) {
            // A block's braces are trimmed so its statements splice into the surrounding try or
            // block.
            if (element instanceof JSBlockStatement) {
              allStatements.append(StringUtil.trimEnd(StringUtil.trimStart(textOfElement, "{"), "}"));
            } else {
              allStatements.append(textOfElement);
            }
          }
        }
        if (types != null) {
          types.add(shouldAwait ? fixPromiseType(arg, returnType) : returnType);
        }
        return allStatements.toString();
      }
    }
    // Other handlers, such as named references, are emitted as a call with argName. A reference is
    // resolved to read the function's return type and async flag, and the conversion aborts when
    // no function is found.
    JSFunction possibleFunction = JSPsiImplUtils.getPossibleFunction(arg instanceof JSReferenceExpression ? ((JSReferenceExpression)arg).resolve() : arg);
    if (possibleFunction == null) return null;
    JSType type = possibleFunction.getReturnType();
    boolean shouldAwait = isAsync(possibleFunction) || isPromiseOrAny(type);
    if (shouldAwait) {
      returnStatementStart += "await ";
    }
    // Non-reference expressions are parenthesized so the call applies to the whole expression.
    String callText = arg instanceof JSReferenceExpression ? arg.getText() : '(' + arg.getText() + ')';
    // finally handlers, where argName is null, are called with no arguments.
    String callPart = '(' + (argName == null ? "" : argName) + ')';
    if (types != null) {
      types.add(shouldAwait ? fixPromiseType(possibleFunction, type) : type);
    }
    // With an unknown return type, the call is a bare statement. For example, then(save) at the
    // last level, with save returning Promise<void>, gives 'return await save(result0);'.
    return (type == null ? "" : returnStatementStart) + callText + callPart + semicolon;
  }

  /**
   * Type of an awaited handler result: Promise<T> unwraps to T, for example Promise<string> to
   * string. Anything else, including a Promise without exactly one type argument, becomes any.
   */
  @NotNull
  private static JSType fixPromiseType(PsiElement possibleFunction, JSType type) {
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (type instanceof JSGenericTypeImpl && isExactlyPromise(((JSGenericTypeImpl)type).getType())) {
      List<JSType> arguments = ((JSGenericTypeImpl)type).getArguments();
      if (arguments.size() == 1) {
        return arguments.get(0);
      }
    }
    return JSAnyType.get(possibleFunction, true);
  }

  /**
   * Offered only for a non-async function with a qualifying return type that returns at least one
   * promise-handler call.
   */
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    JSFunction function = findFunction(element);
    if (function == null || isAsync(function)) {
      return false;
    }
    JSType returnType = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(function.getReturnType());
    // TypeScript needs a Promise return type; JavaScript also accepts any-like and code-based
    // types.
    if (DialectDetector.isTypeScript(element) && !isPromise(returnType) ||
        DialectDetector.isJavaScript(element) && !isPromiseOrAny(returnType)) {
      return false;
    }
    return getReturnStatementsWithPromiseHandlers(function).isNotEmpty();
  }

  private static boolean isAsync(JSFunction function) {
    return JSPsiImplUtils.hasModifier(function, JSAttributeList.ModifierType.ASYNC);
  }

  /**
   * Skips nested functions, because their returns belong to those functions and not to the one
   * being made async.
   */
  @NotNull
  private static JBIterable<JSReturnStatement> getReturnStatementsWithPromiseHandlers(JSFunction function) {
    return SyntaxTraverser.psiTraverser(function)
      .forceIgnore(f -> f instanceof JSFunction)
      .filter(JSReturnStatement.class)
      .filter(s -> containsPromiseHandler(s.getExpression()));
  }

  /**
   * Checks only the outermost call. Its first argument must be a function, a reference (which
   * includes undefined), or a null literal.
   */
  private static boolean containsPromiseHandler(JSExpression expression) {
    if (!(expression instanceof JSCallExpression)) return false;
    JSExpression methodExpression = ((JSCallExpression)expression).getMethodExpression();
    if (methodExpression instanceof JSReferenceExpression &&
        HANDLERS.contains(((JSReferenceExpression)methodExpression).getReferenceName())) {
      JSExpression[] arguments = ((JSCallExpression)expression).getArguments();
      return arguments.length > 0 && (
        arguments[0] instanceof JSFunction ||
        arguments[0] instanceof JSReferenceExpression ||
        arguments[0] instanceof JSLiteralExpression &&
        ((JSLiteralExpression)arguments[0]).getExpressionKind(false) == JSLiteralExpressionKind.NULL);
    }
    return false;
  }

  /**
   * True for Promise and Promise<...> after alias expansion; null is false.
   */
  private static boolean isPromise(@Nullable JSType type) {
    if (type == null) {
      return false;
    }
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (isExactlyPromise(type)) return true;
    return type instanceof JSGenericTypeImpl && isExactlyPromise(((JSGenericTypeImpl)type).getType());
  }

  /**
   * Like isPromise, but any, code-based types and any-like unions also count.
   */
  private static boolean isPromiseOrAny(@Nullable JSType type) {
    if (type == null) {
      return false;
    }
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (isExactlyPromise(type)) return true;
    if (type instanceof JSAnyType) return true;
    if (type instanceof JSCodeBasedType) return true;
    if (type instanceof JSUnionType && ((JSUnionType)type).isAnyType()) return true;
    return type instanceof JSGenericTypeImpl && isExactlyPromise(((JSGenericTypeImpl)type).getType());
  }

  /**
   * Matches by qualified name on a plain type; a generic Promise<T> is checked by its callers
   * through its base type.
   */
  private static boolean isExactlyPromise(@NotNull JSType type) {
    return type instanceof JSTypeImpl && "Promise".equals(((JSTypeImpl)type).getQualifiedName().getQualifiedName());
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return "Convert to async function";
  }

  /**
   * invoke edits the PSI directly, so it runs inside a write action.
   */
  @Override
  public boolean startInWriteAction() {
    return true;
  }

  /**
   * One then handler plus the catch handlers that follow it in the source before the next then,
   * and finally handlers keyed by the then or catch argument they were stored under.
   */
  private static class Segment {
    JSExpression thenExpression;
    /**
     * Ordered last-in-source first, because the chain is walked from the outside in.
     */
    List<JSExpression> catchExpressions = ContainerUtil.newArrayList();
    Map<JSExpression, JSExpression> finallyExpressions = ContainerUtil.newHashMap();
  }
}
