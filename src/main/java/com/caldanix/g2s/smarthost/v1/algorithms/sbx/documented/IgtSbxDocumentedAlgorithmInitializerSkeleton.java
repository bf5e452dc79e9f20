/*
 * Intermediate base for the documented initializers that replaces the command comment with a fixed
 * label and keeps execute abstract. Both sendRequest overrides delegate straight to the parent,
 * which still logs each request before sending it.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.IgtAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

public abstract class IgtSbxDocumentedAlgorithmInitializerSkeleton extends IgtAlgorithmInitializerSkeleton {
  protected IgtSbxDocumentedAlgorithmInitializerSkeleton(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
    super(algorithm);
  }

  @Override
  public abstract boolean execute();

  @Override
  protected String getCommandComment() {
    // A constant label, the same for every algorithm and device using this base.
    return "SBX Documented Initializer";
  }

  @Override
  protected <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final AbstractG2SCommand request,
                                                                                 final Class<K> clazz) {
    // Pure delegation; logging and sending happen in the parent.
    return super.sendRequest(request, clazz);
  }

  @Override
  protected ResponseAPICallResult sendRequest(final AbstractG2SCommand request, final String expectedResponse) {
    return super.sendRequest(request, expectedResponse);
  }
}
