// Stand-in for the persistence model: its entry point; the model is the persistent objects added to it, held in memory.
package com.intellij.persistence;

import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.util.PersistenceModelBrowser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PersistenceHelper {
  private static final PersistenceHelper ourHelper = new PersistenceHelper();
  private final List<PersistentObject> myObjects = new CopyOnWriteArrayList<>();

  public static PersistenceHelper getHelper() {
    return ourHelper;
  }

  /** Adds an entity, embeddable or mapped superclass of a persistence unit to the model. */
  public void addPersistentObject(PersistentObject object) {
    myObjects.add(object);
  }

  public List<PersistentObject> getPersistentObjects() {
    return myObjects;
  }

  public PersistenceModelBrowser getSharedModelBrowser() {
    return new PersistenceModelBrowser();
  }
}
