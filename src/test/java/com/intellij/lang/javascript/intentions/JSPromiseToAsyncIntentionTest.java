/*
 * Checks when the promise-to-async intention is offered, on a tree built by hand for function
 * load() { return fetch.then(parse) }. The node classes answer PSI questions from their children:
 * a reference reads its name from its last leaf and its qualifier from its first child, a call
 * takes its first child as callee and its last as the sole argument, a return takes its last child
 * as value, and a function reads its name from its second child. The tests ask at the function's
 * name leaf. They expect an offer for a non-async function declared to return Promise whose return
 * calls then. They expect no offer when the function is async, the call is map, or the type is
 * number.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSPromiseToAsyncIntentionTest {
  /**
   * One element type for every hand-built node; which PSI interface a node answers to comes from
   * its class, not from this type.
   */
  private static final IElementType NODE = new IElementType("NODE", null);

  /** `name` or `qualifier.name`. */
  static final class Ref extends CompositePsiElement implements JSReferenceExpression {
    Ref(Ref qualifier, String name) {
      super(NODE);
      // A qualifier, when present, goes first, so getQualifier finds it as the first child and
      // getReferenceName finds the name as the last; for fetch.then the children are the Ref fetch
      // and the leaf then.
      if (qualifier != null) rawAddChildren(qualifier);
      rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, name));
    }

    @Override
    public String getReferenceName() {
      return getLastChild().getText();
    }

    @Override
    public PsiElement resolve() {
      return null;
    }

    @Override
    public JSExpression getQualifier() {
      // An unqualified Ref has only its identifier leaf, which is no JSExpression, so null comes
      // back.
      return getFirstChild() instanceof JSExpression ? (JSExpression)getFirstChild() : null;
    }
  }

  /** `method(argument)`. */
  static final class Call extends CompositePsiElement implements JSCallExpression, JSArgumentList {
    /**
     * The call is also its own argument list, so getArguments reads the last child as the single
     * argument; with one callee and one argument, the first and last children are exactly those
     * two.
     */
    Call(CompositePsiElement method, CompositePsiElement argument) {
      super(NODE);
      rawAddChildren(method);
      rawAddChildren(argument);
    }

    @Override
    public JSExpression getMethodExpression() {
      return (JSExpression)getFirstChild();
    }

    @Override
    public JSArgumentList getArgumentList() {
      return this;
    }

    @Override
    public JSExpression[] getArguments() {
      return new JSExpression[]{(JSExpression)getLastChild()};
    }
  }

  static final class Return extends CompositePsiElement implements JSReturnStatement {
    Return(CompositePsiElement expression) {
      super(NODE);
      // The keyword leaf comes first so that the returned expression is the last child, which
      // getExpression reads.
      rawAddChildren(new LeafPsiElement(JSTokenTypes.RETURN_KEYWORD, "return"));
      rawAddChildren(expression);
    }

    @Override
    public JSExpression getExpression() {
      return (JSExpression)getLastChild();
    }

    @Override
    public JSStatement addStatementBefore(JSStatement statement) {
      return statement;
    }
  }

  /** `function name() { return ... }` returning the given type, async or not. */
  static final class Function extends CompositePsiElement implements JSFunctionExpression {
    /**
     * Declared return type handed to the intention; the async flag below is reported only through
     * the attribute list.
     */
    private final JSType myReturnType;
    private final boolean myAsync;

    Function(String name, JSType returnType, boolean async, CompositePsiElement body) {
      super(NODE);
      myReturnType = returnType;
      myAsync = async;
      // The children are keyword, name and body, in that order; findNameIdentifier depends on the
      // name being the second child.
      rawAddChildren(new LeafPsiElement(JSTokenTypes.FUNCTION_KEYWORD, "function"));
      rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, name));
      rawAddChildren(body);
    }

    @Override
    public String getName() {
      return findNameIdentifier().getText();
    }

    @Override
    public ASTNode findNameIdentifier() {
      // Steps from the keyword leaf to its next sibling, the name leaf; the tests pass this
      // element to isAvailable.
      return getFirstChild().getNextSibling().getNode();
    }

    @Override
    public JSType getReturnType() {
      return myReturnType;
    }

    @Override
    public FunctionKind getKind() {
      return FunctionKind.SIMPLE;
    }

    @Override
    public boolean isConstructor() {
      return false;
    }

    @Override
    public JSParameterList getParameterList() {
      return null;
    }

    @Override
    public JSAttributeList getAttributeList() {
      // A fresh attribute list on each call; the only modifier it reports is ASYNC, and only when
      // the function was built as async.
      return new JSAttributeList() {
        @Override
        public boolean hasModifier(ModifierType modifier) {
          return myAsync && modifier == ModifierType.ASYNC;
        }

        @Override
        public AccessType getExplicitAccessType() {
          return null;
        }

        @Override
        public com.intellij.openapi.project.Project getProject() {
          return null;
        }

        @Override
        public PsiElement getParent() {
          return Function.this;
        }

        @Override
        public String getText() {
          return myAsync ? "async" : "";
        }
      };
    }
  }

  /**
   * A named Promise type with a source that has no element and no type arguments.
   */
  private static final JSType PROMISE = JSNamedTypeFactory.createType("Promise", new JSTypeSource(null), JSContext.INSTANCE);

  private final JSPromiseToAsyncIntention myIntention = new JSPromiseToAsyncIntention();

  private static Function load(JSType returnType, boolean async, String handler) {
    // Builds function load() { return fetch.<handler>(parse) } with the given return type and
    // async flag.
    return new Function("load", returnType, async, new Return(new Call(new Ref(new Ref(null, "fetch"), handler), new Ref(null, "parse"))));
  }

  @Test
  void offeredOnAFunctionThatReturnsAPromiseHandlerChain() {
    Function function = load(PROMISE, false, "then");
    // Availability is asked with a null project and editor, at the name leaf rather than at the
    // function node.
    assertTrue(myIntention.isAvailable(null, null, function.findNameIdentifier().getPsi()));
    assertEquals("Convert to async function", myIntention.getText());
  }

  @Test
  void notOfferedOnAsyncFunctionsOtherCallsOrOtherTypes() {
    // Each case changes one thing from the offered case: async set, map in place of then, number
    // in place of Promise.
    assertFalse(myIntention.isAvailable(null, null, load(PROMISE, true, "then").findNameIdentifier().getPsi()));
    assertFalse(myIntention.isAvailable(null, null, load(PROMISE, false, "map").findNameIdentifier().getPsi()));
    JSType number = JSNamedTypeFactory.createType("number", new JSTypeSource(null), JSContext.INSTANCE);
    assertFalse(myIntention.isAvailable(null, null, load(number, false, "then").findNameIdentifier().getPsi()));
  }
}
