/*
 * Builds a transport data model for a single system and fills it with a fixed catalogue of
 * protocol service classes. build creates the model, takes the per-system entry the model already
 * created for that system, and sets its info id. It then builds five service classes:
 * communications, passthrough, property info, client info and client update. Each class is a list
 * of service infos, one for the host role and one for the client role of every service type.
 * createServiceInfo resolves the namespace tags of each entry against the given schema version.
 * The class keeps no state, and its constructor is hidden, so build is its only entry point.
 */
package com.caldanix.gsa.s2s.transport.datamodel;

import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSystemType;
import com.caldanix.gsa.s2s.datasets.communications.ClassInfo;
import com.caldanix.gsa.s2s.datasets.communications.ClassInfoImpl;
import com.caldanix.gsa.s2s.datasets.communications.ServiceInfo;
import com.caldanix.gsa.s2s.datasets.communications.ServiceInfoImpl;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.AddClientInfo;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.ClientInfo;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.ClientUpdates;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.DeleteClientInfo;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.ModifyClientInfo;
import com.caldanix.gsa.s2s.protocolservices.clientupdate.ClientUpdateSubs;
import com.caldanix.gsa.s2s.protocolservices.clientupdate.DataSetUpdates;
import com.caldanix.gsa.s2s.protocolservices.clientupdate.GetDataSets;
import com.caldanix.gsa.s2s.protocolservices.communications.Compatibility;
import com.caldanix.gsa.s2s.protocolservices.communications.PointToPoint;
import com.caldanix.gsa.s2s.protocolservices.communications.SystemInfo;
import com.caldanix.gsa.s2s.protocolservices.communications.SystemUpdates;
import com.caldanix.gsa.s2s.protocolservices.communications.TransportStatus;
import com.caldanix.gsa.s2s.protocolservices.g2spassthrough.G2sPassthrough;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.AddPropertyInfo;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.DeletePropertyInfo;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.ModifyPropertyInfo;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.PropertyInfo;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.PropertyUpdates;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link S2sTransportDataModel} builder
 */
public final class S2sTransportDataModelBuilder {

  /**
   * Tags resolved through S2sSchemaVersion.getNamespace; every entry pairs BASE_TAG with exactly
   * one class-specific tag from the three below.
   */
  private static final String BASE_TAG = "base";
  private static final String CLI_TAG = "cli";
  private static final String PRI_TAG = "pri";
  private static final String S2S3_TAG = "s2s3";

