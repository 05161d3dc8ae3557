package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceType;
import com.intellij.lang.javascript.psi.types.evaluable.JSRequireCallExpressionType;
import com.intellij.lang.javascript.psi.types.guard.operations.JSApplyTypeOperationContext;
import com.intellij.lang.javascript.psi.types.guard.operations.JSCacheableTypeOperation;
import com.intellij.lang.javascript.psi.types.guard.operations.JSDeclaredTypeOperation;
import com.intellij.lang.javascript.psi.types.guard.operations.JSEmptyOperation;
import com.intellij.lang.javascript.psi.types.guard.operations.JSTypeOperation;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JSTypeOperationsTest {
  private static final JSTypeSource SOURCE = new JSTypeSource(null);

  @Test
  void evaluableTypesReadBackWhatTheyWrite() {
    StringBuilder out = new StringBuilder();
    new JSReferenceType("a.b:c", SOURCE).serialize(out);
    new JSRequireCallExpressionType("./mod", SOURCE).serialize(out);
    StringCharacterIterator in = new StringCharacterIterator(out.toString());
    assertEquals("a.b:c", new JSReferenceType(SOURCE, in).getReferencedName());
    assertEquals("./mod", new JSRequireCallExpressionType(SOURCE, in).getReferencedModule());
  }

  @Test
  void cacheableOperationsComputeOncePerTypeAndContext() {
    JSType declared = new JSReferenceType("Declared", SOURCE);
    JSType given = new JSReferenceType("Given", SOURCE);
    Map<List<Object>, JSType> cache = new HashMap<>();
    JSApplyTypeOperationContext context = new JSApplyTypeOperationContext() {
      public JSType getDeclaredType() { return declared; }
      public JSType getCachedResult(JSTypeOperation operation, JSType type) { return cache.get(List.of(operation, type)); }
      public void putCacheResult(JSTypeOperation operation, JSType type, JSType result) { cache.put(List.of(operation, type), result); }
    };
    int[] computed = {0};
    JSCacheableTypeOperation narrow = new JSCacheableTypeOperation() {
      @Override
      protected JSType applyWithoutCache(JSApplyTypeOperationContext c, JSType type) {
        computed[0]++;
        return new JSReferenceType("Narrowed", SOURCE);
      }
    };
    JSType first = narrow.apply(context, given);
    assertSame(first, narrow.apply(context, given));
    assertEquals(1, computed[0]);
    assertSame(given, JSEmptyOperation.START.apply(context, given));
    assertSame(declared, JSDeclaredTypeOperation.DECLARED_TYPE.apply(context, given));
  }
}
