// Stand-in for the host program: reads every META-INF/plugin.xml on the class path and creates what they register.
package com.intellij.ide.plugins;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.URL;
import java.util.*;

public final class PluginRegistry {
  private static final String[] CLASS_ATTRIBUTES =
    {"implementation", "implementationClass", "instance", "serviceImplementation", "factoryClass", "className", "class"};
  private static PluginRegistry ourInstance;

  /** One registration of a descriptor: its kind (extension point, service, action...), id and class. */
  public static final class Registration {
    public final String kind;
    public final String id;
    public final String className;
    final String serviceInterface;
    /** The tag's other attributes (such as the key {@code dbms="MYSQL"} of a keyed extension). */
    public final Map<String, String> attributes = new HashMap<>();

    Registration(String kind, String id, String className, String serviceInterface) {
      this.kind = kind;
      this.id = id;
      this.className = className;
      this.serviceInterface = serviceInterface;
    }

    boolean isService() {
      return kind.equals("applicationService") || kind.equals("projectService");
    }
  }

  private final List<Registration> myRegistrations = new ArrayList<>();
  private final Set<String> myPluginIds = new LinkedHashSet<>();
  private final Map<String, List<Object>> myExtensions = new HashMap<>();
  private final Map<Object, Object> myInstances = new HashMap<>();
  private final Map<String, String> myRegistryDefaults = new HashMap<>();

  public static synchronized PluginRegistry getInstance() {
    if (ourInstance == null) {
      ourInstance = new PluginRegistry();
      ourInstance.load();
      ourInstance.getExtensions("com.intellij.language"); // the languages the descriptors declare exist once they are loaded
    }
    return ourInstance;
  }

  private void load() {
    try {
      Enumeration<URL> urls = PluginRegistry.class.getClassLoader().getResources("META-INF/plugin.xml");
      while (urls.hasMoreElements()) {
        try (InputStream in = urls.nextElement().openStream()) {
          read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        }
      }
      // the host's own group of a console tab's popup
      myRegistrations.add(new Registration("group", "Console.TabPopupGroup", "com.intellij.openapi.actionSystem.DefaultActionGroup", null));
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read the plug-in descriptors", e);
    }
  }

  private void read(Element root) {
    for (Element child : children(root)) {
      switch (child.getTagName()) {
        case "id" -> myPluginIds.add(child.getTextContent().trim());
        case "extensions" -> {
          String ns = child.getAttribute("defaultExtensionNs");
          for (Element ext : children(child)) {
            String ep = ns.isEmpty() ? ext.getTagName() : ns + "." + ext.getTagName();
            String tag = ext.getTagName();
            if (tag.equals("registryKey")) {
              myRegistryDefaults.put(ext.getAttribute("key"), ext.getAttribute("defaultValue"));
            }
            else if (tag.equals("applicationService") || tag.equals("projectService")) {
              String impl = ext.getAttribute("serviceImplementation");
              String api = ext.getAttribute("serviceInterface");
              myRegistrations.add(new Registration(tag, api.isEmpty() ? impl : api, impl, api.isEmpty() ? impl : api));
            }
            else {
              Registration r = new Registration("extension", ep, className(ext), null);
              for (int i = 0; i < ext.getAttributes().getLength(); i++) {
                Node a = ext.getAttributes().item(i);
                if (!Arrays.asList(CLASS_ATTRIBUTES).contains(a.getNodeName())) r.attributes.put(a.getNodeName(), a.getNodeValue());
              }
              myRegistrations.add(r);
            }
          }
        }
        case "actions" -> readActions(child);
        case "applicationListeners", "projectListeners" -> {
          for (Element l : children(child)) {
            myRegistrations.add(new Registration("listener", l.getAttribute("topic"), l.getAttribute("class"), null));
          }
        }
        default -> {
        }
      }
    }
  }

  private void readActions(Element parent) {
    for (Element a : children(parent)) {
      if (a.getTagName().equals("action") || a.getTagName().equals("group")) {
        String cls = a.getAttribute("class");
        if (cls.isEmpty()) cls = "com.intellij.openapi.actionSystem.DefaultActionGroup";
        myRegistrations.add(new Registration(a.getTagName(), a.getAttribute("id"), cls, null));
        readActions(a);
      }
    }
  }

  private static String className(Element e) {
    for (String attribute : CLASS_ATTRIBUTES) {
      if (e.hasAttribute(attribute)) return e.getAttribute(attribute);
    }
    for (Element child : children(e)) {
      if (child.getTagName().equals("className")) return child.getTextContent().trim(); // <intentionAction><className>
    }
    return "";
  }

