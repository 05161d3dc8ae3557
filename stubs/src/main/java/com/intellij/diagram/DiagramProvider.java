// Stand-in for the host's diagrams: makes the diagrams of one kind; the kinds are registered at com.intellij.diagram.Provider.
package com.intellij.diagram;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

public abstract class DiagramProvider<T> {
  public static final ExtensionPointName<DiagramProvider<?>> EP_NAME = ExtensionPointName.create("com.intellij.diagram.Provider");

  /** The registered diagram kind with the id, or null. */
  @SuppressWarnings("unchecked")
  public static <T> DiagramProvider<T> findByID(String id) {
    for (DiagramProvider<?> provider : EP_NAME.getExtensionList()) {
      if (provider.getID().equals(id)) return (DiagramProvider<T>)provider;
    }
    return null;
  }

  public abstract String getID();

  /** The diagram's nodes and edges around the element. */
  public abstract DiagramDataModel<T> createDataModel(Project project, T element);
}
