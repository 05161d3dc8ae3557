package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.script.generator.NamingService;
import com.intellij.database.script.generator.NamingServices;
import com.intellij.database.util.DasUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.sql.SqlNamesGenerator;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.editor.SqlEditorOptions;
import com.intellij.sql.psi.SqlPrefixedElement;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What SQL completion items write into the text once chosen: quotes, dots, qualifiers, aliases and
 * the call syntax of routines.
 */
public final class SqlInsertHandlers {
  private SqlInsertHandlers() {
  }

  /** A handler that adds nothing. */
  public static final InsertHandler<LookupElement> DUMMY_HANDLER = (context, item) -> { };

  /** Closes the parenthesis the item was typed in. */
  public static final InsertHandler<LookupElement> ADD_RPAREN_LOOKUP_HANDLER = (context, item) -> insertAtTail(context, ")", 1);

  /** Writes an alias for the chosen table after its name. */
  public static final InsertHandler<LookupElement> ADD_TABLE_ALIAS_HANDLER =
    (context, item) -> insertAtTail(context, " " + SqlNamesGenerator.suggestAliasName(item.getLookupString(), context.getFile()), -1);

  /**
   * Appends a dot after the inserted name so the user can go on to a member; an existing dot right
   * after the name is stepped over rather than doubled.
   */
  private static final InsertHandler<LookupElement> DOT_INSERT_HANDLER = (context, item) -> {
    CharSequence text = context.getDocument().getCharsSequence();
    int tail = context.getTailOffset();
    boolean alreadyDot = text.length() > tail && text.charAt(tail) == '.';
    if (!alreadyDot) context.getDocument().insertString(tail, ".");
    context.setTailOffset(tail + 1);
    context.getEditor().getCaretModel().moveToOffset(tail + 1);
  };

  /** Runs the first handler, if any, then the second. */
  @NotNull
  public static InsertHandler<LookupElement> chainHandlers(@Nullable InsertHandler<LookupElement> first, @NotNull InsertHandler<LookupElement> second) {
    return (context, item) -> {
      if (first != null) first.handleInsert(context, item);
      second.handleInsert(context, item);
    };
  }

  /**
   * Replaces the whole inserted range with prefix plus the quoted name, so the display form and the
   * inserted form agree.
   */
  @NotNull
  public static InsertHandler<LookupElement> createPrefixHandler(@NotNull String name, @NotNull String prefix, @NotNull NamingService namingService) {
    return (context, item) -> {
      String text = prefix + namingService.nameToScript(name, false, null);
      context.getDocument().replaceString(context.getStartOffset(), context.getTailOffset(), text);
      context.setTailOffset(context.getStartOffset() + text.length());
    };
  }

  /**
   * Prefixed names get the prefix handler. Plain names outside quotes need no quoting, so they get
   * the dot handler or none. Other names get a quoting handler, followed by a dot when addDot is set.
   */
  @Nullable
  public static InsertHandler<LookupElement> getQuoteAndDotHandler(@NotNull PsiNamedElement element, @NotNull NamingService namingService,
                                                                   boolean addDot, boolean quotedPlace) {
    SqlPrefixedElement prefixed = SqlCompletionUtil.getPrefixed(element);
    String prefix = prefixed == null ? null : prefixed.getNamePrefix();
    if (prefix != null) return createPrefixHandler(element.getName(), prefix, namingService);
    if (SqlCompletionUtil.hasPlainIdentifier(element) && !quotedPlace) return addDot ? DOT_INSERT_HANDLER : null;
    InsertHandler<LookupElement> quote = createQuoteHandler(namingService);
    return addDot ? chainHandlers(quote, DOT_INSERT_HANDLER) : quote;
  }

  /**
   * Wraps the inserted identifier in quotes when the naming service would quote it. It reuses an
   * opening quote the user already typed and adds only the missing closing one. Built-in function
   * prototypes are inserted as typed and never quoted.
   */
  @NotNull
  private static InsertHandler<LookupElement> createQuoteHandler(@NotNull NamingService namingService) {
    return (context, item) -> {
      if (item.getObject() instanceof SqlFunctionDefinition.Prototype) return;
      String toInsert = item.getLookupString();
      String quoted = namingService.nameToScript(toInsert, true, null);
      if (toInsert.equals(namingService.nameToScript(toInsert, false, null))) return; // no quoting needed
      char open = quoted.charAt(0), close = quoted.charAt(quoted.length() - 1);

      Document document = context.getDocument();
      CharSequence text = document.getCharsSequence();
      int start = context.getStartOffset();
      int end = context.getTailOffset();
      // rightExpected is the closing quote that pairs with an opening quote typed before the name,
      // and 0 when none was typed.
      char leftChar = start > 0 ? text.charAt(start - 1) : 0;
      char rightExpected = leftChar == open ? close : leftChar == '"' ? '"' : 0;
      boolean leftIsQuote = rightExpected != 0;
      char rightChar = end < text.length() ? text.charAt(end) : 0;
      boolean rightIsQuote = rightChar == close || rightChar == '"';

      if (!leftIsQuote) {
        document.insertString(start, String.valueOf(open));
        document.insertString(end + 1, String.valueOf(close));
        end += 1;
      }
      else if (!rightIsQuote || rightExpected != rightChar) {
        document.insertString(end, String.valueOf(rightExpected));
      }
      // The caret steps past the closing quote, whether it was just inserted or already there.
      context.setTailOffset(end + 1);
      context.getEditor().getCaretModel().moveToOffset(end + 1);
    };
  }

