/*
 * Builds a minimal entity by hand and asks the JPA class line marker provider for markers on one
 * field's name. Customer and NameField each act as both the PSI and the UAST element, and they are
 * linked both ways. The field's parent is the class, the class returns the field, and the field's
 * identifier names the field as its parent. The entity is registered with the persistence helper
 * along with two attributes mapping that field. The test expects exactly one marker, placed on the
 * identifier, whose targets are those two attributes.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiType;
import com.intellij.spring.TestPsiClass;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericValue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The gutter markers of an entity's persistent field, from the registered line-marker provider.
 */
class JpaClassLineMarkerProviderTest {
  /**
   * One project shared by every element built here, so all their getProject calls agree.
   */
  private static final Project PROJECT = new Project(Path.of("."));

  /** An attribute of a unit's mapping file (a DOM element) that the member maps. */
  private static PersistentAttribute attribute(PsiMember member) {
    // Also a DomElement, as an attribute from a mapping file is. The name and type stay null and
    // the id flag false, since only the mapped member is used here.
    class Attribute implements PersistentAttribute, DomElement {
      @Override
      public GenericValue<String> getName() {
        return null;
      }

      @Override
      public PsiMember getPsiMember() {
        return member;
      }

      @Override
      public PsiType getPsiType() {
        return null;
      }

      @Override
      public boolean isIdAttribute() {
        return false;
      }
    }
    // Each call returns a new instance, and Attribute keeps Object's equality, so two attributes
    // of one member are distinct.
    return new Attribute();
  }

  @Test
  void fieldMarkerNavigatesToTheAttributesThatMapIt() {
    // TestPsiClass makes Customer a PsiClass, and it also serves as the UAST class, so both
    // getJavaPsi and getSourcePsi return the object itself.
    class Customer extends TestPsiClass implements UClass {
      /**
       * Set after construction, because the field can only be built once customer exists to be its
       * parent.
       */
      UField myField;

      Customer() {
        super(PROJECT, "shop.Customer", null);
      }

      @Override
      public PsiClass getJavaPsi() {
        return this;
      }

      @Override
      public PsiElement getSourcePsi() {
        return this;
      }

      @Override
      public UMethod[] getMethods() {
        return new UMethod[0];
      }

      @Override
      public UField[] getFields() {
        // One field and no methods, so the field is the only place a marker can come from.
        return new UField[]{myField};
      }
    }
    Customer customer = new Customer();
    class NameField implements UField, PsiNameIdentifierOwner {
      /**
       * The identifier is its own element whose parent is the field. The marker is expected on
       * this leaf rather than on the whole field, as the assertions check.
       */
      final PsiElement myIdentifier = new PsiElement() {
        @Override
        public Project getProject() {
          return PROJECT;
        }

        @Override
        public PsiElement getParent() {
          return NameField.this;
        }

        @Override
        public String getText() {
          return "name";
        }
      };

      @Override
      public PsiField getJavaPsi() {
        return this;
      }

      @Override
      public PsiElement getSourcePsi() {
        return this;
      }

      @Override
      public PsiElement getNameIdentifier() {
        return myIdentifier;
      }

      @Override
      public String getName() {
        return "name";
      }

      @Override
      public Project getProject() {
        return PROJECT;
      }

      @Override
      public PsiElement getParent() {
        return customer;
      }

      @Override
      public String getText() {
        return "String name;";
      }
    }
    NameField field = new NameField();
    // Closes the cycle: the field already reports customer as its parent.
    customer.myField = field;
    // the field is mapped twice, by two units' mapping files
    List<PersistentAttribute> attributes = List.of(attribute(field), attribute(field));
    // The entity gives customer as its class value and lists both attributes.
    PersistenceHelper.getHelper().addPersistentObject(new PersistentEntity() {
      @Override
      public GenericValue<PsiClass> getClazz() {
        return new GenericValue<>() {
          @Override
          public PsiClass getValue() {
            return customer;
          }

          @Override
          public String getStringValue() {
            return "shop.Customer";
          }
        };
      }

      @Override
      public List<? extends PersistentAttribute> getAttributes() {
        return attributes;
      }
    });

    // The provider is taken from the registered line-marker extensions rather than constructed, so
    // the test also checks that it is registered.
    LineMarkerProvider provider = new ExtensionPointName<LineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider").getExtensionList()
      .stream().filter(JpaClassLineMarkerProvider.class::isInstance).findFirst().orElseThrow();
    List<LineMarkerInfo> markers = new ArrayList<>();
    // Slow markers are collected for the identifier alone.
    provider.collectSlowLineMarkers(List.of(field.myIdentifier), markers);
    // Two attributes mapping one field still give a single marker.
    assertEquals(1, markers.size());
    assertSame(field.myIdentifier, markers.get(0).getElement());
    // Compared as sets, so the order of targets does not matter. The attributes are distinct
    // instances, so each set holds two members.
    assertEquals(Set.copyOf(attributes), Set.copyOf(((RelatedItemLineMarkerInfo<?>)markers.get(0)).getTargets()));
  }
}
