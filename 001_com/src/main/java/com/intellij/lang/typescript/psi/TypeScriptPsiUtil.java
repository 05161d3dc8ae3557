/*
 * Static helpers that answer questions about TypeScript PSI trees: they read type annotations from
 * stubs or the syntax tree, sort declarations into kinds (ambient, namespace, type container,
 * top-level member), walk overload chains, find `this` parameters and filter or rewrap resolve
 * results. The class holds no state; only the constant string "this" is shared. Several helpers
 * build on each other. getLastOverload feeds getOverloadImplementation and
 * getAllOverloadsWithImplementation, and both of those feed getAllOverloadSignatures.
 * isNamespaceDefinition feeds isNamedTypeContainerDefinition, which referencesNamedTypeContainer
 * uses.
 */
package com.intellij.lang.typescript.psi;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptField;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGenericOrMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterfaceClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptModuleImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterListImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSCoreLibraryElementsCollector;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElementWithBackingItem;
import com.intellij.lang.javascript.psi.stubs.impl.JSQualifiedObjectStubBase;
import com.intellij.lang.javascript.psi.types.JSCompositeFunctionPropertySignatureImpl;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptPsiUtil {
  /**
   * The private constructor stops instantiation, since every member is static.
   */
  private TypeScriptPsiUtil() {
  }

  @Nullable
  public static JSType getTypeFromDeclaration(final StubBasedPsiElementBase element) {
    // Only the first type child is used, read from the stub when one is loaded. An element with no
    // type child gives null.
    final TypeScriptType resultType = getStubOrPsiTypeElement(element);
    return resultType == null ? null : resultType.getJSType();
  }

  @Nullable
  public static JSTypeDeclaration unparenthesizeType(@Nullable JSTypeDeclaration type) {
    // The loop strips any depth of nesting, so ((string)) becomes string. A null input fails the
    // instanceof test and comes back as null.
    while (type instanceof TypeScriptParenthesizedType) {
      type = ((TypeScriptParenthesizedType)type).getInnerType();
    }
    return type;
  }

  @Nullable
  public static PsiElement getParentSkipTypeParentheses(@NotNull JSTypeDeclaration type) {
    // Climbs past every parenthesized-type wrapper and returns the first ancestor that is not one,
    // so a type's real context is found however many parentheses surround it.
    return PsiTreeUtil.skipParentsOfType(type, TypeScriptParenthesizedType.class);
  }

  @Nullable
  public static JSClass getParentClass(final @Nullable PsiElement element) {
    if (element == null) return null;

    // Only two shapes are recognized: a member sitting directly in the class body, or a member
    // inside an object type whose own parent is the class. Anything nested deeper gives null.
    PsiElement parent = element.getParent();
    if (parent instanceof JSClass) {
      return (JSClass)parent;
    }
    else if (parent instanceof TypeScriptObjectType) {
      PsiElement psiElement = parent.getParent();
      if (psiElement instanceof JSClass) return (JSClass) psiElement;
    }
    return null;
  }

  /**
   * A module answers for itself. A file counts only when it is a CommonJS module, is a definition
   * file and has no export statements. For example, a CommonJS definition file with no exports
   * gives true, and adding one export makes it false.
   */
  public static boolean hasImplicitExportForDeclarations(final @Nullable PsiElement moduleOrFile) {
    if (moduleOrFile instanceof TypeScriptModule) {
      return ((TypeScriptModule) moduleOrFile).hasImplicitExportForDeclarations();
    }
    else if (moduleOrFile instanceof JSFile) {
      final JSFile file = (JSFile)moduleOrFile;
      // Non-CommonJS files are rejected before the definition-file test runs.
      if (!file.isCommonJSModule()) return false;

      if (TypeScriptUtil.isDefinitionFile((JSFile) moduleOrFile)) {
        final boolean hasExportStatements = hasExportStatements(moduleOrFile);
        return !hasExportStatements;
      }
      return false;
    }
    return false;
  }

  public static boolean hasExportStatements(@NotNull PsiElement moduleOrFile) {
    // Some modules have no export cache; a null cache is treated as having no export statements.
    ES6ImportHandler.ES6ExportCache cache = ES6ImportHandler.getExportedCacheForModule(moduleOrFile);
    return cache != null && cache.hasExportStatements();
  }

  /**
   * Any declaration in a definition file is ambient. Elsewhere the loop checks the element and
   * then each enclosing class or module context for the declare marker, and it stops at the file.
   * Elements that do not own an attribute list are never ambient.
   */
  public static boolean isAmbientDeclaration(final @Nullable PsiElement element) {
    if (element instanceof JSAttributeListOwner) {
      if (TypeScriptUtil.isDefinitionFile(element.getContainingFile())) return true;
      PsiElement current = element;
      while (current != null && !(current instanceof JSFile)) {
        if (hasAmbientAttribute(((JSAttributeListOwner)current))) return true;
        // Moves to the nearest enclosing class, module or file context. Reaching the file ends the
        // loop through its condition.
        current = PsiTreeUtil.getContextOfType(current, JSClass.class, TypeScriptModule.class, JSFile.class);
      }
    }
    return false;
  }

  public static boolean hasAmbientAttribute(final @NotNull JSAttributeListOwner element) {
    // Properties, call signatures and index signatures never count as ambient by themselves, even
    // when they carry an attribute list.
    if (element instanceof JSProperty ||
        element instanceof JSRecordType.CallSignature ||
        element instanceof JSRecordType.IndexSignature) {
      return false;
    }

    // A global scope augmentation is ambient without an explicit declare modifier.
    if (element instanceof TypeScriptModule && ((TypeScriptModule) element).isGlobalScopeAugmentation()) {
      return true;
    }
    final JSAttributeList attributeList = element.getAttributeList();
    return attributeList != null && attributeList.hasModifier(JSAttributeList.ModifierType.DECLARE);
  }

  /**
   * These are the declaration kinds that can introduce a type name: classes, generic or mapped
   * type parameters, import and export specifiers, their aliases, imported bindings, import
   * statements and enum fields.
   */
  public static boolean isNamedTypeDefinition(final PsiElement element) {
    return element instanceof JSClass ||
           element instanceof TypeScriptGenericOrMappedTypeParameter ||
           element instanceof ES6ImportExportSpecifier ||
           element instanceof ES6ImportedBinding ||
           element instanceof ES6ImportExportSpecifierAlias ||
           element instanceof TypeScriptImportStatement ||
           element instanceof TypeScriptEnumField;
  }

  public static boolean isNamedTypeContainerDefinition(final PsiElement element) {
    // A type container is a class, a type parameter or anything isNamespaceDefinition accepts, so
    // a qualified name such as A.B can start at any of these.
    return element instanceof JSClass || element instanceof TypeScriptGenericOrMappedTypeParameter || isNamespaceDefinition(element);
  }

  public static boolean isNamespaceDefinition(final @Nullable PsiElement element) {
    return element instanceof TypeScriptModule ||
           element instanceof ES6ImportedBinding ||
           element instanceof TypeScriptImportStatement ||
           element instanceof ES6ImportExportSpecifierAlias ||
           element instanceof ES6ExportDefaultAssignment ||
           element instanceof JSFile ||
           element instanceof ES6ImportExportSpecifier ||
           element instanceof TypeScriptGlobalModuleExportDeclaration;
  }


  @Nullable
  public static TypeScriptExportAssignment findExportAssignment(final @NotNull PsiElement module) {
    // Non-TypeScript modules give null. Only direct children of the file or module are searched.
    if (!DialectDetector.isTypeScript(module)) return null;
    TypeScriptExportAssignment exportAssignment = null;
    // For files, the stub tree is used when it is loaded, which avoids building the syntax tree.
    // Otherwise the PSI children are scanned.
    if (module instanceof PsiFileImpl) {
      final StubElement<?> stub = ((PsiFileImpl)module).getStub();
      if (stub != null) {
        final StubElement assignment = stub.findChildStubByType(TypeScriptElementTypes.EXPORT_ASSIGNMENT);
        if (assignment != null) {
          exportAssignment = (TypeScriptExportAssignment) assignment.getPsi();
        }
      }
      else {
        exportAssignment = ((PsiFileImpl)module).findChildByClass(TypeScriptExportAssignment.class);
      }
    }
    else if (module instanceof TypeScriptModuleImpl) {
      // getStubOrPsiChild chooses between the stub and the syntax tree itself.
      exportAssignment = (TypeScriptExportAssignment)((TypeScriptModuleImpl)module).getStubOrPsiChild(TypeScriptElementTypes.EXPORT_ASSIGNMENT);
    }
    return exportAssignment;
  }

  public static boolean isClassMember(final JSParameter parameter) {
    // A class member here means a parameter property, as defined by isFieldParameter.
    return TypeScriptPsiUtil.isFieldParameter(parameter);
  }

  @Nullable
  public static String getNameFromIdentifierOwner(@NotNull final JSNamedElement identifierOwner) {
    // A computed name that yields a valid name wins. Otherwise the plain name identifier is used.
    if (identifierOwner instanceof JSComputedPropertyNameOwner) {
      final String nameFromComputed = JSPsiImplUtils.getValidNameFromComputedName(((JSComputedPropertyNameOwner)identifierOwner).getComputedPropertyName());
      if (nameFromComputed != null) return nameFromComputed;
    }

    return getNameFromIdentifier(identifierOwner.findNameIdentifier());
  }

  @Nullable
  public static String getNameFromIdentifier(@Nullable ASTNode identifier) {
    // When the identifier is a reference expression, it is unwrapped to its first child token
    // before its text is read.
    if (identifier != null && identifier.getElementType() == JSElementTypes.REFERENCE_EXPRESSION) {
      identifier = identifier.getFirstChildNode();
    }
    if (identifier == null) return null;

    // String-literal names are unquoted and unescaped, so "foo" becomes foo. Any other token
    // returns its raw text.
    if (JSTokenTypes.STRING_LITERALS.contains(identifier.getElementType())) {
      final String text = identifier.getText();
      return JSStringUtil.unquoteAndUnescapeStringLiteralValue(text);
    }

    return identifier.getText();
  }

  @Nullable
  public static TypeScriptType getStubOrPsiTypeElement(@NotNull final StubBasedPsiElementBase element) {
    // Returns the first of the type children, or null when there are none.
    return ArrayUtil.getFirstElement(getStubOrPsiTypeElements(element));
  }

  @NotNull
  public static TypeScriptType[] getStubOrPsiTypeElements(@NotNull final StubBasedPsiElementBase element) {
    // Collects the children whose element type is one of TYPESCRIPT_TYPES, read from the stub when
    // one is available.
    return (TypeScriptType[])element.getStubOrPsiChildren(TypeScriptElementTypes.TYPESCRIPT_TYPES, TypeScriptType.ARRAY_FACTORY);
  }

  @Nullable
  public static TypeScriptType getStubOrPsiTypeElement(@NotNull final StubBasedPsiElementBase element, final int index) {
    final TypeScriptType[] elements = getStubOrPsiTypeElements(element);
    // Out-of-range indexes give null. With two type children, index 1 returns the second and index
    // 2 returns null.
    return elements.length > index ? elements[index] : null;
  }

  @Nullable
  public static TypeScriptType getPsiTypeElement(@NotNull final JSElementImpl element) {
    // Unlike the stub-based variants, this reads only the syntax tree children.
    return ArrayUtil.getFirstElement(element.getChildrenAsPsiElements(TypeScriptElementTypes.TYPESCRIPT_TYPES, TypeScriptType.ARRAY_FACTORY));
  }

  public static boolean isTopLevelContainer(@Nullable PsiElement member) {
    // Files and modules always count. Embedded content counts only when its containing file is not
    // itself a JSFile.
    return member instanceof JSFile ||
           member instanceof TypeScriptModule ||
           member instanceof JSEmbeddedContent && !(member.getContainingFile() instanceof JSFile);
  }

  public static boolean isTopLevelContainerMember(@NotNull PsiElement member) {
    // Non-qualified named elements are never top-level members.
    if (!(member instanceof JSQualifiedNamedElement)) return false;

    // Steps out of an export default wrapper, then out of a var statement, then out of one more
    // export default. For example, `export default class C` at file level lands on the file and
    // gives true.
    member = getParentOverDefaultAssignable(member);
    if (member instanceof JSVarStatement) {
      member = member.getParent();
    }
    if (member instanceof ES6ExportDefaultAssignment) {
      member = member.getParent();
    }

    return isTopLevelContainer(member);
  }

  /**
   * The stub version skips an export default first and a var statement second. This is the reverse
   * of the PSI version's order, and there is no second export default step.
   */
  public static boolean isTopLevelContainerMember(@NotNull JSQualifiedObjectStubBase<?> stubElement) {
    StubElement parentStub = stubElement.getParentStub();
    if (parentStub != null && parentStub.getStubType() == ES6ElementTypes.EXPORT_DEFAULT_ASSIGNMENT) {
      parentStub = parentStub.getParentStub();
    }
    if (parentStub != null && JSElementTypes.VAR_STATEMENTS.contains(parentStub.getStubType())) {
      parentStub = parentStub.getParentStub();
    }
    IStubElementType elementType = parentStub != null ? parentStub.getStubType() : null;
    // Only a TypeScript module parent stub, or no parent stub at all, makes the element top-level.
    return elementType == JSStubElementTypes.TYPESCRIPT_MODULE || elementType == null;
  }

  public static PsiElement getParentOverDefaultAssignable(@NotNull PsiElement member) {
    // Uses getContext rather than getParent, so elements whose context differs from their tree
    // parent follow the context.
    PsiElement parent = member.getContext();
    if (parent instanceof ES6ExportDefaultAssignment) {
      parent = parent.getContext();
    }
    return parent;
  }

  public static boolean isAmbientModule(@NotNull TypeScriptModule module) {
    // A module is ambient when it augments the global scope or is not internal.
    return module.isGlobalScopeAugmentation() || !module.isInternal();
  }

  public static boolean isAugmentationModule(@Nullable PsiElement element) {
    return element instanceof TypeScriptModule && ((TypeScriptModule)element).isAugmentation();
  }

  public static boolean isFromAugmentationModule(@NotNull PsiElement element) {
    // Checks the enclosing external module. When no such module is found, isAugmentationModule
    // receives null and gives false.
    return isAugmentationModule(ES6PsiUtil.findExternalModule(element));
  }

  public static boolean isAbstractElement(@NotNull JSAttributeListOwner element) {
    JSAttributeList attributeList = element.getAttributeList();
    // An element without an attribute list is not abstract.
    return attributeList == null ? false : attributeList.hasModifier(JSAttributeList.ModifierType.ABSTRACT);
  }

  public static boolean referencesNamedTypeContainer(@NotNull ES6ImportExportSpecifier specifier) {
    // Resolves through aliases. An unresolved specifier (no results) is treated as naming a
    // container, and a single container among several results is enough.
    ResolveResult[] results = specifier.resolveOverAliases();
    if (results.length == 0) return true;
    for (ResolveResult result : results) {
      PsiElement element = result.getElement();
      if (isNamedTypeContainerDefinition(element)) return true;
    }
    return false;
  }

  public static boolean isFieldParameter(@NotNull JSParameter parameter) {
    // A parameter property is one with an explicit access modifier or readonly, as in
    // constructor(private x) or constructor(readonly y).
    final JSAttributeList attributeList = parameter.getAttributeList();
    return attributeList != null
           && (attributeList.getExplicitAccessType() != null || attributeList.hasModifier(JSAttributeList.ModifierType.READONLY));
  }

  private static final String THIS_NAME = "this";

  public static boolean isThisParameter(@NotNull JSParameterItem parameter) {
    // Destructuring parameters never count, and neither does any other parameter not named exactly
    // "this".
    return !(parameter instanceof JSDestructuringParameter) && THIS_NAME.equals(parameter.getName());
  }

  @Nullable
  public static JSParameter getThisParameter(@NotNull JSFunction function) {
    JSParameterList parameterList = function.getParameterList();
    // Only TypeScript parameter lists are examined. The raw parameters are read and only the first
    // position is checked, since a TypeScript this-parameter must come first.
    if (!(parameterList instanceof TypeScriptParameterListImpl)) return null;
    JSParameter[] parameters = ((TypeScriptParameterListImpl)parameterList).getRawParameters();
    if (parameters.length == 0) return null;
    final JSParameter firstParameter = parameters[0];
    return isThisParameter(firstParameter) ? firstParameter : null;
  }

  @Nullable
  public static JSType getThisParameterType(@NotNull JSFunction function) {
    final JSParameter parameter = getThisParameter(function);
    // Null when the function has no this-parameter; otherwise that parameter's type.
    return parameter == null ? null : parameter.getType();
  }

  @NotNull
  public static TypeScriptFunction getLastOverload(@NotNull TypeScriptFunction function) {
    TypeScriptFunction currentFunction = function;
    TypeScriptFunction prev = null;
    // A function that is not an overload declaration is returned unchanged.
    if (!function.isOverloadDeclaration()) return function;

    // Follows the next-overload links until they run out. prev keeps the last non-null link, so in
    // the chain A → B → C the result is C.
    while (currentFunction != null) {
      prev = currentFunction;
      currentFunction = currentFunction.getNextOverloadOrImplementation();
    }
    return prev;
  }

  @NotNull
  public static Collection<? extends JSFunctionItem> getAllOverloadSignatures(@NotNull final TypeScriptFunction functionItem) {
    // A linked set keeps the order in which signatures are added and drops duplicates.
    final Collection<JSFunctionItem> result = ContainerUtil.newLinkedHashSet();
    final boolean isOverloadImpl = functionItem.isOverloadImplementation();

    // The function itself is added only when it is not the implementation.
    if (!isOverloadImpl) result.add(functionItem);
    result.addAll(getAllOverloadsWithImplementation(functionItem));

    // The implementation is removed so only signatures remain. For overloads A and B with
    // implementation C, calling on A gives {A, C, B} before removal and {A, B} after.
    final TypeScriptFunction implementation = isOverloadImpl ? functionItem : getOverloadImplementation(functionItem);
    if (implementation != null) result.remove(implementation);

    return result;
  }

  @Nullable
  public static TypeScriptFunction getOverloadImplementation(@NotNull TypeScriptFunction function) {
    // The last link counts as the implementation only when it is not the input itself and is
    // flagged as an implementation. A lone function returns itself and so gives null.
    final TypeScriptFunction overload = getLastOverload(function);
    return overload != function && overload.isOverloadImplementation() ? overload : null;
  }

  public static Collection<TypeScriptFunction> getAllOverloadsWithImplementation(@NotNull final TypeScriptFunction function) {
    // Inside interface-like classes, overloads are found by name and kind, with the name
    // "constructor" mapping to the constructor kind. They are then filtered so static and instance
    // overloads never mix. This branch collects into an unordered set.
    final JSClass containingClass = JSUtils.getMemberContainingClass(function);
    final String name = function.getName();
    if (name != null && containingClass instanceof TypeScriptInterfaceClass) {
      final JSFunction.FunctionKind kind = "constructor".equals(name) ? JSFunction.FunctionKind.CONSTRUCTOR : JSFunction.FunctionKind.SIMPLE;
      final TypeScriptFunction[] functions = ((TypeScriptInterfaceClass)containingClass).findFunctionsByNameAndKind(name, kind);
      final boolean isStatic = JSPsiImplUtils.hasModifier(function, JSAttributeList.ModifierType.STATIC);

      final Set<TypeScriptFunction> result = Arrays.stream(functions)
        .filter(f -> JSPsiImplUtils.hasModifier(f, JSAttributeList.ModifierType.STATIC) == isStatic)
        .collect(Collectors.toSet());

      result.remove(function);
      return result;
    }

    // Otherwise the chain is walked to its end. The end is included only when it differs from the
    // input, the end's overload declarations are added, and the input is removed from the result.
    final TypeScriptFunction overload = getLastOverload(function);
    final Set<TypeScriptFunction> result = overload == function ? ContainerUtil.newLinkedHashSet() : ContainerUtil.newLinkedHashSet(overload);
    result.addAll(overload.getOverloadDeclarations());
    result.remove(function);

    return result;
  }

  public static ResolveResult[] removeDuplicates(@NotNull final ResolveResult[] resolveResults, @Nullable final PsiElement place) {
    // Arrays with more than 20 results are returned unchanged, which bounds the work done.
    if (resolveResults.length > 20) return resolveResults;

    // Merging happens only when the place is known and is not TypeScript, and there is more than
    // one result.
    if (place != null && !DialectDetector.isTypeScript(place) && resolveResults.length > 1) {
      if (!elementsCanBeMerged(resolveResults)) {
        return resolveResults;
      }

      JSCoreLibraryElementsCollector<ResolveResult> collector = new JSCoreLibraryElementsCollector<>();
      ArrayList<ResolveResult> newResult = ContainerUtil.newArrayList();

      // Results for library elements go to the collector. All other results are kept in their
      // original order.
      for (ResolveResult result : resolveResults) {
        PsiElement element = result.getElement();
        if (collector.isLibraryElement(element)) {
          collector.addElement(element, result);
        } else {
          newResult.add(result);
        }
      }

      Collection<ResolveResult> values = collector.getValues();

      // Whatever the collector retains is added back by scanning the input again. This keeps input
      // order, but library results end up after the non-library ones.
      for (ResolveResult currentResult : resolveResults) {
        if (values.contains(currentResult)) {
          newResult.add(currentResult);
        }
      }

      return newResult.toArray(ResolveResult.EMPTY_ARRAY);
    }
    return resolveResults;
  }

  public static boolean elementsCanBeMerged(@NotNull ResolveResult[] resolveResults) {
    // Any invalid result, or any element other than a TypeScript function, variable or field,
    // blocks merging. An empty array passes.
    for (ResolveResult result : resolveResults) {
      if (!result.isValidResult()) {
        return false;
      }

      PsiElement element = result.getElement();
      if (!(element instanceof TypeScriptFunction) && !(element instanceof TypeScriptVariable) && !(element instanceof TypeScriptField)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isImplementationAndOverloadFunction(PsiElement _element, PsiElement resolvedElement) {
    if (_element instanceof TypeScriptFunction && resolvedElement instanceof TypeScriptFunction) {
      TypeScriptFunction function = (TypeScriptFunction)_element;
      TypeScriptFunction resolvedFunction = (TypeScriptFunction)resolvedElement;

      // True only when the resolved function is an overload declaration that belongs to this
      // implementation's own declaration list.
      return resolvedFunction.isOverloadDeclaration() && function.isOverloadImplementation() &&
             function.getOverloadDeclarations().contains(resolvedFunction);
    }
    else {
      return false;
    }
  }

  @NotNull
  public static String getMemberName(@NotNull final JSComputedPropertyNameOwner function) {
    // When there is no plain name, the computed name without brackets is used. The result is
    // unquoted, and a missing name gives "".
    String name = function.getName();
    if (name == null) {
      name = JSPsiImplUtils.getComputedPropertyNameWithoutBrackets(function);
    }

    return name == null? "" : JSStringUtil.unquoteAndUnescapeString(name);
  }

  public static boolean isLiteralModuleAugmentationName(@Nullable PsiElement element) {
    // True only for the literal that serves as a module's name identifier, such as the string in a
    // `declare module "x"` form.
    if (element instanceof JSLiteralExpression) {
      final PsiElement parent = element.getParent();
      if (parent instanceof TypeScriptModule) {
        if (element.isEquivalentTo(((TypeScriptModule)parent).getNameIdentifier())) {
          return true;
        }
      }
    }

    return false;
  }

  @NotNull
  public static TypeScriptTypeParameter[] getTypeParametersForOwner(@Nullable final PsiElement sourceElement) {
    // Never returns null: non-owners and owners without a type parameter list both get the shared
    // empty array.
    if (!(sourceElement instanceof TypeScriptTypeParameterListOwner)) {
      return TypeScriptTypeParameter.EMPTY_ARRAY;
    }

    final TypeScriptTypeParameterList typeParameterList = ((TypeScriptTypeParameterListOwner)sourceElement).getTypeParameterList();
    return typeParameterList == null ? TypeScriptTypeParameter.EMPTY_ARRAY : typeParameterList.getTypeParameters();
  }

  @NotNull
  public static JSTypeDeclaration[] getNestedTypeArguments(@Nullable final PsiElement parentExpression) {
    // New expressions supply their own type arguments. Other elements use their first stub child
    // of the type argument list type, and an empty array when there is none.
    if (parentExpression instanceof TypeScriptNewExpression) {
      return ((TypeScriptNewExpression)parentExpression).getTypeArguments();
    }

    final TypeScriptTypeArgumentList list = PsiTreeUtil.getStubChildOfType(parentExpression, TypeScriptTypeArgumentList.class);
    if (list != null) return list.getTypeArguments();
    return JSTypeDeclaration.EMPTY_ARRAY;
  }

  /**
   * True only when the element sits inside the type that is the parameter type of an index
   * signature, that is element → type → index signature, with that type as the signature's
   * parameter type.
   */
  public static boolean isTsIndexerType(@Nullable final PsiElement element) {
    if (element == null) {
      return false;
    }
    PsiElement parent = element.getParent();
    if (!(parent instanceof TypeScriptType)) {
      return false;
    }
    PsiElement pp =  parent.getParent();
    if (pp instanceof TypeScriptIndexSignature) {
      if (((TypeScriptIndexSignature)pp).getParameterType() == parent) {
        return true;
      }
    }
    return false;
  }

  public static boolean isObjectBuiltInTypeProperty(JSRecordType.TypeMember member) {
    final JSRecordType.MemberSource source = member.getMemberSource();

    // A member with no source is a built-in Object property only when it is a composite whose
    // sub-members all qualify. An empty composite therefore gives true, and any other sourceless
    // member gives false.
    if (source.isEmpty()) {

      if (member instanceof JSCompositeFunctionPropertySignatureImpl) {
        for (JSRecordType.TypeMember typeMember : ((JSCompositeFunctionPropertySignatureImpl)member).getMembers()) {
          if (!isObjectBuiltInTypeProperty(typeMember)) {
            return false;
          }
        }
        return true;
      }
      return false;
    }
    // A sourced member qualifies when its single source element belongs to an interface whose
    // qualified name is Object.
    PsiElement parent = JSUtils.getMemberContainingClass(source.getSingleElement());
    return parent instanceof TypeScriptInterface && "Object".equals(((TypeScriptInterface)parent).getQualifiedName());
  }

  @Nullable
  @Contract("null, _ -> null; !null, _ -> !null")
  public static TypeScriptType getParentTypeViaUnionsAndIntersections(@Nullable TypeScriptType type, boolean includeIntersections) {
    // Climbs through unions, and through intersections when the flag is set, ignoring parentheses,
    // and returns the topmost one. In A | (B & C), starting at B with the flag false gives B; with
    // the flag true it climbs through B & C to the whole union.
    if (type == null) return null;
    PsiElement parent = getParentSkipTypeParentheses(type);

    if (parent instanceof TypeScriptUnionOrIntersectionType &&
        (includeIntersections || ((TypeScriptUnionOrIntersectionType)parent).isUnionType())) {
      return getParentTypeViaUnionsAndIntersections((TypeScriptType)parent, includeIntersections);
    }
    return type;
  }

  public static boolean returnTypeAnnotationForbidden(@NotNull JSElement node) {
    // Setters and constructors may not declare a return type. Any node that is not a function
    // gives false.
    JSFunction function = node instanceof JSFunction ? (JSFunction)node : null;
    return function != null && (function.getKind() == JSFunction.FunctionKind.SETTER || function.isConstructor());
  }

  @Nullable
  public static PsiElement getPsiElementByRange(@NotNull final PsiFile psiFile, final TextRange range) {
    // Starts from the leaf at the range start. It climbs ancestors while they start at the same
    // offset and do not run past the range end, and returns the first one that ends exactly at the
    // range end. Otherwise it returns the largest that fit, and always at least that leaf, even if
    // the leaf itself runs past the end.
    final int rangeStartOffset = range.getStartOffset();
    final PsiElement startElement = psiFile.findElementAt(rangeStartOffset);
    if (startElement == null) return null;

    PsiElement lastCandidate = startElement;

    final int rangeEndOffset = range.getEndOffset();
    PsiElement currentElement = startElement;
    while (true) {
      // The file is never returned, and climbing stops at the first ancestor that starts elsewhere
      // or overruns the range.
      if (currentElement == null ||
          currentElement instanceof PsiFile ||
          currentElement.getTextRange().getStartOffset() != rangeStartOffset ||
          currentElement.getTextRange().getEndOffset() > rangeEndOffset) return lastCandidate;
      if (currentElement.getTextRange().getEndOffset() == rangeEndOffset) return currentElement;
      lastCandidate = currentElement;
      currentElement = currentElement.getParent();
    }
  }

  @NotNull
  public static ResolveResult[] removeCompileTimeTypes(@NotNull ResolveResult[] results) {
    // An empty input is returned as is.
    if (results.length == 0) return results;

    Collection<ResolveResult> compileTypeElements = null;
    for (ResolveResult result : results) {
      if (result.isValidResult() && result instanceof JSResolveResult) {
        PsiElement element = result.getElement();
        // Proxy elements are unwrapped to their backing element before the compile-time type test.
        if (element instanceof TypeScriptProxyImplicitElementWithBackingItem) {
          element = ((TypeScriptProxyImplicitElementWithBackingItem)element).getBackingElement();
        }
        if (element instanceof TypeScriptCompileTimeType) {
          if (compileTypeElements == null) {
            compileTypeElements = ContainerUtil.newLinkedHashSet();
          }
          compileTypeElements.add(result);
        }
      }
    }

    // When no compile-time types are found, the input array is returned unchanged.
    if (compileTypeElements == null || compileTypeElements.isEmpty()) return results;

    // In a mix of results, the compile-time types are dropped and the rest are kept in order. The
    // copy into a local exists because the lambda needs an effectively final variable.
    if (compileTypeElements.size() != results.length) {
      Collection<ResolveResult> finalCompileTypeElements = compileTypeElements;
      return Arrays.stream(results).filter(el -> !finalCompileTypeElements.contains(el)).toArray(ResolveResult[]::new);
    }

    // When every result is a compile-time type, each one is rebuilt with the same element and ES6
    // import but with the not-accessible message key. The reference still resolves but is marked
    // as inaccessible.
    return compileTypeElements.stream()
      .map(el -> new JSResolveResult(el.getElement(), ((JSResolveResult)el).getES6Import(), "javascript.element.is.not.accessible.message"))
      .toArray(ResolveResult[]::new);
  }

  public static boolean isPlaceRuntimeOnly(@Nullable final PsiElement place, boolean checkTypeContext) {
    // A place is runtime-only when it is a reference expression outside a strict type context
    // (when checkTypeContext is set), is not an entity name, and is not the operand of an export
    // assignment.
    return place instanceof JSReferenceExpression &&
           (!checkTypeContext || !JSResolveUtil.isExprInStrictTypeContext((JSReferenceExpression)place)) &&
           !(place instanceof TypeScriptEntityName) &&
           !(place.getParent() instanceof JSExportAssignment);
  }

  public static boolean isTypeSignature(@Nullable JSFunction node) {
    // True when the function node is also a type declaration or a type member.
    return node instanceof JSTypeDeclaration || node instanceof TypeScriptTypeMember;
  }
}
