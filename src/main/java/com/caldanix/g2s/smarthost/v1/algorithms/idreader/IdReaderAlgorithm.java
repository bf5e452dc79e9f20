/*
 * Host algorithm that serves ID reader devices. It resolves a player service, optionally runs the
 * device initializer, and registers the command handler that answers ID validation requests. The
 * reflective constructor leaves the player service null, and init then fetches it from the
 * platform services manager. The three-argument constructor lets a caller supply a service, and
 * init keeps that one.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

public class IdReaderAlgorithm extends HostAlgorithm<IdReaderAlgorithmConfig> {
  private PlayerServiceApi playerServiceApi;
  
  @ClassUtil.NewInstanceConstructor
  public IdReaderAlgorithm(IdReaderAlgorithmConfig config, CoreSmartHostEgm egm) {
    this(config, egm, null);
  }

  public IdReaderAlgorithm(IdReaderAlgorithmConfig config, CoreSmartHostEgm egm, PlayerServiceApi playerServiceApi) {
    super(config, egm);
    this.playerServiceApi = playerServiceApi;
  }

  @Override
  public synchronized BusinessLogic<IdReaderAlgorithmConfig> getBusinessLogicMain() {
    return null;
  }

  @Override
  public void init() throws HostAlgorithmException {
    super.init();
    // Fetched only when no service was passed in, so an injected service is never replaced.
    if (this.playerServiceApi == null) {
      this.playerServiceApi = this.createPlayerServiceApi();
    }
  }

  @Override
  public boolean initAlgorithm() {
    if (!super.initAlgorithm()) {
      return false;
    }
    // Reached only after the base initialization succeeded; when runInitializer is off, no device
    // is queried and true is returned.
    if (this.getConfig().runInitializer()) {
      return new IdReaderAlgorithmInitializer(this).execute();
    }
    return true;
  }

  @Override
  public String toString() {
    return "IdReaderAlgorithm( " + super.toString() + " )";
  }

  protected PlayerServiceApi createPlayerServiceApi() throws IdReaderAlgorithm.IdReaderAlgorithmException {
    final UberOptional<PlayerServiceApi> api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(PlayerServiceApi.class);
    // A missing service makes init fail with this exception instead of leaving the field null.
    if (api.isMissing()) {
      throw new IdReaderAlgorithmException("Unable to initialize the ID Reader algorithm.  There is no Player Service API");
    }
    return api.get();
  }

  protected PlayerServiceApi getPlayerServiceApi() {
    return playerServiceApi;
  }

  @Override
  protected void registerCommandHandlers() {
    // The handler keeps the service reference held at registration time; later changes to the
    // field do not reach it.
    registerCommandHandler(new IdReaderCommandHandler(this, this.playerServiceApi));
  }

  public final static class IdReaderAlgorithmException extends HostAlgorithmException {
    private static final long serialVersionUID = 1L;

    public IdReaderAlgorithmException(String msg) {
      super(msg);
    }
  }

}
