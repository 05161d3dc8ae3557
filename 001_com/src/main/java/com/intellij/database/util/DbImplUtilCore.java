package com.intellij.database.util;

import com.intellij.database.DatabaseDataKeysCore;
import com.intellij.database.Dbms;
import com.intellij.database.DbmsExtension;
import com.intellij.database.dataSource.DataSourceSchemaMapping;
import com.intellij.database.dataSource.LocalDataSourceCore;
import com.intellij.database.dataSource.srcStorage.DbSrcModelStorageCore;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelFacadeCore;
import com.intellij.database.model.ModelHelperCore;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicMixinElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModMixinElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPresentationCore;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.persistent.VfsDependentEnum;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.database.SqlDataSource;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.io.EnumeratorStringDescriptor;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers shared by the database code: they map object kinds, resolve the Dbms and dialect
 * of model and PSI objects, unwrap DbElement delegates, build name filters from a data source's
 * object pattern, and look up per-Dbms helpers.
 */
public class DbImplUtilCore {
  /**
   * Maps the kind prefixes allowed in an object pattern (for example "view:" or "mview:") to
   * object kinds; buildObjectFilter treats any prefix not found here as part of the regex.
   */
  public static final Map<String, ObjectKind> FILTER_BY_NAME = ContainerUtil.<String, ObjectKind>immutableMapBuilder()
    .put("table", ObjectKind.TABLE).put("vtable", ObjectKind.VIRTUAL_TABLE).put("ftable", ObjectKind.FOREIGN_TABLE)
    .put("view", ObjectKind.VIEW).put("mview", ObjectKind.MAT_VIEW)
    .put("routine", ObjectKind.ROUTINE).put("aggregate", ObjectKind.AGGREGATE)
    .put("package", ObjectKind.PACKAGE)
    .put("sequence", ObjectKind.SEQUENCE).put("synonym", ObjectKind.SYNONYM)
    .put("operator", ObjectKind.OPERATOR).put("collation", ObjectKind.COLLATION)
    .put("role", ObjectKind.ROLE).put("user", ObjectKind.USER)
    .put("fdw", ObjectKind.FOREIGN_DATA_WRAPPER)
    .put("event", ObjectKind.SCHEDULED_EVENT)
    .build();

  /**
   * Protected rather than private, so subclasses can extend the helper set while callers use the
   * static methods.
   */
  protected DbImplUtilCore() {
  }

  /**
   * Null and every kind outside these four give false.
   */
  public static boolean isTypeKind(@Nullable ObjectKind kind) {
    return kind == ObjectKind.OBJECT_TYPE || kind == ObjectKind.COLLECTION_TYPE || kind == ObjectKind.ALIAS_TYPE || kind == ObjectKind.TABLE_TYPE;
  }

  public static boolean isDataTable(@Nullable DasTable info) {
    if (info == null) return false;
    return isDataTable(info.getKind());
  }

  /**
   * Views and materialized views count as data tables here, not only physical tables; a null kind
   * is not contained, so it gives false.
   */
  public static boolean isDataTable(@Nullable ObjectKind kind) {
    return ArrayUtil.contains(kind, ObjectKind.TABLE, ObjectKind.FOREIGN_TABLE, ObjectKind.VIRTUAL_TABLE, ObjectKind.VIEW,
                              ObjectKind.MAT_VIEW);
  }

  /**
   * The meta model comes from the ModelFacadeCore registered for the Dbms, so each Dbms has its
   * own kind hierarchy.
   */
  @NotNull
  public static BasicMetaModel<?> getMetaModel(@NotNull Dbms dbms) {
    return ModelFacadeCore.forDbms(dbms).getMetaModel();
  }

  /**
   * SQLite is handled apart: its schema object is used directly, or null if that object is not a
   * namespace. Other dialects search the parents by the dialect's search path kind.
   */
  @Nullable
  public static DasNamespace getSearchPathObject(@NotNull DatabaseDialectEx dialect, @Nullable DasObject dasObject) {
    if (dialect.getDbms().isSqlite()) {
      return ObjectUtils.tryCast(DasUtil.getSchemaObject(dasObject), DasNamespace.class);
    }
    else {
      ObjectKind kind = dialect.getSearchPathObjectKind();
      // Takes the first known path from that kind up to the root, so any namespace kind on that
      // path can match, not only the exact search path kind.
      List<ObjectKind> path = kind == null ? null : getMetaModel(dialect.getDbms()).getPathsToRoot(kind).first();
      // If the meta model gives no path, only the search path kind itself is accepted.
      List<ObjectKind> pathsToRoot = path != null ? path : Collections.singletonList(kind);
      // A dialect without a search path kind gives null; otherwise the result is the first
      // namespace among the object's parents whose kind lies on the path.
      return kind == null ? null : DasUtil.dasParents(dasObject).filter(DasNamespace.class).find(o -> pathsToRoot.contains(o.getKind()));
    }
  }

