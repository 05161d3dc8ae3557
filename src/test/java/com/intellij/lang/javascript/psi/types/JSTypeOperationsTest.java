/*
 * Checks several type-evaluation parts: writing evaluable types to text and reading them back, the
 * caching and trivial type operations, narrowing a union with the in keyword, and the text of a
 * generic function type. The narrowing steps need a JSApplyTypeOperationContext. TestContext
 * answers all of its members by passing values through, so each test supplies only the declared
 * type, the context reference and the cache. record builds object types that answer just the
 * indexer and property lookups the in-keyword rule asks for.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceType;
import com.intellij.lang.javascript.psi.types.evaluable.JSRequireCallExpressionType;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.types.guard.operations.JSApplyTypeOperationContext;
import com.intellij.lang.javascript.psi.types.guard.operations.JSCacheableTypeOperation;
import com.intellij.lang.javascript.psi.types.guard.operations.JSDeclaredTypeOperation;
import com.intellij.lang.javascript.psi.types.guard.operations.JSEmptyOperation;
import com.intellij.lang.javascript.psi.types.guard.operations.JSTypeOperation;
import com.intellij.lang.javascript.psi.types.guard.operations.TypeScriptNarrowTypeByInKeywordOperation;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JSTypeOperationsTest {
  /**
   * One type source with no element, shared by every type built here.
   */
  private static final JSTypeSource SOURCE = new JSTypeSource(null);

  @Test
  void evaluableTypesReadBackWhatTheyWrite() {
    StringBuilder out = new StringBuilder();
    // Both types write into one buffer, and the reading constructors consume it in the same order
    // from one iterator, so each must read exactly what it wrote.
    new JSReferenceType("a.b:c", SOURCE).serialize(out);
    new JSRequireCallExpressionType("./mod", SOURCE).serialize(out);
    StringCharacterIterator in = new StringCharacterIterator(out.toString());
    // The name a.b:c with its dot and colon must come back unchanged.
    assertEquals("a.b:c", new JSReferenceType(SOURCE, in).getReferencedName());
    assertEquals("./mod", new JSRequireCallExpressionType(SOURCE, in).getReferencedModule());
  }

  @Test
  void cacheableOperationsComputeOncePerTypeAndContext() {
    JSType declared = new JSReferenceType("Declared", SOURCE);
    JSType given = new JSReferenceType("Given", SOURCE);
    // Keyed by the (operation, type) pair as a list, so equal pairs hit the same entry.
    Map<List<Object>, JSType> cache = new HashMap<>();
    JSApplyTypeOperationContext context = new TestContext() {
      public JSType getDeclaredType() { return declared; }
      public JSExpression getContextReference() { return null; }
      public JSType getCachedResult(JSTypeOperation operation, JSType type) { return cache.get(List.of(operation, type)); }
      public void putCacheResult(JSTypeOperation operation, JSType type, JSType result) { cache.put(List.of(operation, type), result); }
    };
    // A one-element array lets the anonymous class increment the counter.
    int[] computed = {0};
    JSCacheableTypeOperation narrow = new JSCacheableTypeOperation() {
      @Override
      protected JSType applyWithoutCache(JSApplyTypeOperationContext c, JSType type) {
        computed[0]++;
        return new JSReferenceType("Narrowed", SOURCE);
      }
    };
    // The first apply misses the cache and computes; the second must return the same cached
    // instance, keeping the count at 1.
    JSType first = narrow.apply(context, given);
    assertSame(first, narrow.apply(context, given));
    assertEquals(1, computed[0]);
    // START hands the given type straight back, while DECLARED_TYPE ignores it and answers the
    // context's declared type.
    assertSame(given, JSEmptyOperation.START.apply(context, given));
    assertSame(declared, JSDeclaredTypeOperation.DECLARED_TYPE.apply(context, given));
  }

  @Test
  void inKeywordKeepsTheUnionMembersThatCanHoldTheProperty() {
    // A has a required x, B a required y, and neither has a string indexer.
    JSType a = record("A", false, Map.of("x", false));
    JSType b = record("B", false, Map.of("y", false));
    JSUnionType union = new JSUnionType() {
      public List<JSType> getTypes() { return List.of(a, b); }
      public String getTypeText() { return "A|B"; }
      public String getTypeText(TypeTextFormat format) { return "A|B"; }
    };
    // No caching here, so every apply reaches the narrowing itself.
    JSApplyTypeOperationContext context = new TestContext() {
      public JSType getDeclaredType() { return union; }
      public JSExpression getContextReference() { return null; }
      public JSType getCachedResult(JSTypeOperation operation, JSType type) { return null; }
      public void putCacheResult(JSTypeOperation operation, JSType type, JSType result) { }
    };
    // For x in the union, the true branch keeps only A, which has x, and the false branch keeps
    // only B, which lacks it.
    assertSame(a, new TypeScriptNarrowTypeByInKeywordOperation(JSEmptyOperation.START, null, "x", true).apply(context, union));
    assertSame(b, new TypeScriptNarrowTypeByInKeywordOperation(JSEmptyOperation.START, null, "x", false).apply(context, union));
  }

  @Test
  void inKeywordBranchRules() {
    // A string indexer lets x be present or absent, so both branches keep Dict.
    assertTrue(TypeScriptNarrowTypeByInKeywordOperation.isTypePresencePossible(record("Dict", true, Map.of()), "x", true));
    assertTrue(TypeScriptNarrowTypeByInKeywordOperation.isTypePresencePossible(record("Dict", true, Map.of()), "x", false));
    // An optional x may be missing, so the false branch keeps Opt; a required x cannot be, so Req
    // is dropped.
    assertTrue(TypeScriptNarrowTypeByInKeywordOperation.isTypePresencePossible(record("Opt", false, Map.of("x", true)), "x", false));
    assertFalse(TypeScriptNarrowTypeByInKeywordOperation.isTypePresencePossible(record("Req", false, Map.of("x", false)), "x", false));
    // With no x and no indexer, x cannot be present, so the true branch drops None.
    assertFalse(TypeScriptNarrowTypeByInKeywordOperation.isTypePresencePossible(record("None", false, Map.of()), "x", true));
  }

  @Test
  void genericFunctionTypeTextListsItsTypeParametersFirst() {
    TypeScriptGenericDeclarationTypeImpl t = generic("T");
    TypeScriptGenericDeclarationTypeImpl u = generic("U");
    // Type parameters T and U, one parameter given as a supplier of T, and return type U.
    TypeScriptJSFunctionTypeImpl function = new TypeScriptJSFunctionTypeImpl(SOURCE, List.of(t, u), List.of(() -> t), null, u);
    // Type parameters come first in angle brackets, then the parameter list and the arrow to the
    // return type.
    assertEquals("<T, U>(T) => U", function.getTypeText(JSType.TypeTextFormat.CODE));
    assertTrue(function.hasGenericArguments());
    // With no type parameters the prefix is gone and hasGenericArguments is false, even though T
    // is still a parameter type.
    TypeScriptJSFunctionTypeImpl plain = new TypeScriptJSFunctionTypeImpl(SOURCE, List.of(), List.of(() -> t), null, u);
    assertEquals("(T) => U", plain.getTypeText(JSType.TypeTextFormat.CODE));
    assertFalse(plain.hasGenericArguments());
  }

  /** A context that gives only what the narrowing steps under test ask for. */
  private abstract static class TestContext implements JSApplyTypeOperationContext {
    public ProcessingContext getProcessingContext() { return new ProcessingContext(); }
    public ProcessingContext getSubtypingProcessingContext() { return new ProcessingContext(); }
    /**
     * The real type is the declared type each test supplies.
     */
    public JSType getRealType() { return getDeclaredType(); }
    public boolean isAutoVariableType() { return false; }
    /**
     * Narrowing hooks give back their input unchanged, so results come only from the operation
     * under test.
     */
    public JSType narrowTypeByDiscriminant(JSType type, String propertyName, Function<JSType, JSType> convertType) { return type; }
    public JSType expandOperationType(JSType type) { return type; }
    public JSTypeSource getDefaultTypeSource() { return SOURCE; }
    public boolean strictNullChecks() { return false; }
    public boolean isAutoArrayType() { return false; }
    public JSType getNarrowedType(JSType type, JSType candidate, boolean assumeTrue, JSTypeGuardChecker.TypeRelation relation) { return type; }
    /**
     * Passes the result through, so a never result is kept as it is.
     */
    public JSType processNeverType(JSType type, JSType resultOrNeverType) { return resultOrNeverType; }
    public boolean isEvolvingArrayType(JSType arrayType) { return false; }
    public JSType getEvolvingArrayType(JSType parameterType) { return parameterType; }
    public JSType finalizeEvolvingArrayType(JSType arrayType) { return arrayType; }
    public JSType getExpressionTypeForTypeGuard(JSExpression expression) { return null; }
  }

  private static TypeScriptGenericDeclarationTypeImpl generic(String name) {
    // A type parameter identified only by its name.
    return new TypeScriptGenericDeclarationTypeImpl(new JSTypeSubstitutor.JSTypeGenericId(name), null, null, SOURCE);
  }

  /** An object type with the given properties (name to optional) and, if asked, a string indexer. */
  private static JSRecordType record(String name, boolean stringIndexer, Map<String, Boolean> properties) {
    return new JSRecordType() {
      public String getTypeText() { return name; }
      public String getTypeText(TypeTextFormat format) { return name; }
      public IndexSignature findIndexer(IndexSignatureKind kind) {
        // Only a STRING indexer is reported, and only when the record was built with one.
        return stringIndexer && kind == IndexSignatureKind.STRING ? () -> null : null;
      }
      public PropertySignature findPropertySignature(String property) {
        // An absent name gives null, meaning no such property; a present one reports its optional
        // flag from the map.
        Boolean optional = properties.get(property);
        return optional == null ? null : new PropertySignature() {
          public boolean isOptional() { return optional; }
          public MemberSource getMemberSource() { return null; }
        };
      }
    };
  }
}
