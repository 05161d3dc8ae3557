/*
 * Generates Java source for a bean or record from a PojoBeanModel and adds it to the PSI tree,
 * either as a new file or as one new attribute in an existing class. The private ClassTextCreator
 * turns configuration flags and model data into source text. The writer parses that text with PSI
 * factories, inserts the result, and passes each inserted element through reformat, which shortens
 * qualified names and applies code style. In an existing plain class the field is placed first,
 * and its accessor methods are then anchored relative to that field or to the neighbouring field's
 * accessors. Records take a separate path that edits the record header's component list.
 */
package com.intellij.jpa.jpb.model.psibuilder.java

import com.intellij.codeInsight.generation.GenerateMembersUtil
import com.intellij.codeInsight.generation.PsiGenerationInfo
import com.intellij.jpa.jpb.model.backend.ed.JavaEntityWriter
import com.intellij.jpa.jpb.model.core.util.createRecordComponentFromText
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanAnnotationModel
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanAttributeModel
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanConfiguration
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanModel
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanWriter
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiParserFacade
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PropertyUtil
import com.intellij.psi.util.startOffset

class JavaPojoBeanWriter : PojoBeanWriter {
    /**
     * Builds the full source text first, then creates and adds the file inside one write command,
     * so the change is a single undoable action. The returned file is the one that directory.add
     * gives back, and reformat is applied to it after it is added.
     */
    override fun writeModelToPsi(configuration: PojoBeanConfiguration, model: PojoBeanModel, directory: PsiDirectory): PsiFile {
        val newFileText = ClassTextCreator(configuration).createClassText(model)

        return WriteCommandAction.writeCommandAction(directory.project).compute<PsiFile, RuntimeException> {
            PsiFileFactory.getInstance(directory.project)
                .createFileFromText("${model.name}.java", JavaLanguage.INSTANCE, newFileText)
                .let { directory.add(it) as PsiFile }
                .also { reformat(it) }
        }
    }

    /**
     * Adds a record component when both the class and the configuration are records, and otherwise
     * a field plus whatever getter and setter the configuration asks for. The class needs a name,
     * since psiClass.name!! is used for the setter. Field placement goes in this order: before
     * elementToReplace, then at a non-negative offset, then before the first field or after the
     * last one.
     */
    override fun addAttribute(
        configuration: PojoBeanConfiguration,
        psiClass: PsiClass,
        attributeModel: PojoBeanAttributeModel,
        insertionPlace: PsiMemberInsertionPlace?
    ) {
        val factory = PsiElementFactory.getInstance(psiClass.project)
        val classTextCreator = ClassTextCreator(configuration)

        if (psiClass.isRecord && configuration.isRecord) {
            insertIntoRecord(classTextCreator, psiClass, attributeModel, insertionPlace)
        } else {
            // The neighbouring field places the new field when no replacement or offset is given,
            // and it later anchors the accessors. It is null for a class without fields.
            val anchorField = if (insertionPlace?.insertFirst == true) {
                psiClass.fields.firstOrNull()
            } else {
                psiClass.fields.lastOrNull()
            }

            val newField =
                factory.createFieldFromText(classTextCreator.createFieldText(attributeModel), psiClass)
            // -1 means that no offset was given, so the offset branch below runs only for offsets
            // of 0 or more.
            val offset = insertionPlace?.offset ?: -1
            val inserted = when {
                insertionPlace?.elementToReplace != null -> {
                    // Climbs from the element to replace up to the direct child of the class,
                    // because addBefore needs an anchor that is a child of psiClass. The original
                    // element is deleted only after the new field is in place.
                    var anchor = insertionPlace.elementToReplace
                    while (anchor != null && anchor.parent != psiClass) {
                        anchor = anchor.parent
                    }
                    val res = psiClass.addBefore(newField, anchor)
                    insertionPlace.elementToReplace?.delete()
                    res
                }

                offset >= 0 -> {
                    // Only the first generated member is kept, cast to PsiField. If nothing comes
                    // back, the result is null and no reformat happens.
                    GenerateMembersUtil.insertMembersAtOffset(psiClass, offset, mutableListOf(PsiGenerationInfo(newField))).firstOrNull()?.psiMember as? PsiField
                }

                anchorField != null && insertionPlace?.insertFirst == true ->
                    psiClass.addBefore(newField, anchorField)

                else ->
                    psiClass.addAfter(newField, anchorField)
            }?.also { reformat(it) }

            // Accessors go next to the neighbouring field's accessors: its getter is preferred
            // when inserting first, and its setter otherwise. If that field has neither, the
            // anchor is the field itself when it starts after the requested offset, and the new
            // field otherwise. Example: with offset 0 and an existing field at offset 40 that has
            // no accessors, the methods are placed relative to that existing field.
            val methodAnchor = anchorField?.let { af ->
                val getterOrSetter = if (insertionPlace?.insertFirst == true)
                    PropertyUtil.findGetterForField(af) ?: PropertyUtil.findSetterForField(af)
                else PropertyUtil.findSetterForField(af) ?: PropertyUtil.findGetterForField(af)

                getterOrSetter ?: if (offset >= 0 && af.startOffset > offset) af else inserted
            } ?: inserted

            // Parses the method text in the context of the class, adds it before methodAnchor when
            // inserting first and after it otherwise, then reformats the new method.
            fun doInsert(text: String) {
                val insertedMethod = if (anchorField != null && insertionPlace?.insertFirst == true) {
                    psiClass.addBefore(factory.createMethodFromText(text, psiClass), methodAnchor)
                } else {
                    psiClass.addAfter(factory.createMethodFromText(text, psiClass), methodAnchor)
                }
                reformat(insertedMethod)
            }
            // Every call inserts at the same anchor, so the call order is reversed between the
            // branches. Adding getter then setter before the anchor yields getter, setter, anchor,
            // and adding setter then getter after the anchor yields anchor, getter, setter. In
            // both cases the getter ends up above the setter.
            if (anchorField != null && insertionPlace?.insertFirst == true) {
                val getterText = classTextCreator.createGetterTextIfNeeded(attributeModel)
                if (getterText != null) {
                    doInsert(getterText)
                }
                val setterText = classTextCreator.createSetterTextIfNeeded(attributeModel, psiClass.name!!)
                if (setterText != null) {
                    doInsert(setterText)
                }
            } else {
                val setterText = classTextCreator.createSetterTextIfNeeded(attributeModel, psiClass.name!!)
                if (setterText != null) {
                    doInsert(setterText)
                }
                val getterText = classTextCreator.createGetterTextIfNeeded(attributeModel)
                if (getterText != null) {
                    doInsert(getterText)
                }
            }

        }

    }

