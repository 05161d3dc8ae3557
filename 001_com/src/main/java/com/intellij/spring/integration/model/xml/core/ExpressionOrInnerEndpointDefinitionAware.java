/*
 * Extends the handler endpoint model with an expression attribute and with lists of nested poller,
 * inner expression, transactional and request-handler advice-chain children.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ExpressionOrInnerEndpointDefinitionAware extends HandlerEndpoint {
  int DEFAULT_COLLECTION_CHILDREN_COUNT = 4;

  @NotNull GenericAttributeValue<String> getExpression();

  @NotNull
  List<BasePoller> getPollers();

  @NotNull
  List<InnerExpression> getExpressions();

  @NotNull
  List<Transactional> getTransactionals();

  @NotNull
  List<RequestHandlerAdviceChain> getRequestHandlerAdviceChains();

}
