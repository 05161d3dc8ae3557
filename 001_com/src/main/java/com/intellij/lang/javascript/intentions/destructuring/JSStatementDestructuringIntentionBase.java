/*
 * Rewrites a run of consecutive statements in one block into a single destructuring statement,
 * where each statement assigns or declares a value read from the same source expression.
 * checkIndexerListForDestructuring scans the direct statements of the enclosing statements range,
 * flattening comma expressions and var statements into items, and hands the first matching run to
 * a TriConsumer. checkAvailable uses that call only to answer yes or no, while doInvoke captures
 * the run in a Data holder. initialize then splits the items into numeric indices, property
 * triples and left-hand sides, and the subclass renders the pattern. doTransformItems inserts the
 * pattern before the run, deletes the old items and re-declares any names that lost their keyword.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCommaExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSQualifiedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSStatementsRange;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.TDoubleArrayList;
import gnu.trove.TDoubleHashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSStatementDestructuringIntentionBase extends JSDestructuringIntentionBase {
  /**
   * Three-argument callback; here it receives the first item's initializer, all items of the run,
   * and the common declaration keyword or null.
   */
  protected interface TriConsumer<T, U, V> {
    void accept(T t, U u, V v);
  }

  /**
   * Mutable holder filled by the consumer in doInvoke; its fields stay null when no run qualifies.
   */
  protected static class Data {
    JSExpression myExpression;
    List<PsiElement> myAllItems;
    String myCommonDeclarationPrefix;
  }

  /**
   * Recurses into left operands because comma expressions nest to the left, so "a = x[0], b =
   * x[1], c = x[2]" yields the three assignments in source order.
   */
  protected static void collectExpressions(JSExpression expression, List<PsiElement> allExpressions) {
    if (expression instanceof JSCommaExpression) {
      collectExpressions(((JSCommaExpression)expression).getLOperand(), allExpressions);
      allExpressions.add(((JSCommaExpression)expression).getROperand());
    } else {
      allExpressions.add(expression);
    }
  }

  /**
   * Returns null for any statement that is neither an expression statement nor a var statement,
   * and the scan treats that as the end of a run; each variable of a var statement becomes its own
   * item.
   */
  protected static Collection<PsiElement> getChildExpressionsOfNeededType(JSStatement javaScriptStatement) {
    JSExpressionStatement expStatement = ObjectUtils.tryCast(javaScriptStatement, JSExpressionStatement.class);
    JSExpression expression = expStatement == null ? null : expStatement.getExpression();

    if (expression != null) {
      List<PsiElement> allExpressions = ContainerUtil.newSmartList();
      collectExpressions(expression, allExpressions);

      return allExpressions;
    }

    JSVarStatement varDeclStatement = ObjectUtils.tryCast(javaScriptStatement, JSVarStatement.class);

    if (varDeclStatement != null) {
      return Arrays.asList(varDeclStatement.getVariables());
    }

    return null;
  }

  protected static boolean isConst(JSVariable variable) {
    JSVarStatement statement = variable.getStatement();

    return statement != null && statement.getVarKeyword() == JSVarStatement.VarKeyword.CONST;
  }

  protected static boolean isLet(JSVariable variable) {
    JSVarStatement statement = variable.getStatement();

    return statement != null && statement.getVarKeyword() == JSVarStatement.VarKeyword.LET;
  }

  /**
   * Strict lookup, so an element that is itself a statements range still resolves to an enclosing
   * one.
   */
  @Nullable
  protected static PsiElement getStatementsOwner(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, JSStatementsRange.class, true);
  }

  /**
   * Only direct statement children are returned; statements inside nested blocks are not part of
   * the scan.
   */
  protected static List<JSStatement> getStatements(PsiElement element) {
    return PsiTreeUtil.getChildrenOfTypeAsList(element, JSStatement.class);
  }

  /**
   * For an assignment the value comes from its definition expression, for a variable or other
   * initializer owner from its own initializer; anything else yields null, which is passed on to
   * checkValidExpressionInValue as is.
   */
  @Nullable
  protected static JSExpression getInitializer(PsiElement element) {
    if (element instanceof JSAssignmentExpression) {
      JSDefinitionExpression definitionExpression = ((JSAssignmentExpression)element).getDefinitionExpression();

      return definitionExpression != null ? definitionExpression.getInitializer() : null;
    }

    if (element instanceof JSInitializerOwner) {
      return ((JSInitializerOwner)element).getInitializer();
    }

    return null;
  }

  /**
   * Writes only the destructuring pattern into destructuringString; doInvoke prepends the keyword
   * and doTransformItems appends the right-hand side.
   */
  protected abstract void appendDestructuringInitializer(TDoubleArrayList indices,
                                                         List<String> leftHandSides,
                                                         List<Triple<String, String, String>> propertyData,
                                                         StringBuilder destructuringString);

  /**
   * Data is only filled when the consumer runs, which is exactly the case where checkAvailable
   * returns true for the same reference.
   */
  protected void doInvoke(JSQualifiedExpression reference, Project project) {
    Data data = new Data();
    checkIndexerListForDestructuring(reference, (expression, items, prefix) -> {
      data.myExpression = expression;
      data.myAllItems = items;
      data.myCommonDeclarationPrefix = prefix;
    });

    TDoubleArrayList indices = new TDoubleArrayList();
    List<String> leftHandSides = ContainerUtil.newArrayList();
    List<Triple<String, String, String>> propertyData = ContainerUtil.newArrayList();

    initialize(data, indices, leftHandSides, propertyData);

    // With no property triples the right-hand side is the qualifier of the first item's
    // initializer, e.g. "arr" for "arr[0]"; otherwise it is the qualifier recorded in the last
    // triple.
    String qualifier =
      propertyData.isEmpty() ? Objects.requireNonNull(((JSQualifiedExpression)data.myExpression).getQualifier()).getText() : Objects.requireNonNull(ContainerUtil.getLastItem(propertyData)).getThird();
    StringBuilder destructuringString = new StringBuilder();
    appendDestructuringInitializer(indices, leftHandSides, propertyData, destructuringString);

    // A null prefix means mixed kinds or plain assignments; the pattern then carries no keyword
    // and doTransformItems declares the names separately.
    if (data.myCommonDeclarationPrefix != null) {
      destructuringString.insert(0, data.myCommonDeclarationPrefix + " ");
    }

    doTransformItems(project, data, destructuringString, qualifier);
  }

  protected static void doTransformItems(@NotNull Project project,
                                         Data data,
                                         StringBuilder destructuringString,
                                         String qualifier) {
    // Pointers are taken before any edit so the items can still be resolved after the tree around
    // them changes.
    List<SmartPsiElementPointer<PsiElement>> elementPointers =
      ContainerUtil.map(data.myAllItems, (PsiElement item) -> SmartPointerManager.createPointer(item));

    String string = destructuringString.toString();
    // A statement starting with "{" would parse as a block, so an object pattern is wrapped as
    // "({a, b} = obj);".
    String lbrace = string.startsWith("{") ? "(" : "";
    String rbrace = string.startsWith("{") ? ")" : "";
    JSStatement newStatement = createStatement(
      project, data.myExpression, lbrace + string + " = " + qualifier + rbrace + JSCodeStyleSettings.getSemicolon(data.myExpression));
    // The new statement goes before the statement holding the first item's initializer, which is
    // the first statement of the run.
    JSStatement addedStatement = Objects.requireNonNull(PsiTreeUtil.getParentOfType(data.myExpression, JSStatement.class)).addStatementBefore(newStatement);
    List<String> varVarsToDeclare = ContainerUtil.newArrayList();
    List<String> letVarsToDeclare = ContainerUtil.newArrayList();
    List<String> constVarsToDeclare = ContainerUtil.newArrayList();

    for (SmartPsiElementPointer<PsiElement> javaScriptExpression : elementPointers) {
      JSVariable varDecl = ObjectUtils.tryCast(javaScriptExpression.getElement(), JSVariable.class);

      if (varDecl != null) {
        // With a common prefix the destructuring statement already declares the names, so only
        // deletion is needed; otherwise each name is remembered under its original keyword.
        if (data.myCommonDeclarationPrefix == null) {
          if (isConst(varDecl)) {
            constVarsToDeclare.add(varDecl.getName());
          } else if (isLet(varDecl)) {
            letVarsToDeclare.add(varDecl.getName());
          } else {
            varVarsToDeclare.add(varDecl.getName());
          }
        }

        varDecl.delete();
      }

      // Resolves the same pointer again; once a variable has been deleted it no longer resolves,
      // so at most one branch acts per item.
      JSAssignmentExpression assignment = ObjectUtils.tryCast(javaScriptExpression.getElement(), JSAssignmentExpression.class);
      if (assignment != null) {
        removeAssignment(assignment);
      }
    }

    // Each declaration is inserted immediately before the destructuring statement, so the
    // resulting order is var, then let, then former const names, all ahead of it.
    if (varVarsToDeclare.size() != 0) {
      appendDeclarationStatement(project, addedStatement, varVarsToDeclare, "var");
    }

    if (letVarsToDeclare.size() != 0) {
      appendDeclarationStatement(project, addedStatement, letVarsToDeclare, "let");
    }

    // a const declaration without initializer is not allowed, so former const variables become let
    if (constVarsToDeclare.size() != 0) {
      appendDeclarationStatement(project, addedStatement, constVarsToDeclare, "let");
    }
  }

  /**
   * A lone assignment removes its whole statement; inside a comma expression the comma is replaced
   * by its other operand, so "p, a = x[0]" becomes "p".
   */
  private static void removeAssignment(JSAssignmentExpression assignment) {
    PsiElement parent = assignment.getParent();
    JSExpressionStatement statement = ObjectUtils.tryCast(parent, JSExpressionStatement.class);

    if (statement != null) {
      statement.delete();
    }

    JSCommaExpression commaExpression = ObjectUtils.tryCast(parent, JSCommaExpression.class);

    if (commaExpression != null) {
      if (commaExpression.getLOperand() == assignment) {
        commaExpression.replace(commaExpression.getROperand());
      } else {
        commaExpression.replace(commaExpression.getLOperand());
      }
    }
  }

  /**
   * Builds "keyword a, b, c" plus the semicolon the code style asks for, and inserts it directly
   * before addedStatement.
   */
  protected static void appendDeclarationStatement(@NotNull Project project,
                                                   JSStatement addedStatement,
                                                   List<String> varVarsToDeclare,
                                                   String keyword) {
    StringBuilder newStatementString = new StringBuilder(keyword);

    newStatementString.append(" ");

    for (int i = 0; i < varVarsToDeclare.size(); i++) {
      newStatementString.append(varVarsToDeclare.get(i));

      if (i != varVarsToDeclare.size() - 1) {
        newStatementString.append(", ");
      }
    }

    newStatementString.append(JSCodeStyleSettings.getSemicolon(addedStatement));

    JSStatement nStatement = createStatement(project, addedStatement, newStatementString.toString());

    addedStatement.addStatementBefore(nStatement);
  }

  /**
   * Scans the owner's statements from the top, not from the caret, so the run reported is the
   * first one in the block whose values match. A run ends at a non-matching item or an unsupported
   * statement, and at most one run is reported per call.
   */
  protected void checkIndexerListForDestructuring(JSQualifiedExpression expression,
                                                  TriConsumer<JSExpression, List<PsiElement>, String> consumer) {
    PsiElement owner = getStatementsOwner(expression);

    if (owner == null) {
      return;
    }

    // Nothing is reported when the language level lacks destructuring assignment.
    if (!DialectDetector.hasFeature(expression, JSLanguageFeature.DESTRUCTURING_ASSIGNMENT)) {
      return;
    }

    JSExpression qualifier = expression.getQualifier();

    if (qualifier == null) {
      return;
    }

    // Items match when the text returned by checkValidExpressionInValue equals this qualifier's
    // text, e.g. "arr" for "arr[2]".
    String indexedExpressionString = qualifier.getText();
    List<PsiElement> allIndexersInScope = ContainerUtil.newArrayList();

    List<JSStatement> statements = getStatements(owner);
    for (JSStatement javaScriptStatement : statements) {
      Collection<PsiElement> allExpressionsForStatement = getChildExpressionsOfNeededType(javaScriptStatement);

      // An unsupported statement before any match is skipped; after a match it closes the run.
      if (allExpressionsForStatement == null) {
        if (allIndexersInScope.size() > 0) {
          checkIndexerAndEmitHint(allIndexersInScope, consumer);
          return;
        }
        continue;
      }

      for (PsiElement exp: allExpressionsForStatement) {
        JSExpression e = checkValidExpressionInValue(getInitializer(exp));
        if (e != null && (indexedExpressionString == null || indexedExpressionString.equals(e.getText()))) {
          allIndexersInScope.add(exp);
          if (indexedExpressionString == null) {
            indexedExpressionString = e.getText();
          }
          continue;
        }
        if (allIndexersInScope.size() > 0) {
          checkIndexerAndEmitHint(allIndexersInScope, consumer);
          return;
        }
      }
    }

    // Reached when the run extends to the last statement, or when nothing matched, in which case
    // the empty list makes the emitter return at once.
    checkIndexerAndEmitHint(allIndexersInScope, consumer);
  }

  @Nullable
  protected abstract JSExpression checkValidExpressionInValue(@Nullable JSExpression initializer);

  /**
   * Validates a run and derives a common keyword before calling the consumer; a non-empty list is
   * cleared on both exit paths.
   */
  private static void checkIndexerAndEmitHint(List<PsiElement> allIndexersInScope,
                                              TriConsumer<JSExpression, List<PsiElement>, String> consumer) {
    if (allIndexersInScope.size() == 0) {
      return;
    }

    boolean hasAssignments = false;
    boolean hasVarDeclarations = false;
    boolean hasLetDeclarations = false;
    boolean hasConstDeclarations = false;
    TDoubleArrayList indices = new TDoubleArrayList();
    List<PsiElement> allExpressions = ContainerUtil.newArrayList();

    for (PsiElement assignment : allIndexersInScope) {
      JSExpression initializer = getInitializer(assignment);

      if (initializer instanceof JSIndexedPropertyAccessExpression) {
        JSIndexedPropertyAccessExpression indexer = (JSIndexedPropertyAccessExpression)initializer;
        double number = toDouble((JSLiteralExpression)Objects.requireNonNull(indexer.getIndexExpression()));

        indices.add(number);
      }

      allExpressions.add(assignment);

      JSVariable variableDeclaration = ObjectUtils.tryCast(assignment, JSVariable.class);

      if (variableDeclaration != null) {
        if (isConst(variableDeclaration)) {
          hasConstDeclarations = true;
        } else if (isLet(variableDeclaration)) {
          hasLetDeclarations = true;
        } else {
          hasVarDeclarations = true;
        }
      } else {
        hasAssignments = true;
      }
    }

    // duplicate indices cannot be expressed by a single destructuring
    if (new TDoubleHashSet(indices.toNativeArray()).size() != indices.size()) {
      allIndexersInScope.clear();
      return;
    }

    String commonVariablePrefix = null;

    // A prefix is set only when every item is a declaration. Only var gives "var", only let gives
    // "let", any mix of let and const gives "let", and only const gives "const"; var mixed with
    // let or const, or any plain assignment, leaves it null.
    if (!hasAssignments) {
      if (hasVarDeclarations && !hasLetDeclarations && !hasConstDeclarations) {
        commonVariablePrefix = "var";
      } else if (!hasVarDeclarations && hasLetDeclarations && !hasConstDeclarations) {
        commonVariablePrefix = "let";
      } else if (!hasVarDeclarations) {
        commonVariablePrefix = hasLetDeclarations ? "let" : "const";
      }
    }

    // The first item's initializer, such as "arr[0]", is passed as the expression; doInvoke reads
    // its qualifier from it and locates the target statement with it.
    consumer.accept(getInitializer(allIndexersInScope.get(0)), allExpressions, commonVariablePrefix);

    allIndexersInScope.clear();
  }

  /**
   * Reads a ternary as a property read with a default. With "!==" the then branch is the read and
   * the else branch the default, otherwise the reverse; e.g. "o.x !== undefined ? o.x : 5" gives
   * ("x", "5", "o"). The casts rely on the shape that checkValidExpressionInValue admitted.
   */
  private static Triple<String, String, String> extractPropertyNameAndDefaultValue(JSConditionalExpression ternaryExpression) {
    JSBinaryExpression condition = (JSBinaryExpression)ternaryExpression.getCondition();
    assert condition != null;
    boolean isNegativeCondition = condition.getOperationSign() == JSTokenTypes.NEQEQ;
    JSExpression defaultValueBranch = isNegativeCondition ? ternaryExpression.getElse() : ternaryExpression.getThen();
    JSReferenceExpression assignedValueBranch = (JSReferenceExpression)(isNegativeCondition ? ternaryExpression.getThen() : ternaryExpression.getElse());

    assert assignedValueBranch != null;
    assert defaultValueBranch != null;

    String qualifier = Objects.requireNonNull(assignedValueBranch.getQualifier()).getText();
    return new Triple<>(assignedValueBranch.getReferenceName(), defaultValueBranch.getText(), qualifier);
  }

  /**
   * Fills outputs in item order: indices from literal index reads; triples of property name,
   * default text or null, and qualifier from ternaries and plain references; and one left-hand
   * side per item, either the assignment target's text or the variable name. Items whose
   * initializer is none of these add only a left-hand side.
   */
  protected static void initialize(Data data,
                                   TDoubleArrayList indices,
                                   List<String> leftHandSides,
                                   List<Triple<String, String, String>> propertyData) {
    for (PsiElement owner : data.myAllItems) {
      JSExpression initializer = getInitializer(owner);

      if (initializer instanceof JSIndexedPropertyAccessExpression) {
        JSIndexedPropertyAccessExpression indexer = ((JSIndexedPropertyAccessExpression)initializer);
        JSLiteralExpression expression = (JSLiteralExpression)indexer.getIndexExpression();

        assert expression != null;

        indices.add(toDouble(expression));
      } else if (initializer instanceof JSConditionalExpression) {
        propertyData.add(extractPropertyNameAndDefaultValue((JSConditionalExpression)initializer));
      } else if (initializer instanceof JSReferenceExpression) {
        propertyData.add(new Triple(((JSReferenceExpression)initializer).getReferenceName(), null,
                                    Objects.requireNonNull(((JSReferenceExpression)initializer).getQualifier()).getText()));
      }

      JSAssignmentExpression assignment = ObjectUtils.tryCast(owner, JSAssignmentExpression.class);

      if (assignment != null) {
        JSExpression operand = assignment.getLOperand();
        assert operand != null;

        leftHandSides.add(operand.getText());
      } else {
        JSVariable declaration = (JSVariable)owner;
        leftHandSides.add(declaration.getName());
      }
    }
  }

  /**
   * Runs the same scan as doInvoke and reports whether the consumer fired, so duplicate indices or
   * the absence of any run give false.
   */
  protected boolean checkAvailable(JSQualifiedExpression literal) {
    if (literal == null) {
      return false;
    }

    Ref<Boolean> found = Ref.create(false);

    checkIndexerListForDestructuring(literal, (expression, items, prefix) -> found.set(true));

    return found.get();
  }
}