  @Nullable
  public static DbDataSource getDbDataSource(@NotNull Project project, @NotNull DasDataSource database) {
    return database instanceof DbDataSource ? (DbDataSource)database : DbPsiFacade.getInstance(project).findDataSource(database.getUniqueId());
  }

  /**
   * Settings for joining rows and columns into one string: the row separator, the column
   * separator, and whether to trim either side.
   */
  public static class ConcatenationProps {
    public String rowSep;
    public String colSep;
    public boolean lTrim;
    public boolean rTrim;

    public ConcatenationProps(String rowSep, String colSep, boolean lTrim, boolean rTrim) {
      this.rowSep = rowSep;
      this.colSep = colSep;
      this.lTrim = lTrim;
      this.rTrim = rTrim;
    }

    @Override
    public String toString() {
      return "ConcatenationProps{" +
             "rowSep='" + rowSep + '\'' +
             ", colSep='" + colSep + '\'' +
             ", lTrim=" + lTrim +
             ", rTrim=" + rTrim +
             '}';
    }

    /**
     * Rows go on separate lines and columns are separated by a single space, with no trimming.
     */
    public static final ConcatenationProps LINES = new ConcatenationProps("\n", " ", false, false);

    /**
     * Joins rows and columns with no separator at all.
     */
    public static final ConcatenationProps TIGHT = new ConcatenationProps("", "", false, false);

    /**
     * An alias of LINES, not a separate object, so NO_CONCAT == LINES is true.
     */
    public static final ConcatenationProps NO_CONCAT = LINES;
  }

  /**
   * Converts a foreign key rule to a cascade rule; null and any action not listed here give
   * no_action.
   */
  public static CascadeRule asCascadeRule(DasForeignKey.RuleAction ac) {
    if (ac == DasForeignKey.RuleAction.CASCADE) return CascadeRule.cascade;
    if (ac == DasForeignKey.RuleAction.NO_ACTION) return CascadeRule.no_action;
    if (ac == DasForeignKey.RuleAction.RESTRICT) return CascadeRule.restrict;
    if (ac == DasForeignKey.RuleAction.SET_DEFAULT) return CascadeRule.set_default;
    if (ac == DasForeignKey.RuleAction.SET_NULL) return CascadeRule.set_null;
    return CascadeRule.no_action;
  }

  /**
   * A non-null element must be a BasicModMixinElement, or the cast throws; a null element or a
   * result that is not a ModFamily gives null.
   */
  public static <T extends BasicModElement>  ModFamily<T> familyOf(@Nullable BasicModElement element, @NotNull ObjectKind kind) {
    ModFamily<?> res = element == null ? null : ((BasicModMixinElement)element).familyOf(kind);
    //noinspection unchecked, rawtypes
    return res instanceof ModFamily ? (ModFamily<T>)res : null;
  }

  @NotNull
  public static DatabaseDialectEx getDatabaseDialect(@NotNull DbElement element) {
    return element.getDataSource().getDatabaseDialect();
  }

  @NotNull
  public static Dbms getDbms(@Nullable DasObject obj) {
    if (obj instanceof PsiElement) return getDbms((PsiElement)obj);
    if (obj instanceof BasicElement) {
      return ((BasicElement)obj).getMetaObject().getModel().dbms;
    }
    return Dbms.UNKNOWN;
  }

  @NotNull
  public static Dbms getDbms(@Nullable PsiElement e) {
    if (e instanceof DbElement) return getDbms((DbElement)e);
    SqlLanguageDialect dialect = DbSqlUtilCore.getSqlDialect(e);
    return dialect == null ? Dbms.UNKNOWN : dialect.getDbms();
  }

  @NotNull
  public static Dbms getDbms(@Nullable DbElement element) {
    return element == null ? Dbms.UNKNOWN : element.getDataSource().getDbms();
  }