  /**
   * Returns a new model on each call, with no shared state between calls; the same schemaVersion
   * is applied to every namespace lookup in the catalogue.
   */
  public static S2sTransportDataModel build(final S2sSchemaVersion schemaVersion, final S2sSystem systemId,
      final S2sSystemInfoId systemInfoId) {
    // The constructor already registers an S2sSystemDataModel under systemId, so the lookup below
    // finds that instance rather than creating a second one.
    S2sTransportDataModel dataModel = new S2sTransportDataModel(systemId);
    // The returned object is the instance held inside dataModel, so the info id and services set
    // on it are visible through the returned model.
    S2sSystemDataModel systemDataModel = dataModel.getSystemDataModel(systemId);
    // Replaces the S2sSystemInfoId.ZERO default that S2sSystemDataModel assigns in its
    // constructor.
    systemDataModel.setSystemInfoId(systemInfoId);

    // Setup Communications service
    List<ServiceInfo> communicationsInfo = new ArrayList<>();
    // Each service type is listed twice, first as HOST and then as CLIENT, so this class ends up
    // with ten entries from five service types; a fresh protocol object is built only to read its
    // service type.
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new Compatibility().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG,
        S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new Compatibility().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new PointToPoint().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new PointToPoint().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new SystemInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new SystemInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new SystemUpdates().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new SystemUpdates().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new TransportStatus().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, S2S3_TAG));
    communicationsInfo.add(createServiceInfo(schemaVersion,
        new TransportStatus().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, S2S3_TAG));
    // The entries keep the order in which they were added, HOST before CLIENT for each service
    // type.
    ClassInfo communicationsClassInfo =
        new ClassInfoImpl(S2sClassType.COMMUNICATIONS, communicationsInfo, true);
    // addService keys the map by getClassType(), so registering a second ClassInfo of the same
    // class type would replace this one rather than add to it.
    systemDataModel.addService(communicationsClassInfo);


    // Setup the passthrough service
    List<ServiceInfo> g2sPassthroughInfos = new ArrayList<>();
    // The passthrough class covers a single service type, so it holds two entries, and like
    // communications it uses the s2s3 tag.
    g2sPassthroughInfos.add(createServiceInfo(schemaVersion,
        new G2sPassthrough().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, S2S3_TAG));
    g2sPassthroughInfos.add(createServiceInfo(schemaVersion,
        new G2sPassthrough().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, S2S3_TAG));
    ClassInfo g2sPassthroughClassInfo =
        new ClassInfoImpl(S2sClassType.G2S_PASSTHROUGH, g2sPassthroughInfos, true);
    systemDataModel.addService(g2sPassthroughClassInfo);

    // Setup PropertyInfo service
    List<ServiceInfo> propertyInfos = new ArrayList<>();
    // The property classes use PRI_TAG instead of S2S3_TAG, so their second namespace differs from
    // that of the communications entries.
    propertyInfos.add(createServiceInfo(schemaVersion,
        new PropertyInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new PropertyInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new PropertyUpdates().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new PropertyUpdates().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new AddPropertyInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new AddPropertyInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new ModifyPropertyInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new ModifyPropertyInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new DeletePropertyInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, PRI_TAG));
    propertyInfos.add(createServiceInfo(schemaVersion,
        new DeletePropertyInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, PRI_TAG));
    // Ten entries: PropertyInfo, PropertyUpdates, Add, Modify and Delete, each for HOST and
    // CLIENT.
    ClassInfo propertyClassInfo = new ClassInfoImpl(S2sClassType.PROPERTY_INFO, propertyInfos, true);
    systemDataModel.addService(propertyClassInfo);

    // Setup ClientInfo service
    List<ServiceInfo> clientInfos = new ArrayList<>();
    // The client info services use CLI_TAG alongside BASE_TAG.
    clientInfos.add(createServiceInfo(schemaVersion,
        new ClientInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new ClientInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new ClientUpdates().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new ClientUpdates().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new AddClientInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new AddClientInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new ModifyClientInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new ModifyClientInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new DeleteClientInfo().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, CLI_TAG));
    clientInfos.add(createServiceInfo(schemaVersion,
        new DeleteClientInfo().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, CLI_TAG));
    ClassInfo clientClassInfo = new ClassInfoImpl(S2sClassType.CLIENT_INFO, clientInfos, true);
    systemDataModel.addService(clientClassInfo);

    // setup ClientUpdates service
    List<ServiceInfo> clientUpdateInfos = new ArrayList<>();
    // The client update services share CLI_TAG with the client info group, yet they are registered
    // under a separate class type, CLIENT_UPDATE.
    clientUpdateInfos.add(createServiceInfo(schemaVersion,
        new GetDataSets().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, CLI_TAG));
    clientUpdateInfos.add(createServiceInfo(schemaVersion,
        new GetDataSets().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, CLI_TAG));
    clientUpdateInfos.add(createServiceInfo(schemaVersion,
        new DataSetUpdates().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, CLI_TAG));
    clientUpdateInfos.add(createServiceInfo(schemaVersion,
        new DataSetUpdates().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, CLI_TAG));
    clientUpdateInfos.add(createServiceInfo(schemaVersion,
        new ClientUpdateSubs().getServiceType(),
        S2sSystemType.HOST,
        BASE_TAG, CLI_TAG));
    clientUpdateInfos.add(createServiceInfo(schemaVersion,
        new ClientUpdateSubs().getServiceType(),
        S2sSystemType.CLIENT,
        BASE_TAG, CLI_TAG));
    // Six entries: GetDataSets, DataSetUpdates and ClientUpdateSubs, each for HOST and CLIENT.
    ClassInfo clientUpdateClassInfo = new ClassInfoImpl(S2sClassType.CLIENT_UPDATE, clientUpdateInfos, true);
    systemDataModel.addService(clientUpdateClassInfo);

    // The model holds one system entry with five service classes and 38 service infos in all (10 +
    // 2 + 10 + 10 + 6).
    return dataModel;
  }


  /**
   * Creates a {@link ServiceInfo} from the input parameter
   *
   * @param schemaVersion
   * @param serviceType
   * @param systemType
   * @param tags
   * @return a {@link ServiceInfo} object
   */
  private static ServiceInfo createServiceInfo(final S2sSchemaVersion schemaVersion,
      final S2sServiceType serviceType, final S2sSystemType systemType,
      final String... tags) {
    // One namespace per tag, kept in argument order; for example, (BASE_TAG, PRI_TAG) gives a
    // two-element list with the base namespace first. Calling with no tags would give an empty
    // list.
    List<S2sNamespace> namespaces = new ArrayList<>();
    for (String tag : tags) {
      // The tag is first mapped to a namespace value by the schema version, and that value is then
      // passed to S2sNamespace.getInstance; a tag that the schema version does not know has
      // whatever result getNamespace gives for it.
      namespaces.add(S2sNamespace.getInstance(schemaVersion.getNamespace(tag)));
    }
    // Every service info gets the same three flag values, so within one class entries differ only
    // in service type, system role and namespaces.
    return new ServiceInfoImpl(namespaces, serviceType, systemType, false, false, true);
  }

  /**
   * Hidden Constructor for the utility class
   */
  private S2sTransportDataModelBuilder() {
    // Empty
  }

}
