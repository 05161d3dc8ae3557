package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.script.generator.NamingService;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.sql.SqlNamesGenerator;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What SQL completion items write into the text once chosen: quotes, qualifiers, aliases and the
 * parentheses of calls.
 */
public final class SqlInsertHandlers {
  private SqlInsertHandlers() {
  }

  public static final InsertHandler<LookupElement> DUMMY_HANDLER = (context, item) -> { };

  /** Closes the parenthesis the item was typed in. */
  public static final InsertHandler<LookupElement> ADD_RPAREN_LOOKUP_HANDLER = (context, item) -> insertAtTail(context, ")");

  /** Writes an alias after a table's name. */
  public static final InsertHandler<LookupElement> ADD_TABLE_ALIAS_HANDLER =
    (context, item) -> insertAtTail(context, " " + SqlNamesGenerator.suggestAliasName(item.getLookupString(), context.getFile()));

  /** Runs the first handler, if any, then the second. */
  @NotNull
  public static InsertHandler<LookupElement> chainHandlers(@Nullable InsertHandler<LookupElement> first, @NotNull InsertHandler<LookupElement> second) {
    return (context, item) -> {
      if (first != null) first.handleInsert(context, item);
      second.handleInsert(context, item);
    };
  }

  /** Writes the prefixed name, quoted as a script writes it. */
  @NotNull
  public static InsertHandler<LookupElement> createPrefixHandler(@NotNull String name, @NotNull String prefix, @NotNull NamingService namingService) {
    return (context, item) -> replaceItem(context, prefix + namingService.nameToScript(name, false, null));
  }

  /** Quotes the name where it needs quotes (not where the place is quoted already) and adds a dot when asked to. */
  @NotNull
  public static InsertHandler<LookupElement> getQuoteAndDotHandler(@NotNull PsiElement element, @NotNull NamingService namingService,
                                                                   boolean addDot, boolean quotedPlace) {
    return (context, item) -> {
      String name = item.getLookupString();
      replaceItem(context, (quotedPlace ? name : namingService.nameToScript(name, false, null)) + (addDot ? "." : ""));
    };
  }

  @NotNull
  public static InsertHandler<LookupElement> createQualifierHandler(@NotNull NamingService namingService) {
    return createQualifierHandler(namingService, false, List.of());
  }

  /**
   * Writes the qualifier before the inserted name, or before each of the inserted comma-separated
   * names: the one element of the qualifiers, else the context object the item was found in (a data
   * source is never written). Only forced, or where the name is not qualified already.
   */
  @NotNull
  public static InsertHandler<LookupElement> createQualifierHandler(@NotNull NamingService namingService, boolean force,
                                                                    @NotNull List<PsiElement> qualifiers) {
    return (context, item) -> {
      Object qualifier = qualifiers.size() == 1 ? qualifiers.get(0) :
                         item.getObject() instanceof SqlQualifiedResolveResult r ? r.getQualifier() : null;
      String name = qualifier instanceof DbDataSource ? null :
                    qualifier instanceof DasObject o ? o.getName() : qualifier instanceof PsiNamedElement n ? n.getName() : null;
      Document document = context.getDocument();
      int start = context.getStartOffset();
      boolean qualified = start > 0 && document.getCharsSequence().charAt(start - 1) == '.';
      if (name == null || name.isEmpty() || qualified && !force) return;
      String q = namingService.nameToScript(name, false, null) + ".";
      String text = document.getCharsSequence().subSequence(start, context.getTailOffset()).toString();
      replaceItem(context, q + text.replace(", ", ", " + q));
    };
  }

  private static void insertAtTail(@NotNull InsertionContext context, @NotNull String text) {
    context.getDocument().insertString(context.getTailOffset(), text);
    context.setTailOffset(context.getTailOffset() + text.length());
  }

  private static void replaceItem(@NotNull InsertionContext context, @NotNull String text) {
    context.getDocument().replaceString(context.getStartOffset(), context.getTailOffset(), text);
    context.setTailOffset(context.getStartOffset() + text.length());
  }

  /**
   * Writes what follows a chosen function's name: the signature, when one is given (a DROP or
   * ALTER target of a dialect with overloads); else a space, for a call without parentheses; else
   * the parentheses. The caret stands where the arguments go, or after the call when it takes none.
   */
  public static class FunctionElementInsertHandler implements InsertHandler<LookupElement> {
    private final boolean myUseSpaces;
    private final boolean myNoParams;
    private final String mySignature;

    public FunctionElementInsertHandler(@NotNull Dbms dbms, boolean useSpaces, boolean noParams, @Nullable String signature,
                                        @Nullable SqlFunctionDefinition function, @Nullable SqlFunctionDefinition.Prototype prototype) {
      myUseSpaces = useSpaces;
      myNoParams = noParams;
      mySignature = signature;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      int tail = context.getTailOffset();
      String text = mySignature != null ? mySignature : myUseSpaces ? (myNoParams ? "" : " ") : "()";
      insertAtTail(context, text);
      int caret = mySignature == null && !myUseSpaces && !myNoParams ? tail + 1 : tail + text.length();
      context.getEditor().getCaretModel().moveToOffset(caret);
    }
  }
}
