/*
 * Resolves short names to declarations and follows references in JavaScript and TypeScript PSI
 * trees, reading the stub tree whenever one is available and falling back to the AST otherwise.
 * Name lookup runs from resolveLocally through processDeclarationsInScope to the nearest scope
 * element, then either a stub path (a cached name map or an ordered declaration scan built by
 * addDescendantsRecursively) or an AST path through JSTreeUtil, feeding candidates to a
 * PsiScopeProcessor. calculateMeaningfulElements follows variables, properties, definitions,
 * imports and require calls to the elements they stand for, sharing a visited set to stop cycles,
 * and calculatePossibleFunctions builds on it to find callable signatures. Sibling, doc comment,
 * child and returned-expression helpers each branch on stub presence, and the class holds no
 * mutable state beyond its constant token sets and predicates.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.codeInsight.completion.CompletionUtilCoreImpl;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.ES6Property;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.amd.JSAmdModulesIndex;
import com.intellij.lang.javascript.frameworks.amd.JSAmdPsiUtil;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.frameworks.gcl.JSGclModuleReference;
import com.intellij.lang.javascript.frameworks.gcl.JSGclReferenceContributor;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyReference;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSScopeNamesCache;
import com.intellij.lang.javascript.psi.resolve.processors.JSResolveProcessor;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSLiteralExpressionStub;
import com.intellij.lang.javascript.psi.stubs.JSObjectLiteralExpressionStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElementWithBackingItem;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.impl.StubTreeUtil;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceType;
import com.intellij.lang.javascript.psi.types.evaluable.JSRequireCallExpressionType;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.AstLoadingFilter;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.indexing.IdFilter;

import gnu.trove.THashSet;
import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSStubBasedPsiTreeUtil {

  /**
   * Element types treated as declarations when a scope is scanned: type members, function
   * declarations, classes, variables, modules, definition expressions, ES6 import and export
   * specifiers with their aliases and default bindings, TypeScript import statements and type
   * aliases. Aliases are in the set as elements of their own, which isAcceptableDeclaration relies
   * on when it drops aliased specifiers.
   */
  static final TokenSet DECLARATIONS_TOKEN_SET = TokenSet.orSet(
    TypeScriptElementTypes.TYPE_MEMBERS,
    JSElementTypes.FUNCTION_DECLARATIONS,
    JSExtendedLanguagesTokenSetProvider.CLASSES,
    JSExtendedLanguagesTokenSetProvider.VARIABLES,
    JSExtendedLanguagesTokenSetProvider.MODULES,
    TokenSet.create(
      JSStubElementTypes.DEFINITION_EXPRESSION,
      ES6ElementTypes.IMPORT_SPECIFIER,
      ES6ElementTypes.IMPORT_SPECIFIER_ALIAS,
      ES6ElementTypes.IMPORTED_BINDING,
      ES6ElementTypes.EXPORT_SPECIFIER,
      ES6ElementTypes.EXPORT_SPECIFIER_ALIAS,
      ES6ElementTypes.EXPORTED_DEFAULT_BINDING,
      TypeScriptElementTypes.IMPORT_STATEMENT,
      JSStubElementTypes.TYPESCRIPT_TYPE_ALIAS)
  );

  /**
   * Passed as the stopAt set in findReturnedExpressions, so the scan does not descend into nested
   * function declarations or expressions and their returns are not taken as returns of the outer
   * function.
   */
  private static final TokenSet FUNCTIONS_TOKEN_SET = TokenSet.orSet(JSElementTypes.FUNCTION_DECLARATIONS, JSElementTypes.FUNCTION_EXPRESSIONS);

  /**
   * Target set for the stub-based return scan in findReturnedExpressions.
   */
  private static final TokenSet RETURN_STATEMENT_TOKEN_SET = TokenSet.create(JSStubElementTypes.RETURN_STATEMENT);

  /**
   * Same lookup with includeDefinitions set to true, so definition expressions are offered to the
   * processor as well.
   */
  @Nullable
  public static PsiElement resolveLocally(@NotNull String name, @NotNull PsiElement context) {
    return resolveLocally(name, context, true);
  }

  @Nullable
  public static PsiElement resolveLocally(@NotNull String name, @NotNull PsiElement context, boolean includeDefinitions) {
    // A dotted name such as "a.b" cannot match one declaration in a scope, so the scan is skipped
    // and null comes back at once.
    if (name.contains("."))
      return null;

    // The processor receives candidates nearest first, including parent scopes, and getResult
    // returns whatever it kept, or null when nothing with this name was found.
    JSFindFirstResolveProcessor processor = new JSFindFirstResolveProcessor(name, includeDefinitions);
    processDeclarationsInScope(context, processor, true);
    return processor.getResult();
  }

  /**
   * Collects every local declaration of the name instead of the first one; a dotted name gives an
   * empty list without scanning.
   */
  @NotNull
  public static List<PsiElement> resolveLocallyWithMergedResults(@NotNull String name, @NotNull PsiElement context) {
    if (name.contains("."))
      return Collections.emptyList();

    JSMergeResolveProcessor processor = new JSMergeResolveProcessor(name);
    processDeclarationsInScope(context, processor, true);
    return processor.getResults();
  }

  /**
   * Follows the PsiScopeProcessor convention: the result is false only when some processor.execute
   * call returned false, and true when the scan ran to the end or no scope encloses the context.
   */
  public static boolean processDeclarationsInScope(@NotNull PsiElement context,
                                                   @NotNull PsiScopeProcessor processor,
                                                   boolean includeParentScopes) {
    // During completion the context may belong to a copy of the file; mapping it back to the
    // original element makes the scopes and stubs of the real file be used, and coalesce keeps the
    // context itself when there is no original.
    context = ObjectUtils.coalesce(CompletionUtilCoreImpl.getOriginalElement(context), context);
    PsiElement scope = getScope(context);
    if (scope == null) return true;

    // Only a JSResolveProcessor carries a name; for other processors the name stays null and every
    // declaration in scope is offered.
    String name = processor instanceof JSResolveProcessor ? ((JSResolveProcessor)processor).getName() : null;

    // The path is chosen by the scope alone, so a context inside a stub-backed scope is handled
    // through stubs even when its own AST is at hand.
    if (!hasStub(scope)) {
      return processDeclarationsInScopeAstBased(context, scope, processor, name, includeParentScopes);
    }
    else {
      return processDeclarationsInScopeStubBased(context, scope, processor, name, includeParentScopes);
    }
  }

  /**
   * The search is not strict, so the context itself counts when it is a scope type. For an
   * interface the body element is returned, because that is where its members sit.
   */
  @Nullable
  static PsiElement getScope(@NotNull PsiElement context) {
    PsiElement scope = getContextOfType(context, JSTreeUtil.ScopeTypesHolder.SCOPE_TYPES, false);
    return scope instanceof TypeScriptInterface ? ((TypeScriptInterface)scope).getBody() : scope;
  }

  /**
   * True for a stub-based element whose stub is currently available, or for a file that has a stub
   * tree; anything else makes processDeclarationsInScope take the AST path.
   */
  private static boolean hasStub(@NotNull PsiElement scope) {
    return (scope instanceof StubBasedPsiElementBase && ((StubBasedPsiElementBase)scope).getStub() != null) ||
           (scope instanceof PsiFileImpl && ((PsiFileImpl)scope).getStubTree() != null);
  }

  /**
   * Walks outward one scope at a time. After each scope the context becomes the scope just
   * finished, so in the next outer scope declarations are ordered around that inner scope and not
   * around the first context.
   */
  private static boolean processDeclarationsInScopeStubBased(@NotNull PsiElement context,
                                                             @NotNull PsiElement scope,
                                                             @NotNull PsiScopeProcessor processor,
                                                             @Nullable String name,
                                                             boolean includeParentScopes) {
    while (scope != null) {
      if (!processDeclarationsInScopeStubBased(context, scope, processor, name)) {
        return false;
      }

      // A file or embedded content ends the walk, as does a caller that asked for the innermost
      // scope only.
      if (!includeParentScopes || scope instanceof PsiFile || scope instanceof JSEmbeddedContent) {
        return true;
      }
      else {
        context = scope;
        // Strict lookup so the current scope is not found again; null at the top ends the loop and
        // the method returns true.
        scope = getContextOfType(scope, JSTreeUtil.ScopeTypesHolder.SCOPE_TYPES, true);
      }
    }
    return true;
  }

  /**
   * Handles one scope. When the context is the scope itself and a name is known, the cached name
   * map gives the matches directly; in every other case an ordered scan around the context is
   * done.
   */
  private static boolean processDeclarationsInScopeStubBased(@NotNull PsiElement context,
                                                             @NotNull PsiElement scope,
                                                             @NotNull PsiScopeProcessor processor,
                                                             @Nullable String name) {
    List<JSElement> elements = scope == context && name != null
                               ? JSScopeNamesCache.findNamedElementsInStubScope(name, scope)
                               : findElementsInStubScopeWithContext(context, scope, name);
    for (PsiElement element : elements) {
      if (!processor.execute(element, ResolveState.initial())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Maps the hash code of each declared name to the matching declarations of this scope, for use
   * by the cached lookup. SCOPE_ELEMENTS is the stopAt set, so declarations of nested scopes are
   * not collected, and no context position is tracked.
   */
  @NotNull
  public static TIntObjectHashMap<Object> buildStubBasedNamesMap(@NotNull PsiElement scope) {
    TIntObjectHashMap<Object> defs = new TIntObjectHashMap<>();
    List<PsiElement> declarations = new ArrayList<>();
    addDescendantsRecursively(scope, DECLARATIONS_TOKEN_SET, JSExtendedLanguagesTokenSetProvider.SCOPE_ELEMENTS, scope, null, declarations);
    for (PsiElement declaration : declarations) {
      String name = extractName(declaration);
      if (name != null && isAcceptableDeclaration(declaration)) {
        JSScopeNamesCache.addElementCompact(defs, (JSElement)declaration, name.hashCode());
      }
    }
    return defs;
  }

  /**
   * Returns the acceptable declarations of one scope that match the name, or all of them when the
   * name is null, ordered so those before the context come first, nearest first, followed by those
   * after it in source order.
   */
  @NotNull
  private static List<JSElement> findElementsInStubScopeWithContext(@NotNull PsiElement context,
                                                                    @NotNull PsiElement scope,
                                                                    @Nullable String name) {
    List<JSElement> result = ContainerUtil.newSmartList();
    List<PsiElement> declarations = new ArrayList<>();
    // Stays 0 when the context is never met in the scan, which leaves the result in plain source
    // order.
    Ref<Integer> declarationsBeforeContextRef = Ref.create(0);
    addDescendantsRecursively(
      scope, DECLARATIONS_TOKEN_SET, JSExtendedLanguagesTokenSetProvider.SCOPE_ELEMENTS, context, declarationsBeforeContextRef, declarations
    );

    int declarationsBeforeContext = declarationsBeforeContextRef.get();
    for (int i = 0; i < declarations.size(); i++) {
      // Worked example: declarations a, b, c, d, e with the context met after c gives 3; i from 0
      // to 2 picks indexes 2, 1, 0 (c, b, a), and i from 3 on picks d and e unchanged, so the
      // order is c, b, a, d, e.
      PsiElement declaration = declarations.get(i < declarationsBeforeContext ? declarationsBeforeContext - i - 1 : i);
      String extractedName = extractName(declaration);
      if ((name == null || name.equals(extractedName)) && isAcceptableDeclaration(declaration)) {
        // The cast holds because isAcceptableDeclaration accepts only definition expressions,
        // specifiers and named elements.
        result.add(((JSElement)declaration));
      }
    }
    return result;
  }

  /**
   * Definition expressions count only when they have no namespace, and specifiers only when they
   * carry no alias, since the alias element is collected separately. Any other named element is
   * accepted; everything else is rejected.
   */
  private static boolean isAcceptableDeclaration(@NotNull PsiElement declaration) {
    if (declaration instanceof JSDefinitionExpression) {
      JSDefinitionExpression definitionExpression = (JSDefinitionExpression)declaration;
      return definitionExpression.getNamespace() == null;
    }
    else if (declaration instanceof ES6ImportExportSpecifier) {
      return ((ES6ImportExportSpecifier)declaration).getAlias() == null;
    }
    else if (declaration instanceof JSNamedElement) {
      return true;
    }
    return false;
  }

  /**
   * Definition expressions are tested first, then named elements, then specifiers, which give
   * their declared name; any other element has no name and returns null.
   */
  @Nullable
  private static String extractName(@NotNull PsiElement declaration) {
    if (declaration instanceof JSDefinitionExpression) {
      JSDefinitionExpression definitionExpression = (JSDefinitionExpression)declaration;
      return definitionExpression.getName();
    }
    else if (declaration instanceof JSNamedElement) {
      return ((JSNamedElement)declaration).getName();
    }
    else if (declaration instanceof ES6ImportExportSpecifier) {
      return ((ES6ImportExportSpecifier)declaration).getDeclaredName();
    }
    return null;
  }

  /**
   * AST-based fallback. Declarations and assignments are gathered per scope node by JSTreeUtil and
   * handed to the processor from the nearest to the farthest relative to the context node.
   */
  private static boolean processDeclarationsInScopeAstBased(@NotNull PsiElement context,
                                                            @NotNull PsiElement scope,
                                                            @NotNull PsiScopeProcessor processor,
                                                            @Nullable String name,
                                                            boolean includeParentScopes) {
    // An implicit element has no AST node of its own, so its parent stands in; any other node-less
    // element is logged as an error and treated as finding nothing.
    if (context.getNode() == null) {
      if (!(context instanceof JSImplicitElement)) {
        Logger.getInstance(JSStubBasedPsiTreeUtil.class).error("Element without node " + context + ", isValid " + context.isValid());
        return true;
      }

      context = context.getParent();
    }

    ASTNode node = context.getNode();
    if (node == null) {
      return true;
    }

    // Tells processFromNearest whether the context lies inside the scope rather than being the
    // scope element.
    boolean searchContext = context != scope;

    // With no name and parent scopes wanted, each scope's set is handed to the callback while
    // walking up. The boolean the callback returns is not passed on, and this branch always
    // returns true.
    if (includeParentScopes && name == null) {
      JSTreeUtil.processDeclarationsAndAssignmentsInScopeAndUp(name, scope.getNode(), scopeDefinitions -> {
        JSTreeUtil.JSScopeDeclarationsAndAssignments definitions = (JSTreeUtil.JSScopeDeclarationsAndAssignments)scopeDefinitions;
        return definitions == null || definitions.processFromNearest(node, processor, searchContext);
      });

      return true;
    }
    else {
      // With a name, one lookup covering the scope and its parents is made, or only this scope
      // when parents are excluded; the single-scope call takes a CompositeElement, hence the cast
      // of the scope node.
      JSTreeUtil.JSScopeDeclarationsAndAssignments definitions = includeParentScopes
                                                                 ? JSTreeUtil.getDeclarationsAndAssignmentsInScopeAndUp(name, scope.getNode())
                                                                 : JSTreeUtil
                                                                   .getDeclarationsAndAssignmentsInScope(name, (CompositeElement)scope
                                                                     .getNode());

      return definitions == null || definitions.processFromNearest(node, processor, searchContext);
    }
  }

  /**
   * Finds the nearest element of one of the given types, starting at the element itself unless
   * strict is set. A stub, when present, is climbed through parent stubs; otherwise the AST is
   * climbed. The search never leaves the file: the file stub or file node either matches or ends
   * it with null.
   */
  @Nullable
  public static PsiElement getContextOfType(@NotNull PsiElement element, @NotNull TokenSet types, boolean strict) {
    // In strict mode a file has no enclosing scope, so null is returned without looking further.
    if (strict && element instanceof PsiFile) {
      return null;
    }

    if (strict) {
      element = element.getContext();
    }

    if (element == null) return null;

    // A file is read through its own stub, a stub-based element through its stub; any other
    // element has no stub and takes the AST branch.
    StubElement stub = element instanceof StubBasedPsiElementBase ? ((StubBasedPsiElementBase)element).getStub() : (element instanceof PsiFileImpl) ? ((PsiFileImpl) element).getStub() : null;
    if (stub != null) {
      while (stub != null) {
        PsiElement psi = stub.getPsi();
        // The file stub is the top of the stub tree, so its type is the last one checked.
        if (stub instanceof PsiFileStub) {
          return types.contains(((PsiFileStub)stub).getType()) ? psi : null;
        }

        if (types.contains(stub.getStubType())) {
          return psi;
        }
        stub = stub.getParentStub();
      }
    }
    else {
      ASTNode node = element.getNode();
      while (node != null) {
        if (types.contains(node.getElementType())) {
          return node.getPsi();
        }
        else if (node instanceof FileASTNode) {
          return null;
        }

        // findParent jumps straight to the nearest ancestor of a wanted type, which the next pass
        // of the loop returns; reaching null ends the loop.
        node = TreeUtil.findParent(node, types);
      }
    }
    return null;
  }

  /**
   * Convenience overload for one stub element type, with nothing excluded from the descent.
   */
  @NotNull
  public static <T extends PsiElement> Collection<T> findDescendants(@NotNull PsiElement element,
                                                                     @NotNull final IStubElementType<?, T> elementType) {

    return findDescendants(element, TokenSet.create(elementType));
  }

  @NotNull
  public static <T extends PsiElement> Collection<T> findDescendants(@NotNull PsiElement element, @NotNull final TokenSet elements) {
    return findDescendants(element, elements, TokenSet.EMPTY);
  }

  /**
   * Collects, in document order, every descendant whose type is in elements. The walk does not
   * enter children of elements whose type is in stopAt, though such an element is still added when
   * it is itself a target. No context is tracked.
   */
  @NotNull
  public static <T extends PsiElement> List<T> findDescendants(@NotNull PsiElement element,
                                                               @NotNull final TokenSet elements,
                                                               @NotNull final TokenSet stopAt) {
    List<T> result = new ArrayList<>();
    addDescendantsRecursively(element, elements, stopAt, null, null, result);
    return result;
  }

  /**
   * Stub-aware recursion. Only files, stub-based elements and lazily parsed elements are walked;
   * any other container contributes nothing and ends that branch. When a context is given, the out
   * size at the moment it is met is stored so callers can split the result into before and after.
   */
  private static <T extends PsiElement> void addDescendantsRecursively(@NotNull PsiElement container,
                                                                       @NotNull TokenSet targetElements,
                                                                       @NotNull TokenSet stopAt,
                                                                       @Nullable PsiElement context,
                                                                       @Nullable Ref<Integer> outTargetElementsBeforeContext,
                                                                       Collection<T> out) {
    if (!(container instanceof PsiFileImpl) &&
        !(container instanceof StubBasedPsiElementBase) &&
        !(container instanceof LazyParseablePsiElement)) {
      return;
    }

    // A lazily parsed element has no stub here and is walked through its AST.
    StubElement<?> stub = container instanceof PsiFileImpl ? ((PsiFileImpl)container).getStub() :
                          container instanceof StubBasedPsiElementBase ? ((StubBasedPsiElementBase)container).getStub() : null;
    if (stub != null) {
      List<StubElement> stubs = stub.getChildrenStubs();
      for (StubElement child : stubs) {
        PsiElement psi = child.getPsi();
        // The position is stored before the context child itself is added, so a context that is
        // also a target is counted after it.
        if (psi == context && outTargetElementsBeforeContext != null) {
          outTargetElementsBeforeContext.set(out.size());
        }

        IStubElementType type = child.getStubType();
        if (targetElements.contains(type)) {
          //noinspection unchecked
          out.add((T)psi);
        }
        // Recursion into the child happens whether or not the child was a target, unless its type
        // is a stop type.
        if (!stopAt.contains(type)) {
          addDescendantsRecursively(psi, targetElements, stopAt, context, outTargetElementsBeforeContext, out);
        }
      }
    }
    else {
      // Without a stub the AST is walked, and the context is mapped to its node so the position
      // check keeps working.
      addDescendantsRecursively(container.getNode(),
                                targetElements,
                                stopAt,
                                context != null ? context.getNode() : null,
                                outTargetElementsBeforeContext,
                                out);
    }
  }

  /**
   * AST variant of the same depth-first walk, visiting every child node in tree order, leaf tokens
   * included, and comparing nodes to the context node.
   */
  private static <T extends PsiElement> void addDescendantsRecursively(@NotNull final ASTNode container,
                                                                       @NotNull final TokenSet targetElements,
                                                                       @NotNull final TokenSet stopAt,
                                                                       @Nullable ASTNode context,
                                                                       @Nullable Ref<Integer> outTargetElementsBeforeContext,
                                                                       Collection<T> out) {
    for (ASTNode child = container.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child == context && outTargetElementsBeforeContext != null) {
        outTargetElementsBeforeContext.set(out.size());
      }

      IElementType type = child.getElementType();
      if (targetElements.contains(type)) {
        @SuppressWarnings("unchecked") T t = (T)child.getPsi();
        out.add(t);
      }
      if (!stopAt.contains(type)) {
        addDescendantsRecursively(child, targetElements, stopAt, context, outTargetElementsBeforeContext, out);
      }
    }
  }

  /**
   * Finds a doc comment for the element, from the stub tree when the element has a stub and
   * through JSDocumentationUtils otherwise; a candidate from either path is returned only if
   * mayRelateTo accepts it for this element.
   */
  @Nullable
  public static JSDocComment findDocComment(@NotNull PsiElement element) {
    JSDocComment candidate = null;
    if (element instanceof StubBasedPsiElementBase && ((StubBasedPsiElementBase)element).getStub() != null) {
      candidate = findOwnDocCommentForStub(element);
    }
    else {
      // Non-JSDoc comments found by the general lookup are dropped, leaving the candidate null.
      PsiComment docComment = JSDocumentationUtils.findDocComment(element);
      if (docComment instanceof JSDocComment) {
        candidate = (JSDocComment)docComment;
      }
    }
    if (candidate != null && JSDocumentationUtils.mayRelateTo(candidate, element)) {
      return candidate;
    }
    return null;
  }

  /**
   * Like findDocComment, but without a stub the own-comment lookup is used; the stub path is the
   * same for both methods.
   */
  @Nullable
  public static JSDocComment findOwnDocComment(@NotNull PsiElement element) {
    JSDocComment candidate = null;
    if (element instanceof StubBasedPsiElementBase && ((StubBasedPsiElementBase)element).getStub() != null) {
      candidate = findOwnDocCommentForStub(element);
    }
    else {
      JSDocComment docComment = JSDocumentationUtils.findOwnDocComment(element);
      if (docComment != null) {
        candidate = docComment;
      }
    }
    if (candidate != null && JSDocumentationUtils.mayRelateTo(candidate, element)) {
      return candidate;
    }
    return null;
  }

  /**
   * Stub-level lookup. For a definition expression the comment must be the stub sibling just
   * before its enclosing element; for a variable its own doc child comes first, then the doc child
   * of its enclosing element; any other element is asked for its own doc child.
   */
  @Nullable
  private static JSDocComment findOwnDocCommentForStub(@NotNull PsiElement element) {
    if (element instanceof JSDefinitionExpression) {
      // A definition expression keeps no doc child itself, so the element that contains it is
      // checked for a preceding comment instead.
      element = element.getContext();
      if (element != null) {
        PsiElement prevSibling = getPrevSibling(element);
        if (prevSibling instanceof JSDocComment) {
          return (JSDocComment)prevSibling;
        }
      }
      return null;
    }
    else if (element instanceof JSVariable) {
      // the variable's own doc comment child wins, otherwise look at the enclosing element
      JSDocComment varChild = (JSDocComment)((StubBasedPsiElementBase)element).getStubOrPsiChild(JSStubElementTypes.DOC_COMMENT);
      if (varChild != null) {
        return varChild;
      }
      else {
        element = element.getContext();
      }
    }
    // The cast assumes the element, or the variable's context, is stub-based; a doc comment that
    // exists only in the AST is not seen here.
    return (JSDocComment)((StubBasedPsiElementBase)element).getStubOrPsiChild(JSStubElementTypes.DOC_COMMENT);
  }

  /**
   * With a stub, only stub siblings are considered, so whitespace and other non-stub nodes are
   * skipped and the result can differ from the AST sibling.
   */
  @Nullable
  public static PsiElement getNextSibling(@NotNull PsiElement element) {
    if (element instanceof StubBasedPsiElementBase) {
      StubElement stub = ((StubBasedPsiElementBase)element).getStub();
      if (stub != null) {
        StubElement prevSibling = StubTreeUtil.getNextSibling(stub);
        return prevSibling != null ? prevSibling.getPsi() : null;
      }
    }
    return element.getNextSibling();
  }

  /**
   * Mirror of getNextSibling: the previous stub sibling when a stub exists, else the plain PSI
   * sibling.
   */
  @Nullable
  public static PsiElement getPrevSibling(@NotNull PsiElement element) {
    if (element instanceof StubBasedPsiElementBase) {
      StubElement stub = ((StubBasedPsiElementBase)element).getStub();
      if (stub != null) {
        StubElement prevSibling = StubTreeUtil.getPrevSibling(stub);
        return prevSibling != null ? prevSibling.getPsi() : null;
      }
    }
    return element.getPrevSibling();
  }

  /**
   * Collects the expressions a function returns and keeps only those that are instances of one of
   * the given classes. The stub path sees only expressions that have stubs; the AST path sees
   * every returned expression. Returns inside nested functions are skipped on both paths.
   */
  @NotNull
  public static <T extends JSExpression> Collection<T> findReturnedExpressions(@NotNull JSFunction function,
                                                                               Class<? extends T>... classes) {
    List<JSExpression> candidates = new SmartList<>();
    if (function.getStub() != null) {
      List<? extends StubBasedPsiElement<?>> candidateParents;
      // A shorthand arrow function has no return statement, so its own child stubs are scanned
      // instead, which picks up the body expression.
      if (function.isShorthandArrowFunction()) {
        candidateParents = Collections.singletonList(function);
      }
      else {
        candidateParents = findDescendants(function, RETURN_STATEMENT_TOKEN_SET, FUNCTIONS_TOKEN_SET);
      }
      for (StubBasedPsiElement<?> statement : candidateParents) {
        StubElement<?> returnStub = statement.getStub();
        if (returnStub != null) {
          List<StubElement> childrenStubs = returnStub.getChildrenStubs();
          // The expression stubs directly under a return statement are the returned values.
          for (StubElement childrenStub : childrenStubs) {
            PsiElement psi = childrenStub.getPsi();
            if (psi instanceof JSExpression) {
              candidates.add(((JSExpression)psi));
            }
          }
        }
      }
    }
    else {
      // For a shorthand arrow, the body expression with surrounding parentheses removed is the
      // single returned value; otherwise the body is walked for return statements.
      JSExpression expression = JSPsiImplUtils.tryGetArrowFunctionReturnExpression(function);
      expression = JSUtils.unparenthesize(expression);

      if (expression != null) {
        candidates.add(expression);
      } else {
        function.acceptChildren(new JSRecursiveWalkingElementVisitor() {
          @Override
          public void visitJSFunctionExpression(final JSFunctionExpression node) {
            // don't visit any nested functions
          }

          @Override
          public void visitJSFunctionDeclaration(final JSFunction node) {
            // don't visit any nested functions
          }

          @Override
          public void visitJSReturnStatement(final JSReturnStatement node) {
            // A bare return gives a null expression, which is still added and then goes through
            // the class filter.
            JSExpression expression = node.getExpression();
            candidates.add(expression);
          }
        });
      }
    }
    // PsiTreeUtil.instanceOf checks each candidate against the class list; the cast to T is
    // unchecked and rests on that filter.
    return candidates.stream().filter((c) -> PsiTreeUtil.instanceOf(c, classes)).map((c) -> (T)c).collect(Collectors.toList());
  }

  /**
   * First direct child whose type is in filter, with no stop types.
   */
  @Nullable
  public static PsiElement getStubOrPsiChild(@NotNull StubBasedPsiElementBase element, @NotNull TokenSet filter) {
    return getStubOrPsiChild(element, filter, TokenSet.EMPTY);
  }

  /**
   * Scans direct children in order and returns the first one of a filter type; meeting a stopAt
   * type first ends the search with null. With a stub only stub children are seen, otherwise AST
   * children.
   */
  @Nullable
  public static PsiElement getStubOrPsiChild(@NotNull StubBasedPsiElementBase<?> element, @NotNull TokenSet filter,
                                             @NotNull TokenSet stopAt) {
    StubElement<?> stub = element.getStub();
    if (stub != null) {
      List<StubElement> childrenStubs = stub.getChildrenStubs();
      for (StubElement childStub : childrenStubs) {
        IStubElementType stubType = childStub.getStubType();
        if (filter.contains(stubType)) {
          return childStub.getPsi();
        }
        else if (stopAt.contains(stubType)) {
          return null;
        }
      }
    }
    else {
      for (ASTNode child = element.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
        IElementType elementType = child.getElementType();
        if (filter.contains(elementType)) {
          return child.getPsi();
        }
        else if (stopAt.contains(elementType)) {
          return null;
        }
      }
    }

    return null;
  }

  /**
   * For JS files and stub elements with a stub, children are read from the stub tree as JSElement
   * array; in every other case the matching AST children are mapped to their PSI.
   */
  public static PsiElement[] getChildrenByType(JSElement element, TokenSet type) {
    if (element instanceof JSFileImpl || element instanceof JSStubElementImpl) {
      StubElement stub = element instanceof JSFileImpl ? ((JSFileImpl)element).getStub() : ((JSStubElementImpl<?>)element).getStub();
      if (stub != null) {
        return stub.getChildrenByType(type, JSElement.ARRAY_FACTORY);
      }
    }

    ASTNode[] children = element.getNode().getChildren(type);
    PsiElement[] result = new PsiElement[children.length];
    for (int i = 0; i < children.length; i++) {
      result[i] = children[i].getPsi();
    }
    return result;
  }

  /**
   * Single-target form with no visited set and no stop predicates.
   */
  @NotNull
  public static PsiElement calculateMeaningfulElement(@NotNull PsiElement resolveResult) {
    return calculateMeaningfulElement(resolveResult, null);
  }

  /**
   * Follows every reference chain with no stop predicates and a fresh visited set created as
   * needed.
   */
  @NotNull
  public static Collection<PsiElement> calculateMeaningfulElements(@NotNull PsiElement resolveResult) {
    return calculateMeaningfulElements(resolveResult, null, x -> false, x -> false);
  }

  @NotNull
  public static PsiElement calculateMeaningfulElement(@NotNull PsiElement resolveResult, @Nullable Set<? super PsiElement> visited) {
    return calculateMeaningfulElement(resolveResult, visited, x -> false);
  }

  @NotNull
  public static PsiElement calculateMeaningfulElement(@NotNull PsiElement resolveResult, @Nullable Set<? super PsiElement> visited,
                                                      @NotNull Predicate<? super PsiElement> stopAt) {
    return calculateMeaningfulElement(resolveResult, visited, stopAt, x -> false);
  }

  /**
   * Returns the single element the chains lead to. When they fork into several targets, or lead
   * nowhere, the input itself is returned; for example a variable holding a require call of a
   * module with two exported elements yields two results, so the variable is returned.
   */
  @NotNull
  public static PsiElement calculateMeaningfulElement(@NotNull PsiElement resolveResult,
                                                      @Nullable Set<? super PsiElement> visited,
                                                      @NotNull Predicate<? super PsiElement> stopAt,
                                                      @NotNull Predicate<? super PsiElement> stopBefore) {
    Collection<PsiElement> elements = calculateMeaningfulElements(resolveResult, visited, stopAt, stopBefore);
    if (elements.size() > 1) return resolveResult;

    PsiElement item = ContainerUtil.getFirstItem(elements);
    return item == null ? resolveResult : item;
  }

  /**
   * Follows what the element stands for: a variable to its initializer target, a property or
   * definition to its referenced name, an import or export to the imported or exported element,
   * recursing until nothing more is found. Elements with nothing to follow come back as
   * themselves, so the result holds the input when no step applies.
   */
  @NotNull
  public static Collection<PsiElement> calculateMeaningfulElements(@NotNull PsiElement resolveResult,
                                                                   @Nullable Set<? super PsiElement> visited,
                                                                   @NotNull Predicate<? super PsiElement> stopAt,
                                                                   @NotNull Predicate<? super PsiElement> stopBefore) {
    // stopAt ends the chain at this element, returning it as the result.
    if (stopAt.test(resolveResult)) return ContainerUtil.createMaybeSingletonList(resolveResult);
    // A revisit returns the element itself, which breaks cycles such as var a = b; var b = a;
    // after one round.
    if (visited != null && !visited.add(resolveResult)) return ContainerUtil.createMaybeSingletonList(resolveResult);
    String initializerReference = null;

    Collection<PsiElement> referencedElements = ContainerUtil.newSmartList();
    boolean referencedViaExportAssignment = false;

    // For a variable, references, require calls, goog.require calls and immediately invoked
    // function expressions in the initializer each give referenced elements directly.
    if (resolveResult instanceof JSVariable) {
      JSExpression initializer = ((JSVariable)resolveResult).getInitializerOrStub();
      if (initializer instanceof JSReferenceExpression) {
        Collection<PsiElement> elements = JSResolveResult.resolveReference((JSReferenceExpression)initializer);
        if (!elements.isEmpty()) {
          referencedElements.addAll(elements);
        }
      }
      else if (initializer instanceof JSCallExpression && ((JSCallExpression)initializer).isRequireCall()) {
        referencedElements.addAll(getRequireCallReferencedElement((JSCallExpression)initializer));
      }
      else if (initializer instanceof JSCallExpression && JSGclReferenceContributor.isGoogRequireCall(((JSCallExpression)initializer).getStubSafeMethodExpression())) {
        JSGclModuleReference reference = JSGclReferenceContributor.getGclModuleReference((JSCallExpression)initializer);
        if (reference != null) {
          List<PsiElement> gclModules = Arrays.stream(reference.multiResolve(false))
            .filter(ResolveResult::isValidResult)
            .map(ResolveResult::getElement)
            .collect(Collectors.toList());
          referencedElements.addAll(gclModules);
        }
      }
      else if (initializer instanceof JSCallExpression) {
        // try to find function expressions returned by the called function expression
        JSExpression methodExpression = JSUtils.unparenthesize(((JSCallExpression)initializer).getStubSafeMethodExpression());
        // For an invoked function expression, function expressions returned by it are taken as
        // what the variable holds.
        if (methodExpression instanceof JSFunctionExpression) {
          Collection<JSFunctionExpression> returnedExpressions = findReturnedExpressions((JSFunctionExpression)methodExpression, JSFunctionExpression.class);
          referencedElements.addAll(returnedExpressions);
        }
      }
      // The initializer text is kept as a name for local resolution only when it is a valid
      // property name; it is used only if none of the branches above found anything.
      String initializerText = ((JSVariable)resolveResult).getLiteralOrReferenceInitializerText();
      if (initializerText != null && JSSymbolUtil.isValidPropertyName(initializerText)) {
        initializerReference = initializerText;
      }
      PsiElement parent = resolveResult.getParent();
      // For a variable inside a destructuring pattern, such as const {a} = obj, the property's
      // reference is resolved when the initializer gave nothing.
      if (parent instanceof JSDestructuringProperty && referencedElements.isEmpty()) {
        PsiReference reference = parent.getReference();
        if (reference instanceof JSDestructuringPropertyReference) {
          referencedElements.addAll(JSResolveResult.resolveReference((JSDestructuringPropertyReference)reference));
        }
      }
    }
    else if (resolveResult instanceof JSProperty) {
      // A getter whose return type is a require-call type leads to that module's resolved
      // elements; any other property is followed through its initializer reference name.
      if (((JSProperty)resolveResult).isGetProperty() && resolveResult instanceof JSFunction) {
        JSType type = ((JSFunction)resolveResult).getReturnType();
        if (type instanceof JSRequireCallExpressionType) {
          referencedElements.addAll(resolveRequireCallReference(resolveResult, ((JSRequireCallExpressionType)type).getReferencedModule()));
        }
      }
      else {
        initializerReference = ((JSProperty)resolveResult).getInitializerReference();
      }
    }
    else if (resolveResult instanceof JSDefinitionExpression) {
      initializerReference = ((JSDefinitionExpression)resolveResult).getInitializerReference();
    }
    else if (resolveResult instanceof TypeScriptImportStatement) {
      Collection<? extends PsiElement> importElements = ((TypeScriptImportStatement)resolveResult).findReferencedElements();
      referencedElements.addAll(importElements);
    }
    else if (resolveResult instanceof ES6ImportExportSpecifierAlias) {
      PsiElement element = ((ES6ImportExportSpecifierAlias)resolveResult).findAliasedElement();
      ContainerUtil.addIfNotNull(referencedElements, element);
    }
    else if (resolveResult instanceof ES6ImportedExportedDefaultBinding) {
      Collection<PsiElement> elements = ((ES6ImportedExportedDefaultBinding)resolveResult).findReferencedElements();
      referencedElements.addAll(elements);
    }
    else if (resolveResult instanceof JSExportAssignment) {
      initializerReference = ((JSExportAssignment)resolveResult).getInitializerReference();
      if (initializerReference == null) {
        ContainerUtil.addIfNotNull(referencedElements, ((JSExportAssignment)resolveResult).getStubSafeElement());
      }
      referencedViaExportAssignment = true;
    }

    // Local resolution by name runs only as a fallback, when no branch produced referenced
    // elements.
    if (initializerReference != null && referencedElements.isEmpty()) {
      PsiElement localResolved = resolveLocally(initializerReference, resolveResult);

      // For an export assignment a TypeScript function with more than one overload signature is
      // not followed, so the export assignment stays the result; in every other case the local
      // match is taken.
      if (localResolved != null &&
          (!referencedViaExportAssignment ||
           !(localResolved instanceof TypeScriptFunction) ||
           TypeScriptPsiUtil.getAllOverloadSignatures((TypeScriptFunction)localResolved).size() == 1)) {
        ContainerUtil.addIfNotNull(referencedElements, localResolved);
      }
    }

    // Nothing to follow: the element itself is the meaningful element.
    if (referencedElements.isEmpty()) return ContainerUtil.createMaybeSingletonList(resolveResult);

    List<PsiElement> result = ContainerUtil.newSmartList();
    for (PsiElement element : referencedElements) {
      // The visited set is created on first need and shared by all recursive calls so cycles
      // across branches are caught.
      if (visited == null) {
        visited = new THashSet<>();
      }
      // If any referenced element is a stop-before element, the input is returned alone and
      // results gathered from earlier referenced elements are dropped.
      if (stopBefore.test(element)) {
        return ContainerUtil.createMaybeSingletonList(resolveResult);
      }
      result.addAll(calculateMeaningfulElements(element, visited, stopAt, stopBefore));
    }

    return result;
  }

  /**
   * Follows references until reaching an element that IS_TARGET accepts; an input that IS_TARGET
   * already accepts is returned unchanged.
   */
  @NotNull
  public static PsiElement calculateTargetElement(@NotNull PsiElement resolveResult) {
    return calculateMeaningfulElement(resolveResult, null, IS_TARGET);
  }

  @NotNull
  public static PsiElement calculateTargetElementForHighlighting(@NotNull PsiElement resolveResult) {
    // Same chain following with the highlighting predicates, so properties initialized by a
    // reference are followed further and non-field parameters are never stepped into.
    return calculateMeaningfulElement(resolveResult, null, SEMANTIC_HIGHLIGHTING_STOP_AT, SEMANTIC_HIGHLIGHTING_STOP_BEFORE);
  }

  /**
   * Accepts an element unless it only imports or exports something. Variables initialized by a
   * require call, TypeScript import statements, import aliases, default bindings and export
   * assignments are rejected, and so are definition expressions and shorthand ES6 properties whose
   * namespace is a CommonJS export namespace.
   */
  private static final Predicate<PsiElement> IS_TARGET = element -> {
    boolean isImport = false;
    if (element instanceof JSVariable) {
      // The nearest initializer is read so that a variable destructured from a require call also
      // counts as an import.
      JSExpression initializer = JSDestructuringUtil.getNearestInitializerStubSafely((JSVariable)element);
      isImport = initializer instanceof JSCallExpression && ((JSCallExpression)initializer).isRequireCall();
    }
    else if (element instanceof TypeScriptImportStatement ||
             element instanceof ES6ImportExportSpecifierAlias ||
             element instanceof ES6ImportedExportedDefaultBinding ||
             element instanceof JSExportAssignment) {
      isImport = true;
    }
    if (isImport) return false;

    boolean isExport = false;
    if (element instanceof JSDefinitionExpression || element instanceof ES6Property && ((ES6Property)element).isShorthanded()) {
      JSQualifiedName name = ((JSElementBase)element).getJSNamespace().getQualifiedName();
      isExport = CommonJSUtil.isExportNamespace(name);
    }
    if (isExport) return false;

    return true;
  };

  /**
   * Accepts the elements accepted by IS_TARGET, except properties whose initializer is a reference.
   * Excluded by IS_TARGET: require() variables, TypeScript import statements, import aliases,
   * imported/exported default bindings, export assignments and CommonJS export definitions.
   */
  private static final Predicate<PsiElement> SEMANTIC_HIGHLIGHTING_STOP_AT = element -> {
    // Anything IS_TARGET rejects is followed further here as well.
    if (!IS_TARGET.test(element)) return false;

    if (element instanceof JSProperty && ((JSProperty)element).getInitializerReference() != null) {
      // follow the referenced element instead of the property
      return false;
    }

    return true;
  };

  /**
   * Stops before parameters that are not TypeScript field parameters:
   * the element that references such a parameter is returned itself.
   */
  private static final Predicate<PsiElement> SEMANTIC_HIGHLIGHTING_STOP_BEFORE = element -> element instanceof JSParameter && !TypeScriptPsiUtil.isFieldParameter((JSParameter)element);

  /**
   * Resolves require('path') to what the module provides, using the call's only literal
   * descendant; a call without exactly one literal, or whose literal has no significant value,
   * gives an empty list.
   */
  @NotNull
  private static Collection<PsiElement> getRequireCallReferencedElement(JSCallExpression initializer) {
    JSLiteralExpression argument = findRequireCallArgument(initializer);
    String referencePath = argument != null ? argument.getSignificantValue() : null;
    if (referencePath == null) return ContainerUtil.emptyList();
    return resolveRequireCallReference(initializer, StringUtil.unquoteString(referencePath));
  }

  /**
   * Resolves the module name to files and, per file, picks what the module provides: inside an AMD
   * module, the value returned by the file's default AMD module; elsewhere, the file's exported
   * elements. A file giving no candidate is added itself, so every resolved file contributes at
   * least one element.
   */
  @NotNull
  private static Collection<PsiElement> resolveRequireCallReference(@NotNull PsiElement context,
                                                                    @Nullable String unquotedModuleName) {
    if (unquotedModuleName == null) return ContainerUtil.emptyList();

    Collection<JSFile> files = CommonJSUtil.resolveReferencedElements(context, unquotedModuleName);
    if (files.isEmpty()) return ContainerUtil.emptyList();

    ArrayList<PsiElement> result = ContainerUtil.newArrayList();
    for (JSFile file : files) {
      Collection<PsiElement> candidates = ContainerUtil.newSmartList();
      if (JSAmdPsiUtil.isWithinAmdModule(context)) {
        JSFunctionExpression defaultAmdModule = JSAmdModulesIndex.findDefaultAmdModule(file);
        if (defaultAmdModule != null) {
          JSType returnType = defaultAmdModule.getReturnType();
          if (returnType instanceof JSReferenceType) {
            // A named return type is resolved as a local name inside the AMD module function;
            // other return types fall back to the returned expressions.
            ContainerUtil.addIfNotNull(candidates, resolveLocally(((JSReferenceType)returnType).getReferencedName(), defaultAmdModule));
          }
          else {
            candidates.addAll(findReturnedExpressions(defaultAmdModule, JSExpression.class));
          }
        }
      }
      else {
        candidates.addAll(JSResolveUtil.getExportedElements(file));
      }
      if (candidates.isEmpty()) {
        result.add(file);
      }
      else {
        result.addAll(candidates);
      }
    }
    return result;
  }

  /**
   * findDescendants searches the whole call, method expression included, so a call holding two
   * string literals anywhere yields null and exactly one yields that literal.
   */
  @Nullable
  public static JSLiteralExpression findRequireCallArgument(@NotNull JSCallExpression callExpression) {
    Collection<JSLiteralExpression> expressions = findDescendants(callExpression, JSStubElementTypes.LITERAL_EXPRESSION);
    return expressions.size() == 1 ? expressions.iterator().next() : null;
  }

  /**
   * Finds the element a doc comment documents. Inside a property, function or variable the comment
   * belongs to that element, and inside a var statement to its first variable. Elsewhere the next
   * non-whitespace sibling is taken, unless that sibling has a different doc comment of its own.
   * An assignment is replaced by its definition expression when it has one.
   */
  @Nullable
  public static PsiElement findAssociatedElement(@NotNull JSDocComment psiComment) {
    PsiElement parent = psiComment.getContext();
    PsiElement next = null;
    if (parent instanceof JSProperty ||
        parent instanceof JSFunction ||
        parent instanceof JSVariable) {
      next = parent;
    }
    else if (parent instanceof JSVarStatement) {
      JSVariable[] variables = ((JSVarStatement)parent).getStubSafeVariables();
      if (variables.length > 0) {
        next = variables[0];
      }
    }
    else {
      next = getNextSibling(psiComment);
      // In stub mode getNextSibling already skips whitespace; this loop covers the AST case.
      while (next instanceof PsiWhiteSpace) {
        next = getNextSibling(next);
      }
      if (next != null) {
        JSDocComment nextDoc = findDocComment(next);
        // the next element has a doc comment of its own
        if (nextDoc != null && nextDoc != psiComment) {
          next = null;
        }
      }
    }
    if (next instanceof JSAssignmentExpression) {
      JSDefinitionExpression definitionExpression = ((JSAssignmentExpression)next).getDefinitionExpression();
      if (definitionExpression != null) {
        next = definitionExpression;
      }
    }
    return next;
  }

  /**
   * Returns the first direct child that is an expression, looked up in the stub tree when one
   * exists, or null when there is none.
   */
  @Nullable
  public static JSExpression findStubSafeChildExpression(StubBasedPsiElementBase<?> element) {
    StubElement<?> stub = element.getStub();
    if (stub != null) {
      StubElement expressionStub = StubTreeUtil.findChildStubByType(stub, JSExtendedLanguagesTokenSetProvider.EXPRESSIONS);
      return expressionStub != null ? (JSExpression)expressionStub.getPsi() : null;
    }
    else {
      ASTNode exprNode = element.getNode().findChildByType(JSExtendedLanguagesTokenSetProvider.EXPRESSIONS);
      return exprNode != null ? (JSExpression)exprNode.getPsi() : null;
    }
  }

  /**
   * Unfiltered children of a file or module, with the same stub or PSI choice as the filtered
   * form.
   */
  public static Stream<? extends PsiElement> getFileOrModuleChildrenStream(@NotNull final PsiElement fileOrModule) {
    return getFilteredFileOrModuleChildrenStream(fileOrModule, null, null);
  }

  /**
   * The green stub is read so a stub kept alongside a loaded AST is still used. The stub path
   * filters by exact stub type and ignores psiSearchFilter, while the PSI path filters by class
   * and ignores stubSearchFilter, so callers wanting a filter pass both; the cast to T is
   * unchecked on both paths.
   */
  @NotNull
  public static <T extends PsiElement> Stream<T> getFilteredFileOrModuleChildrenStream(@NotNull final PsiElement fileOrModule,
                                                                                       @Nullable final JSStubElementType stubSearchFilter,
                                                                                       @Nullable final Class<T> psiSearchFilter) {
    StubElement<?> stub = null;
    if (fileOrModule instanceof PsiFileImpl) {
      stub = ((PsiFileImpl)fileOrModule).getGreenStub();
    }
    else if (fileOrModule instanceof JSStubElementImpl) {
      stub = ((JSStubElementImpl)fileOrModule).getGreenStub();
    }

    if (stub != null) {
      return stub.getChildrenStubs().stream()
                 .filter((el) -> stubSearchFilter == null || el.getStubType() == stubSearchFilter)
                 .map((childStub) -> (T)childStub.getPsi());
    }
    else {
      JBIterable<? extends PsiElement> iterable = SyntaxTraverser.psiTraverser().children(fileOrModule);
      if (psiSearchFilter != null) {
        iterable = iterable.filter(psiSearchFilter);
      }
      // The PSI iterable is wrapped as an ordered, sequential stream of unknown size, so children
      // keep their source order.
      Spliterator<T> spliterator = Spliterators.spliteratorUnknownSize((Iterator<T>)iterable.iterator(), Spliterator.ORDERED);
      return StreamSupport.stream(spliterator, false);
    }
  }

  /**
   * Overload that starts with no visited set.
   */
  @NotNull
  public static Collection<JSFunctionWithSubstitutor> calculatePossibleFunctions(@NotNull PsiElement element,
                                                                                 @Nullable PsiElement methodExpression,
                                                                                 boolean includeRawSignatures) {
    return calculatePossibleFunctions(element, methodExpression, null, includeRawSignatures);
  }

  /**
   * Finds the function signatures a call on the element could use. The element is first followed
   * to its meaningful definition, then each kind of definition, such as functions, initialized
   * variables, classes, implicit elements and imports, is mapped to its functions; an empty list
   * means none were found.
   */
  @NotNull
  public static Collection<JSFunctionWithSubstitutor> calculatePossibleFunctions(@NotNull PsiElement element,
                                                                                 @Nullable PsiElement methodExpression,
                                                                                 @Nullable Set<PsiElement> visited,
                                                                                 boolean includeRawSignatures) {
    if (element instanceof TypeScriptProxyImplicitElementWithBackingItem) {
      element = ((TypeScriptProxyImplicitElementWithBackingItem)element).getBackingElement();
    }

    // The dialect of the original element decides both the stop rule below and which branches
    // apply later.
    boolean isTypeScript = DialectDetector.isTypeScript(element);

    // In TypeScript, following stops at a TypeScript element with an explicit type annotation, so
    // a typed declaration is kept rather than followed to its initializer; in JavaScript chains
    // are followed to the end.
    element = calculateMeaningfulElement(element, visited, !isTypeScript ? (x -> false) : (el -> {
      if (DialectDetector.isTypeScript(el) && el instanceof JSTypeDeclarationOwner) {
        return ((JSTypeDeclarationOwner)el).getTypeElement() != null;
      }
      return false;
    }));

    // element is definition here, but not reference

    if (element instanceof JSFunctionItem) {
      // For an overload implementation the overload declarations are returned, not the
      // implementation signature.
      if (element instanceof TypeScriptFunction && ((TypeScriptFunction)element).isOverloadImplementation()) {
        List<TypeScriptFunction> overloads = ((TypeScriptFunction)element).getOverloadDeclarations();
        return ContainerUtil.map(overloads, JSPsiImplUtils.TO_FUNCTION_WITH_SUBSTITUTOR);
      }
      else {
        // A getter is not itself a callable signature, so null is passed on instead of the
        // function.
        JSFunctionItem function = ((JSFunctionItem)element).isGetProperty() ? null : (JSFunctionItem)element;
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(function);
      }
    }
    else if (element instanceof JSInitializerOwner && !isTypeScript) {
      JSExpression initializer = ((JSInitializerOwner)element).getInitializerOrStub();
      if (initializer instanceof JSFunctionItem) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply((JSFunctionItem)initializer);
      }
      else if (initializer instanceof ES6Class) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(((ES6Class)initializer).getConstructor());
      }
    }
    if (element instanceof JSVariable) {
      // in TypeScript the initializer is used only when the variable has no declared type
      if (!isTypeScript || ((JSVariable)element).getTypeElement() == null) {
        // The rightmost initializer is used, so for a chain like a = b = function() {} the
        // function at the end is found.
        JSExpression initializer = JSPsiImplUtils.getRightmostInitializer((JSVariable)element);
        if (initializer instanceof JSFunctionItem) {
          return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply((JSFunctionItem)initializer);
        }
      }
      JSFunctionExpression constructsFunction = JSPsiImplUtils.findConstructsFunction(element);
      if (constructsFunction != null) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(constructsFunction);
      }
      if (isTypeScript) {
        // In TypeScript the declared or inferred type of the variable decides the signatures,
        // including when no function initializer or constructs function was found.
        return TypeScriptSignatureChooser.calculatePossibleFunctionForVariable((JSVariable)element, methodExpression, visited, includeRawSignatures);
      }
    }
    else if (element instanceof JSField) {
      if (isTypeScript) {
        return TypeScriptSignatureChooser.calculatePossibleFunctionForVariable((JSField)element, methodExpression, visited, includeRawSignatures);
      }
    }
    else if (element instanceof JSProperty) {
      JSFunction value = ((JSProperty)element).tryGetFunctionInitializer();
      if (value != null) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(value);
      }
    }
    else if (element instanceof JSDefinitionExpression) {
      JSExpression initializer = ((JSDefinitionExpression)element).getInitializerOrStub();
      if (initializer instanceof JSFunctionItem) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply((JSFunctionItem)initializer);
      }
      JSFunctionExpression constructsFunction = JSPsiImplUtils.findConstructsFunction(element);
      if (constructsFunction != null) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(constructsFunction);
      }
    } else if (element instanceof JSImplicitElement) {
      // An implicit element inside a string literal may belong to a call with exactly two
      // arguments, the literal and an object literal; a function in that object's construct
      // property supplies the signature.
      PsiElement parent = element.getParent();
      if (parent instanceof JSLiteralExpressionImpl) {
        JSObjectLiteralExpression nextArgument = null;
        JSLiteralExpressionStub stub = (JSLiteralExpressionStub)((JSLiteralExpressionImpl)parent).getStub();
        if (stub != null) {
          // On the stub path the object literal must be the next stub sibling of the literal; the
          // AST path checks the argument list directly.
          StubElement nextSibling = StubTreeUtil.getNextSibling(stub);
          if (nextSibling instanceof JSObjectLiteralExpressionStub) {
            nextArgument = (JSObjectLiteralExpression)((JSObjectLiteralExpressionStub)nextSibling).getPsi();
          }
        } else {
          PsiElement grandParent = parent.getParent();
          if (grandParent instanceof JSArgumentList) {
            JSExpression[] arguments = ((JSArgumentList)grandParent).getArguments();
            if (arguments.length == 2 && arguments[0] == parent && arguments[1] instanceof JSObjectLiteralExpression) {
              nextArgument = (JSObjectLiteralExpression)arguments[1];
            }
          }
        }

        if (nextArgument != null) {
          JSProperty property = nextArgument.findProperty("construct");
          if (property != null) {
            JSFunction function = property.tryGetFunctionInitializer();
            if (function != null) {
              return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(function);
            }
          }
        }
      }
      else if (parent instanceof JSDocComment) {
        // An implicit element declared in a doc comment takes its constructs function from the
        // element the comment documents.
        PsiElement associatedElement = findAssociatedElement((JSDocComment)parent);
        JSFunctionExpression constructsFunction = associatedElement != null ? JSPsiImplUtils.findConstructsFunction(associatedElement) : null;

        if (constructsFunction != null) {
          return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(constructsFunction);
        }
      }
    }
    else if (element instanceof TypeScriptClass) {
      // A TypeScript class yields constructors only when the call expression is known; without it
      // the method falls through to the implicit element check and usually returns empty.
      if (methodExpression != null) {
        return TypeScriptUtil.resolveConstructorFunctions((TypeScriptClass)element, methodExpression);
      }
    }
    else if (element instanceof ES6Class) {
      return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(((ES6Class)element).getConstructor());
    }
    else if (element instanceof TypeScriptImportStatement) {
      // Each element an import refers to is resolved in turn; the visited set guards against
      // import cycles by returning empty on a repeat.
      Collection<? extends PsiElement> elements = ((TypeScriptImportStatement)element).findReferencedElements();
      if (visited == null) {
        visited = new THashSet<>();
      }
      if (!visited.add(element)) return ContainerUtil.emptyList();

      Collection<JSFunctionWithSubstitutor> result = ContainerUtil.newArrayList();
      for (PsiElement psiElement : elements) {
        result.addAll(calculatePossibleFunctions(psiElement, methodExpression, visited, includeRawSignatures));
      }

      return result;
    }

    // Last resort: the first implicit function in the element's indexing data gives the signature.
    if (element instanceof JSImplicitElementProvider) {
      JSElementIndexingData data = ((JSImplicitElementProvider)element).getIndexingData();
      if (data != null) {
        Collection<JSImplicitElement> implicitElements = data.getImplicitElements();
        if (implicitElements != null) {
          for (JSImplicitElement implicitElement : implicitElements) {
            if (implicitElement instanceof JSImplicitFunctionImpl) {
              return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply((JSImplicitFunctionImpl)implicitElement);
            }
          }
        }
      }
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Runs the stub index lookup restricted to one file, both through a file scope and, when the
   * file has an id, through an IdFilter accepting only that id; without an id the scope alone
   * restricts the search. The result is the index's own result, false when the processor stopped
   * early.
   */
  @NotNull
  public static <Key, Psi extends PsiElement> boolean processElementsForFile(@NotNull StubIndexKey<Key, Psi> indexKey,
                                                                             @NotNull final Key key,
                                                                             @NotNull final Project project,
                                                                             @NotNull PsiFile scope,
                                                                             @NotNull Class<Psi> requiredClass,
                                                                             @NotNull Processor<? super Psi> processor) {
    VirtualFile virtualFile = scope.getVirtualFile();
    IdFilter filter = null;

    if (virtualFile instanceof VirtualFileWithId) {
      final int fileId = ((VirtualFileWithId)virtualFile).getId();
      filter = new IdFilter() {
        @Override
        public boolean containsFileId(int id) {
          return fileId == id;
        }
      };
    }
    //noinspection unchecked
    return StubIndex.getInstance().processElements(indexKey,
                                                   key,
                                                   project,
                                                   GlobalSearchScope.fileScope(scope),
                                                   filter,
                                                   requiredClass,
                                                   processor);
  }

  /**
   * Runs the computation with AST loading allowed for the given file; with no file it is run
   * directly, without that allowance. Exceptions of type E pass through to the caller unchanged.
   */
  @Nullable
  public static <T, E extends Throwable>
  T forceAllowTreeLoading(@Nullable final PsiFile psiFile, @NotNull final ThrowableComputable<? extends T, E> computable) throws E {
    if (psiFile == null) return computable.compute();
    return AstLoadingFilter.forceAllowTreeLoading(psiFile, computable);
  }
}
