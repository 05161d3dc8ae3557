// Stand-in for the host program: the PSI of files and directories, here plain files on disk
// (a directory's added files are written to disk; no file is parsed).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class PsiManager {
  private final Project myProject;

  private PsiManager(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public static PsiManager getInstance(Project project) {
    return new PsiManager(project);
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return file != null && Files.isDirectory(Path.of(file.getPath())) ? new DiskDirectory(myProject, Path.of(file.getPath())) : null;
  }

  public PsiFile findFile(VirtualFile file) {
    return file != null && Files.isRegularFile(Path.of(file.getPath())) ? new DiskFile(myProject, Path.of(file.getPath())) : null;
  }

  private record DiskDirectory(Project project, Path path) implements PsiDirectory {
    @Override
    public Project getProject() {
      return project;
    }

    @Override
    public PsiElement getParent() {
      Path parent = path.getParent();
      return parent == null ? null : new DiskDirectory(project, parent);
    }

    @Override
    public String getText() {
      return null;
    }

    @Override
    public PsiFile findFile(String name) {
      Path file = path.resolve(name);
      return Files.isRegularFile(file) ? new DiskFile(project, file) : null;
    }

    @Override
    public PsiElement add(PsiElement element) {
      Path file = path.resolve(((PsiFile)element).getName());
      try {
        Files.writeString(file, element.getText());
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return new DiskFile(project, file);
    }
  }

  private record DiskFile(Project project, Path path) implements PsiFile {
    @Override
    public Project getProject() {
      return project;
    }

    @Override
    public PsiElement getParent() {
      return new DiskDirectory(project, path.getParent());
    }

    @Override
    public String getName() {
      return String.valueOf(path.getFileName());
    }

    @Override
    public VirtualFile getVirtualFile() {
      return com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(path.toString());
    }

    @Override
    public String getText() {
      try {
        return Files.readString(path);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }
}
