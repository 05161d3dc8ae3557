/*
 * Rewrites a JavaScript or TypeScript function so that its plain parameters become one object
 * parameter, and rewrites the calls it can find to pass an object literal instead. isAvailable
 * requires the caret to sit in a parameter list, with an enclosing function, whose elements are
 * all simple parameters. invoke first gathers call sites: immediate invocations of the function,
 * plus references found by a cancellable search under a progress dialog. It then builds the
 * replacement texts from the untouched PSI. Finally, inside one write command, it rewrites the
 * signature, adds local declarations when the dialect lacks destructuring parameters, and rewrites
 * every collected call's arguments.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSConvertParametersToObjectIntention extends JavaScriptIntention{
  private static final Logger LOGGER = Logger.getInstance(JSConvertParametersToObjectIntention.class);
  /**
   * Name of the single object parameter used without destructuring support; the added body
   * declarations read from it, e.g. parameter a becomes a local initialized from parameters.a.
   */
  private static final String PARAMETERS_VARIABLE = "parameters";

  @Override
  @NotNull
  public String getFamilyName() {
    return JSBundle.message("js.convert.parameters.to.object.intention.name");
  }

  @NotNull
  @Override
  public String getText() {
    return JSBundle.message("js.convert.parameters.to.object.intention.name");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) {
      return false;
    }

    final JSParameterList paramsList = getFunctionParameterList(element);

    // getFunctionParameterList returns null when the element is outside any parameter list; an
    // empty array then makes the intention unavailable.
    final JSParameterListElement[] parameters = paramsList != null ? paramsList.getParameters() : JSParameterListElement.EMPTY_ARRAY;
    final JSFunction function = PsiTreeUtil.getParentOfType(paramsList, JSFunction.class);

    // At least one parameter is required, every element must pass isSimpleParameter, and an
    // enclosing function must exist.
    return !ArrayUtil.isEmpty(parameters) && ContainerUtil.and(parameters, p -> isSimpleParameter(p)) && function != null;
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    final JSParameterList parameterList = getFunctionParameterList(element);
    final JSFunction function = PsiTreeUtil.getParentOfType(parameterList, JSFunction.class);

    if (parameterList == null || function == null) {
      return;
    }
    // For a function expression, references are searched on the element it initializes, such as a
    // variable, because calls go through that name; the usage search skips the reference step when
    // this is null.
    final JSNamedElement funcRef = function instanceof JSFunctionExpression ? JSPsiImplUtils.getInitializedElement((JSFunctionExpression)function) : function;
    final JSParameter[] parameters = parameterList.getParameterVariables();
    if (parameters.length == 0) {
      return;
    }
    final List<JSCallExpression> callExpressions = ContainerUtil.newArrayList();

    if (!FileModificationService.getInstance().preparePsiElementsForWrite(function)) {
      return;
    }


    // Returns false when the user cancels the usage search, and nothing has been modified at that
    // point.
    if (!fillFunctionUsagesWithProgress(element, function, funcRef, callExpressions)) {
      return;
    }

    // Both texts are built before the write command because replacing the signature removes the
    // parameters they read names, types and defaults from.
    final String newParameterType = getNewParameterType(parameterList, parameters);
    final String destructuringObjectText = getDestructuringObjectText(parameters);

    WriteCommandAction.runWriteCommandAction(project, () -> {
      // Example: for function f(a, b = 1) with destructuring support, the signature becomes f({a,
      // b=1}); otherwise it becomes f(parameters), and declarations for a and b are added to the
      // body.
      if (DialectDetector.hasFeature(function, JSLanguageFeature.DESTRUCTURING_PARAMETERS)) {
        replaceParametersInFunctionSignature(parameterList, parameters, destructuringObjectText + newParameterType);
      }
      else {
        replaceParametersInFunctionSignature(parameterList, parameters, PARAMETERS_VARIABLE + newParameterType);
        addVariablesInitializationToFunctionBody(parameters, function);
      }
      // Calls are rewritten inside the same command, so one undo step reverts both the signature
      // and the call sites.
      replaceArgumentsInCalls(parameters, callExpressions);
    });
  }

  @Nullable
  private static JSParameterList getFunctionParameterList(@NotNull final PsiElement element) {
    JSParameterList parameterList = PsiTreeUtil.getParentOfType(element, JSParameterList.class);
    JSFunction function = PsiTreeUtil.getParentOfType(parameterList, JSFunction.class);
    // climb out of type signatures to the enclosing function's parameter list
    while (TypeScriptPsiUtil.isTypeSignature(function)) {
      parameterList = PsiTreeUtil.getParentOfType(function, JSParameterList.class);
      function = PsiTreeUtil.getParentOfType(parameterList, JSFunction.class);
    }

    // Null when the element has no enclosing parameter list.
    return parameterList;
  }

  private static void replaceArgumentsInCalls(@NotNull final JSParameter[] parameters, @NotNull List<JSCallExpression> callExpressions) {
    for (final JSCallExpression call : callExpressions) {
      final JSArgumentList argumentList = call.getArgumentList();
      if (argumentList == null) {
        continue;
      }
      if (!FileModificationService.getInstance().preparePsiElementsForWrite(argumentList)) {
        continue;
      }
      final JSExpression[] arguments = argumentList.getArguments();

      // Example: with parameters (a, b) and the call f(1, 2, 3), two arguments are replaced by {a
      // : 1, b : 2}, and 3 stays after the literal; f(1) gives {a : 1}.
      final int argToReplaceCount = Math.min(arguments.length, parameters.length);

      final String newArgument = wrapArgumentsWithObjectLiteral(parameters, arguments, argToReplaceCount);
      final ASTNode newArgumentNode = JSChangeUtil.createExpressionWithContext(newArgument, call);
      if (newArgumentNode == null) {
        LOGGER.error("Failed to create expression: " + newArgument);
        // Returning here also leaves every later call in the list unchanged.
        return;
      }

      if (argToReplaceCount > 0) {

        if (argToReplaceCount > 1) {
          // removeRange stops before its end node, so the last replaced argument survives and is
          // swapped for the literal below; the commas between the removed arguments go with the
          // range.
          argumentList.getNode().removeRange(arguments[0].getNode(), arguments[argToReplaceCount - 1].getNode());
        }

        arguments[argToReplaceCount - 1].replace(newArgumentNode.getPsi());
      }
      else {

        // With no arguments, the empty literal {} is inserted right after the opening parenthesis.
        final ASTNode leftPar = argumentList.getNode().findChildByType(JSTokenTypes.LPAR);

        if (leftPar != null) {
          argumentList.addAfter(newArgumentNode.getPsi(), leftPar.getPsi());
        }
      }
    }
  }

  private static void replaceParametersInFunctionSignature(@NotNull final JSParameterList parameterList,
                                                           @NotNull final JSParameter[] parameters,
                                                           @NotNull final String replacement) {
    final JSParameter firstParam = parameters[0];
    final JSParameter lastParam = parameters[parameters.length - 1];
    if (parameters.length > 1) {
      // Same exclusive range as for arguments: the last parameter stays so it can be replaced by
      // the new one.
      parameterList.getNode().removeRange(firstParam.getNode(), lastParam.getNode());
    }

    // The replacement text is parsed inside a generated parameter list, and its first parameter is
    // what replaces the old last parameter.
    final JSParameterList list = (JSParameterList)JSChangeUtil.createParameter(replacement, parameterList).getParent();
    lastParam.replace(list.getParameters()[0]);
  }

  @NotNull
  private static String getNewParameterType(@NotNull final JSParameterList parameterList,
                                            @NotNull final JSParameter[] parameters) {
    final DialectOptionHolder holder = DialectDetector.dialectOfElement(parameterList);
    if (holder != null && holder.isTypeScript) {

      // Example: parameters a: number and optional untyped b give ": { a: number, b?: " plus the
      // any type string and " }"; each type is rendered as code text.
      String newCompositeParameterType = StringUtil.join(parameters, parameter -> {
        final JSType type = parameter.getType();
        final String name = parameter.getName();
        return name + (parameter.isOptional() ? "?" : "") + ":" + (type != null ? type.getTypeText(JSType.TypeTextFormat.CODE) : JSClassUtils.getAnyTypeString(parameterList, true));
      }, ", ");
      return StringUtil.isEmpty(newCompositeParameterType) ? "" : ": { " + newCompositeParameterType + " }";
    }

    // Non-TypeScript dialects get no type annotation on the new parameter.
    return "";
  }

  private static String getDestructuringObjectText(@NotNull final JSParameter[] parameters) {
    return "{" + StringUtil.join(parameters, parameter -> {
      final String parameterName = parameter.getName();
      // Default values are carried over as destructuring defaults, e.g. b = 1 becomes b=1 inside
      // the braces.
      return parameter.getInitializer() != null ? parameterName + "=" + parameter.getInitializer().getText() : parameterName;
    }, ", ") + "}";
  }

  private static boolean fillFunctionUsagesWithProgress(@NotNull final PsiElement invocationElement, @NotNull JSFunction function, @Nullable final JSNamedElement funcRef, @NotNull final List<JSCallExpression> callExpressions) {
    // Covers immediately invoked functions, written either directly as the callee or wrapped in
    // parentheses, which a reference search would not find.
    final PsiElement funcParent = function.getParent();
    if (funcParent instanceof JSCallExpression) {
      callExpressions.add((JSCallExpression)funcParent);
    }
    if (funcParent instanceof JSParenthesizedExpression) {
      final PsiElement funcGrandParent = funcParent.getParent();
      if (funcGrandParent instanceof JSCallExpression) {
        callExpressions.add(((JSCallExpression)funcGrandParent));
      }
    }

    if (funcRef != null) {
      // The search runs synchronously under a cancellable progress dialog; the returned flag
      // reports whether it completed.
      return ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> {
        ApplicationManager.getApplication().runReadAction(() -> {
          final Collection<PsiReference> refs = ReferencesSearch.search(funcRef).findAll();
          for (final PsiReference ref : refs) {
            final PsiElement referenceElement = ref.getElement();
            // Only references that are direct children of a call count, so references used as
            // values elsewhere are left unchanged.
            final PsiElement parent = referenceElement.getParent();
            if (parent instanceof JSCallExpression) {
              callExpressions.add(((JSCallExpression)parent));
            }
          }
        });
      }, JSBundle.message("javascript.refactoring.searching.usages"),
                                                                               true,
                                                                               invocationElement.getProject());
    }

    return true;
  }

  private static boolean isSimpleParameter(JSParameterListElement p) {
    // Rejects destructuring elements, rest parameters and TypeScript parameters that also declare
    // class fields, since none of these map onto a single named property.
    final JSParameter simpleParameter = ObjectUtils.tryCast(p, JSParameter.class);
    return simpleParameter != null &&
           !simpleParameter.isRest() &&
           !TypeScriptPsiUtil.isFieldParameter(simpleParameter);
  }

  @Override
  public boolean startInWriteAction() {
    // Must stay false: the usage search with progress and the file preparation run outside a write
    // action, and the edits run in their own write command.
    return false;
  }

  @NotNull
  private static String wrapArgumentsWithObjectLiteral(@NotNull JSParameter[] parameters, @NotNull JSExpression[] arguments, int argToReplaceCount) {
    // The capacity is only an initial size hint; the builder grows as needed.
    final StringBuilder builder = new StringBuilder(argToReplaceCount * 4);

    builder.append("{");
    // Pairs parameters and arguments by position, using the argument's source text as the property
    // value.
    for (int i = 0; i < argToReplaceCount; i++) {
      builder.append(parameters[i].getName());
      builder.append(" : ");
      builder.append(arguments[i].getText());
      if (i < argToReplaceCount - 1) {
        builder.append(", ");
      }
    }

    builder.append("}");

    return builder.toString();
  }

  /**
   * The body declarations are called only on the non-destructuring path, where each former
   * parameter must be re-read from the object parameter.
   */
  private static void addVariablesInitializationToFunctionBody(@NotNull JSParameter[] parameters, @NotNull JSFunction function) {
    final JSBlockStatement body = JSPsiImplUtils.getFunctionBlockBody(function);
    if (body == null) {
      return;
    }

    // The anchor starts at the body's first child, the opening brace, and advances to each
    // inserted declaration, so the declarations keep parameter order at the top of the body.
    PsiElement anchor = body.getFirstChild();

    // Keyword and statement terminator follow the function's context and code style settings.
    final String variablePrefix = JSChangeUtil.getVariablePrefix(function);
    final String semicolon = JSCodeStyleSettings.getSemicolon(function);

    for (JSParameter parameter : parameters) {
      final String parameterName = parameter.getName();

      String variableText = variablePrefix + " " + parameterName + " = " + PARAMETERS_VARIABLE + "." + parameterName + semicolon;
      final ASTNode decl = JSChangeUtil.createStatementFromTextWithContext(variableText, function);
      if (decl == null) {
        LOGGER.error("Cannot parse statement " + variableText);
        // A statement that fails to parse stops the loop, so later parameters get no declaration.
        return;
      }

      anchor = body.addAfter(decl.getPsi(), anchor);
    }
  }
}
