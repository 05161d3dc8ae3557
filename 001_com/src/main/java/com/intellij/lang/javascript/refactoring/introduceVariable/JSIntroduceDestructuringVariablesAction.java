/*
 * Offers an editor-only refactoring for ECMAScript 6 and TypeScript dialects. It turns repeated
 * member or numeric-index reads on one object into a destructuring declaration. The caret
 * expression is first introduced as a temporary variable through a handler whose chooser and
 * occurrence filter are narrowed to member reads. After that introduction, each read of the
 * temporary is rewritten to a fresh local, and a `let` statement with one initializer per local is
 * added. The subsequent-access intention then folds that statement into destructuring, and the
 * temporary is inlined. The chooser callback sets the shared `myIsIndexer` flag, which later
 * drives filtering, naming and the shape of the generated statement.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.TemplateManagerListener;
import com.intellij.codeInsight.template.impl.TemplateState;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.intentions.destructuring.JSDestructuringIntentionBase;
import com.intellij.lang.javascript.intentions.destructuring.JSSubsequentIndexingToDestructuringIntention;
import com.intellij.lang.javascript.intentions.destructuring.JSSubsequentPropertyAccessToDestructuringIntention;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSQualifiedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.refactoring.JSIntroduceTargetChooser;
import com.intellij.lang.javascript.refactoring.inline.JSInlineHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.actions.BaseRefactoringAction;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import gnu.trove.TIntObjectHashMap;
import gnu.trove.TObjectIntHashMap;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSIntroduceDestructuringVariablesAction extends BaseRefactoringAction {

  /**
   * True when the chosen target is the qualifier of an indexed access such as `a[0]`, and false
   * for property access such as `a.x`. It picks both the occurrence filter and whether `[n]` or
   * `.name` initializers are generated.
   */
  private boolean myIsIndexer;

  public JSIntroduceDestructuringVariablesAction() {
    getTemplatePresentation().setText(JSBundle.message("refactoring.destructuring.vars.for.refactor.this"));
  }

  @Override
  protected boolean isAvailableInEditorOnly() {
    return true;
  }

  @Override
  protected boolean isEnabledOnElements(@NotNull PsiElement[] elements) {
    return true;
  }

  /**
   * Tries the caret offset and then the offset just before it, so a caret right after an
   * identifier still finds it.
   */
  private static JSQualifiedExpression findReference(Editor editor, PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    final JSQualifiedExpression ref = findRef(file, offset);
    return ref != null ? ref : findRef(file, offset - 1);
  }

  /**
   * Maps the leaf at the offset to the member access that surrounds it. On the bare `obj` in
   * `obj.x` or `obj[1]` it returns the enclosing access. On `this` it returns `this.x`. On the
   * name of a qualified reference it returns that reference itself, and otherwise it returns null.
   */
  @Nullable
  private static JSQualifiedExpression findRef(PsiFile file, int offset) {
    final PsiElement element = file.findElementAt(offset);
    if (element == null) return null;
    final PsiElement parent = element.getParent();
    final JSReferenceExpression referenceExpression = ObjectUtils.tryCast(parent, JSReferenceExpression.class);
    // An unqualified reference whose parent is neither an indexed access nor a reference yields
    // null through the failed cast.
    if (referenceExpression != null && referenceExpression.getQualifier() == null) {
      final PsiElement refParent = referenceExpression.getParent();
      if (refParent instanceof JSIndexedPropertyAccessExpression) return (JSQualifiedExpression)refParent;
      return ObjectUtils.tryCast(refParent, JSReferenceExpression.class);
    }

    final JSThisExpression thisExpression = ObjectUtils.tryCast(parent, JSThisExpression.class);
    if (thisExpression != null) {
      return ObjectUtils.tryCast(thisExpression.getParent(), JSReferenceExpression.class);
    }
    // Reached for a qualified reference, for example the caret on `b` in `a.b`, or null when the
    // parent is not a reference at all.
    return referenceExpression;
  }

  @Override
  @Nullable
  protected RefactoringActionHandler getHandler(@NotNull final DataContext dataContext) {
    return createHandler();
  }

  @NotNull
  public RefactoringActionHandler createHandler() {
    final RefactoringActionHandler handler = new RefactoringActionHandler() {

      @Override
      public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file, final DataContext dataContext) {
        final JSQualifiedExpression object = findReference(editor, file);
        if (object == null) return;
        // For a final property access such as `foo.bar.baz` with the caret on `baz`, the caret is
        // moved onto the last character of `foo.bar`. The introduced variable then targets the
        // object and not the property. The qualifier must itself be a member access or `this`.
        if (!(object instanceof JSIndexedPropertyAccessExpression) && !(object.getParent() instanceof JSReferenceExpression)) {
          final JSExpression qualifier = object.getQualifier();
          if (!(qualifier instanceof JSQualifiedExpression) && !(qualifier instanceof JSThisExpression)) return;
          editor.getCaretModel().moveToOffset(qualifier.getTextRange().getEndOffset() - 1);
        }
        // The listener skips the first variable of the next template to start, the introduced
        // variable's, then disconnects, so later templates in the project are left alone.
        final MessageBusConnection connection = project.getMessageBus().connect();
        // skip the first template variable as soon as the template starts
        connection.subscribe(TemplateManager.TEMPLATE_STARTED_TOPIC, new TemplateManagerListener() {
          @Override
          public void templateStarted(@NotNull TemplateState state) {
            state.nextTab();
            connection.disconnect();
          }
        });
        // The connection is passed along so `afterIntroduce` can also disconnect it if no template
        // ever started.
        new IntroduceTemporaryVariableHandler(connection, project, editor, file).invoke(project, editor, file, dataContext);
      }

      @Override
      public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
      }
    };
    return handler;
  }

  @Override
  protected boolean isAvailableForLanguage(Language language) {
    // Any language that is not a JavaScript dialect is rejected, as is a dialect with neither the
    // ES6 nor the TypeScript option set.
    if (!(language instanceof JSLanguageDialect)) return false;
    final DialectOptionHolder holder = ((JSLanguageDialect)language).getOptionHolder();
    return holder.isECMA6 || holder.isTypeScript;
  }

  /**
   * Highlights each occurrence's parent, so the whole `tmp.x` or `tmp[0]` access is shown rather
   * than just the object expression.
   */
  protected void chooseOccurrences(Editor editor, final Map<OccurrencesChooser.ReplaceChoice, List<JSExpression>> occurrencesMap, Pass<OccurrencesChooser.ReplaceChoice> callback) {
    new OccurrencesChooser<JSExpression>(editor) {
      @Override
      protected TextRange getOccurrenceRange(JSExpression occurrence) {
        return occurrence.getParent().getTextRange();
      }
    }.showChooser(callback, occurrencesMap);
  }

  @NotNull
  private JSIntroduceTargetChooser<JSExpression> createChooser() {
    // Filters the candidates with `isSuitable` before choosing. It records whether the pick is an
    // indexer before passing it on, so `filter` sees the right mode when occurrences are
    // collected.
    final JSIntroduceTargetChooser chooser = (editor, elements, callback, presenter) -> {
      chooseElement(editor, presenter, new Pass<JSExpression>() {
        @Override
        public void pass(JSExpression expression) {
          myIsIndexer = shouldIntroduceIndexer(expression);
          callback.pass(expression);
        }
      }, ContainerUtil.filter(elements, element -> isSuitable((JSExpression)element)));
    };
    return chooser;
  }

  /**
   * A single suitable candidate is passed on without a popup. An empty list still reaches the
   * popup.
   */
  protected void chooseElement(Editor e, Function<? super JSExpression, String> presenter, Pass<? super JSExpression> callback, final List<? extends JSExpression> filteredElements) {
    if (filteredElements.size() == 1) {
      callback.pass(filteredElements.get(0));
    }
    else {
      IntroduceTargetChooser.showChooser(e, filteredElements, callback, presenter,
                                         "Select destructuring assignment target");
    }
  }

  private static boolean shouldIntroduceIndexer(@NotNull JSExpression expression) {
    return expression.getParent() instanceof JSIndexedPropertyAccessExpression;
  }

  /**
   * Accepts a non-literal expression only when it is the object of a member access. For an indexed
   * access, the index must also be a numeric literal. For example, `arr` in `arr[2]` passes, but
   * `arr` in `arr[i]` does not.
   */
  private static boolean isSuitable(@NotNull JSExpression el) {
    if (el instanceof JSLiteralExpression) return false;
    final PsiElement parent = el.getParent();
    if (parent instanceof JSQualifiedExpression) {
      if (parent instanceof JSIndexedPropertyAccessExpression) {
        final JSExpression indexExpression = ((JSIndexedPropertyAccessExpression)parent).getIndexExpression();
        return indexExpression instanceof JSLiteralExpression && ((JSLiteralExpression)indexExpression).isNumericLiteral();
      }
      return true;
    }
    return false;
  }

  /**
   * Per-occurrence verdict: keep it, skip it, or restart the kept list at this occurrence.
   */
  private enum Filter {
    Allow, Drop, DropAllBefore
  }

  // Builds variable names like "first", "twelfth" or "twentyThird" from a zero-based index
  private static class NumNameGenerator {
    private static final TIntObjectHashMap<String> belowTen = new TIntObjectHashMap<>();
    private static final TIntObjectHashMap<String> xtens;
    private static final TIntObjectHashMap<String> rounds;

    static {
      belowTen.put(1, "first");
      belowTen.put(2, "second");
      belowTen.put(3, "third");
      belowTen.put(4, "fourth");
      belowTen.put(5, "fifth");
      belowTen.put(6, "sixth");
      belowTen.put(7, "seventh");
      belowTen.put(8, "eighth");
      belowTen.put(9, "ninth");

      xtens = new TIntObjectHashMap<>();
      xtens.put(10, "tenth");
      xtens.put(11, "eleventh");
      xtens.put(12, "twelfth");
      xtens.put(13, "thirteens");
      xtens.put(14, "fourteens");
      xtens.put(15, "fifteens");
      xtens.put(16, "sixteens");
      xtens.put(17, "seventeens");
      xtens.put(18, "eighteens");
      xtens.put(19, "nineteens");

      rounds = new TIntObjectHashMap<>();
      rounds.put(20, "twenty");
      rounds.put(30, "thirty");
      rounds.put(40, "forty");
      rounds.put(50, "fifty");
      rounds.put(60, "sixty");
      rounds.put(70, "seventy");
      rounds.put(80, "eighty");
      rounds.put(90, "ninety");
    }

    /**
     * Converts the zero-based index to one-based before the lookups. For example, index 22 gives
     * num 23; the loop hits 20 with diff 3 and returns "twenty" followed by the capitalized third
     * ordinal, giving "twentyThird".
     */
    private static String generate(int index) {
      int num = index + 1;
      if (num < 10) return belowTen.get(num);
      if (num < 20) return xtens.get(num);
      // The hash map's key order is arbitrary, but for num from 20 to 99 only one round key is
      // equal to num or lies 1 to 9 below it, so the order does not change the result.
      for (int n : rounds.keys()) {
        if (num == n) return rounds.get(n);
        int diff = num - n;
        if (diff > 0 && diff < 10) return rounds.get(n) + StringUtil.capitalize(belowTen.get(diff));
      }
      // Values of 100 and above fall through to a numbered generic name.
      return "element" + num;
    }
  }

  /**
   * Introduce-variable handler restricted to occurrences that can become destructured locals.
   * After introduction, it rewrites the temporary's member reads and drives the destructuring and
   * inlining steps. One instance keeps its names map across `doAfterIntroduce` and
   * `getCustomFinalOffset`.
   */
  private class IntroduceTemporaryVariableHandler extends JSNoBalloonIntroduceVariableHandler {

    private final MessageBusConnection myConnection;
    private final Project myProject;
    private final Editor myEditor;
    private final PsiFile myFile;
    /**
     * Maps each local name to its array index, or to -1 for a property name. It is filled while
     * rewriting and read when building the `let` statement and locating the final container.
     */
    private final TObjectIntHashMap<String> myNamesToIntroduce = new TObjectIntHashMap<>();

    private IntroduceTemporaryVariableHandler(final MessageBusConnection connection,
                                              final Project project,
                                              final Editor editor,
                                              final PsiFile file) {
      super(createChooser());
      myConnection = connection;
      myProject = project;
      myEditor = editor;
      myFile = file;
    }

    /**
     * Sorts the occurrences by offset so writes are seen before later reads. A read whose text
     * matches an earlier write ends the kept run. If that read is at or before the source
     * expression, the list restarts from it; if it comes after, the read is skipped. For example,
     * in `o.a = 1; f(o.a); g(o.b)` with the source `o.b`, the results are the `o` of `f(o.a)` and
     * the `o` of `o.b`.
     */
    @NotNull
    @Override
    protected JSExpression[] findOccurrences(@NotNull Pair<JSExpression, TextRange> expressionDescriptor,
                                             @NotNull JSElement scope) {
      final JSExpression[] occurrences = super.findOccurrences(expressionDescriptor, scope);
      final JSExpression sourceExpression = expressionDescriptor.first;
      final Set<String> writeUsageItems = ContainerUtil.newHashSet();
      final List<JSExpression> results = ContainerUtil.newArrayList();
      Arrays.sort(occurrences, Comparator.comparing(PsiElement::getTextOffset));
      for (JSExpression o : occurrences) {
        final Filter filter = filter(o, writeUsageItems);
        if (filter == Filter.Allow) results.add(o);
        else if (filter == Filter.DropAllBefore && o.getTextOffset() <= sourceExpression.getTextOffset()) {
          results.clear();
          results.add(o);
        }
      }
      return ContainerUtil.toArray(results, JSExpression[]::new);
    }

    /**
     * Classifies by the occurrence's parent access. Whitespace is collapsed so that `o . a` and
     * `o.a` count as the same member.
     */
    private Filter filter(JSExpression o, Set<String> writeUsageItems) {
      final PsiElement parent = o.getParent();
      // Any access that is not a plain read, including read-write forms, is recorded and excluded.
      if (JSReadWriteAccessDetector.ourInstance.getExpressionAccess(parent) != ReadWriteAccessDetector.Access.Read) {
        writeUsageItems.add(StringUtil.collapseWhiteSpace(parent.getText()));
        return Filter.Drop;
      }
      if (writeUsageItems.contains(StringUtil.collapseWhiteSpace(parent.getText()))) return Filter.DropAllBefore;
      // In property mode, only `.name` parents are kept.
      if (!myIsIndexer) return parent instanceof JSReferenceExpression ? Filter.Allow : Filter.Drop;

      if (!(parent instanceof JSIndexedPropertyAccessExpression)) return Filter.Drop;

      final JSExpression indexExpression = ((JSIndexedPropertyAccessExpression)parent).getIndexExpression();
      if (indexExpression instanceof JSLiteralExpression && ((JSLiteralExpression)indexExpression).isNumericLiteral()) {
        // In indexer mode, the index must be an integer literal, so `a[1.5]` is dropped.
        return ((JSLiteralExpression)indexExpression).getExpressionKind(true).isInteger() ? Filter.Allow : Filter.Drop;
      }
      return Filter.Drop;
    }

    @Override
    protected void chooseOccurrencesToReplace(Editor editor,
                                              Map<OccurrencesChooser.ReplaceChoice, List<JSExpression>> occurrencesMap,
                                              Pass<OccurrencesChooser.ReplaceChoice> callback) {
      chooseOccurrences(editor, occurrencesMap, callback);
    }

    /**
     * The template listener is disconnected here too, before the document edits run inside a
     * single write command.
     */
    @Override
    protected void afterIntroduce() {
      myConnection.disconnect();
      WriteCommandAction.runWriteCommandAction(myProject, () -> doAfterIntroduce());
    }

    private void doAfterIntroduce() {
      final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(myProject);
      // The document is committed so the PSI reflects the just-introduced temporary before it is
      // searched.
      documentManager.commitDocument(myEditor.getDocument());
      // The caret is expected to sit on an access of the new temporary. The assertions below
      // require its qualifier to resolve to a variable declared inside a statement.
      final JSQualifiedExpression parent = findReference(myEditor, myFile);
      if (parent == null) return;

      JSReferenceExpression parentQualifier = ObjectUtils.tryCast(parent.getQualifier(), JSReferenceExpression.class);
      assert parentQualifier != null;
      final String semicolon = JSCodeStyleSettings.getSemicolon(parent);
      PsiElement resolved = parentQualifier.resolve();
      assert resolved instanceof JSVariable;
      final JSStatement parentStatement = PsiTreeUtil.getParentOfType(resolved, JSStatement.class);
      assert  parentStatement != null;
      // A smart pointer keeps the variable reachable after the reference replacements change the
      // tree.
      final SmartPsiElementPointer<PsiElement> pointer = SmartPointerManager.createPointer(resolved);
      String varName = ((JSVariable)resolved).getName();
      final Map<String, String> conflictingNameAliases = ContainerUtil.newHashMap();

      // Each `tmp.name` becomes the local for `name`, and each `tmp[n]` becomes the ordinal name
      // for `n`. The same member gives the same map key, so it produces one declaration.
      ReferencesSearch.search(resolved).forEach((Consumer<PsiReference>)r -> {
        PsiElement parentExp = r.getElement().getParent();
        if (parentExp instanceof JSReferenceExpression) {
          final String name = ((JSReferenceExpression)parentExp).getReferenceName();
          if (name != null) {
            myNamesToIntroduce.put(name, -1);
            parentExp.replace(Objects.requireNonNull(JSChangeUtil.createExpressionWithContext(aliasIfNeeded(parentStatement, conflictingNameAliases, name), parentExp)).getPsi());
          }
        } else if (parentExp instanceof JSIndexedPropertyAccessExpression) {
          final JSExpression expression = ((JSIndexedPropertyAccessExpression)parentExp).getIndexExpression();
          assert expression != null;
          // The literal index is read as a double and truncated. For example, `tmp[2]` gives value
          // 2 and the name "third".
          final int value =(int)JSDestructuringIntentionBase.toDouble((JSLiteralExpression)expression);
          final String name = NumNameGenerator.generate(value);
          myNamesToIntroduce.put(name, value);
          parentExp.replace(Objects.requireNonNull(JSChangeUtil.createExpressionWithContext(
            aliasIfNeeded(parentStatement, conflictingNameAliases, name), parentExp)).getPsi());
        }
      });

      // Builds one declarator per collected name, in the map's key order. Each declarator uses the
      // alias on the left and the original member on the right. For example, with keys a and b and
      // a aliased to a1, the result is `let a1 = tmp.a, b = tmp.b` followed by the style's
      // semicolon.
      final StringBuilder varBuilder = new StringBuilder("let ");
      boolean first = true;
      for (Object name: myNamesToIntroduce.keys()) {
        if (!first) varBuilder.append(", ");
        first = false;
        varBuilder.append(conflictingNameAliases.containsKey((String)name) ? conflictingNameAliases.get((String)name) : name)
          .append(" = ").append(varName);
        if (!myIsIndexer) varBuilder.append(".").append(name);
        else varBuilder.append("[").append(myNamesToIntroduce.get((String)name)).append("]");
      }
      varBuilder.append(semicolon);
      // Inserts directly after the temporary's declaration statement, so the new locals are
      // initialized before any rewritten use.
      final JSStatement statement = PsiTreeUtil.getParentOfType(pointer.getElement(), JSStatement.class);
      assert statement != null;
      final PsiElement newStatement = statement.getParent().addAfter(Objects
                                                                      .requireNonNull(JSChangeUtil.createStatementFromTextWithContext(varBuilder.toString(),
                                                                                                                                      statement))
                                                                      .getPsi(),
                                                                    statement);
      // The caret is put on the last character before the semicolon, which is inside the final
      // initializer, where the intention below looks for it.
      myEditor.getCaretModel().moveToOffset(newStatement.getTextRange().getEndOffset() - semicolon.length() - 1);
      final PsiElementBaseIntentionAction intention =
        myIsIndexer ? new JSSubsequentIndexingToDestructuringIntention() : new JSSubsequentPropertyAccessToDestructuringIntention();
      // The intention folds the subsequent accesses into one destructuring pattern. The commit
      // after it lets the pointer and the inliner see the updated PSI.
      intention.invoke(myProject, myEditor, myFile);
      documentManager.commitDocument(myEditor.getDocument());
      final JSVariable variable = ObjectUtils.tryCast(pointer.getElement(), JSVariable.class);
      // The temporary is then inlined, so the destructuring reads directly from the original
      // expression.
      new JSInlineHandler(true).inlineElement(myProject, myEditor, variable);
    }

    /**
     * Puts the caret at the end of the first destructuring statement in the file whose names match
     * the introduced ones, just before its semicolon. It returns -1 when no such statement is
     * found.
     */
    @Override
    protected int getCustomFinalOffset() {
      final JSDestructuringContainer container =
        SyntaxTraverser.psiTraverser(myFile).filter(JSDestructuringContainer.class)
          .filter(element -> isOurContainer(element, myNamesToIntroduce)).first();
      if (container != null) {
        final JSStatement jsStatement = PsiTreeUtil.getParentOfType(container, JSStatement.class);
        if (jsStatement != null) return jsStatement.getTextRange().getEndOffset() - JSCodeStyleSettings.getSemicolon(myFile).length();
      }
      return -1;
    }

    /**
     * An object pattern matches when every property name is a collected key. An array pattern
     * matches when every element is a named variable whose name starts with the key recorded for
     * that position. Names that extend the key therefore still match.
     */
    private boolean isOurContainer(JSDestructuringContainer c, TObjectIntHashMap<String> namesToIntroduce) {
      if (!myIsIndexer && c instanceof JSDestructuringObject) {
        return Arrays.stream(((JSDestructuringObject)c).getProperties()).map(p -> p.getName()).allMatch(n -> namesToIntroduce.containsKey(n));
      }
      else if (myIsIndexer && c instanceof JSDestructuringArray) {
        final JSInitializerOwner[] elements = ((JSDestructuringArray)c).getElements();
        for (int i = 0; i < elements.length; i++) {
          final JSInitializerOwner element = elements[i];
          if (!(element instanceof JSVariable)) return false;
          final String name = element.getName();
          if (name == null) return false;
          for (Object key : namesToIntroduce.keys()) {
            if(namesToIntroduce.get((String)key) == i) {
              if(!name.startsWith((String)key)) return false;
            }
          }
        }
        return true;

      }
      return false;
    }

    /**
     * Each original name is made unique once in the scope around the temporary's declaration, and
     * the result is cached. Every read of the same member then gets the same local, and the `let`
     * statement reuses that alias.
     */
    private String aliasIfNeeded(JSStatement parentStatement, Map<String, String> conflictingNameAliases, String name) {
      if (conflictingNameAliases.containsKey(name)) return conflictingNameAliases.get(name);
      String newName = JSNameSuggestionsUtil.ensureUniqueVariableName(name, parentStatement.getParent(), ContainerUtil.emptyList(), false);
      conflictingNameAliases.put(name, newName);
      return newName;
    }
  }
}