    /**
     * Adds a component to the record header; recordHeader!! throws for a class without one. With
     * elementToReplace, the component goes before that element's ancestor that is a direct child
     * of the header, the element is then deleted, and no other placement is tried.
     */
    private fun insertIntoRecord(
        classTextCreator: ClassTextCreator,
        psiClass: PsiClass,
        attributeModel: PojoBeanAttributeModel,
        insertionPlace: PsiMemberInsertionPlace?
    ) {
        val recordHeader = psiClass.recordHeader!!
        val components = recordHeader.recordComponents
        // if no existing component spans several lines, keep the new component's annotations on the same line
        val inOneRow = components.map { it.text.substringAfter("@") }.none { it.contains("\n") }
        val newField = psiClass.project.createRecordComponentFromText(
            classTextCreator.createRecordAttributeText(attributeModel, inOneRow),
            recordHeader
        )

        insertionPlace?.elementToReplace?.let { elementToReplace ->
            var anchor: PsiElement? = elementToReplace
            while (anchor != null && anchor.parent != recordHeader) {
                anchor = anchor.parent
            }
            val res = recordHeader.addBefore(newField, anchor)
            if (res != null) {
                reformat(res)
            }
            elementToReplace.delete()
            return
        }

        val anchorField = if (insertionPlace?.insertFirst == true) {
            recordHeader.recordComponents.firstOrNull()
        } else {
            recordHeader.recordComponents.lastOrNull()
        }

        when {
            anchorField != null && insertionPlace?.insertFirst == true -> {
                val res = recordHeader.addBefore(newField, anchorField)
                if (res != null) {
                    reformat(res)
                }
            }

            else -> {
                // When appending, or when the header is empty, the component is added after the
                // last one, and a newline is put before the reformatted result so that the new
                // component starts on its own line.
                val res = recordHeader.addAfter(newField, anchorField)?.let { reformat(it) }
                recordHeader.addBefore(
                    PsiParserFacade.getInstance(psiClass.project).createWhiteSpaceFromText("\n"),
                    res
                )
            }
        }
    }


    /**
     * Shortens fully qualified references first, because generated text writes annotations as '@'
     * plus the full name. It then reformats the shortened element and returns what the code style
     * manager returns.
     */
    private fun reformat(element: PsiElement): PsiElement {
        return JavaCodeStyleManager.getInstance(element.project).shortenClassReferences(element)
            .let { CodeStyleManager.getInstance(element.project).reformat(it) }
    }