  @NotNull
  public static InsertHandler<LookupElement> createQualifierHandler(@NotNull NamingService namingService) {
    return createQualifierHandler(namingService, false, List.of());
  }

  /**
   * Qualifies the freshly inserted bare name (or each of the inserted comma-separated names) when
   * forced, or when the editor options ask to qualify always (with no resolve engine here, a name
   * never counts as ambiguous). The qualifier is the one element of the qualifiers, else the
   * nearest name of the qualification the item was found under, else of the target's parents.
   */
  @NotNull
  public static InsertHandler<LookupElement> createQualifierHandler(@NotNull NamingService namingService, boolean force,
                                                                    @NotNull List<PsiElement> qualifiers) {
    return (context, item) -> {
      if (!force && SqlEditorOptions.getInstance().getTableQualification() != SqlEditorOptions.QualificationType.ALWAYS) return;
      int start = context.getStartOffset();
      Document document = context.getDocument();
      // Only a bare reference is rewritten, not one that already has a qualifier.
      if (start > 0 && document.getCharsSequence().charAt(start - 1) == '.') return;
      String name = qualifierName(item, qualifiers);
      if (name == null || name.isEmpty()) return;
      String q = namingService.nameToScript(name, false, null) + ".";
      String text = document.getCharsSequence().subSequence(start, context.getTailOffset()).toString();
      String qualified = q + text.replace(", ", ", " + q);
      document.replaceString(start, context.getTailOffset(), qualified);
      context.setTailOffset(start + qualified.length());
    };
  }

  @Nullable
  private static String qualifierName(@NotNull LookupElement item, @NotNull List<PsiElement> qualifiers) {
    if (qualifiers.size() == 1) {
      PsiElement q = qualifiers.get(0);
      return q instanceof PsiNamedElement ? ((PsiNamedElement)q).getName() : q instanceof DasObject ? ((DasObject)q).getName() : null;
    }
    SqlQualifiedResolveResult result = ObjectUtils.tryCast(item.getObject(), SqlQualifiedResolveResult.class);
    List<String> qualification = result == null ? null : result.getQualification();
    if (qualification == null) {
      DasObject target = ObjectUtils.tryCast(result != null ? result.getElement() : item.getObject(), DasObject.class);
      qualification = target == null ? null : DasUtil.dasParents(target.getDasParent()).transform(DasUtil.TO_NAME).toList();
    }
    return qualification == null || qualification.isEmpty() ? null : qualification.get(0);
  }

  /** Inserts the text after the item; the caret goes that many characters in, or after it for -1. */
  private static void insertAtTail(@NotNull InsertionContext context, @NotNull String text, int caretShift) {
    int tail = context.getTailOffset();
    context.getDocument().insertString(tail, text);
    context.setTailOffset(tail + text.length());
    context.getEditor().getCaretModel().moveToOffset(tail + (caretShift < 0 ? text.length() : caretShift));
  }

  /**
   * Inserts a routine name with its call syntax. Non-plain names are quoted first. PostgreSQL
   * function-column positions get the name only. Otherwise the call gets: a space (nothing when it
   * takes no parameters) for calls without parentheses, "()" with the caret after it for calls
   * without parameters, the given parameter list, or parentheses with the caret inside.
   */
  public static class FunctionElementInsertHandler implements InsertHandler<LookupElement> {
    private final Dbms myDbms;
    private final boolean myUseSpaces;
    private final boolean myNoParams;
    /** Non-null only for DROP/ALTER targets of a dialect with overloads; the parameter list to insert. */
    @Nullable private final String myParameterList;

    public FunctionElementInsertHandler(@NotNull Dbms dbms, boolean useSpaces, boolean noParams, @Nullable String parameterList,
                                        @Nullable SqlFunctionDefinition function, @Nullable SqlFunctionDefinition.Prototype prototype) {
      myDbms = dbms;
      myUseSpaces = useSpaces;
      myNoParams = noParams;
      myParameterList = parameterList;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      if (!SqlCompletionUtil.hasPlainIdentifier(item.getPsiElement())) {
        createQuoteHandler(NamingServices.getNamingService(myDbms)).handleInsert(context, item);
      }
      if (isInsertingInPgFunctionColumn(context)) return;

      if (myUseSpaces) {
        if (!myNoParams) insertAtTail(context, " ", -1);
      }
      else if (myNoParams) {
        insertAtTail(context, "()", -1);
      }
      else if (myParameterList != null) {
        insertAtTail(context, myParameterList, -1);
      }
      else {
        insertAtTail(context, "()", 1);
      }
    }

    private boolean isInsertingInPgFunctionColumn(@NotNull InsertionContext context) {
      if (!myDbms.isPostgres()) return false;
      PsiReference ref = context.getFile().findReferenceAt(context.getStartOffset());
      return SqlImplUtil.canResolveToPgFunctionColumn(ref == null ? null : ref.getElement());
    }
  }
}
