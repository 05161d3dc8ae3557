/*
 * Gives tests small hand-written PSI objects that override only a few interface members. The main
 * type is a class with a fixed qualified name, superclass and modifier set. Static factories add a
 * module, a method and a plain element. Each object carries the project it was given and reports
 * no parent, so code that walks up the tree stops at once.
 */
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiRecordHeader;

import java.util.Set;

/** A Java class for tests: its name, super class and modifiers; and modules and plain elements for tests. */
public class TestPsiClass implements PsiClass {
  /** A module named "app" of the project. */
  public static Module module(Project project) {
    return new Module() {
      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public String getName() {
        return "app";
      }
    };
  }

  /** A method with the name and no parent. */
  public static PsiMethod method(Project project, String name) {
    return new PsiMethod() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public PsiElement getParent() {
        return null;
      }

      @Override
      public String getText() {
        // The text is a minimal method declaration built from the name; the name handle gives void
        // handle() {}.
        return "void " + name + "() {}";
      }
    };
  }

  /** An element with the text and no parent. */
  public static PsiElement element(Project project, String text) {
    return new PsiElement() {
      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public PsiElement getParent() {
        return null;
      }

      @Override
      public String getText() {
        return text;
      }
    };
  }

  private final Project myProject;
  private final String myQualifiedName;
  private final PsiClass mySuperClass;
  private final Set<String> myModifiers;

  public TestPsiClass(Project project, String qualifiedName, PsiClass superClass, String... modifiers) {
    myProject = project;
    myQualifiedName = qualifiedName;
    mySuperClass = superClass;
    // Set.of makes an unmodifiable set and throws if a modifier is given twice or is null.
    myModifiers = Set.of(modifiers);
  }

  @Override
  public String getQualifiedName() {
    return myQualifiedName;
  }

  @Override
  public String getName() {
    // The simple name is the text after the last dot, so com.example.AppConfig gives AppConfig. A
    // name with no dot is returned whole, because lastIndexOf returns -1 and the substring then
    // starts at 0.
    return myQualifiedName.substring(myQualifiedName.lastIndexOf('.') + 1);
  }

  @Override
  public boolean hasModifierProperty(String name) {
    // Modifiers are matched as plain strings, so a test can pass any token, such as "@interface",
    // and read it back here.
    return myModifiers.contains(name);
  }

  @Override
  public PsiClass getSuperClass() {
    return mySuperClass;
  }

  @Override
  public boolean isRecord() {
    // Never a record; matching this, no record header and no fields are reported.
    return false;
  }

  @Override
  public PsiRecordHeader getRecordHeader() {
    return null;
  }

  @Override
  public PsiField[] getFields() {
    return new PsiField[0];
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiElement getParent() {
    return null;
  }

  @Override
  public String getText() {
    // Built from the simple name, so com.example.AppConfig reads as class AppConfig {}.
    return "class " + getName() + " {}";
  }
}