    /**
     * Lombok counts as in use when either the getter or the setter flag is set. In that case
     * handwritten constructors and equals/hashCode are left out in favour of class-level Lombok
     * annotations.
     */
    private class ClassTextCreator(val conf: PojoBeanConfiguration) {
        val useLombok = conf.isLombokGetter || conf.isLombokSetter
        /**
         * Records go to createRecordText. For a class, the pieces fill one template in this order:
         * fields separated by blank lines, constructors, accessor blocks with empty ones dropped,
         * and equals/hashCode. Spacing is left to the later reformat.
         */
        fun createClassText(model: PojoBeanModel): String {
            if (conf.isRecord) {
                return createRecordText(model)
            }

            val pack = model.pack
            val lombok = createLombokAnnotations()
            val annotations = model.annotations.joinToString("\n") { createAnnotationText(it) }
            val name = model.name
            val parents = createParentsText(model)
            val fieldsText = model.attributes.joinToString("\n\n") { createFieldText(it) }
            val constructorsText = createConstructorsText(model)
            val getterSetterText =
                model.attributes.map { createGetterSetterText(model, it) }.filter { it.isNotEmpty() }
                    .joinToString("\n\n")
            val equalsHashCodeText = createEqualsHashcodeText(model)

            return """
package $pack;
$lombok$annotations
public class $name$parents {
$fieldsText
$constructorsText
$getterSetterText
$equalsHashCodeText
}
      """.trimIndent()
        }

        /**
         * Components are separated by a comma and a blank line, and the parents text follows the
         * closing parenthesis. No accessors or constructors are written, since a Java record
         * declares them implicitly.
         */
        fun createRecordText(model: PojoBeanModel): String {
            val pack = model.pack
            val annotations = model.annotations.joinToString("\n") { createAnnotationText(it) }
            val name = model.name
            val parents = createParentsText(model)
            val attributesText = model.attributes.joinToString(",\n\n") { createRecordAttributeText(it) }

            return """
package $pack;
$annotations
public record $name (
$attributesText
)$parents {}
      """.trimIndent()
        }

        /**
         * Example: a parent plus interfaces A and B give ' extends <parent name from
         * getName(true)> implements A, B'. With neither, the result is an empty string.
         */
        fun createParentsText(model: PojoBeanModel): String {
            return buildString {
                val parentFqn = model.parentFqn
                if (parentFqn != null) {
                    append(" extends ")
                    append(parentFqn.getName(true))
                }
                if (model.interfaces.isNotEmpty()) {
                    append(" implements ")
                    append(model.interfaces.joinToString(", ") { it })
                }
            }
        }

        fun createAnnotationText(ann: PojoBeanAnnotationModel): String {
            val identifier = "@${ann.fqn}"

            if (ann.attributes.isEmpty()) {
                return identifier
            }

            val attrText = if (ann.attributes.size == 1 && ann.attributes[0].name == "value") {
                ann.attributes[0].getValueText(SourceLanguage.JAVA)
            } else {
                ann.attributes.joinToString(", ") { "$it" }
            }

            return "$identifier($attrText)"
        }

        /**
         * Produces, for example, 'private String name = init;' with the attribute's annotations on
         * the lines above. When annotations are configured for the getter,
         * createGetterTextIfNeeded writes them instead, so each annotation appears only once.
         */
        fun createFieldText(attr: PojoBeanAttributeModel): String {
            val type = attr.type.toString()
            val initValue = attr.initValue
            val initText = initValue?.let { " = $it" } ?: ""
            val result = "private $type ${attr.name}$initText;"
            val annotations = if (!conf.isAnnotationsOnGetter) {
                attr.annotations.joinToString("\n") { createAnnotationText(it) }
            } else {
                ""
            }
            if (annotations.isEmpty()) {
                return result
            } else {
                return "$annotations\n$result"
            }
        }

        fun createRecordAttributeText(attr: PojoBeanAttributeModel, inOneRow: Boolean = false): String {
            val type = attr.type.toString()
            val delimiter = if (inOneRow) " " else "\n "
            val result = "$type ${attr.name}"
            val annotations = if (!conf.isAnnotationsOnGetter || conf.isRecord) {
                attr.annotations.joinToString(delimiter) { createAnnotationText(it) }
            } else {
                ""
            }
            if (annotations.isEmpty()) {
                return result
            } else {
                return "$annotations$delimiter$result"
            }
        }