  /**
   * Null means "no filtering": the data source is not local, its pattern is blank, or its pattern
   * has an invalid regex. Namespaces always pass the filter, so the containers of matching objects
   * stay visible.
   */
  public static Condition<DasObject> buildFilter(DasDataSource ds) {
    LocalDataSourceCore source = getMaybeLocalDataSource(ds);
    if (source != null) {
      try {
        Condition<DasObject> c = buildObjectFilter(source);
        // This matches only the blank-pattern case, where buildObjectFilter returns
        // Conditions.alwaysTrue() itself. Non-blank patterns always give a new composed condition.
        if (c == Conditions.alwaysTrue()) return null;
        return o -> o instanceof DasNamespace || c.value(o);
      }
      catch (PatternSyntaxException e) {
        return null;
      }
    }
    return null;
  }

  @NotNull
  public static Condition<DasObject> buildObjectFilter(@Nullable DasDataSource database) throws PatternSyntaxException {
    // Only one level of delegate is unwrapped; a data source that is not local after that has no
    // pattern, so every object passes.
    Object delegate = database instanceof DbElement ? ((DbElement)database).getDelegate() : database;
    String filterText = delegate instanceof LocalDataSourceCore ? ((LocalDataSourceCore)delegate).getObjectPattern() : null;
    return buildObjectFilter(filterText);
  }

  // Parts are separated by "||", each being [kind:][-]regex; a leading '-' marks an exclusion.
  @NotNull
  public static Condition<DasObject> buildObjectFilter(@Nullable String filterText) throws PatternSyntaxException {
    // A blank or null pattern accepts every object, and no regex is compiled.
    if (StringUtil.isEmptyOrSpaces(filterText)) {
      return Conditions.alwaysTrue();
    }
    // For each kind, the first builder collects include regexes and the second collects exclusion
    // regexes.
    Map<ObjectKind, Couple<StringBuilder>> builders = new HashMap<>();
    for (String s : StringUtil.split(filterText, "||")) {
      s = s.trim();
      if (s.length() == 0) continue;
      int idx = s.indexOf(':');
      // With no colon, idx is -1, so this tests the first character: "-tmp" becomes an exclusion
      // of "tmp" under kind NONE.
      boolean exclude = idx + 1 < s.length() && s.charAt(idx + 1) == '-';
      String patternText = s.substring(idx + (exclude ? 2 : 1));
      ObjectKind kind;
      // With no colon, or a colon at the very end, the part gets kind NONE.
      if (idx < 0 || idx == s.length() - 1) {
        kind = ObjectKind.NONE;
      }
      else {
        String k = s.substring(0, idx);
        kind = ContainerUtil.getOrElse(DbImplUtilCore.FILTER_BY_NAME, k, ObjectKind.NONE);
        // An unknown prefix is not a kind. The whole part, colon and '-' included, is used as an
        // include regex: "abc:-x" gives the regex "abc:-x".
        if (kind == ObjectKind.NONE) {
          exclude = false;
          patternText = s;
        }
      }
      Couple<StringBuilder> item = builders.get(kind);
      if (item == null) builders.put(kind, item = Couple.of(new StringBuilder(), new StringBuilder()));
      StringBuilder target = exclude ? item.second : item.first;
      // Parts of the same kind and polarity are joined into one alternation. Trace
      // "table:-tmp_.*||view:v1||foo": TABLE gets the exclusion "tmp_.*", VIEW includes "v1", and
      // NONE includes "foo".
      if (target.length() != 0) target.append("|");
      target.append(patternText);
    }

    Map<ObjectKind, Condition<String>> map = new HashMap<>();
    for (Map.Entry<ObjectKind, Couple<StringBuilder>> entry : builders.entrySet()) {
      Couple<StringBuilder> v = entry.getValue();
      // With no include regex, every name is included; with no exclusion regex, nothing is
      // excluded. A name passes when it matches an include and no exclusion.
      map.put(entry.getKey(), Conditions.and(ObjectUtils.notNull(makeCondition(v.first), Conditions.alwaysTrue()),
                                             Conditions.not(ObjectUtils.notNull(makeCondition(v.second), Conditions.alwaysFalse()))));
    }
    Map.Entry<ObjectKind, Condition<String>> item = ContainerUtil.getFirstItem(map.entrySet());
    // When only unprefixed parts exist, the condition applies to every object's name, whatever its
    // kind.
    if (map.size() == 1 && item != null && item.getKey() == ObjectKind.NONE) {
      return Conditions.compose(DasUtil.TO_NAME, item.getValue());
    }
    else {
      // Once any prefix is used, each object is checked only against its own kind's condition.
      // Kinds without an entry pass, and unprefixed parts then apply only to objects whose kind is
      // NONE.
      Condition<DasObject> condition = o -> {
        // A null object finds no condition and passes without its name being read.
        Condition<String> c = o == null ? null : map.get(o.getKind());
        return c == null || c.value(o.getName());
      };
      return condition;
    }
  }

