/*
 * Models a class annotated directly with @MessagingGateway as a Spring bean. The static metas
 * describe the annotation and its four string attributes, and the three channel attributes resolve
 * as message channel references. The static block attaches the annotation meta to the class meta
 * that the semantic contributor registers. An instance holds the class and a reference to its
 * annotation, reads the name attribute on demand, and uses it as the bean name when it is set.
 */
package com.intellij.spring.integration.model.jam.messagingGateway;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.annotations.JamPsiValidity;
import com.intellij.jam.reflect.JamAnnotationArchetype;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.semantic.SemKey;
import com.intellij.spring.integration.model.jam.converters.MessageChannelReferenceConverter;
import com.intellij.spring.model.jam.JamPsiClassSpringBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Presentation(typeName = "@MessagingGatewayComponent")
public abstract class MessagingGatewayComponent extends JamPsiClassSpringBean implements MessagingGateway {

  /**
   * Public so that the custom gateway registration can produce its annotation metas under this
   * key.
   */
  public static final SemKey<JamAnnotationMeta> JAM_ANNO_META_KEY =
    MESSAGING_GATEWAY_JAM_ANNOTATION_KEY.subKey("MessagingGatewayComponent");

  private static final SemKey<MessagingGatewayComponent> JAM_KEY = MESSAGING_GATEWAY_JAM_KEY.subKey("MessagingGatewayComponent");
  /**
   * Created without a parent meta. The static block below attaches ANNO_META to it when the class
   * is initialised.
   */
  public static final JamClassMeta<MessagingGatewayComponent> META = new JamClassMeta<>(null, MessagingGatewayComponent.class, JAM_KEY);


  public static final JamStringAttributeMeta.Single<String> NAME_ATTR_META =
    JamAttributeMeta.singleString(NAME_ATTR_NAME);

  /**
   * The three channel attributes use a converter so that their values resolve as message channel
   * references. The name attribute has no converter and stays plain text.
   */
  protected static final JamStringAttributeMeta.Single DEFAULT_REQUEST_CHANNEL_ATTR_META =
    JamAttributeMeta.singleString(DEFAULT_REQUEST_CHANNEL_ATTR_NAME, new MessageChannelReferenceConverter());

  protected static final JamStringAttributeMeta.Single DEFAULT_REPLAY_CHANNEL_ATTR_META =
    JamAttributeMeta.singleString(DEFAULT_REPLAY_CHANNEL_ATTR_NAME, new MessageChannelReferenceConverter());

  protected static final JamStringAttributeMeta.Single ERROR_CHANNEL_ATTR_META =
    JamAttributeMeta.singleString(ERROR_CHANNEL_ATTR_NAME, new MessageChannelReferenceConverter());

  /**
   * Groups the four attribute metas so that ANNO_META, which is built on this archetype, exposes
   * all of them.
   */
  public static final JamAnnotationArchetype ARCHETYPE = new JamAnnotationArchetype()
    .addAttribute(NAME_ATTR_META)
    .addAttribute(DEFAULT_REQUEST_CHANNEL_ATTR_META)
    .addAttribute(DEFAULT_REPLAY_CHANNEL_ATTR_META)
    .addAttribute(ERROR_CHANNEL_ATTR_META);

  public static final JamAnnotationMeta ANNO_META =
    new JamAnnotationMeta("org.springframework.integration.annotation.MessagingGateway", ARCHETYPE, JAM_ANNO_META_KEY);

  static {
    META.addAnnotation(ANNO_META);
  }

  private final PsiClass myPsiClass;
  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;


  /**
   * Used when the element is created from a class: the annotation reference is looked up on that
   * class through ANNO_META.
   */
  public MessagingGatewayComponent(@NotNull final PsiClass psiClass) {
    myPsiClass = psiClass;
    myPsiAnnotation = ANNO_META.getAnnotationRef(psiClass);
  }

  /**
   * Used when the element is created from the annotation itself. The owner is the nearest
   * enclosing PsiClass, searched strictly so the annotation element itself is skipped, and the
   * given annotation is wrapped as a real reference.
   */
  public MessagingGatewayComponent(final PsiAnnotation psiAnnotation) {
    myPsiClass = PsiTreeUtil.getParentOfType(psiAnnotation, PsiClass.class, true);
    myPsiAnnotation = PsiElementRef.real(psiAnnotation);
  }

  @Override
  public String getBeanName() {
    // For @MessagingGateway(name = "orders") this returns "orders". For a bare @MessagingGateway,
    // getName yields null and the superclass's default bean name is used.
    final String name = getName();
    return name == null ? super.getBeanName() : name;
  }

  @Override
  @Nullable
  public String getName() {
    // Read from the class on every call with nothing cached; a null result means no name value,
    // which getBeanName relies on.
    return ANNO_META.getAttribute(getPsiElement(), NAME_ATTR_META).getStringValue();
  }

  @Override
  @NotNull
  public PsiClass getPsiElement() {
    return myPsiClass;
  }

  @JamPsiValidity
  public abstract boolean isPsiValid();

  @Override
  @Nullable
  public PsiAnnotation getAnnotation() {
    // Resolves through the stored reference, so the result can be null even when the element
    // exists.
    return myPsiAnnotation.getPsiElement();
  }
}
