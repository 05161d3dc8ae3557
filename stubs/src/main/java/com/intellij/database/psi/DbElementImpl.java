// Stand-in for the database view: a PSI element over a model object, under its parent element.
package com.intellij.database.psi;

import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.CharOut;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

public class DbElementImpl<D, P extends DbElement> extends UserDataHolderBase implements DbElement {
  protected final D myDelegate;
  protected final P myParent;
  /** The data source's version at which this element was last found valid. */
  protected int myTransactionalVersion;

  public DbElementImpl(P parent, D delegate) {
    myParent = parent;
    myDelegate = delegate;
  }

  /** Loads slow documentation over a connection. */
  public interface DocumentationLoader {
    void load(CharOut out, ConnectionProvider provider) throws Exception;
  }

  @Override
  public D getDelegate() {
    return myDelegate;
  }

  @Override
  public P getParent() {
    return myParent;
  }

  @Override
  public DasObject getDasParent() {
    return myParent;
  }

  @Override
  public DbDataSource getDataSource() {
    return myParent.getDataSource();
  }

  public DbPsiManager getDbManager() {
    return getDataSource().getDbManager();
  }

  @Override
  public Project getProject() {
    return getDataSource().getProject();
  }

  @Override
  public String getName() {
    return myDelegate instanceof DasObject ? ((DasObject)myDelegate).getName() : String.valueOf(myDelegate);
  }

  public PsiElement setName(String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("cannot rename " + getName());
  }

  @Override
  public String getComment() {
    return myDelegate instanceof DasObject ? ((DasObject)myDelegate).getComment() : null;
  }

  @Override
  public ObjectKind getKind() {
    return myDelegate instanceof DasObject ? ((DasObject)myDelegate).getKind() : ObjectKind.NONE;
  }

  @Override
  public String getText() {
    return getName();
  }

  public String getTypeName() {
    return getKind().code();
  }

  /**
   * Gives no icon in this stub, and getIcon passes that null on, unlike the database view, where
   * an element shows the icon of its object kind.
   */
  public Icon getBaseIcon() {
    return null;
  }

  public Icon getIcon(boolean open) {
    return getBaseIcon();
  }

  /**
   * An empty body in this stub: nothing is opened or focused, whereas the database view navigates
   * to the object in its tree.
   */
  public void navigate(boolean requestFocus) {
  }

  protected void checkValid() {
    if (!isValid()) throw new IllegalStateException("invalid element: " + getName());
  }

  public StringBuilder getDocumentation() {
    return createDocHeaderDefault();
  }

  protected StringBuilder createDocHeaderDefault() {
    return new StringBuilder().append(getTypeName()).append(" <b>").append(getName()).append("</b><br>");
  }

  /** The slow part is not loaded here. */
  protected void scheduleAsyncDocumentationUpdate(StringBuilder sb, DocumentationLoader loader) {
  }
}
