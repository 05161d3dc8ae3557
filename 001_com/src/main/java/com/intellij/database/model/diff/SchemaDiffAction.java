/*
 * Opens a schema comparison for exactly two selected database elements, after aligning them to a
 * common object kind. getElements checks the selection and moves each element up or down its
 * hierarchy until both sides share a kind. actionPerformed wraps each side in a DbDiffElement
 * whose root carries its own data source and the other side's DBMS, then shows them as a
 * SchemaDiffRequest. The shared DirDiffSettings add ignore-order and ignore-case toggles plus both
 * migration directions. When a root has an alternative modifiable model, createAltElement builds a
 * new element of the best-matching meta-object inside it.
 */
package com.intellij.database.model.diff;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasTableChild;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.diff.DiffManager;
import com.intellij.ide.diff.DirDiffSettings;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SchemaDiffAction extends DumbAwareAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    Pair<DbElement, DbElement> elements = getElements(e);
    // Enabled only with an open project and a selection that getElements accepts.
    e.getPresentation().setEnabled(project != null && elements != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return;

    Pair<DbElement, DbElement> pair = getElements(e);
    if (pair == null) return;

    DirDiffSettings settings = createSettings();
    // Each side is built with the opposite element, so each root receives the other side's DBMS.
    SchemaDiffRequest request =
      new SchemaDiffRequest(createElement(pair.first, settings, pair.second), createElement(pair.second, settings, pair.first));
    DiffManager.getInstance().showDiff(project, request);
  }

  @NotNull
  private static DirDiffSettings createSettings() {
    DirDiffSettings settings = new DirDiffSettings();
    settings.showSize = false;
    settings.showDate = false;
    settings.showCompareModes = false;
    // The current values of both ignore options are copied into customSettings under the same keys
    // the toggle actions use.
    settings.customSettings.put("IGNORE_ORDER", DbDiffCheckOption.getOption("IGNORE_ORDER"));
    settings.customSettings.put("IGNORE_CASE", DbDiffCheckOption.getOption("IGNORE_CASE"));
    settings.addExtraAction(new DbDiffCheckOption("IGNORE_ORDER", "Ignore &order", "alt O"));
    settings.addExtraAction(new DbDiffCheckOption("IGNORE_CASE", "Ignore &case", "alt C"));
    settings.addExtraAction(Separator.getInstance());
    settings.addExtraAction(new DbMigrationAction(DbMigrationAction.Direction.FORWARD));
    settings.addExtraAction(new DbMigrationAction(DbMigrationAction.Direction.BACKWARD));
    return settings;
  }

  @NotNull
  private static DbDiffElement createElement(DbElement element, DirDiffSettings settings, DbElement other) {
    Dbms dbms = DbImplUtil.getDbms((BasicElement)other.getDelegate());
    DbDiffRoot root = new DbDiffRoot(element.getDataSource(), settings, dbms);
    BasicElement e = (BasicElement)element.getDelegate();
    return new DbDiffElement(root, e, createAltElement(root.getAltModel(), e));
  }

  private static BasicModElement createAltElement(@Nullable BasicModModel model, BasicElement e) {
    if (model == null) return null;
    // Returns null when the alternative model has no meta-object fitting the element's
    // meta-object.
    BasicMetaObject meta = model.getMetaModel().findBestMetaObject(e.getMetaObject());
    if (meta == null) return null;
    Ref<BasicModElement> res = Ref.create();
    // Creation happens inside model.modify; if it fails, dropChildren clears the root, removing
    // any parents already created along the way.
    model.modify(BasicModRoot.class, root -> {
      res.set(instantiate(root, meta));
      if (res.isNull()) root.dropChildren();
    });
    return res.get();
  }

  @Nullable
  private static BasicModElement instantiate(@NotNull BasicModElement element, @NotNull BasicMetaObject meta) {
    // Recursion climbs the meta chain until it reaches the given element's kind, then creates each
    // child on the way back down. For a chain root, schema, table, it returns the root, creates a
    // schema in it, then a table in that schema. It yields null if the chain ends first or a
    // family is missing.
    if (meta.kind == element.getKind()) return element;
    BasicMetaObject parentMeta = meta.getParent();
    BasicModElement parent = parentMeta == null ? null : instantiate(element, parentMeta);
    ModFamily<?> family = parent == null ? null : parent.familyOf(meta.kind);
    return family == null ? null : family.createNewOne();
  }

  @Nullable
  private static Pair<DbElement, DbElement> getElements(AnActionEvent e) {
    PsiElement[] elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
    // Exactly two selected PSI elements are needed, and both must be DbElement.
    if (elements == null || elements.length != 2 || !(elements[0] instanceof DbElement) || !(elements[1] instanceof DbElement)) return null;

    DbElement e1 = (DbElement)elements[0];
    DbElement e2 = (DbElement)elements[1];

    Map<ObjectKind, DbElement> possible1 = ContainerUtil.newHashMap();
    Map<ObjectKind, DbElement> possible2 = ContainerUtil.newHashMap();
    // fillPossible may swap each element for a descendant at schema level.
    e1 = fillPossible(e1, possible1);
    e2 = fillPossible(e2, possible2);

    // walk up from the first element until a kind present on the second side is found
    while (true) {
      // Example: the first side is database D1 with a single schema S1, so e1 is S1 and possible1
      // holds DATABASE and SCHEMA. The second side is database D2 with several schemas, so
      // possible2 holds only DATABASE. SCHEMA is missing on side two, so e1 moves up to D1, and
      // DATABASE then matches D2.
      DbElement same = possible2.get(e1.getKind());
      if (same != null) {
        e2 = same;
        break;
      }
      DbElement p = e1.getParent();
      // The walk upward stays within the kinds collected by fillPossible.
      if (p == null || !possible1.containsKey(p.getKind())) break;
      e1 = p;
    }

    if (e1.getKind() != e2.getKind()) return null;
    // Elements whose delegate is a table child are rejected.
    if (e1.getDelegate() instanceof DasTableChild) return null;
    if (!(e1.getDelegate() instanceof BasicElement)) return null;
    if (!(e2.getDelegate() instanceof BasicElement)) return null;
    return Pair.create(e1, e2);
  }

  private static DbElement fillPossible(@NotNull DbElement el, @NotNull Map<ObjectKind, DbElement> pos) {
    // With no schema found for the element, it descends through only children and records each
    // kind, stopping at a schema or when single() gives null.
    if (DasUtil.getParentOfKind(el, ObjectKind.SCHEMA, true) == null) {
      // descend through single children down to the schema level
      for (DbElement tmp = el; tmp != null; tmp = tmp.getKind() == ObjectKind.SCHEMA ? null : (DbElement)tmp.getDasChildren(null).single()) {
        pos.put(tmp.getKind(), tmp);
        el = tmp;
      }
      return el;
    }
    else {
      // An element already at or under a schema records only itself and is not moved.
      pos.put(el.getKind(), el);
      return el;
    }
  }
}
