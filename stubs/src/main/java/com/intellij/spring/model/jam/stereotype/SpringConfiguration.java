// Stand-in for the Spring model: a @Configuration class.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.jam.JamService;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringProfile;
import com.intellij.spring.model.jam.JamPsiClassSpringBean;
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean;

import java.util.List;

public abstract class SpringConfiguration extends JamPsiClassSpringBean {
  public static final SemKey<SpringConfiguration> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringConfiguration");

  public abstract SpringProfile getProfile();

  public abstract List<SpringJavaBean> getBeans();
}