  private static List<Element> children(Element e) {
    List<Element> result = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) result.add((Element)n);
    }
    return result;
  }

  /** The default value a descriptor declares for a registry key; null when none does. */
  public String getRegistryDefault(String key) {
    return myRegistryDefaults.get(key);
  }

  public List<Registration> getRegistrations() {
    return Collections.unmodifiableList(myRegistrations);
  }

  public Set<String> getPluginIds() {
    return myPluginIds;
  }

  public synchronized List<Object> getExtensions(String epName) {
    List<Object> result = myExtensions.get(epName);
    if (result == null) {
      result = new ArrayList<>();
      for (Registration r : myRegistrations) {
        if (r.kind.equals("extension") && r.id.equals(epName)) result.add(create(r, null));
      }
      result = Collections.unmodifiableList(result);
      myExtensions.put(epName, result);
    }
    return result;
  }

  /** The extensions of a project-level point, made for the project. */
  public synchronized List<Object> getExtensions(String epName, Project project) {
    List<Object> result = new ArrayList<>();
    for (Registration r : myRegistrations) {
      if (r.kind.equals("extension") && r.id.equals(epName)) result.add(create(r, project));
    }
    return result;
  }

  /** The extensions of the point whose tag has an attribute (other than the class) with the value: a keyed extension point's lookup. */
  public synchronized List<Object> getExtensionsForKey(String epName, String key) {
    List<Object> result = new ArrayList<>();
    for (Registration r : myRegistrations) {
      if (r.kind.equals("extension") && r.id.equals(epName) && r.attributes.containsValue(key)) result.add(create(r, null));
    }
    return result;
  }

  /** The service registered for the class, created once per application or project; null when none is registered. */
  public synchronized <T> T getService(Class<T> serviceClass, Project project) {
    String kind = project == null ? "applicationService" : "projectService";
    for (Registration r : myRegistrations) {
      if (r.kind.equals(kind) && r.serviceInterface.equals(serviceClass.getName())) {
        return serviceClass.cast(create(r, project));
      }
    }
    return null;
  }

  /** The registered action or group with the id, or null. */
  public Object getAction(String id) {
    for (Registration r : myRegistrations) {
      if ((r.kind.equals("action") || r.kind.equals("group")) && r.id.equals(id)) return create(r, null);
    }
    return null;
  }

  /**
   * Creates the registered class as the host does: a Kotlin object's instance, or a constructor taking nothing or the project.
   * What is made for a project is that project's own; a service that keeps a state gets it loaded from its storage file.
   */
  public synchronized Object create(Registration r, Project project) {
    Object key = project == null || r.kind.equals("applicationService") ? r : List.of(r, project);
    Object existing = myInstances.get(key);
    if (existing != null) return existing;
    try {
      Class<?> cls = Class.forName(r.className, true, PluginRegistry.class.getClassLoader());
      String field = r.attributes.get("fieldName"); // a file type's instance in a static field
      Object instance = field != null ? cls.getField(field).get(null) : instantiate(cls, project);
      myInstances.put(key, instance);
      if (r.isService() && instance instanceof PersistentStateComponent<?> component) {
        org.jdom.Element state = readState(component, r.kind.equals("projectService") ? project : null);
        if (state != null) ((PersistentStateComponent<org.jdom.Element>)component).loadState(state);
      }
      return instance;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + r.className + ": " + e, e);
    }
  }

  /**
   * Saves the state of each service made for the project, and of each application service, in its storage file; then
   * forgets what was made for the project. The project manager calls it when it closes the project.
   */
  public void saveAndForget(Project project) {
    Map<PersistentStateComponent<?>, Project> components = new LinkedHashMap<>();
    synchronized (this) {
      myInstances.forEach((key, instance) -> {
        boolean ofProject = key instanceof List<?> list && list.get(1) == project;
        if ((ofProject || key instanceof Registration r && r.kind.equals("applicationService")) &&
            instance instanceof PersistentStateComponent<?> component && keepsElement(component)) {
          components.put(component, ofProject ? project : null);
        }
      });
    }
    // every state is asked for once before any is written, as one may hand a part of it to another (such as a local part)
    components.keySet().forEach(PersistentStateComponent::getState);
    components.forEach(PluginRegistry::writeState);
    synchronized (this) {
      myInstances.keySet().removeIf(key -> key instanceof List<?> list && list.get(1) == project);
    }
  }

  /** The file of the component's first storage: in the project's .idea folder, or in the config folder's options. */
  private static Path storageFile(State state, Project project) {
    String file = state.storages().length == 0 ? "other.xml" : state.storages()[0].value().replace("$WORKSPACE_FILE$", "workspace.xml");
    return project == null ? Path.of(PathManager.getOptionsPath(), file) : Path.of(project.getBasePath(), ".idea", file);
  }

  /** The component's saved state: the element named by its State in its storage file; null when none is saved. */
  private static org.jdom.Element readState(PersistentStateComponent<?> component, Project project) {
    if (!keepsElement(component)) return null;
    State state = component.getClass().getAnnotation(State.class);
    Path file = storageFile(state, project);
    if (!Files.isRegularFile(file)) return null;
    try (InputStream in = Files.newInputStream(file)) {
      for (org.jdom.Element child : JDOMUtil.load(in).getChildren("component")) {
        if (state.name().equals(child.getAttributeValue("name"))) return child;
      }
      return null;
    }
    catch (IOException e) {
      throw new IllegalStateException("Cannot read " + file + ": " + e, e);
    }
  }

  /** Writes the component's state as a "component" element of its storage file, beside the other components there. */
  private static void writeState(PersistentStateComponent<?> component, Project project) {
    State annotation = component.getClass().getAnnotation(State.class);
    Path file = storageFile(annotation, project);
    try {
      org.jdom.Element root = new org.jdom.Element(project == null ? "application" : "project");
      if (Files.isRegularFile(file)) {
        try (InputStream in = Files.newInputStream(file)) {
          root = JDOMUtil.load(in);
        }
      }
      root.getChildren().removeIf(c -> annotation.name().equals(c.getAttributeValue("name")));
      org.jdom.Element state = (org.jdom.Element)component.getState();
      // an empty state is not written
      if (state != null && (!state.getChildren().isEmpty() || !state.getAttributes().isEmpty())) {
        org.jdom.Element element = new org.jdom.Element("component").setAttribute("name", annotation.name());
        for (org.jdom.Attribute a : state.getAttributes()) element.setAttribute(a);
        for (org.jdom.Element child : state.getChildren()) element.addContent(child.clone());
        root.addContent(element);
      }
      if (!root.getChildren().isEmpty() || Files.exists(file)) JDOMUtil.write(root, file);
    }
    catch (IOException e) {
      throw new IllegalStateException("Cannot save the state of " + component.getClass().getName() + " in " + file + ": " + e, e);
    }
  }

  /** Whether the component is stored here: one with a State whose state is an XML element. */
  private static boolean keepsElement(Object component) {
    try {
      component.getClass().getMethod("loadState", org.jdom.Element.class);
      return component.getClass().isAnnotationPresent(State.class);
    }
    catch (NoSuchMethodException e) {
      return false;
    }
  }

  /** The class's own getInstance(project), else the project service registered for it. */
  private static Object projectService(Class<?> type, Project project) throws ReflectiveOperationException {
    try {
      return type.getMethod("getInstance", Project.class).invoke(null, project);
    }
    catch (NoSuchMethodException e) {
      Object service = getInstance().getService(type, project);
      if (service == null) throw e;
      return service;
    }
  }

  private static Object instantiate(Class<?> cls, Project project) throws ReflectiveOperationException {
    try {
      Field field = cls.getField("INSTANCE");
      if (Modifier.isStatic(field.getModifiers())) return field.get(null);
    }
    catch (NoSuchFieldException ignored) {
    }
    for (Constructor<?> c : cls.getDeclaredConstructors()) {
      if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == Project.class && project != null) {
        c.setAccessible(true);
        return c.newInstance(project);
      }
    }
    for (Constructor<?> c : cls.getDeclaredConstructors()) {
      // (Project, services...): each further service is the one its class gives for the project
      Class<?>[] types = c.getParameterTypes();
      if (types.length > 1 && types[0] == Project.class && project != null) {
        Object[] args = new Object[types.length];
        args[0] = project;
        for (int i = 1; i < types.length; i++) args[i] = projectService(types[i], project);
        c.setAccessible(true);
        return c.newInstance(args);
      }
    }
    Constructor<?> c;
    try {
      c = cls.getDeclaredConstructor();
    }
    catch (NoSuchMethodException e) {
      // else a constructor taking one host service, made the same way
      for (Constructor<?> withService : cls.getDeclaredConstructors()) {
        if (withService.getParameterCount() == 1 && withService.getParameterTypes()[0] != Project.class) {
          withService.setAccessible(true);
          return withService.newInstance(instantiate(withService.getParameterTypes()[0], project));
        }
      }
      throw e;
    }
    c.setAccessible(true);
    return c.newInstance();
  }
}
