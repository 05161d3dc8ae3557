// Stand-in for the host program: a completion item with a priority and a group, which order the list.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;

import java.util.Set;

/**
 * This stub holds only a priority and a grouping; the host class also carries an explicit
 * proximity, which withPriority and withGrouping keep when rewrapping.
 */
public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElement {
  private final T myDelegate;
  private final double myPriority;
  private final int myGrouping;

  private PrioritizedLookupElement(T delegate, double priority, int grouping) {
    myDelegate = delegate;
    myPriority = priority;
    myGrouping = grouping;
  }

  public static LookupElement withPriority(LookupElement element, double priority) {
    LookupElement inner = element instanceof PrioritizedLookupElement<?> p ? p.myDelegate : element;
    return new PrioritizedLookupElement<>(inner, priority, element instanceof PrioritizedLookupElement<?> p ? p.myGrouping : 0);
  }

  public static LookupElement withGrouping(LookupElement element, int grouping) {
    LookupElement inner = element instanceof PrioritizedLookupElement<?> p ? p.myDelegate : element;
    return new PrioritizedLookupElement<>(inner, element instanceof PrioritizedLookupElement<?> p ? p.myPriority : 0, grouping);
  }

  public T getDelegate() {
    return myDelegate;
  }

  public double getPriority() {
    return myPriority;
  }

  public int getGrouping() {
    return myGrouping;
  }

  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }

  @Override
  public Set<String> getAllLookupStrings() {
    return myDelegate.getAllLookupStrings();
  }

  @Override
  public Object getObject() {
    return myDelegate.getObject();
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    myDelegate.renderElement(presentation);
  }

  @Override
  public void handleInsert(InsertionContext context) {
    myDelegate.handleInsert(context);
  }
}
