// Stand-in for the database meta-model: the element kinds of a model whose server has one database of schemas (H2, Derby), the root standing for that database: schemas of tables, views, routines, sequences and object types, tables of columns, keys, foreign keys and indices.
package com.intellij.database.model.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.*;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import java.util.List;

/**
 * Each element interface fixes its ObjectKind through a default getKind, and Element's default
 * getDasChildren filters the model's children by that kind, where a null kind keeps all of them.
 */
public interface SchemaTreeModel {
  /** An element seen as a database object: its parent and children are the model's. */
  interface Element extends BasicModElement {
    @Override
    default com.intellij.database.model.DasObject getDasParent() {
      return getParent();
    }

    @Override
    default com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getDasChildren(ObjectKind kind) {
      return com.intellij.util.containers.JBIterable.from(getChildren()).filter(e -> kind == null || e.getKind() == kind);
    }
  }

  /** An object of a schema: copied with all it holds. */
  interface SchemaChild extends Element, com.intellij.database.model.DasSchemaChild {
  }

  interface Root extends BasicModRoot, BasicModSingleDatabaseRoot, BasicDatabase, Element {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.ROOT;
    }

    @Override
    ModNamingIdentifyingFamily<Schema> getSchemas();

    @Override
    List<? extends ModFamily<? extends BasicModElement>> getFamilies();
  }

  interface Schema extends BasicModSchema, Element {
    ModNamingIdentifyingFamily<Table> getTables();

    ModNamingIdentifyingFamily<View> getViews();

    ModNamingIdentifyingFamily<Routine> getRoutines();

    ModNamingIdentifyingFamily<Sequence> getSequences();

    ModNamingIdentifyingFamily<ObjectType> getObjectTypes();
  }

  interface Table extends BasicModTableOrView, BasicTable, com.intellij.database.model.DasTable, SchemaChild {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    ModNamingIdentifyingFamily<Column> getColumns();

    ModNamingIdentifyingFamily<Key> getKeys();

    ModNamingIdentifyingFamily<ForeignKey> getForeignKeys();

    ModNamingIdentifyingFamily<Index> getIndices();
  }

  interface View extends BasicModTableOrView, BasicModView, com.intellij.database.model.DasTable, SchemaChild {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.VIEW;
    }

    ModNamingIdentifyingFamily<Column> getColumns();
  }

  interface Column extends BasicModTableColumn, com.intellij.database.model.DasColumn, Element {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    @Override
    boolean isNotNull();
  }

  interface Key extends BasicModKey, BasicModNamedElement, Element {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.KEY;
    }
  }

  interface ForeignKey extends BasicModForeignKey, BasicModNamedElement, Element {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.FOREIGN_KEY;
    }
  }

  interface Index extends BasicModIndex, BasicModNamedElement, Element {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.INDEX;
    }
  }

  interface Routine extends BasicModRoutine, SchemaChild {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.ROUTINE;
    }

    ModNamingIdentifyingFamily<Argument> getArguments();
  }

  interface Argument extends BasicModArgument, BasicModNamedElement, Element {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.ARGUMENT;
    }
  }

  interface Sequence extends BasicModNamedElement, SchemaChild {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.SEQUENCE;
    }
  }

  interface ObjectType extends BasicModNamedElement, SchemaChild {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.OBJECT_TYPE;
    }

    ModNamingIdentifyingFamily<ObjectAttribute> getAttributes();
  }

  interface ObjectAttribute extends BasicModNamedElement, Element {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.OBJECT_ATTRIBUTE;
    }
  }
}
