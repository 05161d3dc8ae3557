// Stand-in for the database meta-model: the element kinds of a model whose server has one database of schemas (H2, Derby): schemas of tables, views, routines, sequences and object types, tables of columns, keys, foreign keys and indices.
package com.intellij.database.model.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.*;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import java.util.List;

public interface SchemaTreeModel {
  interface Root extends BasicModRoot, BasicModSingleDatabaseRoot {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.ROOT;
    }

    @Override
    ModNamingIdentifyingFamily<Schema> getSchemas();

    @Override
    List<? extends ModFamily<? extends BasicModElement>> getFamilies();
  }

  interface Schema extends BasicModSchema {
    ModNamingIdentifyingFamily<Table> getTables();

    ModNamingIdentifyingFamily<View> getViews();

    ModNamingIdentifyingFamily<Routine> getRoutines();

    ModNamingIdentifyingFamily<Sequence> getSequences();

    ModNamingIdentifyingFamily<ObjectType> getObjectTypes();
  }

  interface Table extends BasicModTableOrView {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    ModNamingIdentifyingFamily<Column> getColumns();

    ModNamingIdentifyingFamily<Key> getKeys();

    ModNamingIdentifyingFamily<ForeignKey> getForeignKeys();

    ModNamingIdentifyingFamily<Index> getIndices();
  }

  interface View extends BasicModTableOrView {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.VIEW;
    }

    ModNamingIdentifyingFamily<Column> getColumns();
  }

  interface Column extends BasicModTableColumn {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }
  }

  interface Key extends BasicModKey, BasicModNamedElement {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.KEY;
    }
  }

  interface ForeignKey extends BasicModForeignKey, BasicModNamedElement {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.FOREIGN_KEY;
    }
  }

  interface Index extends BasicModIndex, BasicModNamedElement {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.INDEX;
    }
  }

  interface Routine extends BasicModRoutine {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.ROUTINE;
    }

    ModNamingIdentifyingFamily<Argument> getArguments();
  }

  interface Argument extends BasicModArgument, BasicModNamedElement {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.ARGUMENT;
    }
  }

  interface Sequence extends BasicModNamedElement {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.SEQUENCE;
    }
  }

  interface ObjectType extends BasicModNamedElement {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.OBJECT_TYPE;
    }

    ModNamingIdentifyingFamily<ObjectAttribute> getAttributes();
  }

  interface ObjectAttribute extends BasicModNamedElement {
    @Override
    default ObjectKind getKind() {
      return ObjectKind.OBJECT_ATTRIBUTE;
    }
  }
}
