package com.intellij.database.dataSource;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The data-source settings of this machine alone (such as user names), kept apart from the shared
 * settings: one for the application and one for each project.
 */
@State(name = "dataSourceStorageLocal", storages = @Storage("dataSources.local.xml"))
public class DataSourceStorageLocal implements PersistentStateComponent<Element> {
  private Element myState;

  public static @NotNull DataSourceStorageLocal getInstance(@Nullable Project project) {
    return project == null
           ? ApplicationManager.getApplication().getService(DataSourceStorageLocal.class)
           : project.getService(DataSourceStorageLocal.class);
  }

  @Override
  public @Nullable Element getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull Element state) {
    myState = state;
  }
}
