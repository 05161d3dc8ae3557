/*
 * Keeps the project's SQL-file-backed data sources, their storage, the PSI element map and
 * per-source caches in step. Edits to SQL documents and VFS changes to SQL files are batched
 * through a merging queue as FilesUpdate tasks, while storage add, remove and change events either
 * rebuild the element map or clear caches. Adding and removing run as an undoable write command
 * that calls the inner methods, which update storage, attach or detach the source, then clear
 * caches. Cache clearing also reaches every data source that descends, through parent IDs, from
 * one being cleared. Dropping SQL files onto a data source node appends their URLs to it.
 */
package com.intellij.sql.database;

import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.DatabaseMessages;
import com.intellij.database.dataSource.AbstractDataSource;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DataSourceTemplate;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DatabaseSystem;
import com.intellij.database.psi.BasicDbPsiManager;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbUtil;
import com.intellij.ide.dnd.DnDEvent;
import com.intellij.ide.dnd.DnDTarget;
import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.command.undo.GlobalUndoableAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.NonPhysicalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.SqlFileType;
import com.intellij.sql.SqlMessages;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.SmartHashSet;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.update.MergingUpdateQueue;

import icons.DatabaseIcons;

import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlDbManager extends BasicDbPsiManager<SqlDataSource> {
  /**
   * Single shared template; it is returned for every data source and used to create new ones.
   */
  static final DataSourceTemplate DEFAULT_TEMPLATE = new SqlDataSourceTemplate();

  final SqlDataSourceStorage myStorage;
  /**
   * Updates queued within 200 ms are merged, and the queue is disposed together with the project.
   */
  private final MergingUpdateQueue myQueue;

  public SqlDbManager(Project project, final SqlDataSourceStorage storage) {
    super(project, storage.getDataSources());
    myStorage = storage;
    myQueue = new MergingUpdateQueue(getClass().getSimpleName(), 200, true, null, project);

    // Registered with the project as parent disposable, so the listener is removed when the
    // project closes.
    EditorFactory.getInstance().getEventMulticaster().addDocumentListener(new DocumentListener() {
      FileDocumentManager docManager = FileDocumentManager.getInstance();

      @Override
      public void documentChanged(DocumentEvent event) {
        VirtualFile file = docManager.getFile(event.getDocument());
        // Only SQL documents backed by a file on a physical file system trigger an update.
        if (file == null || file.getFileType() != SqlFileType.INSTANCE || file.getFileSystem() instanceof NonPhysicalFileSystem) return;
        SmartHashSet<VirtualFile> set = new SmartHashSet<VirtualFile>();
        set.add(file);
        // Edits are handed to the merging queue instead of being processed on every keystroke.
        myQueue.queue(new FilesUpdate(SqlDbManager.this, set));
      }
    }, project);

    MessageBusConnection prjConnection = project.getMessageBus().connect(project);
    prjConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(@NotNull List<? extends VFileEvent> events) {
        // filterMap drops events that carry no file, then only SQL files are kept.
        SmartHashSet<VirtualFile> files = JBIterable.from(events)
          .filterMap(VFileEvent::getFile)
          .filter(file -> file.getFileType() == SqlFileType.INSTANCE)
          .addAllTo(new SmartHashSet<VirtualFile>());
        // A batch with no SQL files queues nothing.
        if (files.isEmpty()) return;
        myQueue.queue(new FilesUpdate(SqlDbManager.this, files));
      }
    });

    prjConnection.subscribe(DataSourceStorage.TOPIC, new DataSourceStorage.Listener() {
      @Override
      public void dataSourceAdded(@NotNull LocalDataSource dataSource) {
        // Additions and removals are forced, so one general update follows the cache reset;
        // changes below are not forced and notify per element.
        process(dataSource, true);
      }

      @Override
      public void dataSourceRemoved(@NotNull LocalDataSource dataSource) {
        process(dataSource, true);
      }

      @Override
      public void dataSourceChanged(LocalDataSource dataSource) {
        process(dataSource, false);
      }

      // A null source rebuilds the element map from storage; otherwise only that source and its
      // descendants have their caches cleared.
      void process(AbstractDataSource dataSource, boolean force) {
        if (dataSource == null) {
          resetElementMap(storage.getDataSources());
        }
        else {
          clearCaches(dataSource, force);
        }
      }
    });
  }

  public void clearCaches(DatabaseSystem info, boolean force) {
    // The id is wrapped in a mutable set because the overload adds descendant ids to it.
    clearCaches(getDataSources(), ContainerUtil.newHashSet(info.getUniqueId()), force);
  }

  /**
   * Mutates uniqueIdsToClean. With force false each cleaned element gets its own update; with
   * force true a single update with null follows all resets.
   */
  final void clearCaches(final List<SqlDataSource> dataSourceElements, final Set<String> uniqueIdsToClean, final boolean force) {
    // extend the set with data sources whose parent is being cleaned
    for (int i = 0; i < dataSourceElements.size(); i++) {
      boolean changed = false;
      for (SqlDataSource sourceElement : dataSourceElements) {
        // Already-included ids are skipped so an id is never added twice.
        if (uniqueIdsToClean.contains(sourceElement.getUniqueId())) continue;
        final String parentID = ((SqlDataSourceImpl)sourceElement).getParentID();
        if (StringUtil.isNotEmpty(parentID) && uniqueIdsToClean.contains(parentID)) {
          uniqueIdsToClean.add(sourceElement.getUniqueId());
          changed = true;
        }
      }
      if (!changed) break;
    }
    for (SqlDataSource element : dataSourceElements) {
      if (!uniqueIdsToClean.contains(element.getUniqueId())) continue;
      if (!force) {
        updateDataSource(element);
      }
      ((SqlDataSourceImpl)element).resetCaches();
    }
    if (force) {
      // One update with null after every reset, instead of one per element.
      updateDataSource(null);
    }
  }

  @Override
  public void removeDataSource(final DatabaseSystem element) {
    // Only SqlDataSourceImpl can be removed, and removal goes through the undoable path.
    if (!(element instanceof SqlDataSourceImpl)) throw new UnsupportedOperationException();
    processAddOrRemove((SqlDataSourceImpl)element, false);
  }

  @Override
  public void setDataSourceName(@NotNull DatabaseSystem element, String name) {
    if (!(element instanceof SqlDataSourceImpl)) throw new UnsupportedOperationException();
    SqlDataSourceImpl dataSource = (SqlDataSourceImpl)element;
    dataSource.setName(name);
    // The rename is published through updateDataSource so dependants see the new name.
    updateDataSource(dataSource);
  }

  @NotNull
  @Override
  public Configurable createDataSourceEditor(DatabaseSystem template) {
    if (!(template instanceof SqlDataSourceImpl)) throw new UnsupportedOperationException();
    SqlDataSourceImpl dataSource = (SqlDataSourceImpl)template;
    return new SqlDataSourceConfigurable(this, myProject, dataSource, false);
  }

  @NotNull
  @Override
  public List<DataSourceTemplate> getDataSourceTemplates() {
    return Collections.singletonList(DEFAULT_TEMPLATE);
  }

  @Nullable
  @Override
  public DataSourceTemplate getDataSourceTemplate(DatabaseSystem element) {
    // The element is ignored; the single template applies to all.
    return DEFAULT_TEMPLATE;
  }

  @Override
  public boolean canCreateDataSourceByFiles(Collection<VirtualFile> files) {
    for (VirtualFile file : files) {
      if (file.getFileType() == SqlFileType.INSTANCE) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  @Override
  public Collection<SqlDataSource> createDataSourceByFiles(Collection<VirtualFile> files) {
    // Non-SQL files are dropped; all SQL files go into one new data source whose name comes from
    // the first SQL file. Example: [a.txt, schema.sql, b.sql] gives a source over both SQL files
    // named from "schema".
    ArrayList<VirtualFile> sqlFiles = new ArrayList<VirtualFile>();
    for (VirtualFile virtualFile : files) {
      if (virtualFile.getFileType() == SqlFileType.INSTANCE) sqlFiles.add(virtualFile);
    }
    if (sqlFiles.isEmpty()) return Collections.emptyList();

    String defaultName = DbUtil.createNewDataSourceName(myProject, sqlFiles.get(0).getNameWithoutExtension());
    SqlDataSourceImpl dataSource = new SqlDataSourceImpl(defaultName, myProject, null);
    dataSource.setFiles(sqlFiles.toArray(VirtualFile.EMPTY_ARRAY));
    // Added through the inner method, so this creation is not registered as an undoable action.
    addDataSourceInner(dataSource);
    return Collections.<SqlDataSource>singletonList(dataSource);
  }

  public void processAddOrRemove(final SqlDataSourceImpl dataSource, final boolean added) {
    // Redo performs the requested operation and undo the opposite one, both on the same captured
    // instance.
    UndoableAction action = new GlobalUndoableAction() {
      @Override
      public void undo() {
        addOrRemove(!added);
      }

      @Override
      public void redo() {
        addOrRemove(added);
      }

      private void addOrRemove(boolean add) {
        if (add) {
          addDataSourceInner(dataSource);
        }
        else {
          removeDataSourceInner(dataSource);
        }
      }
    };

    try {
      WriteCommandAction
        .writeCommandAction(myProject)
        .withName(added ?
                  DatabaseMessages.message("command.name.add.data.source") :
                  DatabaseMessages.message("command.name.remove.data.source"))
        .withUndoConfirmationPolicy(UndoConfirmationPolicy.REQUEST_CONFIRMATION)
        .run(() -> {
          // The action is run immediately and then registered, so Undo reverses it;
          // REQUEST_CONFIRMATION makes the IDE ask before undoing.
          action.redo();
          UndoManager.getInstance(myProject).undoableActionPerformed(action);
        });
    }
    catch (UnexpectedUndoException e) {
      // Rethrown unchecked so callers need no checked handling.
      throw new RuntimeException(e);
    }
  }

  public void removeDataSourceInner(SqlDataSourceImpl dataSource) {
    // Storage is updated first, then the source is detached, then its caches and its descendants'
    // caches are cleared with force.
    myStorage.removeDataSource(dataSource);
    detachDataSource(dataSource);
    clearCaches(dataSource, true);
  }

  public void addDataSourceInner(SqlDataSourceImpl dataSource) {
    // Same order as removal: store, attach, then a forced cache clear.
    myStorage.addDataSource(dataSource);
    attachDataSource(dataSource);
    clearCaches(dataSource, true);
  }

  private static class SqlDataSourceTemplate implements DataSourceTemplate {
    @NotNull
    @Override
    public String getName() {
      return SqlMessages.message("action.text.create.sql.datasource");
    }

    @NotNull
    @Override
    public String getFullName() {
      return getName();
    }

    @NotNull
    @Override
    public List<DataSourceTemplate> getSubConfigurations() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public DatabaseSystem createDataSource(@NotNull Project project, @Nullable DatabaseSystem copyFrom, @Nullable String newName) {
      SqlDataSourceImpl result;
      // Only an SqlDataSourceImpl is copied; anything else, including null, starts a fresh unnamed
      // source.
      if (copyFrom instanceof SqlDataSourceImpl) {
        result = ((SqlDataSourceImpl)copyFrom).copy();
      }
      else {
        result = new SqlDataSourceImpl(DasUtil.NO_NAME, project, null);
      }
      // The name is always overwritten, falling back to "DDL data source" when newName is null.
      result.setName(StringUtil.notNullize(newName, "DDL data source"));
      return result;
    }

    @Override
    public Icon getIcon(@Iconable.IconFlags int flags) {
      return DatabaseIcons.DdlDbms;
    }
  }

  private class MyDnDTarget implements DnDTarget {
    final SqlDataSourceImpl element;

    MyDnDTarget(SqlDataSourceImpl element) {
      this.element = element;
    }

    @Override
    public boolean update(DnDEvent aEvent) {
      // A drop is offered only if the dragged items contain at least one SQL file.
      List<String> files = getFileUrls(aEvent);
      if (!files.isEmpty()) {
        aEvent.setDropPossible(true);
        return true;
      }
      return false;
    }

    @Override
    public void drop(DnDEvent aEvent) {
      List<String> files = getFileUrls(aEvent);
      ArrayList<String> newList = new ArrayList<String>();
      SqlDataSourceImpl dataSource = element;
      ContainerUtil.addAll(newList, dataSource.getUrls());
      // Removing then re-adding moves dropped URLs to the end without duplicates. Example:
      // existing [a, b, c], dropped [b, d] gives [a, c, b, d].
      newList.removeAll(files);
      newList.addAll(files);
      // If the dialect check fails the drop leaves the data source unchanged.
      if (!SqlDataSourceConfigurable.checkGenericDialectUsage(myProject, newList)) {
        return;
      }
      dataSource.setUrls(newList);
      // Not forced, so each affected source gets its own update.
      clearCaches(dataSource, false);
    }

    @Override
    public void cleanUpOnLeave() {
    }

    @Override
    public void updateDraggedImage(Image image, Point dropPoint, Point imageOffset) {
    }
  }


  private static List<String> getFileUrls(DnDEvent aEvent) {
    // Any exception while reading the transfer data yields an empty list, which update treats as
    // no possible drop.
    try {
      PsiElement[] elements = AbstractProjectViewPane.getTransferedPsiElements(aEvent);
      if (elements != null) {
        ArrayList<String> result = new ArrayList<String>();
        for (PsiElement element : elements) {
          // Only PSI files with a SQL file type contribute URLs; directories and other elements
          // are skipped.
          if (element instanceof PsiFile) {
            VirtualFile file = ((PsiFile)element).getVirtualFile();
            if (file != null && file.getFileType() == SqlFileType.INSTANCE) {
              result.add(file.getUrl());
            }
          }
        }
        return result;
      }
    }
    catch (Exception ignore) {
    }
    return Collections.emptyList();
  }

  @Nullable
  @Override
  public DatabaseDialectEx getDatabaseDialect(@NotNull DatabaseSystem element) {
    // Casts without checking, so the element must be an SqlDataSourceImpl.
    return ((SqlDataSourceImpl)element).getDatabaseDialect();
  }
  
  @Nullable
  @Override
  public SqlLanguageDialect getSqlDialect(@NotNull DatabaseSystem element) {
    return ((SqlDataSourceImpl)element).getSqlDialect();
  }

  @Override
  public void setupUserData(@NotNull DatabaseSystem element, @NotNull UserDataHolder userData) {
    // Elements of other types get no drop target.
    SqlDataSourceImpl dataSource = ObjectUtils.tryCast(element, SqlDataSourceImpl.class);
    if (dataSource != null) {
      userData.putUserData(DatabaseDataKeys.DND_TARGET_KEY, new MyDnDTarget(dataSource));
    }
  }

  @Override
  public void addDataSource(@NotNull SqlDataSource dataSource) {
    // The public add is routed through the undoable command, unlike addDataSourceInner.
    processAddOrRemove(((SqlDataSourceImpl)dataSource), true);
  }
}