  @Nullable
  public static Condition<String> makeCondition(CharSequence regex) {
    if (StringUtil.isEmpty(regex)) return null;
    Pattern p = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    return s -> s == null || p.matcher(s).matches();
  }

  /**
   * An object can be expanded if it unwraps to something that is not a DasObject, if it is a
   * substituted namespace, or if the introspection scope covers it.
   */
  public static boolean isExpandable(@NotNull DasObject obj, @Nullable TreePattern scope) {
    DasObject unw = ObjectUtils.tryCast(unwrap(obj), DasObject.class);
    return unw == null || (unw instanceof BasicNamespace && ((BasicNamespace)unw).isSubstituted()) || DataSourceSchemaMapping
      .isIntrospected(scope, unw);
  }

  @Contract("null -> null")
  public static Object unwrap(@Nullable DasObject object) {
    Object tmp = object;
    while (tmp != null) {
      if (!(tmp instanceof DbElement)) return tmp;
      tmp = ((DbElement)tmp).getDelegate();
    }
    return object;
  }

  @NotNull
  public static DatabaseDialectEx getDatabaseDialect(@Nullable Dbms dbms) {
    return ObjectUtils.chooseNotNull(guessDatabaseDialect(dbms), DatabaseDialects.getGenericDialect());
  }

  @Nullable
  public static DatabaseDialectEx guessDatabaseDialect(@Nullable RawConnectionConfig connectionInfo) {
    Dbms dbms = guessDbms(connectionInfo);
    return guessDatabaseDialect(dbms);
  }

  @NotNull
  public static CasingProvider getCasingProvider(@Nullable DasObject obj) {
    if (obj instanceof DbElement) {
      return getCasingProvider(DbImplUtilCore.getMaybeBasicElement(obj));
    }
    else if (obj instanceof PsiElement) {
      return ObjectUtils.notNull(DbSqlUtilCore.getSqlDialect((PsiElement)obj), DasUtil.NO_CASING_PROVIDER);
    }
    else if (obj instanceof BasicElement) {
      return ObjectUtils.notNull(BasicMixinElement.getCasingProvider((BasicElement)obj), DasUtil.NO_CASING_PROVIDER);
    }
    return DasUtil.NO_CASING_PROVIDER;
  }

  @Nullable
  protected static DatabaseDialectEx guessDatabaseDialect(@Nullable Dbms dbms) {
    return dbms != Dbms.UNKNOWN && dbms != null ? DatabaseDialects.findByDbms(dbms) : null;
  }

  @Nullable
  public static DbDataSource getForcedDataSource(@Nullable PsiFile psiFile) {
    if (psiFile == null) {
      return null;
    }

    Project project = psiFile.getProject();
    VirtualFile virtualFile = psiFile.getViewProvider().getVirtualFile();
    if (virtualFile instanceof VirtualFileWindow) {
      virtualFile = PsiUtilCore.getVirtualFile(InjectedLanguageManager.getInstance(project).getTopLevelFile(psiFile));
    }

    // A data source linked to the file takes precedence over one stored under the data key on the
    // PSI file.
    DbDataSource res = getForcedDataSource(project, virtualFile);
    if (res != null) return res;

    res = DatabaseDataKeysCore.DATA_SOURCE_KEY.get(psiFile);
    // In unit test mode, the key stored on the virtual file is returned directly when the PSI file
    // has none.
    if (res == null && ApplicationManager.getApplication().isUnitTestMode()) {
      return DatabaseDataKeysCore.DATA_SOURCE_KEY.get(virtualFile);
    }
    return res != null && res.isValid() ? res : null;
  }

  @Nullable
  public static DbDataSource getForcedDataSource(@NotNull Project project, @Nullable VirtualFile virtualFile) {
    if (virtualFile == null) {
      return null;
    }

    DbDataSource element = VirtualFileDataSourceProvider.findDataSource(project, virtualFile);
    return element != null && element.isValid() ? element : null;
  }

