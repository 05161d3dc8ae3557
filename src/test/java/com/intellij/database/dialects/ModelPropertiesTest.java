/*
 * Checks how model element interfaces export their properties to string maps and import them back.
 * The element() helper gives each interface a map-backed proxy, and export() gathers each exported
 * key and value. The Db2 and Oracle tests use hand-written proxies instead, which answer a few
 * fixed names and run every other method's default body.
 */
package com.intellij.database.dialects;

import com.intellij.database.dialects.cassandra.model.CassModAggregate;
import com.intellij.database.dialects.cassandra.model.CassModFunction;
import com.intellij.database.dialects.cassandra.model.CassModIndex;
import com.intellij.database.dialects.db2.model.Db2Schema;
import com.intellij.database.dialects.oracle.model.OraMixinBody;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicSchema;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ModelPropertiesTest {
  /** An element whose getters and setters read and write a map; the interface's own methods run as written. */
  @SuppressWarnings("unchecked")
  private static <T> T element(Class<T> type) {
    Map<String, Object> values = new HashMap<>();
    InvocationHandler handler = (proxy, method, args) -> {
      String name = method.getName();
      // Setters taking an array are not stored; they fall through to the default body or to the
      // fallbacks below.
      boolean setter = name.startsWith("set") && method.getParameterCount() == 1 && !method.getParameterTypes()[0].isArray();
      boolean getter = method.getParameterCount() == 0 && (name.startsWith("get") || name.startsWith("is"));
      // Strips three letters from set and get names and two otherwise, so setBody and getBody
      // share the key Body and isCurrent maps to Current.
      String key = setter || name.startsWith("get") ? name.substring(3) : name.substring(2);
      if (setter) {
        values.put(key, args[0]);
        return null;
      }
      // A stored value wins. An unset getter runs its default body if it has one, and the last
      // lines supply false, 0L or null.
      if (getter && values.containsKey(key)) return values.get(key);
      if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
      if (method.getReturnType() == boolean.class) return false;
      return method.getReturnType() == long.class ? 0L : null;
    };
    return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
  }

  private static Map<String, String> export(BasicElement e) {
    Map<String, String> result = new LinkedHashMap<>();
    // exportProperties passes each pair to the callback; the assertions compare with Map.of, so
    // order doesn't matter.
    e.exportProperties(result::put);
    return result;
  }

  @Test
  void functionPropertiesGoOutAndComeBack() {
    CassModFunction f = element(CassModFunction.class);
    f.importProperties(Map.of("Name", "plus", "Language", "java", "Body", "return a + b;", "CalledOnNullInput", "true",
                              "ReturnType", "int"));
    assertEquals(ObjectKind.ROUTINE, f.getKind());
    // No object id was stored and the long fallback is 0L, so Long.MIN_VALUE comes from the
    // interface's own getter body.
    assertEquals(Long.MIN_VALUE, f.getObjectId());
    Map<String, String> exported = export(f);
    assertEquals(Map.of("Name", "plus", "Language", "java", "Body", "return a + b;", "CalledOnNullInput", "true", "ReturnType", "int"),
                 exported);

    // a key missing from the map resets the property
    f.importProperties(Map.of("Name", "plus"));
    assertNull(f.getBody());
    assertSame(ModelConsts.NO_DATA_TYPE, f.getReturnType());
    assertEquals(Map.of("Name", "plus"), export(f));
  }

  @Test
  void indexColumnsAndAggregateTypes() {
    CassModIndex index = element(CassModIndex.class);
    // The comma-separated ColNames value becomes the list city, zip and is exported again in the
    // same form.
    index.importProperties(Map.of("Name", "by_city", "ColNames", "city,zip", "JavaClassName", "org.example.Sasi"));
    assertEquals(List.of("city", "zip"), index.getColNames());
    assertEquals(Map.of("Name", "by_city", "ColNames", "city,zip", "JavaClassName", "org.example.Sasi"), export(index));

    CassModAggregate aggregate = element(CassModAggregate.class);
    aggregate.importProperties(Map.of("Name", "average", "StateType", "tuple<int, bigint>", "StateFunc", "avg_state"));
    // A function missing from the imported map reads as null.
    assertNull(aggregate.getFinalFunc());
    assertEquals(Map.of("Name", "average", "StateType", "tuple<int, bigint>", "StateFunc", "avg_state"), export(aggregate));
  }

  @Test
  void db2SchemaWritesItsTimestampAndCurrentFlag() {
    Db2Schema schema = element(Db2Schema.class);
    // With nothing stored, the schema exports no properties.
    assertEquals(Map.of(), export(schema));
    // This proxy answers the name, the current flag, the timestamp and a null comment, and runs
    // default bodies for the rest.
    Db2Schema current = (Db2Schema)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Db2Schema.class}, (proxy, method, args) ->
      switch (method.getName()) {
        case "getName" -> "APP";
        case "isCurrent" -> true;
        case "getIntrospectionTimestamp" -> new java.util.Date(1000);
        case "getComment" -> null;
        default -> InvocationHandler.invokeDefault(proxy, method, args);
      });
    // The timestamp is exported as its millisecond count, 1000, the flag as true, and the null
    // comment not at all.
    assertEquals(Map.of("Name", "APP", "IntrospectionTimestamp", "1000", "Current", "true"), export(current));
  }

  @Test
  void oracleBodyTakesItsNameFromItsPackage() {
    BasicSchema spec = (BasicSchema)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{BasicSchema.class}, (proxy, method, args) ->
      method.getName().equals("getName") ? "Pkg" : method.getName().equals("isNameQuoted") ? true : InvocationHandler.invokeDefault(proxy, method, args));
    // The only method the body answers itself is getParent, which returns the package spec above.
    OraMixinBody body = (OraMixinBody)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OraMixinBody.class}, (proxy, method, args) ->
      method.getName().equals("getParent") ? spec : InvocationHandler.invokeDefault(proxy, method, args));
    // The name and its quoting come from the parent spec, and the name is not marked as a
    // surrogate.
    assertEquals("Pkg", body.getName());
    assertTrue(body.isNameQuoted());
    assertFalse(body.isNameSurrogate());
  }
}
