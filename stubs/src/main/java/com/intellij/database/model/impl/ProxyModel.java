// Stand-in for the database meta-model: a modifiable model whose elements are proxies of the model's interfaces; an element keeps the properties set on it (a default setter runs too; a source text set as a script text is read back as its source text), exports and imports them as text, and has a family of children for each family getter.
package com.intellij.database.model.impl;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.PropertyConverter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProxyModel implements InvocationHandler {
  private final Dbms myDbms;
  private final Object myRoot;
  private final Object myModel;
  private final Class<?> myRootClass;
  private BasicMetaModel<?> myMetaModel;

  private ProxyModel(Dbms dbms, Class<? extends BasicModModel> modelClass, Class<? extends BasicModElement> rootClass) {
    myDbms = dbms;
    myModel = Proxy.newProxyInstance(modelClass.getClassLoader(), new Class[]{modelClass}, this);
    myRootClass = rootClass;
    myRoot = new Element(rootClass, null, null).proxy;
  }

  private ProxyModel(BasicModModel model, Class<? extends BasicModElement> rootClass) {
    myDbms = model.getDbms();
    myModel = model;
    myRootClass = rootClass;
    myRoot = new Element(rootClass, null, null).proxy;
  }

  /** The tree of element kinds: the root interface's, and under each the kinds of its family getters. */
  private BasicMetaModel<?> metaModel() {
    if (myMetaModel == null) myMetaModel = new BasicMetaModel<>(metaObject(myRootClass, new ArrayList<>()), myModel.getClass(), myModel.getClass(), myDbms);
    return myMetaModel;
  }

  private BasicMetaObject<?> metaObject(Class<?> iface, List<Class<?>> path) {
    List<BasicMetaObject<?>> children = new ArrayList<>();
    if (!path.contains(iface)) {
      path.add(iface);
      for (Method m : iface.getMethods()) {
        if (isFamilyGetter(m)) children.add(metaObject(elementClass(m.getGenericReturnType()), path));
      }
      path.remove(iface);
    }
    ObjectKind kind = ((BasicElement)new Element(iface, null, null).proxy).getKind();
    return new BasicMetaObject<>(kind, iface, iface, new BasicMetaProperty<?>[0], children.toArray(new BasicMetaObject[0]));
  }

  private static boolean isFamilyGetter(Method m) {
    return m.getParameterCount() == 0 && !m.isDefault() && Family.class.isAssignableFrom(m.getReturnType()) && !m.getName().equals("getParentFamily");
  }

  /** An empty root of the interface for a model that is no proxy, its elements keeping what is set on them. */
  public static <R extends BasicModElement> R createRoot(BasicModModel model, Class<R> rootClass) {
    return rootClass.cast(new ProxyModel(model, rootClass).myRoot);
  }

  /** An empty model of the kind, its root an element of the root interface. */
  public static <M extends BasicModModel> M create(Dbms dbms, Class<M> modelClass, Class<? extends BasicModElement> rootClass) {
    return modelClass.cast(new ProxyModel(dbms, modelClass, rootClass).myModel);
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    switch (method.getName()) {
      case "getDbms": return myDbms;
      case "getRoot": return myRoot;
      case "getMetaModel": return metaModel();
      case "toString": return "model " + myDbms;
      case "hashCode": return System.identityHashCode(proxy);
      case "equals": return proxy == args[0];
    }
    return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : zero(method.getReturnType());
  }

  private static Object zero(Class<?> type) {
    if (type == boolean.class) return false;
    if (type == short.class) return (short)0;
    if (type == int.class) return 0;
    if (type == long.class) return Long.MIN_VALUE; // an id never given
    if (type == double.class) return 0.0;
    if (type == List.class) return List.of();
    return null;
  }

  private static String propertyOf(String methodName) {
    int prefix = methodName.startsWith("is") ? 2 : methodName.startsWith("get") || methodName.startsWith("set") ? 3 : 0;
    return methodName.substring(prefix);
  }

  private final class Element implements InvocationHandler {
    final Class<?> iface;
    final Object proxy;
    final Object parent;
    final ElementFamily<?> family;
    final Map<String, Object> properties = new LinkedHashMap<>();
    final Map<String, ElementFamily<?>> families = new LinkedHashMap<>();
    boolean syncPending;

    Element(Class<?> iface, Object parent, ElementFamily<?> family) {
      this.iface = iface;
      this.parent = parent;
      this.family = family;
      proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, this);
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      int count = args == null ? 0 : args.length;
      switch (name) {
        case "toString": return iface.getSimpleName() + " " + properties.get("Name");
        case "hashCode": return System.identityHashCode(self);
        case "equals": return self == args[0];
        case "getModel": return myModel;
        case "getParentFamily": return family;
        case "getParent": if (count == 0) return parent; break;
        case "getChildren": return children();
        case "familyOf": return familyOf((ObjectKind)args[0]);
        case "getMetaObject": return metaObject();
      }
      Method most = mostSpecific(method);
      Class<?> declaring = most.getDeclaringClass();
      boolean base = declaring == BasicElement.class || declaring == BasicModElement.class;
      if (name.equals("exportProperties") && base) return exportProperties((com.intellij.database.model.NameValueConsumer<String>)args[0]);
      if (name.equals("importProperties") && base) return importProperties(self, (Map<String, String>)args[0]);
      if (name.equals("getFamilies") && (base || !most.isDefault())) return new ArrayList<>(allFamilies());
      if (count == 1 && name.startsWith("set")) {
        properties.put(propertyOf(name), args[0]);
        return most.isDefault() ? InvocationHandler.invokeDefault(self, most, args) : null;
      }
      if (count == 0 && (name.startsWith("get") || name.startsWith("is"))) {
        String property = propertyOf(name);
        Object value = properties.get(property);
        // a source text set as a script text is seen as the model's source text, one fragment of the database's text
        if (value instanceof com.intellij.database.scripting.CompositeText t && most.getReturnType() == com.intellij.database.model.SourceText.class) {
          return (com.intellij.database.model.SourceText)() -> new com.intellij.database.scripting.CompositeText.Fragment(
            t.getText(), com.intellij.database.scripting.CompositeText.Kind.ORIGINAL_TEXT, null);
        }
        if (properties.containsKey(property)) return value;
        if (most.isDefault()) return InvocationHandler.invokeDefault(self, most, args);
        if (Family.class.isAssignableFrom(most.getReturnType())) return family(property, most);
        if (name.equals("getParent")) return parent;
        if (name.equals("getName")) return "";
        if (BasicElement.class.isAssignableFrom(most.getReturnType())) {
          Object refName = properties.get(property + "Name");
          return refName == null ? ancestor(most.getReturnType()) : referenced(most.getReturnType(), property, refName);
        }
        return zero(most.getReturnType());
      }
      if (most.isDefault()) return InvocationHandler.invokeDefault(self, most, args);
      return zero(most.getReturnType());
    }

    /** The meta object of the element's kind, found by the kinds from the root down to it. */
    private BasicMetaObject<?> metaObject() {
      List<ObjectKind> kinds = new ArrayList<>();
      for (BasicElement e = (BasicElement)proxy; e.getParent() != null; e = e.getParent()) kinds.add(0, e.getKind());
      BasicMetaObject<?> meta = metaModel().getRoot();
      for (int i = 0; i < kinds.size() && meta != null; i++) meta = meta.findChild(kinds.get(i));
      return meta;
    }

    /** Each property with a value that a model file can hold, as its text. */
    private Object exportProperties(com.intellij.database.model.NameValueConsumer<String> consumer) {
      for (Map.Entry<String, Object> e : properties.entrySet()) {
        Object v = e.getValue();
        String text = v instanceof String || v instanceof Boolean || v instanceof Number || v instanceof org.jetbrains.dekaf.util.Version ||
                      v instanceof com.intellij.database.util.Version
                      ? String.valueOf(v)
                      : v instanceof com.intellij.database.model.DataType d ? PropertyConverter.export(d)
                      : v instanceof Enum<?> en ? PropertyConverter.export(en)
                      : v instanceof java.util.Date d ? PropertyConverter.export(d)
                      : v instanceof List<?> l && l.stream().allMatch(String.class::isInstance) ? PropertyConverter.exportListOfString((List<String>)l)
                      : null;
        if (text != null) consumer.accept(e.getKey(), text);
      }
      return null;
    }

    /** Sets each property through a setter of a type its text converts to, or keeps it as the getter's type where there is none. */
    private Object importProperties(Object self, Map<String, String> values) throws Throwable {
      for (Map.Entry<String, String> e : values.entrySet()) {
        Object kept = e.getValue();
        for (Method m : iface.getMethods()) {
          Object value = m.getParameterCount() == 1 && m.getName().equals("set" + e.getKey()) ? valueOf(e.getValue(), m.getParameterTypes()[0]) : null;
          if (value != null) {
            m.invoke(self, value);
            kept = null;
            break;
          }
          if (m.getParameterCount() == 0 && (m.getName().equals("get" + e.getKey()) || m.getName().equals("is" + e.getKey()))) {
            kept = java.util.Objects.requireNonNullElse(valueOf(e.getValue(), m.getReturnType()), e.getValue());
          }
        }
        if (kept != null) properties.put(e.getKey(), kept);
      }
      return null;
    }

    /** The element a name property names, such as a foreign key's RefTableName, in the schema its SchemaName property names. */
    private Object referenced(Class<?> type, String property, Object name) {
      Object schema = properties.get(property.replaceAll("[A-Z][a-z]*$", "") + "SchemaName");
      for (BasicElement e : ((com.intellij.database.model.basic.BasicModel)myModel).traverser(false)) {
        if (type.isInstance(e) && name.equals(e.getName()) && (schema == null || e.getSchema() != null && schema.equals(e.getSchema().getName()))) return e;
      }
      return null;
    }

    /** The element interface's own form of the method: the one of the most derived interface, a default one among equals. */
    private Method mostSpecific(Method method) {
      Method best = method;
      for (Method m : iface.getMethods()) {
        if (!m.getName().equals(method.getName()) || !java.util.Arrays.equals(m.getParameterTypes(), method.getParameterTypes())) continue;
        Class<?> b = best.getDeclaringClass(), c = m.getDeclaringClass();
        if (b != c && b.isAssignableFrom(c) || !c.isAssignableFrom(b) && m.isDefault() && !best.isDefault()) best = m;
      }
      return best;
    }

    private Object ancestor(Class<?> type) {
      for (Object p = parent; p != null; p = ((BasicElement)p).getParent()) if (type.isInstance(p)) return p;
      return null;
    }

    private synchronized ElementFamily<?> family(String property, Method getter) {
      return families.computeIfAbsent(property, p -> new ElementFamily<>(this, elementClass(getter.getGenericReturnType())));
    }

    private List<Object> children() {
      List<Object> result = new ArrayList<>();
      for (ElementFamily<?> f : allFamilies()) f.forEach(result::add);
      return result;
    }

    /** The families in the order of their kinds: a table's columns before its keys, foreign keys and indices (made under the element's lock, as saves read a model from several threads). */
    private synchronized Collection<ElementFamily<?>> allFamilies() {
      for (Method m : iface.getMethods()) {
        if (isFamilyGetter(m)) family(propertyOf(m.getName()), mostSpecific(m));
      }
      List<ElementFamily<?>> result = new ArrayList<>(families.values());
      result.sort(Comparator.comparing(ElementFamily::kind, Comparator.nullsLast(Comparator.naturalOrder())));
      return result;
    }

    private ElementFamily<?> familyOf(ObjectKind kind) {
      for (ElementFamily<?> f : allFamilies()) if (f.kind() == kind) return f;
      return null;
    }
  }

  private static Object valueOf(String text, Class<?> type) {
    if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
    if (type == short.class || type == Short.class) return Short.parseShort(text);
    if (type == int.class || type == Integer.class) return Integer.parseInt(text);
    if (type == long.class || type == Long.class) return Long.parseLong(text);
    if (type == List.class) return PropertyConverter.importListOfString(text);
    if (type == com.intellij.database.model.DataType.class) return PropertyConverter.importDataType(text);
    if (type == java.util.Date.class) return new java.util.Date(Long.parseLong(text));
    if (type == org.jetbrains.dekaf.util.Version.class) return PropertyConverter.importVersion(text);
    if (type == com.intellij.database.util.Version.class) return com.intellij.database.util.Version.parse(text);
    if (type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), text);
    return type.isAssignableFrom(String.class) ? text : null;
  }

  private static Class<?> elementClass(Type familyType) {
    if (familyType instanceof ParameterizedType p) {
      Type arg = p.getActualTypeArguments()[0];
      if (arg instanceof WildcardType w) arg = w.getUpperBounds()[0];
      if (arg instanceof ParameterizedType pa) arg = pa.getRawType();
      if (arg instanceof Class<?> c) return c;
    }
    return BasicModElement.class;
  }

  /** The children of one kind of an element, in the order they were made or by position after a sort. */
  private final class ElementFamily<E extends BasicModElement> implements ModNamingIdentifyingFamily<E>, ModPositioningNamingFamily<E> {
    private final Element myOwner;
    private final Class<?> myElementClass;
    private final List<Element> myElements = new ArrayList<>();

    ElementFamily(Element owner, Class<?> elementClass) {
      myOwner = owner;
      myElementClass = elementClass;
    }

    private ObjectKind myKind;

    ObjectKind kind() {
      if (myKind == null) myKind = ((BasicElement)new Element(myElementClass, myOwner.proxy, this).proxy).getKind();
      return myKind;
    }

    @SuppressWarnings("unchecked")
    private E make(String name) {
      Element e = new Element(myElementClass, myOwner.proxy, this);
      e.properties.put("Name", name);
      myElements.add(e);
      return (E)e.proxy;
    }

    private Element find(String name) {
      for (Element e : myElements) if (name.equals(e.properties.get("Name"))) return e;
      return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(String name) {
      Element e = find(name);
      return e == null ? null : (E)e.proxy;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E createOrGet(String name) {
      Element e = find(name);
      if (e == null) return make(name);
      e.syncPending = false;
      return (E)e.proxy;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E renew(long id, String name) {
      Element e = null;
      for (Element each : myElements) if (Long.valueOf(id).equals(each.properties.get("ObjectId"))) e = each;
      if (e == null) e = find(name);
      if (e == null) {
        make(name);
        e = myElements.get(myElements.size() - 1);
      }
      e.syncPending = false;
      e.properties.put("ObjectId", id);
      e.properties.put("Name", name);
      return (E)e.proxy;
    }

    @Override
    public E renewAt(short position, String name) {
      E e = createOrGet(name);
      find(name).properties.put("Position", position);
      return e;
    }

    @Override
    public E createNewOne() {
      return make("");
    }

    @Override
    public void markChildrenAsSyncPending() {
      for (Element e : myElements) e.syncPending = true;
    }

    @Override
    public void removeSyncPendingChildren() {
      myElements.removeIf(e -> e.syncPending);
    }

    /** Children with a position come in position order. */
    @Override
    public void sort() {
      myElements.sort(Comparator.comparingInt(e -> e.properties.get("Position") instanceof Short p ? p : Short.MAX_VALUE));
    }

    @Override
    public boolean isEmpty() {
      return myElements.isEmpty();
    }

    @Override
    public Collection<String> getNames() {
      List<String> names = new ArrayList<>();
      for (Element e : myElements) names.add((String)e.properties.get("Name"));
      return names;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
      List<E> list = new ArrayList<>();
      for (Element e : myElements) list.add((E)e.proxy);
      return list.iterator();
    }
  }
}