  /**
   * Runs the runnable inside a write session of the model's source text storage when it has one;
   * otherwise the runnable runs directly. Try-with-resources closes the session even if the
   * runnable throws.
   */
  public static void performSrcOperation(@Nullable Project project,
                                         @Nullable DasModel model,
                                         @NotNull ModalityState modality,
                                         boolean asyncRefresh,
                                         @NotNull Runnable runnable) {
    BasicModModel basicModel = ObjectUtils.tryCast(model, BasicModModel.class);
    DbSrcModelStorageCore storage = basicModel == null ? null :
                                    ObjectUtils.tryCast(basicModel.getTextStorage(), DbSrcModelStorageCore.class);
    if (storage == null) {
      runnable.run();
    }
    else {
      try (GuardedRef<?> ignored = storage.startWriteSession(project, basicModel, modality, asyncRefresh)) {
        runnable.run();
      }
    }
  }

  @Nullable
  public static String getCustomTypeShortDescription(@Nullable Object delegate) {
    if (delegate instanceof DasTypedObject) {
      DataType type = ((DasTypedObject)delegate).getDataType();
      if (type != DataType.UNKNOWN) return DbPresentationCore.arrow() + " " + type.toString();
    }
    else if (delegate instanceof DasTable) {
      JBIterable<String> names = DasUtil.getColumns((DasTable)delegate).transform(DasUtil.TO_NAME);
      if (!names.isEmpty()) return "(" + StringUtil.join(names, ", ") + ")";
    }
    return null;
  }

  /**
   * A persistent, VFS-dependent string-to-int enumeration of dialect and data source names, so
   * they can be stored as compact ids.
   */
  protected static final VfsDependentEnum<String> myDialectAndDataSourcesEnumerator = new VfsDependentEnum<>(
    "sql_dialects_and_data_sources", EnumeratorStringDescriptor.INSTANCE, 1);


  /**
   * Null is stored as the empty string, so null and "" get the same id.
   */
  public static int enumerateDialectName(@Nullable final String value)
    throws IOException {
    return myDialectAndDataSourcesEnumerator.getId(StringUtil.notNullize(value));
  }

  public static String getDialectName(final int id)
    throws IOException {
    return myDialectAndDataSourcesEnumerator.getById(id);
  }

  @NotNull
  public static Dbms guessDbms(@Nullable RawConnectionConfig connectionInfo) {
    return connectionInfo instanceof DasDataSource
           ? ((DasDataSource)connectionInfo).getDbms()
           : Dbms.forConnection(connectionInfo);
  }

  /**
   * Aggregates count as routines as well.
   */
  public static boolean isRoutine(@NotNull ObjectKind kind) {
    return kind == ObjectKind.ROUTINE || kind == ObjectKind.AGGREGATE;
  }

  @Nullable
  public static LocalDataSourceCore getMaybeLocalDataSource(@Nullable DasDataSource info) {
    DasDataSource dataSource = unwrapDS(info);
    return dataSource instanceof LocalDataSourceCore ? (LocalDataSourceCore)dataSource : null;
  }

  @Nullable
  public static DasDataSource unwrapDS(@Nullable DasDataSource database) {
    DasDataSource o = database instanceof DbDataSource ? ((DbDataSource)database).getDelegate() : database;
    if (o == null || o instanceof LocalDataSourceCore || o instanceof SqlDataSource) return o;
    //unexpected class
    throw new AssertionError(database);
  }

  @Nullable
  public static TreePattern getIntrospectionScope(@Nullable DasDataSource info) {
    LocalDataSourceCore ds = getMaybeLocalDataSource(info);
    return ds == null ? null : ds.getIntrospectionScope();
  }

  @Nullable
  public static BasicElement getMaybeBasicElement(@Nullable DasObject o) {
    Object delegate = DbImplUtilCore.unwrap(o);
    if (delegate instanceof DasDataSource) {
      BasicModel model = ObjectUtils.tryCast(((DasDataSource)delegate).getModel(), BasicModel.class);
      return model == null ? null : model.getRoot();
    }
    else {
      return delegate instanceof BasicElement ? (BasicElement)delegate : null;
    }
  }

  /**
   * The extension point is resolved per Dbms, so each database type can register its own
   * JdbcHelper.
   */
  private static final DbmsExtension<JdbcHelper> JDBC_HELPER_EP = new DbmsExtension<>("com.intellij.database.jdbcHelper");

  @NotNull
  public static JdbcHelper getJdbcHelper(@NotNull Dbms dbms) {
    return JDBC_HELPER_EP.forDbms(dbms);
  }

  @NotNull
  public static ModelHelperCore getModelHelper(@NotNull BasicElement element) {
    return getModelHelper(getDbms(element));
  }

  @NotNull
  public static ModelHelperCore getModelHelper(@NotNull Dbms dbms) {
    return ModelFacadeCore.forDbms(dbms).getModelHelper();
  }
}
