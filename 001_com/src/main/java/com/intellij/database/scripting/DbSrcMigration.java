/*
 * Turns database source files, which are SQL text attached to model elements, into an alter script
 * that brings those elements in line with the text, and shows that script in a preview dialog.
 * Each file is resolved to a model element and kept only if the scripting service for the model's
 * dbms allows rename at the server version. The kept elements and their ancestors are copied into
 * a new in-memory modifiable model. Each copy is rebuilt from the DDL parsed out of its SQL file,
 * and the original/copy pairs become the correspondence of an alter task, which the scripting
 * service turns into a composite script. formatCompositeText reformats that script while keeping
 * each fragment's kind and error attached to its new offsets.
 */
package com.intellij.database.scripting;

import com.intellij.database.dataSource.srcStorage.DbSrcUtils;
import com.intellij.database.dataSource.srcStorage.PersistentMarkup;
import com.intellij.database.model.BasicMetaUtils;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.ElementDelta;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.impl.MemoryTextStorage;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.LoaderContext;
import com.intellij.database.util.ObjectPaths;
import com.intellij.database.util.SearchPath;
import com.intellij.database.view.DatabaseRefactoringHandler;
import com.intellij.database.view.ui.DatabasePreviewDialog;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.sql.database.SqlLanguageObjectBuilder;
import com.intellij.sql.database.SqlObjectBuilder;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.Queue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbSrcMigration {
  private static final Logger LOG = Logger.getInstance(DbSrcMigration.class);

  /**
   * Files that are not db source files are rejected before any lookup, and the element is found
   * with a null project.
   */
  public static boolean isSupported(@NotNull VirtualFile file) {
    if (!DbSrcUtils.isDbSrcFile(file)) return false;
    BasicElement element = DbSrcUtils.findObject(null, file.getPath(), BasicElement.class);
    return isSupported(element);
  }

  /**
   * Returns false for a null element or one without a model; otherwise the answer comes from the
   * scripting service chosen by the model's dbms.
   */
  public static boolean isSupported(@Nullable BasicElement element) {
    BasicModel model = element == null ? null : element.getModel();
    if (model == null) return false;
    ScriptingService service = ServiceManager.getService(ScriptingFactory.class).getScriptingService(model.getRdbms());
    return canRefactor(service, element);
  }

  /**
   * Asks the service's capabilities for this element whether rename is available at the root's
   * server version; a null model passes null as the version.
   */
  private static boolean canRefactor(ScriptingService service, BasicElement element) {
    BasicModel model = element.getModel();
    return service.capabilities(element).getRename().get(model == null ? null : model.getRoot().getServerVersion());
  }

  /**
   * Returns null when no file yields a supported element or no script is produced. The model of
   * the first pair drives the whole migration.
   */
  @Nullable
  public static CompositeText migrateOld(@NotNull Project project, @NotNull Iterable<VirtualFile> files) {
    List<Pair<BasicElement, VirtualFile>> objects = getObjects(project, files);
    if (objects.isEmpty()) return null;
    BasicModel model = objects.get(0).getFirst().getModel();
    ScriptingResult res = migrate(project, model, objects);
    return res == null ? null : res.getScript();
  }

  /**
   * The model comes from the first element that has one, and until then the service stays null, so
   * earlier elements are skipped. Files that are not db source files, have no element, or whose
   * element cannot be renamed are dropped silently, and input order is kept.
   */
  @NotNull
  public static List<Pair<BasicElement, VirtualFile>> getObjects(@NotNull Project project, @NotNull Iterable<VirtualFile> files) {
    ScriptingFactory sf = ServiceManager.getService(ScriptingFactory.class);
    List<Pair<BasicElement, VirtualFile>> objects = ContainerUtil.newArrayList();
    BasicModel model = null;
    ScriptingService ss = null;
    for (VirtualFile file : files) {
      if (!DbSrcUtils.isDbSrcFile(file)) continue;
      BasicElement element = DbSrcUtils.findObject(project, file.getPath(), BasicElement.class);
      if (element == null) continue;
      if (model == null) model = element.getModel();
      if (model != null) ss = sf.getScriptingService(model.getRdbms());
      if (ss == null || !canRefactor(ss, element)) continue;
      objects.add(Pair.create(element, file));
    }
    return objects;
  }

  /**
   * Returns null when no task can be built or no pair got a correspondence, for example when none
   * of the SQL files held DDL of the element's kind.
   */
  @Nullable
  public static ScriptingResult migrate(@NotNull Project project,
                                        @NotNull BasicModel model,
                                        @NotNull Iterable<Pair<BasicElement, VirtualFile>> files)
  {
    ScriptingAlterTask task = buildMigrationTask(project, model, files);
    if (task == null) return null;
    if (task.getCorrespondence().isEmpty()) return null;
    ScriptingService ss = ServiceManager.getService(ScriptingFactory.class).getScriptingService(model.getRdbms());
    return ss.makeScript(task);
  }

  /**
   * The object builder is picked from the language of the first SQL file and applied to every
   * file. The copied map also holds the root and ancestors, so its first entry only supplies the
   * target model that all copies share.
   */
  @Nullable
  public static ScriptingAlterTask buildMigrationTask(@NotNull Project project,
                                                     @NotNull BasicModel model,
                                                     @NotNull Iterable<Pair<BasicElement, VirtualFile>> files)
  {
    List<Pair<BasicElement, SqlFile>> objects = findObjects(project, files);
    if (objects.isEmpty()) return null;
    SqlObjectBuilder builder = SqlLanguageObjectBuilder.INSTANCE.forLanguage(objects.get(0).second.getLanguage());
    if (builder == null) return null;
    // The keys go through toSet, so an element listed twice is copied once.
    Map<BasicElement, BasicModElement> copied = copy(JBIterable.from(objects).transform(p -> p.first).toSet());
    Map.Entry<BasicElement, BasicModElement> p = ContainerUtil.getFirstItem(copied.entrySet());
    if (p == null) return null;
    ScriptingAlterTaskBuilder task = new ScriptingAlterTaskBuilder(model, p.getValue().getModel());
    buildFromSql(builder, objects, copied, task);
    return task.build();
  }

  /**
   * Only the first DDL object of the element's kind in each file is used; a file without one gets
   * no correspondence.
   */
  private static void buildFromSql(SqlObjectBuilder builder,
                                   List<Pair<BasicElement, SqlFile>> objects,
                                   Map<BasicElement, BasicModElement> copied,
                                   ScriptingAlterTaskBuilder task)
  {
    for (Pair<BasicElement, SqlFile> object : objects) {
      // copy() made a copy for every deep element, so this lookup is expected to succeed.
      BasicModElement target = ObjectUtils.assertNotNull(copied.get(object.first));
      DasObject sqlObject = JBIterable.from(object.second.getDdl()).filter(DasObject.class).filter(DasUtil.byKind(target.getKind())).first();
      if (sqlObject == null) continue;
      buildHierarchy(builder, target, sqlObject);
      task.getCorrespondence().add(ElementDelta.create(object.first, target));
    }
  }

  private static void buildHierarchy(SqlObjectBuilder builder,
                                     BasicModElement target,
                                     DasObject sqlObject)
  {
    buildObjectRec(builder, target, sqlObject);
  }

  /**
   * Existing children in each family are first marked sync-pending, each DDL child then gets a
   * target through createObject and is rebuilt recursively, and children still pending afterwards
   * are removed before each family is sorted. The object's own properties are built last, after
   * all of its children.
   */
  private static void buildObjectRec(SqlObjectBuilder builder, BasicModElement target, DasObject sqlObject) {
    for (ModFamily<? extends BasicModElement> family : target.getFamilies()) {
      family.markChildrenAsSyncPending();
    }
    for (DasObject child : sqlObject.getDasChildren(null)) {
      BasicModElement childTarget =
        SqlModelBuilderUtils.createObject(target, child.getName(), DbSqlUtil.isQuoted(child), ObjectPaths.getIdentity(child), child.getKind());
      // A null result skips this child together with its whole subtree.
      if (childTarget == null) continue;
      buildObjectRec(builder, childTarget, child);
    }
    for (ModFamily<? extends BasicModElement> family : target.getFamilies()) {
      family.removeSyncPendingChildren();
      family.sort();
    }
    //noinspection unchecked
    builder.build(target, sqlObject);
  }

  /**
   * Breadth-first copy from the base model's root into a new in-memory model. Deep objects are
   * copied with all their descendants, while shallow objects (ancestors of deep ones that are not
   * deep themselves) are copied alone so each deep object keeps its path from the root. The
   * returned map covers every copied element, root and ancestors included.
   */
  @NotNull
  private static Map<BasicElement, BasicModElement> copy(@NotNull Set<BasicElement> deepObjects) {
    Map<BasicElement, BasicModElement> res = ContainerUtil.newHashMap();
    Set<BasicElement> shallowObjects =
      JBIterable.from(deepObjects).flatMap(deep -> JBIterable.generate(deep, o -> o.getParent())).filter(o -> !deepObjects.contains(o))
        .toSet();
    // deepObjects must be non-empty, and the model of whichever member comes first serves for all
    // of them.
    BasicModel baseModel = ObjectUtils.assertNotNull(deepObjects.iterator().next().getModel());
    BasicModModel targetModel = new ModelFactory(new MemoryTextStorage()).createModel(baseModel.getDbms());
    targetModel.modify(BasicModRoot.class, r -> {
      // Each entry holds the source element, its copy, and whether it lies inside a deep subtree.
      Queue<Trinity<BasicElement, BasicModElement, Boolean>> queue = new Queue<>(10);
      queue.addLast(Trinity.create(baseModel.getRoot(), targetModel.getRoot(), false));
      while (!queue.isEmpty()) {
        Trinity<BasicElement, BasicModElement, Boolean> task = queue.pullFirst();
        res.put(task.first, task.second);
        BasicMetaUtils.copyProperties(task.first, task.second, true);
        for (BasicElement element : task.first.getChildren()) {
          // Example: with deep = {table T} under schema S, the root and S are shallow; at S only T
          // is queued and sibling tables are skipped, and at T the flag becomes true, so all of
          // T's children and their descendants are queued.
          boolean deep = task.third || deepObjects.contains(element);
          if (!(deep || shallowObjects.contains(element))) continue;
          // The copy is created in the family matching the source element's kind; a target without
          // such a family fails the assertion.
          BasicModElement target = ObjectUtils.assertNotNull(task.second.familyOf(element.getKind())).createNewOne();
          queue.addLast(Trinity.create(element, target, deep));
        }
      }
    });
    return res;
  }


  /**
   * Pairs whose file has no document, or whose PSI file is not an SqlFile, are dropped.
   */
  @NotNull
  private static List<Pair<BasicElement, SqlFile>> findObjects(@NotNull Project project,
                                                               @NotNull Iterable<Pair<BasicElement, VirtualFile>> files)
  {
    FileDocumentManager documentManager = FileDocumentManager.getInstance();
    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
    List<Pair<BasicElement, SqlFile>> objects = ContainerUtil.newArrayList();
    for (Pair<BasicElement, VirtualFile> file : files) {
      Document doc = documentManager.getDocument(file.second);
      SqlFile psiFile = doc == null ? null : ObjectUtils.tryCast(psiDocumentManager.getPsiFile(doc), SqlFile.class);
      if (psiFile == null) continue;
      objects.add(Pair.create(file.first, psiFile));
    }
    return objects;
  }

  /**
   * If formatting throws, it is only logged and the unformatted script is still shown. When
   * generation returns null, the dialog shows empty text with a "Generation failed" error.
   */
  public static void showMigrationDialog(@NotNull DbDataSource dataSource,
                                         @Nullable SearchPath searchPath,
                                         @NotNull Iterable<VirtualFile> files)
  {
    Project project = dataSource.getProject();
    CompositeText text = migrateOld(project, files);
    if (text != null) {
      try {
        text = DbSrcMigration.formatCompositeText(project, DbSqlUtil.getSqlDialect(dataSource.getDbms()), text);
      }
      catch (Throwable th) {
        LOG.warn("Formatting failed", th);
      }
    }
    DatabasePreviewDialog dialog = new DatabasePreviewDialog(
      project, dataSource, searchPath, "Object Migration", "Script",
      text == null ? "" : text.getText().toString(), text == null ? Collections.singletonList("Generation failed") : Collections.emptyList()
    );
    dialog.getPreviewPanel().foldToStatements();

    if (dialog.showAndGet()) {
      // The statement taken from the dialog is what runs, not the generated text.
      DatabaseRefactoringHandler handler = new DatabaseRefactoringHandler(dataSource, null).setStatement(dialog.getStatement());
      LoaderContext context = handler.getContext();
      // Every file's database element found in the project is included in the loader context used
      // for the run.
      for (VirtualFile file : files) {
        DbElement item = DbSrcUtils.findDbElement(project, file.getPath(), DbElement.class);
        if (item != null) context.include(item);
      }
      handler.runStatements(false);
    }
  }

  @NotNull
  public static PersistentMarkup formatCompositeText(@NotNull Project project,
                                                     @NotNull SqlLanguageDialect dialect,
                                                     @NotNull CompositeText text)
  {
    // Fragments are appended to a scratch document, and each span is remembered by a marker so its
    // offsets follow the formatter's edits. Reformattable fragments get plain range markers, while
    // the others become guarded blocks.
    Document document = new DocumentImpl("", true);
    List<Pair<RangeMarker, CompositeText.Fragment>> ranges = ContainerUtil.newArrayList();
    for (CompositeText.Fragment fragment : text.getFragments()) {
      // Example: fragments "A;" and "B;" give spans 0 to 2 and 2 to 4 before formatting.
      int start = document.getTextLength();
      // Line separators are converted first because the document does not accept carriage returns.
      document.insertString(start, StringUtil.convertLineSeparators(fragment.getText().toString()));
      int end = document.getTextLength();
      CompositeText.Kind kind = fragment.getKind();
      RangeMarker marker = kind.getReformattable() ? document.createRangeMarker(start, end) : document.createGuardedBlock(start, end);
      ranges.add(Pair.create(marker, fragment));
    }
    SqlPsiFacade.getInstance(project).format(project, dialect, document);
    PersistentMarkup.Builder builder = new PersistentMarkup.Builder();
    for (Pair<RangeMarker, CompositeText.Fragment> range : ranges) {
      // A marker invalidated by formatting loses its fragment from the markup with a warning,
      // though its text stays in the document.
      if (!range.first.isValid()) {
        LOG.warn("Range marker died during formatting");
        continue;
      }
      builder.add(range.second.getKind(), range.first.getStartOffset(), range.first.getEndOffset(), range.second.getError());
    }
    // The markup is built over the whole formatted document text, using the offsets read back from
    // the surviving markers.
    return builder.build(document.getText());
  }
}
