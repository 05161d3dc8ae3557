// Stand-in for the Spring model: a named set of configuration files (XML and code) with active profiles.
package com.intellij.spring.facet;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;

import java.util.LinkedHashSet;
import java.util.Set;

public class SpringFileSet {
  private final String myId;
  private final String myName;
  private final SpringFacet myFacet;
  private final Set<VirtualFilePointer> myXmlFiles = new LinkedHashSet<>();
  private final Set<VirtualFilePointer> myCodeConfigurationFiles = new LinkedHashSet<>();
  private Set<String> myActiveProfiles = new LinkedHashSet<>();

  public SpringFileSet(String id, String name, SpringFacet facet) {
    myId = id;
    myName = name;
    myFacet = facet;
  }

  public String getId() {
    return myId;
  }

  public String getName() {
    return myName;
  }

  public SpringFacet getFacet() {
    return myFacet;
  }

  public Set<String> getActiveProfiles() {
    return myActiveProfiles;
  }

  public void setActiveProfiles(Set<String> activeProfiles) {
    myActiveProfiles = activeProfiles;
  }

  public void addFile(String url) {
    VirtualFilePointer pointer = new VirtualFilePointer(url);
    (url.endsWith(".xml") ? myXmlFiles : myCodeConfigurationFiles).add(pointer);
  }

  public void addFile(VirtualFile file) {
    addFile(VfsUtilCore.pathToUrl(file.getPath()));
  }

  public void removeFile(VirtualFilePointer pointer) {
    myXmlFiles.remove(pointer);
    myCodeConfigurationFiles.remove(pointer);
  }

  public Set<VirtualFilePointer> getXmlFiles() {
    return Set.copyOf(myXmlFiles);
  }

  public Set<VirtualFilePointer> getCodeConfigurationFiles() {
    return Set.copyOf(myCodeConfigurationFiles);
  }

  public boolean hasFile(VirtualFile file) {
    VirtualFilePointer pointer = new VirtualFilePointer(VfsUtilCore.pathToUrl(file.getPath()));
    return myXmlFiles.contains(pointer) || myCodeConfigurationFiles.contains(pointer);
  }
}
