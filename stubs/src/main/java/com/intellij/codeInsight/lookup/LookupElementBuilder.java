// Stand-in for the host program: builds completion items; each with* call gives a changed copy.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

import javax.swing.Icon;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LookupElementBuilder extends LookupElement {
  private final Object myObject;
  private final String myLookupString;
  private Set<String> myAllLookupStrings;
  private boolean myCaseSensitive = true;
  private LookupElementRenderer<LookupElement> myRenderer;
  private InsertHandler<LookupElement> myInsertHandler;
  private Icon myIcon;
  private String myPresentableText;
  private String myTypeText;
  private String myTailText;
  private boolean myBold;

  private LookupElementBuilder(Object object, String lookupString) {
    myObject = object;
    myLookupString = lookupString;
    myAllLookupStrings = Set.of(lookupString);
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString);
  }

  public static LookupElementBuilder create(Object object, String lookupString) {
    return new LookupElementBuilder(object, lookupString);
  }

  /** A copy with the change made. */
  private LookupElementBuilder with(java.util.function.Consumer<LookupElementBuilder> change) {
    LookupElementBuilder b = copy();
    change.accept(b);
    return b;
  }

  private LookupElementBuilder copy() {
    LookupElementBuilder b = new LookupElementBuilder(myObject, myLookupString);
    b.myAllLookupStrings = myAllLookupStrings;
    b.myCaseSensitive = myCaseSensitive;
    b.myRenderer = myRenderer;
    b.myInsertHandler = myInsertHandler;
    b.myIcon = myIcon;
    b.myPresentableText = myPresentableText;
    b.myTypeText = myTypeText;
    b.myTailText = myTailText;
    b.myBold = myBold;
    return b;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @Override
  public Set<String> getAllLookupStrings() {
    return myAllLookupStrings;
  }

  @Override
  public Object getObject() {
    return myObject;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  public InsertHandler<LookupElement> getInsertHandler() {
    return myInsertHandler;
  }

  public LookupElementBuilder withLookupString(String another) {
    return withLookupStrings(Set.of(another));
  }

  public LookupElementBuilder withLookupStrings(Collection<String> another) {
    Set<String> all = new LinkedHashSet<>(myAllLookupStrings);
    all.addAll(another);
    return with(b -> b.myAllLookupStrings = all);
  }

  public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
    return with(b -> b.myCaseSensitive = caseSensitive);
  }

  public LookupElementBuilder withRenderer(LookupElementRenderer<LookupElement> renderer) {
    return with(b -> b.myRenderer = renderer);
  }

  public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> handler) {
    return with(b -> b.myInsertHandler = handler);
  }

  public LookupElementBuilder withIcon(Icon icon) {
    return with(b -> b.myIcon = icon);
  }

  public LookupElementBuilder withPresentableText(String text) {
    return with(b -> b.myPresentableText = text);
  }

  public LookupElementBuilder withTypeText(String text) {
    return with(b -> b.myTypeText = text);
  }

  /**
   * The grayed flag is ignored here, and the tail is always appended grayed at render time; the
   * host keeps the flag it is given.
   */
  public LookupElementBuilder withTailText(String text, boolean grayed) {
    return with(b -> b.myTailText = text);
  }

  public LookupElementBuilder withBoldness(boolean bold) {
    return with(b -> b.myBold = bold);
  }

  public LookupElementBuilder bold() {
    return withBoldness(true);
  }

  /**
   * Here the built-in fields are drawn first and a set renderer draws over them; in the host, a
   * set renderer alone draws the item.
   */
  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setIcon(myIcon);
    presentation.setItemText(myPresentableText == null ? myLookupString : myPresentableText);
    presentation.setItemTextBold(myBold);
    if (myTailText != null) presentation.appendTailText(myTailText, true);
    presentation.setTypeText(myTypeText);
    if (myRenderer != null) myRenderer.renderElement(this, presentation);
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }
}
