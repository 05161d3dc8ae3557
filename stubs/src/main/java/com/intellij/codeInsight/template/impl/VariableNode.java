// Stand-in for the host program: a live template expression that repeats a variable.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;

/**
 * Unlike the IDE's node, it never reads the named variable's value; only the initial value gives a
 * result.
 */
public class VariableNode extends Expression {
  private final String myName;
  private final Expression myInitialValue;

  public VariableNode(String name, Expression initialValue) {
    myName = name;
    myInitialValue = initialValue;
  }

  @Override
  public Result calculateResult(ExpressionContext context) {
    return myInitialValue == null ? null : myInitialValue.calculateResult(context);
  }

  @Override
  public Result calculateQuickResult(ExpressionContext context) {
    return calculateResult(context);
  }

  @Override
  public LookupElement[] calculateLookupItems(ExpressionContext context) {
    return myInitialValue == null ? new LookupElement[0] : myInitialValue.calculateLookupItems(context);
  }
}
