/*
 * Extracts a TypeScript type expression under the caret or selection into a new named type
 * declaration placed before its use, then replaces the expression with a reference to that name.
 * Control runs from invoke through getCandidates, which reads the selection via findTypeInRange or
 * the caret via lookUpCandidates, then chooseType, then invokeForType, which renames clashing
 * generics, finds the target scope and needed generics, and optionally gathers structurally equal
 * occurrences. invokeForOccurrences inserts the declaration built by the subclass, replaces the
 * usages, reformats, and finally startTemplate lets the user edit the new name in all places at
 * once. Every chooser callback is wrapped by writeCallback so PSI edits run inside a write action.
 */
package com.intellij.lang.typescript.refactoring;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.impl.VariableNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGenericOrMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.JSIntroduceTargetChooser;
import com.intellij.lang.javascript.validation.fixes.BaseCreateFix;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TypeScriptExtractNamedTypeHandler implements RefactoringActionHandler {

  /**
   * Popup used when the caret lies inside several nested types; supplied through the constructor,
   * the default being IntroduceTargetChooser::showChooser.
   */
  @NotNull
  private final JSIntroduceTargetChooser<JSTypeDeclaration> myTypeChooser;
  /**
   * Asked only when more than one equivalent occurrence exists in the scope; its callback decides
   * whether the others are replaced too.
   */
  @NotNull
  private final ReplaceAllChooser myReplaceAllChooser;

  /**
   * Fallback base name used when no name can be suggested from the type; it is made unique within
   * the scope before use.
   */
  protected static final String DEFAULT_NAME = "Created";

  /**
   * Implementations must call the callback with the user's choice; only ReplaceChoice.ALL leads to
   * replacing the other occurrences.
   */
  public interface ReplaceAllChooser {
    void invoke(Editor editor, JSTypeDeclaration main, List<JSTypeDeclaration> occurrences, Pass<OccurrencesChooser.ReplaceChoice> callback);
  }

  public TypeScriptExtractNamedTypeHandler(@NotNull JSIntroduceTargetChooser<JSTypeDeclaration> typeChooser,
                                           @NotNull ReplaceAllChooser chooser) {
    myTypeChooser = typeChooser;
    myReplaceAllChooser = chooser;
  }

  /**
   * Wires the standard popup choosers for interactive use.
   */
  public TypeScriptExtractNamedTypeHandler() {
    this(IntroduceTargetChooser::showChooser, TypeScriptExtractNamedTypeHandler::showOccurrencesChooser);
  }

  /**
   * True when the current selection or caret yields at least one acceptable candidate type.
   */
  public boolean isAvailableOnEditorAndFile(@NotNull Editor editor, @NotNull PsiFile file) {
    return !ContainerUtil.isEmpty(getCandidates(editor, file));
 }

  /**
   * Extraction needs an editor for the caret, the selection and the rename template, so the
   * element-only entry point is not supported.
   */
  @Override
  public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, DataContext dataContext) {
    invoke(editor, file);
  }

  /**
   * An empty candidate list ends here silently, because chooseType returns without calling the
   * callback.
   */
  public void invoke(@NotNull Editor editor, @NotNull PsiFile file) {
    List<Candidate> types = getCandidates(editor, file);
    Consumer<Candidate> callback = selectedType -> {
      invokeForType(editor, selectedType);
    };
    chooseType(editor, types, writeCallback(callback));
  }

  private void invokeForType(@NotNull Editor editor, @NotNull Candidate target) {
    // Runs before scope analysis so that type parameters declared inside the extracted text no
    // longer share names with enclosing generics.
    target = adjustCandidate(target);

    Pair<JSElement, Collection<TypeScriptGenericOrMappedTypeParameter>> pair = getScopeAndGenerics(target);
    JSElement scope = pair.first;
    // Scope is null when no enclosing file, module or suitable embedded content exists, or when
    // the narrowest local scope found is not a JSElement; nothing is changed then.
    if (scope == null) return;

    // Partial union or intersection selections have no standalone element to compare, so only the
    // target itself is replaced; findOccurrences includes the target, so a size above one means
    // other copies exist.
    List<JSTypeDeclaration> occurrences = target.relativeRange == null
                                          ? findOccurrences(target.type, scope)
                                          : ContainerUtil.emptyList();

    if (occurrences.size() > 1) {
      // Copy for the lambda, since target was reassigned above and is not effectively final.
      Candidate finalTarget = target;
      Consumer<OccurrencesChooser.ReplaceChoice> callback = choice -> {
        // Any choice other than ALL still extracts the type, but replaces only the target.
        List<JSTypeDeclaration> toReplace = choice == OccurrencesChooser.ReplaceChoice.ALL ? occurrences : ContainerUtil.emptyList();
        invokeForOccurrences(editor, finalTarget, toReplace, scope, pair.second);
      };

      myReplaceAllChooser.invoke(editor, target.type, occurrences, writeCallback(callback));
    }
    else {
      invokeForOccurrences(editor, target, occurrences, scope, pair.second);
    }
  }

  /**
   * Collects the type parameter names of every enclosing owner up to the file, e.g. a function
   * declaring <T>, and renames type parameters declared inside the extracted type that clash with
   * them, because outer generics used by the type become parameters of the new declaration too.
   */
  protected Candidate adjustCandidate(Candidate target) {
    Set<String> names = ContainerUtil.newHashSet();
    for (PsiElement parent = target.type.getParent(); parent != null && !(parent instanceof PsiFile); parent = parent.getParent()) {
      if (parent instanceof TypeScriptTypeParameterListOwner) {
        names.addAll(ContainerUtil.map(((TypeScriptTypeParameterListOwner)parent).getTypeParameters(), p -> p.getName()));
      }
    }
    return adjustWithGenerics(target, names);
  }

  void invokeForOccurrences(@NotNull Editor editor,
                            @NotNull Candidate target,
                            @NotNull List<JSTypeDeclaration> occurrences,
                            @NotNull JSElement scope,
                            @NotNull Collection<TypeScriptGenericOrMappedTypeParameter> genericParameters) {
    // Occurrences come from a tree walk in document order, so the first one is the earliest;
    // anchoring at whichever of it and the target comes first keeps the declaration above all
    // usages.
    JSTypeDeclaration firstInScope = occurrences.size() > 0 && occurrences.get(0).getTextRange().getStartOffset() < target.type.getTextRange().getStartOffset()
                                     ? occurrences.get(0)
                                     : target.type;
    // The anchor is the ancestor sitting directly in the scope, or directly in a block that is the
    // scope's body, so the declaration becomes a sibling statement there.
    PsiElement anchor = PsiTreeUtil.findFirstParent(firstInScope, element -> {
      PsiElement parent = element.getParent();
      return scope.isEquivalentTo(parent) || parent instanceof JSBlockStatement && scope.isEquivalentTo(parent.getParent());
    });
    // Moving the anchor to a leading comment inserts the declaration above the comment instead of
    // separating the comment from its statement.
    anchor = JSPsiImplUtils.findLeadingCommentOrSelf(anchor);
    if (anchor == null) return;

    // The type of the owner, such as a variable or parameter, drives the name suggestions; it is
    // null for other parents.
    JSType jsType = getJSType(target.type);
    List<String> nameCandidates = getNameCandidates(scope, jsType);

    // For a partial selection only the selected slice becomes the body, e.g. range [4,9) in "A | B
    // | C" gives "B | C".
    String introducedText = target.relativeRange != null
                             ? target.relativeRange.substring(target.type.getText())
                             : target.type.getText();

    // Type parameters keep their full text, including constraint and default, while mapped and
    // infer parameters contribute only their name.
    String genericParametersText = genericParameters.isEmpty() ? ""
                                                               : "<" +
                                                                 StringUtil.join(genericParameters, parameter-> parameter instanceof TypeScriptTypeParameter  ? ((TypeScriptTypeParameter)parameter).getText() : parameter.getName(), ", ") +
                                                                 ">";

    // The first suggestion is the initial name; the template started later lets the user change it
    // everywhere at once.
    JSClass typeDeclaration = buildTypeDeclarationFromText(nameCandidates.get(0), genericParametersText, introducedText, target.type);
    // addBefore returns the element actually inserted into the tree, so later edits must use that
    // returned element, not the freshly parsed one.
    typeDeclaration = (JSClass)anchor.getParent().addBefore(typeDeclaration, anchor);

    // Puts a line break between the new declaration and the anchor statement.
    JSChangeUtil.addWs(typeDeclaration.getParent().getNode(), typeDeclaration.getNode().getTreeNext(), "\n");

    // Usages pass the parameters through by name only, e.g. parameters "K extends keyof T, T" give
    // the reference "Name<K, T>".
    List<String> genericArguments = ContainerUtil.map(genericParameters, (TypeScriptGenericOrMappedTypeParameter p) -> p.getName());

    String genericArgumentsText = genericArguments.isEmpty() ? "" : "<" + StringUtil.join(genericArguments, ", ") + ">";

    String usageReplacementText = nameCandidates.get(0) + genericArgumentsText;
    SmartPointerManager smartPointerManager = SmartPointerManager.getInstance(target.type.getProject());
    // Other occurrences are replaced first and tracked by smart pointers, because later
    // replacements and the reformat can invalidate plain PSI references; the target is skipped
    // here since it is replaced with its range below.
    List<SmartPsiElementPointer<JSElement>> occurrencesPointers =
      ContainerUtil.mapNotNull(occurrences, (JSTypeDeclaration occurrence) -> {
        if (occurrence == target.type) return null;

        JSReferenceExpression replacement = replaceUsage(occurrence, null, usageReplacementText);
        if (replacement == null) return null;
        return smartPointerManager.createSmartPsiElementPointer(replacement);
      });

    // Null when no reference expression can be found in the replaced type; the method stops
    // without starting the template.
    JSElement usageReplacement = replaceUsage(target.type, target.relativeRange, usageReplacementText);
    if (usageReplacement == null) return;

    SmartPsiElementPointer<JSElement> usageReplacementPointer = smartPointerManager.createSmartPsiElementPointer(usageReplacement);

    FormatFixer.create(typeDeclaration, FormatFixer.Mode.Reformat).fixFormat();

    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(typeDeclaration.getProject());
    Document document = documentManager.getDocument(typeDeclaration.getContainingFile());
    if (document == null) {
      return;
    }
    // Flushes the pending PSI changes into the document and unblocks it, so the template can then
    // edit document text.
    documentManager.doPostponedOperationsAndUnblockDocument(document);


    // Elements are looked up again through their pointers after the reformat, and occurrences
    // whose pointers no longer resolve are dropped.
    usageReplacement = usageReplacementPointer.getElement();
    if (usageReplacement == null) return;

    List<JSElement> filteredOccurrences = ContainerUtil.mapNotNull(occurrencesPointers, (pointer) -> pointer.getElement());

    startTemplate(editor, usageReplacement, filteredOccurrences, nameCandidates, typeDeclaration, scope);
  }

  /**
   * Never returns an empty list, so callers can always take element zero as the initial name.
   */
  @NotNull
  protected List<String> getNameCandidates(@NotNull JSElement scope, JSType jsType) {
    List<String> nameCandidates = jsType != null ? JSNameSuggestionsUtil.generateTypeNamesFromType(jsType, scope) : ContainerUtil.emptyList();
    if (nameCandidates.isEmpty()) {
      return ContainerUtil.list(
        JSNameSuggestionsUtil.ensureUniqueVariableName(DEFAULT_NAME, scope, ContainerUtil.newHashSet(), false)
      );
    }
    return nameCandidates;
  }

  /**
   * Renames in place every type parameter found anywhere inside the candidate's type and returns
   * the same candidate object.
   */
  private static Candidate adjustWithGenerics(Candidate target, Set<String> genericNames) {
    SyntaxTraverser.psiTraverser(target.type).filter(TypeScriptTypeParameter.class).forEach(p -> renameIfNeeded(p, genericNames));
    return target;
  }

  /**
   * Finds the first free numeric suffix, e.g. name T with taken names {T, T1} tries T1, then
   * settles on T2. References are rewritten before setName, while they still resolve to the
   * parameter under its old name.
   */
  private static void renameIfNeeded(TypeScriptTypeParameter p, Set<String> names) {
    String name = p.getName();
    if(name != null && names.contains(name)) {
      int i = 1;
      String finalName = name;
      while (names.contains(finalName)) {
        finalName = name + i;
        i++;
      }

      String newName = finalName;
      ReferencesSearch.search(p).forEach((PsiReference r) -> {
        PsiElement element = r.getElement();
        if(element instanceof JSReferenceExpression) {
          element.replace(JSChangeUtil.createExpressionWithContext(newName, element).getPsi());
        }
      });

      p.setName(finalName);
    }
  }

  /**
   * With a range, splices the new text into the original, e.g. "A | B | C" with range [4,9) and
   * text "Name" becomes "A | Name"; the absolute range then covers "Name" in the replacement,
   * starting at its offset plus 4, length 4.
   */
  @Nullable
  private static JSReferenceExpression replaceUsage(@NotNull JSTypeDeclaration type, @Nullable TextRange range, @NotNull String text) {
    String replacementText = range == null
                             ? text
                             : type.getText().substring(0, range.getStartOffset()) + text + type.getText().substring(range.getEndOffset());
    JSTypeDeclaration replacement = (JSTypeDeclaration)type.replace(JSChangeUtil.createTypeScriptType(replacementText, type));
    TextRange absoluteRange = range != null ? TextRange.from(range.getStartOffset() + replacement.getTextRange().getStartOffset(), text.length())
                                            : null;

    Ref<JSReferenceExpression> result = new Ref<>();
    // Preorder walk that stops at the first reference expression inside the range, or at the first
    // one anywhere when there is no range.
    PsiTreeUtil.processElements(replacement, element -> {
      if (
        element instanceof JSReferenceExpression &&
        (absoluteRange == null || absoluteRange.contains(element.getTextRange()))
      ) {
        result.set((JSReferenceExpression)element);
        return false;
      }
      return true;
    });
    return result.get();
  }

  /**
   * Builds an inline template over the scope: the target reference is the editable primary
   * variable offering the name candidates, while the declaration's name and the other occurrences
   * are dependent copies that follow it without being stop points.
   */
  private static void startTemplate(@NotNull Editor editor,
                                    @NotNull final JSElement target,
                                    @NotNull List<JSElement> occurrencesWithoutMain,
                                    @NotNull List<String> nameCandidates,
                                    @NotNull JSClass typeDeclaration, @NotNull PsiElement scope) {
    TemplateBuilderImpl templateBuilder = new TemplateBuilderImpl(scope);
    String dependantVariableName = "OTHER_VARIABLE";
    String primaryVariableName = "PRIMARY_VARIABLE";

    templateBuilder.replaceElement(typeDeclaration.getNameIdentifier(), dependantVariableName, primaryVariableName, false);
    for (JSElement occurrence : occurrencesWithoutMain) {
      templateBuilder.replaceElement(occurrence, dependantVariableName, primaryVariableName, false);
    }
    templateBuilder.replaceElement(target, primaryVariableName, new VariableNode(primaryVariableName, buildTemplateExpression(nameCandidates)), true);

    Template template = templateBuilder.buildInlineTemplate();
    // Reformatting is turned off so the template does not re-layout code it merely renames.
    template.setToReformat(false);

    TemplateManager templateManager = TemplateManager.getInstance(scope.getProject());
    // Moves the editor to the scope's file and start offset before the template is started on it.
    BaseCreateFix.navigate(scope.getProject(), editor, scope.getTextRange().getStartOffset(), scope.getContainingFile().getVirtualFile());
    templateManager.startTemplate(editor, template);
  }

  /**
   * Converts the relative range to file offsets, e.g. relative [4,9) on a type starting at 100
   * gives [104,109). If any referenced name has a local use scope, the narrowest such scope wins;
   * otherwise the nearest file, module or embedded content that is neither a type nor an
   * expression context is used.
   */
  @NotNull
  static Pair<JSElement, Collection<TypeScriptGenericOrMappedTypeParameter>> getScopeAndGenerics(@NotNull Candidate candidate) {
    Ref<PsiElement> localTypesScope = new Ref<>();
    Collection<TypeScriptGenericOrMappedTypeParameter> genericParameters = new LinkedHashSet<>();

    TextRange absoluteRange =
      candidate.relativeRange != null ?
      candidate.relativeRange.shiftRight(candidate.type.getTextRange().getStartOffset())
                            : null;

    getScopeAndGenerics(candidate.type, absoluteRange, localTypesScope, genericParameters);
    if (!localTypesScope.isNull()) {
      return Pair.create(ObjectUtils.tryCast(localTypesScope.get(), JSElement.class), genericParameters);
    }

    JSElement scope = (JSElement)PsiTreeUtil.findFirstParent(candidate.type, element ->
      element instanceof JSFile ||
      element instanceof TypeScriptModule ||
      (element instanceof JSEmbeddedContent &&
       !JSPsiImplUtils.isEmbeddedTypeContext(element) &&
       !JSPsiImplUtils.isEmbeddedExpressionContent(element))
    );
    return Pair.create(scope, genericParameters);
  }

  /**
   * Visits every single type reference inside the candidate, limited to the range when one is
   * given, resolving each to narrow the scope and collect outer generics.
   */
  static void getScopeAndGenerics(@Nullable PsiElement candidate,
                                  @Nullable TextRange textRange,
                                  @NotNull Ref<PsiElement> scopeRef,
                                  @NotNull Collection<TypeScriptGenericOrMappedTypeParameter> genericParameters) {
    if (candidate == null) return;

    TextRange range = textRange != null
                      ? textRange
                      : candidate.getTextRange();

    PsiTreeUtil.processElements(candidate, element -> {
      if(!(element instanceof TypeScriptSingleType)) return true;

      if (textRange != null && !textRange.contains(element.getTextRange())) {
        return true;
      }

      JSReferenceExpression refExpr = ((TypeScriptSingleType)element).getReferenceExpression();
      if (refExpr == null) return true;

      PsiElement resolved = refExpr.resolve();

      if(resolved instanceof JSNamedElement) {
        PsiElement nameScope = JSUseScopeProvider.getUseScopeElement((JSNamedElement)resolved);
        // Replaces the current scope only when the new one lies strictly inside it, so the result
        // is the narrowest use scope among all references.
        if(nameScope != null && (scopeRef.get() == null || PsiTreeUtil.isAncestor(scopeRef.get(), nameScope, true))) {
          scopeRef.set(nameScope);
        }
      }

      if(resolved instanceof TypeScriptTypeParameter) {
        if (range.contains(resolved.getTextOffset())) {
          //declared inside extracted range, will be moved to target scope together with extracted type
          return true;
        }
        TypeScriptTypeParameter typeParameter = (TypeScriptTypeParameter)resolved;
        // add returns false for a parameter already collected, which stops the recursion on
        // duplicates and cycles; scanning the default and constraint pulls in parameters they
        // depend on, e.g. K extends keyof T also adds T.
        if (genericParameters.add(typeParameter)) {
          getScopeAndGenerics(typeParameter.getDefault(), null, scopeRef, genericParameters);
          getScopeAndGenerics(typeParameter.getTypeConstraint(), null, scopeRef, genericParameters);
        }
      }
      else if (resolved instanceof TypeScriptMappedTypeParameter || resolved instanceof TypeScriptInferType) {
        if (range.contains(resolved.getTextOffset())) {
          //declared inside extracted range, will be moved to target scope together with extracted type
          return true;
        }
        genericParameters.add((TypeScriptGenericOrMappedTypeParameter)resolved);
      }

      return true;
    });
  }

  /**
   * Subclasses create the declaration from the chosen name, the generic parameter list text and
   * the body text, parsed with the given context.
   */
  @NotNull
  protected abstract JSClass buildTypeDeclarationFromText(@NotNull String name, @NotNull String generics, @NotNull String introducedText, @NotNull PsiElement context);

  /**
   * Rejects declarations whose direct parent is an interface; subclasses may widen or narrow this.
   */
  protected boolean isAcceptableType(@NotNull JSTypeDeclaration declaration) {
    return !(declaration.getParent() instanceof TypeScriptInterface);
  }

  /**
   * Structural comparison over the whole scope, skipping interface children; the result includes
   * the original declaration itself and keeps document order.
   */
  @NotNull
  private static List<JSTypeDeclaration> findOccurrences(@NotNull JSTypeDeclaration typeDeclaration, @NotNull JSElement scope) {
    ArrayList<JSTypeDeclaration> results = ContainerUtil.newArrayList();
    PsiTreeUtil.processElements(scope, e -> {
      if (e instanceof JSTypeDeclaration &&
          !(e.getParent() instanceof TypeScriptInterface) &&
          PsiEquivalenceUtil.areElementsEquivalent(e, typeDeclaration)) {
        results.add((JSTypeDeclaration)e);
      }
      return true;
    });
    return results;
  }


  @NotNull
  private static Expression buildTemplateExpression(@NotNull final List<String> nameCandidates) {
    // Offers the first name as the default result and all suggestions in the lookup list.
    return new Expression() {
      @Override
      public Result calculateResult(ExpressionContext context) {
        return new TextResult(nameCandidates.get(0));
      }

      @Override
      public Result calculateQuickResult(ExpressionContext context) {
        return calculateResult(context);
      }

      @Override
      public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return ContainerUtil.map2Array(nameCandidates, LookupElement.class, name-> LookupElementBuilder.create(name));
      }
    };
  }

  /**
   * A single candidate skips the popup; otherwise each candidate is shown by its text and the pick
   * is mapped back by identity.
   */
  private void chooseType(Editor editor, List<Candidate> candidates, Pass<Candidate> callback) {
    if(candidates.isEmpty()) return;

    if(candidates.size() == 1) {
      callback.pass(candidates.get(0));
    }
    else {
      List<JSTypeDeclaration> list = ContainerUtil.map(candidates, (Candidate t) -> t.type);
      myTypeChooser.invoke(
        editor,
        list,
        new Pass<JSTypeDeclaration>() {
          @Override
          public void pass(JSTypeDeclaration selected) {
            callback.pass(ContainerUtil.find(candidates, (Candidate t) -> t.type == selected));
          }
        },
        (JSTypeDeclaration t) -> t.getText()
      );
    }
  }

  /**
   * A selection yields at most one candidate, while a plain caret yields the chain of nested types
   * around it.
   */
  @NotNull
  private List<Candidate> getCandidates(@NotNull Editor editor, @NotNull PsiFile file) {
    SelectionModel selectionModel = editor.getSelectionModel();
    if(selectionModel.hasSelection()) {
      Candidate fromSelection = findTypeInRange(file, new TextRange(selectionModel.getSelectionStart(), selectionModel.getSelectionEnd()));
      List<Candidate> list = fromSelection != null && isAcceptableType(fromSelection.type)
                              ? ContainerUtil.list(fromSelection)
                              : ContainerUtil.emptyList();
      return list;
    }
    else {
      return lookUpCandidates(file, editor.getCaretModel().getOffset());
    }
  }

  /**
   * Example: selecting "B | C" inside "A | B | C" finds B at the start and C at the end; they
   * differ but share the union parent, giving that union with relative range [4,9). A selection
   * covering exactly one type returns it without a range, and anything else returns null.
   */
  @Nullable
  private static Candidate findTypeInRange(@NotNull PsiFile file, @NotNull TextRange range) {
    JSTypeDeclaration startElement = findTypeElementAt(file, range.getStartOffset(), true);
    JSTypeDeclaration endElement = findTypeElementAt(file, range.getEndOffset(), false);
    if(startElement == null || endElement == null) return null;

    startElement = findTopmost(startElement, JSTypeDeclaration.class, element -> range.contains(element.getTextRange()));
    endElement = findTopmost(endElement, JSTypeDeclaration.class, element -> range.contains(element.getTextRange()));
    if(startElement == null || endElement == null) return null;

    if(startElement == endElement && range.contains(startElement.getTextRange())) {
      return new Candidate(startElement, null);
    }

    if(startElement.getParent() == endElement.getParent() && startElement.getParent() instanceof TypeScriptUnionOrIntersectionType) {
      PsiElement parent = startElement.getParent();
      TextRange meaningfulRange = new TextRange(
        startElement.getTextRange().getStartOffset(),
        endElement.getTextRange().getEndOffset()
      );
      return parent.getTextRange().contains(meaningfulRange)
             ? new Candidate((JSTypeDeclaration)parent, meaningfulRange.shiftLeft(parent.getTextRange().getStartOffset()))
             : null;
    }
    return null;
  }

  /**
   * Walks from the innermost type outward, skipping a parent with the same range as the last entry
   * and stepping over parenthesized types; e.g. a caret on A in "(A | B)[]" gives A, then "A | B",
   * then the array type.
   */
  @NotNull
  private List<Candidate> lookUpCandidates(@NotNull PsiFile file, int offset) {
    JSTypeDeclaration current = findTypeElementAt(file, offset, true);
    if(current == null) return ContainerUtil.emptyList();

    ArrayList<Candidate> types = ContainerUtil.newArrayList();
    while (current != null) {
      Candidate last = ContainerUtil.getLastItem(types);
      if ((last == null || !current.getTextRange().equals(last.type.getTextRange())) && isAcceptableType(current)) {
        types.add(new Candidate(current, null));
      }
      current = PsiTreeUtil.getParentOfType(current, JSTypeDeclaration.class);
      if (current instanceof TypeScriptParenthesizedType) {
        current = PsiTreeUtil.getParentOfType(current, JSTypeDeclaration.class); //skip ()
      }
    }
    return types;
  }

  /**
   * Returns null when the element itself fails the condition; otherwise climbs while each
   * enclosing type still satisfies it and returns the outermost one.
   */
  @Nullable
  private static <T extends PsiElement> T findTopmost(@NotNull T element, Class<T> clazz, Condition<PsiElement> condition) {
    if(!condition.value(element)) return null;

    for (T parent = PsiTreeUtil.getParentOfType(element, clazz);
         parent != null && condition.value(parent);
         parent = PsiTreeUtil.getParentOfType(element, clazz)) {
      element = parent;
    }
    return element;
  }

  /**
   * The start offset looks forward, while the end offset is exclusive and so looks at the previous
   * leaf, clamped to the last character at file end. Whitespace, comments and parentheses are
   * skipped in that direction, e.g. a selection ending after "B) " walks back to B.
   */
  @Nullable
  private static JSTypeDeclaration findTypeElementAt(@NotNull final PsiFile file, final int offset, final boolean forward) {
    PsiElement element = file.findElementAt(offset == file.getTextLength() && !forward && offset > 0 ? offset-1 : offset);
    if (element == null) return null;
    if (!forward && offset < file.getTextLength()) {
      element = PsiTreeUtil.prevLeaf(element);
    }
    while (element != null && (element instanceof PsiWhiteSpace ||
                               element instanceof PsiComment ||
                               element.getNode().getElementType() == JSTokenTypes.LPAR ||
                               element.getNode().getElementType() == JSTokenTypes.RPAR)) {
      //skip whitespace, comments and parentheses to get nearest element
      element = forward ? PsiTreeUtil.nextLeaf(element) : PsiTreeUtil.prevLeaf(element);
    }
    return PsiTreeUtil.getParentOfType(element, JSTypeDeclaration.class);
  }

  /**
   * Only a declaration owned by its parent, such as a variable's annotation, yields a type;
   * anything else gives null and the default name.
   */
  @Nullable
  private static JSType getJSType(@NotNull JSTypeDeclaration typeDeclaration) {
    JSTypeDeclarationOwner owner = ObjectUtils.tryCast(typeDeclaration.getParent(), JSTypeDeclarationOwner.class);
    return owner != null ? owner.getType() : null;
  }

  /**
   * Wraps a consumer so its PSI edits run in a write action and in an undo-transparent action.
   */
  private static <T> Pass<T> writeCallback(Consumer<T> callback) {
    return new Pass<T>() {
      @Override
      public void pass(T t) {
        ApplicationManager.getApplication().runWriteAction(() -> {
          CommandProcessor.getInstance().runUndoTransparentAction(() -> {
            callback.accept(t);
          });
        });
      }
    };
  }

  /**
   * Default replace-all prompt, shown over the main occurrence.
   */
  private static void showOccurrencesChooser(
    Editor editor, JSTypeDeclaration main, List<JSTypeDeclaration> occurrences,
    Pass<OccurrencesChooser.ReplaceChoice> callback
  ) {
    OccurrencesChooser.simpleChooser(editor).showChooser(main, occurrences, callback);
  }

  /**
   * A type to extract, plus an optional range relative to the type's start that marks a run of
   * members of a union or intersection; null means the whole type.
   */
  static class Candidate {
    @NotNull
    public final JSTypeDeclaration type;
    @Nullable
    public final TextRange relativeRange;

    Candidate(@NotNull JSTypeDeclaration type, @Nullable TextRange relativeRange) {
      this.type = type;
      this.relativeRange = relativeRange;
    }
  }
}
