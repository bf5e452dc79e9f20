/*
 * Sets up a platform service whose real work happens in init. When its config enables the
 * database, init waits for the JDBC service API and registers the RGE REST transcript table
 * definition. If Derby is also running, it reads the highest stored message id inside a JDBC
 * callback and seeds RgeRestMessageIdGenerator with it. The API object returned by getApi adds
 * nothing beyond PlatformServiceApiSkeleton.
 */
package com.caldanix.rge.platform.services.transcript;

import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceApi;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.rge.transcript.config.TranscriptTableDefinitionRgeRest;
import com.caldanix.rge.transcript.types.RgeRestMessageIdGenerator;
import com.caldanix.rge.transcript.types.RgeRestMessageIdType;

import java.sql.Connection;

import uber.prime.utils.ClassUtil;

/**
 * This is the implementation instance for the RGE REST transcript service.
 */
@PlatformServiceDependency(dependentServices = { JdbcServiceConfig.class })
public final class RgeRestTranscript2Service extends G2sPlatformService<RgeRestTranscript2ServiceConfig, RgeRestTranscript2ServiceApi> {
  // Created once in the constructor and returned by every getApi call, so all callers share this
  // one instance.
  private final RgeTranscript2ServiceApiImpl api;

  /**
   * Constructor for {@link RgeRestTranscript2Service}
   */
  @ClassUtil.NewInstanceConstructor
  public RgeRestTranscript2Service(final RgeRestTranscript2ServiceConfig config) {
    super(config);
    api = new RgeTranscript2ServiceApiImpl();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RgeRestTranscript2ServiceApi getApi() {
    return api;
  }

  @Override
  public void init() {
    super.init();

    if(getConfig().isDatabaseEnabled()) {
      // get() blocks until the JDBC service API is available, which is why JdbcServiceConfig is
      // declared as a dependency of this service.
      final JdbcServiceApi jdbcApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(JdbcServiceApi.class).get();
      jdbcApi.registerDatabase(new TranscriptTableDefinitionRgeRest());

      if(jdbcApi.isDerbyRunning()) {
        // The message id lookup runs only while Derby is running; otherwise init does not touch
        // the generator.
        jdbcApi.execute((Connection connection) -> {
          // A fresh table definition is built here only to query the stored messages for their
          // highest id on the callback's connection.
          final RgeRestMessageIdType mid = new TranscriptTableDefinitionRgeRest().getHighestMessageId(connection);
          infof("Next Message ID: %s", mid);
          RgeRestMessageIdGenerator.setMessageId(mid);
        });
      }
    }
  }

  private class RgeTranscript2ServiceApiImpl extends PlatformServiceApiSkeleton implements RgeRestTranscript2ServiceApi {
    RgeTranscript2ServiceApiImpl() {
    }
  }
}
