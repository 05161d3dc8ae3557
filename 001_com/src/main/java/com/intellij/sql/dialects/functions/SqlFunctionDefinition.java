package com.intellij.sql.dialects.functions;

import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A built-in function of a dialect: its name, where a call of it may stand, and its prototypes
 * (one per signature).
 */
public class SqlFunctionDefinition {
  /** Where a call of the function may stand. */
  public enum Location { EXPRESSION, TABLE, STATEMENT }

  /** How the arguments of a call are written: in parentheses, or after the name without them. */
  public enum BlockType { PARENTHESES, NO_PARENTHESES }

  private final String myName;
  private final Location myLocation;
  private final List<Prototype> myPrototypes = new ArrayList<>();

  public SqlFunctionDefinition(@NotNull String name, @NotNull Location location) {
    myName = name;
    myLocation = location;
  }

  public static void addSimpleType(Map<String, Object> types, String name, String specification, SqlLanguageDialect dialect) {
    types.put(name, specification);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public Location getLocation() {
    return myLocation;
  }

  public Prototype @NotNull [] getPrototypes() {
    return myPrototypes.toArray(new Prototype[0]);
  }

  /** Adds a signature of the function. */
  @NotNull
  public Prototype addPrototype(@NotNull BlockType blockType, @NotNull SqlType returnType, Parameter @NotNull ... params) {
    Prototype prototype = new Prototype(this, blockType, returnType, params);
    myPrototypes.add(prototype);
    return prototype;
  }

  /** One signature of a function: its parameters and the type it returns. */
  public static final class Prototype {
    private final SqlFunctionDefinition myFunction;
    private final BlockType myBlockType;
    private final SqlType myReturnType;
    private final Parameter[] myParams;

    private Prototype(SqlFunctionDefinition function, BlockType blockType, SqlType returnType, Parameter[] params) {
      myFunction = function;
      myBlockType = blockType;
      myReturnType = returnType;
      myParams = params;
    }

    @NotNull
    public SqlFunctionDefinition getFunction() {
      return myFunction;
    }

    @NotNull
    public BlockType getBlockType() {
      return myBlockType;
    }

    @NotNull
    public SqlType getReturnType() {
      return myReturnType;
    }

    public Parameter @NotNull [] getParams() {
      return myParams;
    }
  }

  /** A parameter of a prototype. */
  public abstract static class Parameter {
    private final String myName;

    protected Parameter(@NotNull String name) {
      myName = name;
    }

    @NotNull
    public String getName() {
      return myName;
    }
  }

  /** A parameter that takes one value of a type. */
  public static class SimpleParameter extends Parameter {
    private final SqlType myType;

    public SimpleParameter(@NotNull String name, @NotNull SqlType type) {
      super(name);
      myType = type;
    }

    @NotNull
    public SqlType getType() {
      return myType;
    }

    @Override
    public String toString() {
      return getName().isEmpty() ? myType.getDisplayName() : getName() + " " + myType.getDisplayName();
    }
  }

  /**
   * The text of a prototype's parameters as a call writes them: "(a INT, b TEXT)", or " a INT, b TEXT"
   * without parentheses. The parameter at the current index is marked with angle brackets; -1 marks
   * none. An optional block stands in square brackets.
   */
  public static class ParameterBlock {
    private final int myCurrent;
    private final BlockType myType;
    private final Parameter[] myParams;
    private final boolean myOptional;

    public ParameterBlock(int current, @NotNull BlockType type, Parameter @NotNull [] params, boolean optional) {
      myCurrent = current;
      myType = type;
      myParams = params;
      myOptional = optional;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < myParams.length; i++) {
        if (i > 0) sb.append(", ");
        sb.append(i == myCurrent ? "<" + myParams[i] + ">" : myParams[i]);
      }
      String text = myType == BlockType.PARENTHESES ? "(" + sb + ")" : sb.length() == 0 ? "" : " " + sb;
      return myOptional ? "[" + text + "]" : text;
    }
  }
}
