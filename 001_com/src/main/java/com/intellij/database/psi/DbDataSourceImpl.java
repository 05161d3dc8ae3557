/*
 * Wraps a DatabaseSystem as the root element of a database tree, turning its model objects
 * (DasObject) into DbElement wrappers and answering lookups by path, by name and for children.
 * Wrappers are made on demand through myElements, whose factory createDbElement fetches the parent
 * wrapper from the same map first, so chains are built from the top down. Path lookups go through
 * myQNames, whose loader findElementImpl asks that same map for shorter paths. Dialects and the
 * name index are computed lazily; clearCaches drops them and bumps the transactional version that
 * isValidImpl compares with each element's stamp.
 */
package com.intellij.database.psi;

import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.dataSource.DataSourceInfo;
import com.intellij.database.dataSource.DataSourceUiUtil;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dbimport.DbElementDnDTarget;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.GenericDialect;
import com.intellij.database.model.DasCluster;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasIndex;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasSchemaChild;
import com.intellij.database.model.DasSynonym;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.DasTrigger;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.DasUserDefinedType;
import com.intellij.database.model.DatabaseSystem;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.util.Casing;
import com.intellij.database.util.CharOut;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.QNameUtil;
import com.intellij.database.util.ObjectPath;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ClearableLazyValue;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ConcurrentFactoryMap;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.MultiMap;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbDataSourceImpl extends DbElementImpl<DatabaseSystem, DbElement> implements DbDataSource {
  /**
   * Captures each line from its start up to and including the first colon, so boldAndNewLine can
   * wrap that label in bold tags.
   */
  private static final Pattern DOC_PATTERN = Pattern.compile("(?m)(^[^:]+:)");
  private static final Pattern NEW_LINE = Pattern.compile("\n");
  private final Project myProject;
  private final DbPsiManagerSpi myManager;
  /**
   * Both dialects are computed together on first use by getDatabaseDialect or getSqlDialect and
   * are dropped together by clearCaches, so the pair always comes from the same manager answers.
   */
  private final ClearableLazyValue<Pair<DatabaseDialectEx, SqlLanguageDialect>> myDialects = new ClearableLazyValue<Pair<DatabaseDialectEx, SqlLanguageDialect>>() {
    @Override
    @NotNull
    protected Pair<DatabaseDialectEx, SqlLanguageDialect> compute() {
      return calcDialects();
    }
  };
  /**
   * Identity-keyed map with weak keys and weak values: a wrapper is created on first lookup and
   * handed back again for the same model object until either side is garbage collected.
   */
  private final Map<DasObject, DbElement> myElements =
    ConcurrentFactoryMap.createMap(o -> createDbElement(o),
                                   () -> ContainerUtil.createConcurrentWeakKeyWeakValueMap(ContainerUtil.identityStrategy()));
  /**
   * Soft-valued cache from path to matching model objects; because findElementImpl resolves parent
   * paths through this same map, the prefixes of a path end up cached as well.
   */
  private final Map<ObjectPath, List<DasObject>> myQNames =
    ConcurrentFactoryMap.createMap((ObjectPath path) -> findElementImpl(path), ContainerUtil::createConcurrentSoftValueMap);
  /**
   * Null until getNameIndex first builds it and again after clearCaches; a finished index is
   * published only through compareAndSet.
   */
  private final AtomicReference<MultiMap<String, DasObject>> myNameIndex = new AtomicReference<MultiMap<String, DasObject>>();

  public DbDataSourceImpl(@NotNull Project project, @NotNull DatabaseSystem dataSourceInfo, @NotNull DbPsiManagerSpi managerSpi) {
    super(null, dataSourceInfo);
    myProject = project;
    myManager = managerSpi;
    putUserData(DatabaseDataKeys.DND_TARGET_KEY, new DbElementDnDTarget.DataSourceDnDTarget(this));
  }

  @Override
  public boolean isValid() {
    // A disposed project makes the element invalid without consulting the manager.
    if (getProject().isDisposed()) return false;
    return myManager.isDataSourceElementValid(getDelegate());
  }

  @Override
  public void clearCaches() {
    myQNames.clear();
    myDialects.drop();
    myNameIndex.set(null);
    // Bumping the version makes every element whose stamp is older go through the full model check
    // in isValidImpl again; the increment runs inside a write action.
    ApplicationManager.getApplication().runWriteAction((Runnable)() -> myTransactionalVersion += 1);
  }

  @NotNull
  @Override
  public DatabaseFamilyId getFamilyId() {
    return getDelegate().getFamilyId();
  }

  @NotNull
  @Override
  public DbPsiManager getDbManager() {
    return myManager;
  }

  @NotNull
  @Override
  public DbDataSourceImpl getDataSource() {
    return this;
  }

  @Override
  public @Nullable String getComment() {
    return myDelegate.getComment();
  }

  @NotNull
  @Override
  public String getTypeName() {
    return "data source";
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return SqlLanguage.INSTANCE;
  }

  @NotNull
  @Override
  public String getName() {
    return myDelegate.getName();
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    myManager.setDataSourceName(getDelegate(), name);
    return this;
  }

  @Override
  public String getUniqueId() {
    return myDelegate.getUniqueId();
  }

  @Override
  public String getDatabaseProductName() {
    return myDelegate.getDatabaseProductName();
  }

  @Override
  public String getDatabaseProductVersion() {
    return myDelegate.getDatabaseProductVersion();
  }

  @NotNull
  @Override
  public ObjectKind getKind() {
    return ObjectKind.ROOT;
  }

  @Override
  public @Nullable Icon getBaseIcon() {
    // Delegates that are Iconable supply the icon (flags 0); otherwise the inherited icon is used.
    return myDelegate instanceof Iconable ? ((Iconable)myDelegate).getIcon(0) : super.getBaseIcon();
  }

  @Override
  public @Nullable Icon getIcon(boolean open) {
    // The open flag is ignored; the same icon is shown in both states.
    return getBaseIcon();
  }

  @Override
  public PsiFile getContainingFile() {
    // The data source root has no backing file.
    return null;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public RawConnectionConfig getConnectionConfig() {
    return myDelegate.getConnectionConfig();
  }

  @NotNull
  public DatabaseDialectEx getDatabaseDialect() {
    // Validity is checked on every call, even when the dialect pair is already cached.
    checkValid();
    return myDialects.getValue().first;
  }

  @NotNull
  public SqlLanguageDialect getSqlDialect() {
    checkValid();
    return myDialects.getValue().second;
  }

  @NotNull
  private Pair<DatabaseDialectEx, SqlLanguageDialect> calcDialects() {
    // Null answers from the manager fall back to the generic SQL and database dialects, so neither
    // half of the pair is ever null.
    SqlLanguageDialect sql = ObjectUtils.notNull(myManager.getSqlDialect(getDelegate()), DbSqlUtil.getGenericDialect());
    DatabaseDialectEx db = ObjectUtils.notNull(myManager.getDatabaseDialect(getDelegate()), GenericDialect.INSTANCE);
    return Pair.create(db, sql);
  }

  @NotNull
  @Override
  public DasModel getModel() {
    checkValid();
    return ObjectUtils.notNull(getDelegate()).getModel();
  }


  @NotNull
  @Override
  public StringBuilder getDocumentation() {
    StringBuilder sb = createDocHeaderDefault();
    DatabaseDialect dialect = getDatabaseDialect();
    sb.append("<b>Dialect:</b> ").append(dialect.getDisplayName()).append("<br>");
    // Local data sources show product details only when a product name is known; other sources
    // show the table-name casing instead.
    if (myDelegate instanceof LocalDataSource) {
      if (!StringUtil.isEmpty(getDatabaseProductName())) {
        sb.append("<br>").append("<!-- async-doc-cut -->");
        String fragment = boldAndNewLine(DataSourceUiUtil.formatDataSourceInfoString((LocalDataSource)myDelegate));
        sb.append(fragment).append("<br>");
      }
    }
    else {
      // Casing is read for tables under the first model root only.
      DasObject first = myDelegate.getModel().getModelRoots().first();
      sb.append("<br>");
      Casing modes = myDelegate.getModel().getCasing(ObjectKind.TABLE, first);
      sb.append(MessageFormat.format("<b>Case sensitivity:</b> {0} (quoted: {1})", modes.plain, modes.quoted));
    }

    // The slow section is scheduled only when a connection is possible; it reconnects to refresh
    // the product info before formatting it.
    if (DbImplUtil.canConnectTo(this)) {
      scheduleAsyncDocumentationUpdate(sb, this::loadSlowDocumentationInner);
    }
    return sb;
  }

  private static String boldAndNewLine(@NotNull String str) {
    // Bolds labels first, then turns newlines into breaks, e.g. "Driver: X\nMode: Y" becomes
    // "<b>Driver:</b> X<br>\n<b>Mode:</b> Y".
    return NEW_LINE.matcher(DOC_PATTERN.matcher(str).replaceAll("<b>$1</b>")).replaceAll("<br>\n");
  }

  private void loadSlowDocumentationInner(CharOut charOut, ConnectionProvider provider) throws Exception {
    // Refreshes the stored database info over the provider's connection, then formats it exactly
    // like the quick section.
    DataSourceInfo.refreshDatabaseInfo((LocalDataSource)myDelegate, provider.getConnection());
    String fragment = boldAndNewLine(DataSourceUiUtil.formatDataSourceInfoString((LocalDataSource)myDelegate));
    charOut.append(fragment);
  }

  public <S> Function<DasObject, S> mapper() {
    // Unchecked cast: the caller chooses S, and a wrapper of another type fails only where the
    // result is used.
    return o -> (S)findElement(o);
  }

  private List<DasObject> findElementImpl(ObjectPath key) {
    // Collects every model object matching the path into a SmartList; an empty list means no
    // match.
    return QNameUtil.findByPath(getModel(), key, p -> JBIterable.from(myQNames.get(p))).addAllTo(ContainerUtil.newSmartList());
  }


  @Nullable
  public DbElement findElement(@Nullable DasObject o) {
    if (o == null) return null;
    // Objects that already are DbElements pass through unchanged; other model objects get their
    // cached or newly created wrapper.
    return o instanceof DbElement ? (DbElement)o : myElements.get(o);
  }

  @NotNull
  private DbElement createDbElement(@NotNull DasObject dasElement) {
    ObjectKind kind = dasElement.getKind();
    DasObject dasParent = dasElement.getDasParent();
    // Objects without a parent or directly under a BasicRoot hang off this data source; otherwise
    // the parent wrapper is fetched from myElements, which may create it recursively first.
    DbElement parent = dasParent != null && !(dasParent instanceof BasicRoot) ? myElements.get(dasParent) : this;
    DbElement element;
    // Databases and schemas become namespaces; for other kinds the first matching branch wins, so
    // a user-defined type of kind TABLE_TYPE becomes DbTableTypeImpl before the DasTable check is
    // reached, and a column whose parent is not a DbTable falls through to DbObjectAttributeImpl.
    if (kind != ObjectKind.DATABASE && !DbImplUtil.isSchema(kind)) {
      if (dasElement instanceof DasUserDefinedType) {
        element = kind == ObjectKind.TABLE_TYPE ? new DbTableTypeImpl(parent, (DasUserDefinedType)dasElement) : new DbCustomTypeImpl(parent, (DasUserDefinedType)dasElement);
      }
      else if (dasElement instanceof DasRoutine) element = new DbRoutineImpl(parent, (DasRoutine)dasElement);
      else if (dasElement instanceof DasTable) element = new DbTableImpl(parent, (DasTable)dasElement);
      else if (kind == ObjectKind.COLUMN && dasElement instanceof DasColumn && parent instanceof DbTable) {
        element = new DbColumnImpl((DbTable)parent, (DasColumn)dasElement);
      }
      else if (kind == ObjectKind.COLUMN && dasElement instanceof DasTypedObject) element = new DbObjectAttributeImpl(parent, (DasTypedObject)dasElement);
      else if (kind == ObjectKind.OBJECT_ATTRIBUTE && dasElement instanceof DasTypedObject) {
        element = new DbObjectAttributeImpl(parent, (DasTypedObject)dasElement);
      }
      else if (kind == ObjectKind.KEY && dasElement instanceof DasTableKey && parent instanceof DbTable) {
        element = new DbTableKeyImpl((DbTable)parent, (DasTableKey)dasElement);
      }
      else if (kind == ObjectKind.FOREIGN_KEY && dasElement instanceof DasForeignKey && parent instanceof DbTable) {
        element = new DbForeignKeyImpl((DbTable)parent, (DasForeignKey)dasElement);
      }
      else if (kind == ObjectKind.INDEX && dasElement instanceof DasIndex && parent instanceof DbTable) {
        element = new DbIndexImpl((DbTable)parent, (DasIndex)dasElement);
      }
      else if (kind == ObjectKind.PACKAGE) element = new DbPackageImpl(parent, dasElement);
      else if ((kind == ObjectKind.RULE || kind == ObjectKind.TRIGGER) && dasElement instanceof DasTrigger && parent instanceof DbTable) {
        element = new DbTriggerImpl((DbTable)parent, (DasTrigger)dasElement);
      }
      else if (dasElement instanceof DasCluster) element = new DbClusterImpl(parent, (DasCluster)dasElement);
      else if (dasElement instanceof DasSynonym) element = new DbSynonymImpl(parent, (DasSynonym)dasElement);
      else if (dasElement instanceof DasSchemaChild) element = new DbSchemaChildImpl(parent, (DasSchemaChild)dasElement);
      else {
        // Any object matching no branch above gets the generic wrapper.
        element = new DbElementImpl<>(parent, dasElement);
      }
    }
    else {
      element = new DbNamespaceImpl(parent, dasElement);
    }
    return element;
  }

  @Override
  public void navigate(boolean requestFocus) {
    super.navigate(requestFocus);
  }

  @Nullable
  public DbElement findElement(@NotNull ObjectPath path) {
    checkValid();
    // When a path matches several objects, only the first one is wrapped and returned.
    DasObject o = ContainerUtil.getFirstItem(myQNames.get(path));
    return o == null ? null : findElement(o);
  }

  @NotNull
  public JBIterable<DasObject> findObjects(@NotNull ObjectPath path) {
    // Returns every match for the path, empty when none, without the validity check findElement
    // makes.
    return JBIterable.from(myQNames.get(path));
  }

  @NotNull
  public JBIterable<DbElement> findChildren(@NotNull DbElement element) {
    checkValid();
    Object delegate = element.getDelegate();
    JBIterable<? extends DasObject> children;
    // The data source itself lists the model roots; an element whose delegate is not a DasObject
    // has no children.
    if (element == this) children = getModel().getModelRoots();
    else if (!(delegate instanceof DasObject)) return JBIterable.empty();
    else children = DasUtil.getTraversableChildren((DasObject)delegate, getModel());
    // Each child is mapped to its cached or newly created wrapper.
    return children.map(o -> myElements.get(o));
  }

  public boolean isValidImpl(DbElement element) {
    if (!isValid()) return false;
    DasModel model = ObjectUtils.notNull(getDelegate()).getModel();
    BasicModElement basic = ObjectUtils.tryCast(element.getDelegate(), BasicModElement.class);
    // Only elements backed by a BasicModElement can be valid.
    if (basic == null) return false;
    DbElementImpl e = (DbElementImpl)element;
    // Fast path: a stamp equal to the current version means the element was already checked.
    // Example: after clearCaches moves the version from 3 to 4, an element stamped 3 is checked
    // once against the model, stamped 4 if it is still live, and then takes this path.
    if (e.myTransactionalVersion == myTransactionalVersion) return true;
    // An element is valid only if its model object is not dropped and still belongs to the current
    // model.
    if (!basic.isDropped() && basic.getModel() == model) {
      e.myTransactionalVersion = myTransactionalVersion;
      return true;
    }
    return false;
  }

  @NotNull
  public Collection<String> getAllNames() {
    return getNameIndex().keySet();
  }

  @NotNull
  public Collection<DasObject> getObjectsByName(@NotNull String name) {
    // Exact string lookup; names are not case-folded.
    return getNameIndex().get(name);
  }

  @NotNull
  private MultiMap<String, DasObject> getNameIndex() {
    // Lock-free build: several threads may build an index at once, but only the first
    // compareAndSet publishes, and the others return that published index.
    while (true) {
      MultiMap<String, DasObject> existing = myNameIndex.get();
      if (existing != null) return existing;
      MultiMap<String, DasObject> index = MultiMap.create();
      // The data source is indexed under its own name next to the model objects.
      index.putValue(getName(), this);
      int i = 0;
      // Routines are visited but not expanded, so their children are left out of the index.
      for (DasObject o : getModel().traverser().expand(Conditions.not(DasUtil.byKind(ObjectKind.ROUTINE)))) {
        // every 1000 objects, stop early if another thread has already published an index
        if (++i % 1000 == 0 && (existing = myNameIndex.get()) != null) return existing;
        index.putValue(o.getName(), o);
      }
      // If another thread published first, the swap fails and the next loop pass returns that
      // thread's index.
      if (myNameIndex.compareAndSet(null, index)) return index;
    }
  }
}
