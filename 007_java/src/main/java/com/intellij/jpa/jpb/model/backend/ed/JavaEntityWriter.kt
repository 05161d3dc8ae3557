package com.intellij.jpa.jpb.model.backend.ed

/**
 * Writes Java entity code.
 */
object JavaEntityWriter {
    enum class ClassEqualsType { SIMPLE }

    /**
     * The texts of equals and hashCode of [className] over the attributes, compared and hashed with
     * java.util.Objects.
     */
    fun generateEqualsAndHashCodeMethods(type: ClassEqualsType, className: String, attributeNames: Set<String>): List<String> {
        val comparison = attributeNames.joinToString(" && ") { "java.util.Objects.equals($it, that.$it)" }.ifEmpty { "true" }
        val equals = """
@Override
public boolean equals(Object o) {
  if (this == o) return true;
  if (o == null || getClass() != o.getClass()) return false;
  $className that = ($className) o;
  return $comparison;
}
""".trim()
        val hashCode = """
@Override
public int hashCode() {
  return java.util.Objects.hash(${attributeNames.joinToString(", ")});
}
""".trim()
        return listOf(equals, hashCode)
    }
}
