/*
 * Gathers the string names the JavaScript type code compares against: class names, lowercase
 * primitive type names, symbol-keyed member names and grouped name collections. All members are
 * interface fields, so they are implicitly public static final constants. Classes can read them
 * directly or by implementing the interface. The arrays and sets are built once from the constants
 * above them, so any renamed constant carries through to them automatically.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NonNls;

public interface JSCommonTypeNames {
  /**
   * The wildcard "*" is a separate name from ANY_TYPE_NAME ("any"), and code that accepts both has
   * to check each one.
   */
  @NonNls String ANY_TYPE = "*";
  @NonNls String ARRAY_CLASS_NAME = "Array";
  @NonNls String READONLY_ARRAY_CLASS_NAME = "ReadonlyArray";
  @NonNls String ARRAY_LIKE_CLASS_NAME = "ArrayLike";
  @NonNls String VECTOR_CLASS_NAME = "Vector";
  @NonNls String OBJECT_CLASS_NAME = "Object";
  @NonNls String STRING_CLASS_NAME = "String";
  @NonNls String STRING_TYPE_NAME = "string";
  @NonNls String REG_EXP_CLASS_NAME = "RegExp";
  @NonNls String XML_CLASS_NAME = "XML";
  @NonNls String XML_LIST_CLASS_NAME = "XMLList";
  @NonNls String NUMBER_CLASS_NAME = "Number";
  @NonNls String NUMBER_TYPE_NAME = "number";
  @NonNls String SYMBOL_TYPE_NAME = "symbol";
  @NonNls String UNIQUE_SYMBOL_TYPE_NAME = "unique symbol";
  @NonNls String SYMBOL_CLASS_NAME = "Symbol";
  /**
   * Evaluates to "[Symbol.", the common start of computed symbol member names such as
   * ITERATOR_SYMBOL ("[Symbol.iterator]").
   */
  @NonNls String SYMBOL_NAME_PREFIX = "[" + SYMBOL_CLASS_NAME + ".";
  @NonNls String FUNCTION_CLASS_NAME = "Function";
  @NonNls String CALLABLE_FUNCTION_CLASS_NAME = "CallableFunction";
  @NonNls String NEWABLE_FUNCTION_CLASS_NAME = "NewableFunction";
  @NonNls String FUNCTION_TYPE_NAME = "function";
  @NonNls String BOOLEAN_CLASS_NAME = "Boolean";
  @NonNls String BOOLEAN_TYPE_NAME = "boolean";
  @NonNls String VOID_TYPE_NAME = "void";
  @NonNls String ERROR_CLASS_NAME = "Error";
  @NonNls String ITERABLE_CLASS_NAME = "Iterable";
  @NonNls String ASYNC_ITERABLE_CLASS_NAME = "AsyncIterable";
  @NonNls String ITERABLE_ITERATOR_CLASS_NAME = "IterableIterator";
  @NonNls String ASYNC_ITERABLE_ITERATOR_CLASS_NAME = "AsyncIterableIterator";
  @NonNls String ITERATOR_CLASS_NAME = "Iterator";
  @NonNls String ASYNC_ITERATOR_CLASS_NAME = "AsyncIterator";
  @NonNls String INT_TYPE_NAME = "int";
  @NonNls String INTEGER_CLASS_NAME = "Integer";
  @NonNls String UINT_TYPE_NAME = "uint";
  @NonNls String NULL_TYPE_NAME = "null";
  @NonNls String UNDEFINED_TYPE_NAME = "undefined";
  @NonNls String ANY_TYPE_NAME = "any";
  @NonNls String UNKNOWN_TYPE_NAME = "unknown";
  @NonNls String WINDOW_TYPE_NAME = "Window";
  @NonNls String ARGUMENTS_TYPE_NAME = "IArguments";
  @NonNls String MAP_TYPE_NAME = "Map";
  @NonNls String WEAK_MAP_TYPE_NAME = "WeakMap";
  @NonNls String SET_TYPE_NAME = "Set";
  @NonNls String WEAK_SET_TYPE_NAME = "WeakSet";
  @NonNls String ITERATOR_SYMBOL = "[" + SYMBOL_CLASS_NAME +".iterator]";
  @NonNls String ASYNC_ITERATOR_SYMBOL = "[" + SYMBOL_CLASS_NAME +".asyncIterator]";
  @NonNls String PROMISE_CLASS_NAME = "Promise";
  @NonNls String PROMISELIKE_INTERFACE_NAME = "PromiseLike";
  @NonNls String NEVER_TYPE_NAME = "never";
  @NonNls String BIGINT_TYPE_NAME = "BigInt";
  @NonNls String OBJECT_TYPE_NAME = "object";
  @NonNls String CLASS_CLASS_NAME = "Class";
  @NonNls String TEMPLATE_STRINGS_ARRAY_CLASS_NAME = "TemplateStringsArray";
  @NonNls String IMPORT_META_CLASS_NAME = "ImportMeta";
  @NonNls String THIS_TYPE_NAME = "this";

  /**
   * Holds only these thirteen class names; for example ReadonlyArray, Symbol and Promise are not
   * listed.
   */
  String[] ALL_CLASSES = {
    ARRAY_CLASS_NAME,
    VECTOR_CLASS_NAME,
    OBJECT_CLASS_NAME,
    STRING_CLASS_NAME,
    REG_EXP_CLASS_NAME,
    XML_CLASS_NAME,
    XML_LIST_CLASS_NAME,
    NUMBER_CLASS_NAME,
    FUNCTION_CLASS_NAME,
    CALLABLE_FUNCTION_CLASS_NAME,
    NEWABLE_FUNCTION_CLASS_NAME,
    BOOLEAN_CLASS_NAME,
    ERROR_CLASS_NAME
  };
  /**
   * Built from the ALL_CLASSES entries, in order, followed by the varargs names, so it mixes class
   * names such as "Object" with lowercase names such as "object".
   */
  String[] ALL = ArrayUtil.mergeArrays(
    ALL_CLASSES,
    ANY_TYPE,
    VOID_TYPE_NAME,
    UINT_TYPE_NAME,
    INT_TYPE_NAME,
    OBJECT_TYPE_NAME,
    NULL_TYPE_NAME,
    UNDEFINED_TYPE_NAME,
    SYMBOL_TYPE_NAME,
    OBJECT_TYPE_NAME);

  /**
   * These are the strings the JavaScript typeof operator can return. "bigint" is written out in
   * lowercase because BIGINT_TYPE_NAME is "BigInt" and would not match.
   */
  String[] TYPEOF_VALUES = {
    UNDEFINED_TYPE_NAME,
    OBJECT_TYPE_NAME,
    BOOLEAN_TYPE_NAME,
    NUMBER_TYPE_NAME,
    STRING_TYPE_NAME,
    FUNCTION_TYPE_NAME,
    SYMBOL_TYPE_NAME,
    "bigint"
  };

  /**
   * A set of built-in typed array constructor names, so code can test membership directly instead
   * of checking each name.
   */
  Set<String> TYPED_ARRAY_NAMES = ContainerUtil.set(
    "Int8Array",
    "Uint8Array",
    "Uint8ClampedArray",
    "Int16Array",
    "Uint16Array",
    "Int32Array",
    "Uint32Array",
    "Float32Array",
    "Float64Array"
  );

  /**
   * Holds "void" and "this", the two names placed apart from the other types here.
   */
  Set<String> NON_REFERENCE_TYPES = Collections.unmodifiableSet(ContainerUtil.<String>set(
    VOID_TYPE_NAME, THIS_TYPE_NAME));

  /**
   * Groups the three function class names so one contains() call covers Function, CallableFunction
   * and NewableFunction.
   */
  Set<String> FUNCTION_CLASS_NAMES =
    Collections.unmodifiableSet(ContainerUtil.<String>set(
      FUNCTION_CLASS_NAME,
      CALLABLE_FUNCTION_CLASS_NAME,
      NEWABLE_FUNCTION_CLASS_NAME
    ));

  /**
   * Holds the same three names as FUNCTION_CLASS_NAMES plus "Object", for checks that accept
   * either kind of name.
   */
  Set<String> OBJECT_FUNCTION_CLASS_NAMES =
    Collections.unmodifiableSet(ContainerUtil.<String>set(
      FUNCTION_CLASS_NAME,
      CALLABLE_FUNCTION_CLASS_NAME,
      NEWABLE_FUNCTION_CLASS_NAME,
      OBJECT_CLASS_NAME
    ));
}