        /**
         * Returns nothing for records, when the all-args constructor is off, or when Lombok is in
         * use. A no-arg constructor is therefore only written together with the all-args one,
         * which takes every attribute in model order and assigns each to its field.
         */
        fun createConstructorsText(model: PojoBeanModel): String {
            if (conf.isRecord || !conf.isAllArgsConstructor || useLombok) return ""

            return buildString {
                if (conf.isNoArgumentConstructor) {
                    append("  public ${model.name} () {} \n\n")
                }

                val constructorAttrText =
                    model.attributes.joinToString(", ") { "${it.type} ${it.name}" }
                val constructorAttrInit =
                    model.attributes.joinToString("\n") { "  this.${it.name} = ${it.name};" }

                append(
                    """
public ${model.name} ($constructorAttrText) {
$constructorAttrInit  
}
      """.trimIndent()
                )
            }
        }

        /**
         * The getter and setter texts are joined with no separator. An attribute that needs
         * neither yields an empty string, which createClassText filters out.
         */
        fun createGetterSetterText(model: PojoBeanModel, attr: PojoBeanAttributeModel): String {
            return buildString {
                createGetterTextIfNeeded(attr)?.let { append(it) }
                createSetterTextIfNeeded(attr, model.name)?.let { append(it) }
            }
        }

        /**
         * Returns null when Lombok generates getters. The method name upper-cases the attribute's
         * first letter: attribute 'name' of type String gives 'public String getName()', which
         * returns the field. The attribute's annotations come first when they are configured for
         * the getter.
         */
        fun createGetterTextIfNeeded(attr: PojoBeanAttributeModel): String? {
            val attrName = attr.name
            val type = attr.type

            if (!conf.isLombokGetter) {
                val result = """
public $type get${attrName.capitalize()}() {
  return $attrName;
}
""".trimIndent().trim()

                val annotations = if (conf.isAnnotationsOnGetter) {
                    attr.annotations.joinToString("\n") { createAnnotationText(it) }
                } else {
                    ""
                }
                if (annotations.isEmpty()) {
                    return result
                } else {
                    return "$annotations\n$result"
                }
            } else {
                return null
            }
        }

        /**
         * Written only for a mutable configuration without the Lombok setter. Fluent setters
         * return the type named by className and end with 'return this;', which allows chained
         * calls; all other setters return void.
         */
        fun createSetterTextIfNeeded(attr: PojoBeanAttributeModel, className: String): String? {
            val attrName = attr.name
            val type = attr.type

            return if (conf.isMutable && !conf.isLombokSetter) {
                """
public ${if (conf.isFluentSetters) className else "void"} set${attrName.capitalize()}($type $attrName) {
  this.$attrName = $attrName;${if (conf.isFluentSetters) "\n  return this;" else ""}
}
      """.trimIndent()
            } else {
                null
            }
        }

        /**
         * Skipped when disabled or when Lombok is in use, since the Lombok annotation then covers
         * it. Attribute names are passed as a set, so a duplicate name counts once, and the
         * leading newline separates the methods from the text before them.
         */
        fun createEqualsHashcodeText(model: PojoBeanModel): String {
            if (!conf.isEqualsHashCode || useLombok) return ""

            val equalsAndHashCodeMethods = JavaEntityWriter.generateEqualsAndHashCodeMethods(
                JavaEntityWriter.ClassEqualsType.SIMPLE,
                model.name,
                model.attributes.map { it.name }.toSet()
            )
            return equalsAndHashCodeMethods.joinToString(separator = "\n", prefix = "\n")
        }

        /**
         * Each annotation starts on a new line. The result is empty unless a Lombok getter or
         * setter flag is set, so the builder flag alone adds nothing. NoArgsConstructor also needs
         * the all-args flag, matching createConstructorsText, and Setter needs a mutable
         * configuration.
         */
        fun createLombokAnnotations(): String {
            if (!useLombok) return ""

            return buildString {
                if (conf.isLombokBuilder) {
                    append("\n@lombok.Builder")
                }
                if (conf.isAllArgsConstructor) {
                    append("\n@lombok.AllArgsConstructor")
                }
                if (conf.isNoArgumentConstructor && conf.isAllArgsConstructor) {
                    append("\n@lombok.NoArgsConstructor")
                }
                if (conf.isLombokGetter) {
                    append("\n@lombok.Getter")
                }
                if (conf.isMutable && conf.isLombokSetter) {
                    append("\n@lombok.Setter")
                }
                if (conf.isEqualsHashCode) {
                    append("\n@lombok.EqualsAndHashCode")
                }
            }
        }
    }
}
