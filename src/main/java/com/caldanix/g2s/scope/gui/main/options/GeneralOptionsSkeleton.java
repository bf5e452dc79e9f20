/*
 * Builds the general tool tiles, including several transcript views, registers their factories,
 * and listens for master-reset events. getInstance resolves a schema-specific GeneralOptions
 * subclass by reflection through its single G2SSchemaVersion constructor, and falls back to
 * GeneralOptions on any exception. The constructor reads the license and ConfigOptions, creates
 * five transcript control factories with this object as their processor, and hands them to the
 * overridable createFloorCells. It then registers every returned cell's factory with TileRegistry
 * and installs the cells as selection options. The addListener overloads forward listeners to the
 * shared TranscriptProcessor, and a listener on the meta message bus turns RgsMasterResetMBEvent
 * into a call to ResetableObjectFacade.fireReset.
 */
package com.caldanix.g2s.scope.gui.main.options;

import com.caldanix.common.gui.desktop.TileRegistry;
import com.caldanix.common.gui.floorlists.AbstractFloorList;
import com.caldanix.common.gui.floorlists.FloorCell;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.g2s.scope.engine.mbevents.RgsMasterResetMBEvent;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.customconfig.CustomConfigControlFactory;
import com.caldanix.g2s.scope.gui.main.device.GuiDeviceFactory;
import com.caldanix.g2s.scope.gui.main.engine.EngineFactory;
import com.caldanix.g2s.scope.gui.main.mtp.MtpManagementControlFactory;
import com.caldanix.g2s.scope.gui.main.transcript.RgsTranscript2ControlFactory;
import com.caldanix.g2s.scope.gui.main.transcript.SystemTranscriptControlFactory;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.gsa.common.gui.logging.ErrorLoggerConsoleFactory;
import com.caldanix.gsa.common.gui.reset.ResetableObjectFacade;
import com.caldanix.gsa.common.gui.transcript.TranscriptDisplayControl;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessor;
import com.caldanix.gsa.common.gui.transcript.gsa.TranscriptControlFactory;
import com.caldanix.gsa.common.gui.transcript.multicast.MulticastTranscriptControlFactory;
import com.caldanix.gsa.common.gui.transcript.soap.SoapTranscriptControlFactory;
import com.caldanix.gsa.common.gui.transcript.websocket.WebSocketTranscriptControlFactory;
import com.caldanix.gsa.common.gui.transcript2.Transcript2ControlFactory;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.scope.gui.main.options.GeneralOptions;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.XPathUtils;

/** Holds the tools that used by the application.
 *
 */
public abstract class GeneralOptionsSkeleton extends AbstractFloorList implements TranscriptDisplayControl
{
    /** Unique ID for serializing instance. */
    private static final long serialVersionUID = 1L;

    /** Transcript object. */
    private final TranscriptControlFactory gsaTrans;
    /**
     * Declared as Transcript2ControlFactory but holds an RgsTranscript2ControlFactory. It backs
     * the "Transcript" cell, while gsaTrans backs "S2S Transcript".
     */
    private final Transcript2ControlFactory gsaTrans2;
    /**
     * Backs the "SOAP Transcript" cell.
     */
    private final SoapTranscriptControlFactory soapTrans;
    /**
     * Backs the "WebSocket Transcript" cell.
     */
    private final WebSocketTranscriptControlFactory webSocketTrans;
    /**
     * Backs the "Multicast Transcript" cell.
     */
    private final MulticastTranscriptControlFactory multiTrans;

    /**
     * Returns the subclass named after the schema's root package, or a GeneralOptions when loading
     * or constructing it fails; a null schema is rejected first.
     */
    public static GeneralOptionsSkeleton getInstance(final G2SSchemaVersion schemaVersion)
    {
        ValidateUtils.notNull(schemaVersion);

        // For a root package "a.b" this gives "a.b.scope.gui.main.options.GeneralOptions".
        String className = schemaVersion.getMetadata().getRootPackage() + ".scope.gui.main.options.GeneralOptions";
        try
        {
            Class<? extends GeneralOptionsSkeleton> clazz = ClassUtil.forName(className);
            // Looks for a constructor with exactly one G2SSchemaVersion parameter, the shape
            // marked with NewInstanceConstructor below.
            ClassUtil.UberConstructor<? extends GeneralOptionsSkeleton> constructor = ClassUtil.getConstructor(clazz, new Class<?>[] {G2SSchemaVersion.class});
            return constructor.newInstance(new Object[] {schemaVersion});
        }
        catch (Exception e)
        {
            // The exception is logged and not rethrown, so control falls through to the fallback.
            LoggerFacade.errorf(e, "Unable to load GeneralOptions class %s", className);
        }

        // Fallback used only when the reflective path threw.
        return new GeneralOptions(schemaVersion);
    }

    /** Creates a new instance of GeneralOptions */
    @ClassUtil.NewInstanceConstructor
    protected GeneralOptionsSkeleton(final G2SSchemaVersion schemaVersion)
    {
        ValidateUtils.notNull(schemaVersion);
        List<XPathUtils.Namespace> namespaces = new ArrayList<XPathUtils.Namespace>();
        namespaces.addAll(G2SSchemaVersion.getDefault().getNamespaces());

        // Determine if we show the advance analytics
        LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
        // One license flag turns on advanced analysis in both the S2S transcript factory and the
        // Transcript2 builder.
        boolean advancedAnalyzeTranscript = license.isFeatureEnabled("advancedTranscriptAnalysis");

        // Create the different types of transcript
        this.gsaTrans = new TranscriptControlFactory(ConfigOptions.getConfig().getG2sTranscriptLines(), true, advancedAnalyzeTranscript, true, ConfigOptions.getConfig().isSaveTranscriptToDatabase());
        // Passes this object as the factory's processor; its addListener overloads forward to
        // TranscriptProcessor.
        this.gsaTrans.setProcessor(this);

        // The SOAP transcript gets its own line limit from the configuration.
        this.soapTrans = new SoapTranscriptControlFactory(ConfigOptions.getConfig().getSoapTranscriptLines());
        this.soapTrans.setProcessor(this);

        // The multicast and WebSocket transcripts reuse the SOAP line count rather than a setting
        // of their own.
        this.multiTrans = new MulticastTranscriptControlFactory(ConfigOptions.getConfig().getSoapTranscriptLines());
        this.multiTrans.setProcessor(this);

        this.webSocketTrans = new WebSocketTranscriptControlFactory(ConfigOptions.getConfig().getSoapTranscriptLines());
        this.webSocketTrans.setProcessor(this);

        // The Transcript2 view uses the same G2S line count as the S2S transcript.
        Transcript2ControlFactory.Transcript2ControlConfig.Builder builder = new Transcript2ControlFactory.Transcript2ControlConfig.Builder()
            .transcriptLines(ConfigOptions.getConfig().getG2sTranscriptLines());
        // The basic analyzer and multi-EGM mode are forced on, while the advanced analyzer,
        // general analyzer, database saving and color coding follow the license and configuration.
        builder.analyzerEnabled(true);
        builder.advancedAnalyzerEnabled(advancedAnalyzeTranscript);
        builder.generalAnalyzerEnabled(ConfigOptions.getConfig().isEnableGeneralTranscriptAnalyzer());
        builder.multiEgm(true);
        builder.saveTranscriptToDatabase(ConfigOptions.getConfig().isSaveTranscriptToDatabase());
        builder.useColorCoding(ConfigOptions.getConfig().isUseTranscriptColorCoding());
        // Host list is always hidden in this view.
        builder.showHostList(false);
        // The built config is handed to the RGS-specific subclass, which is then given this object
        // as processor like the others.
        this.gsaTrans2 = new RgsTranscript2ControlFactory(builder.build());
        this.gsaTrans2.setProcessor(this);


        // The factories are passed as arguments rather than read from fields by the override. This
        // runs inside the constructor, before any subclass field initializers have run, so an
        // override should not rely on its own instance fields.
        List<FloorCell> opts = createFloorCells(schemaVersion, this.gsaTrans, this.soapTrans, this.multiTrans, this.webSocketTrans,this.gsaTrans2);

        // Register each cell's factory with the tile registry.
        for (FloorCell c : opts)
        {
            // Only cells returned by createFloorCells are registered, including the conditional
            // System API cell when it is present.
            TileRegistry.registerFactory(c.getId(), c.getFactory());
        }

        // An array form of the same cells is installed as selection options; this happens before
        // the meta message bus listener is added.
        FloorCell[] options = opts.toArray(new FloorCell[]{});
        this.setSelectionOptions(options);

        // Create the message bus listener
        MessageBus.MessageBusListener messageBusListener = new MessageBusListenerImpl();

        // Register with the meta message bus
        MessageBusFactoryImpl.getInstance().addListener(MessageBusFactoryImpl.META_MESSAGE_BUS, messageBusListener, RgsMasterResetMBEvent.class);
    }

    /**
     * Each overload hands the listener to the singleton TranscriptProcessor, one overload per
     * transcript message type.
     */
    @Override
    public void addListener(final TranscriptManager.GsaMessageRawListener listener) { TranscriptProcessor.getProcessor().addListener(listener); }

    @Override
    public void addListener(final TranscriptManager.MulticastMessageListener listener) { TranscriptProcessor.getProcessor().addListener(listener); }

    @Override
    public void addListener(final TranscriptManager.SoapMessageRawListener listener) { TranscriptProcessor.getProcessor().addListener(listener); }

    @Override
    public void addListener(final TranscriptManager.WebSocketMessageListener listener) { TranscriptProcessor.getProcessor().addListener(listener); }

    @Override
    public void fireSelection(int index)
    {
    }

    /**
     * Returns a new mutable list whose order is the order of the selection options. A subclass can
     * override it to change the tiles while still receiving the five transcript factories built by
     * the constructor.
     */
    protected List<FloorCell> createFloorCells(final G2SSchemaVersion schemaVersion, final TranscriptControlFactory gsaTrans, final SoapTranscriptControlFactory soapTrans, final MulticastTranscriptControlFactory multiTrans, final WebSocketTranscriptControlFactory wsTrans,
                                               final Transcript2ControlFactory gsaTrans2)
    {
        List<FloorCell> floorCells = new ArrayList<FloorCell>();

        // Add options to list.
        floorCells.add(new FloorCell("G2S Engine"
                                     , "Engine"
                                     , CaldanixImageFactory.getProductionIcon("standard/add.png")
                                     , new EngineFactory()));

        // The error log window is sized by the configured logger queue size.
        floorCells.add(new FloorCell("Error Log"
                                     , "Error Log"
                                     , CaldanixImageFactory.getProductionIcon("standard/add.png")
                                     , new ErrorLoggerConsoleFactory(ConfigOptions.getConfig().getLoggerQueueSize())));

        // Shown as "Transcript" but backed by gsaTrans2, the Transcript2 factory.
        floorCells.add(new FloorCell("Transcript"
                                     , "Transcript Control"
                                     , CaldanixImageFactory.getProductionIcon("tiles/transcript.gif")
                                     , gsaTrans2));

        floorCells.add(new FloorCell("SOAP Transcript"
                                     , "SOAP Transcript"
                                     , CaldanixImageFactory.getProductionIcon("tiles/soap.gif")
                                     , soapTrans));

        floorCells.add(new FloorCell("Multicast Transcript"
                                     , "Multicast Transcript"
                                     , CaldanixImageFactory.getProductionIcon("tiles/multicast-24.png")
                                     , multiTrans));

        floorCells.add(new FloorCell("WebSocket Transcript"
                                     , "Web Socket Transcript"
                                     , CaldanixImageFactory.getProductionIcon("tiles/transcript.gif")
                                     , wsTrans));

        floorCells.add(new FloorCell("Tester Toolkit"
                                     , "Tester Toolkit"
                                     , CaldanixImageFactory.getProductionIcon("tiles/multicast-24.png")
                                     , new CustomConfigControlFactory()));

        floorCells.add(new FloorCell("MTP Management Control"
                                     , "MTP Configuration"
                                     , CaldanixImageFactory.getProductionIcon("tiles/multicast-24.png")
                                     , new MtpManagementControlFactory()));

        floorCells.add(new FloorCell("Send Command To EGM"
                                     , "Send Commands"
                                     , CaldanixImageFactory.getProductionIcon("standard/add.png")
                                     , new GuiDeviceFactory()));

        // Shown as "S2S Transcript" and backed by gsaTrans, the older TranscriptControlFactory.
        floorCells.add(new FloorCell("S2S Transcript"
            , "S2S Transcript Control"
                                     , CaldanixImageFactory.getProductionIcon("tiles/transcript.gif")
            , gsaTrans));

        // Determine if the RGE demo feature is licensed
        LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
        // The license is fetched again here rather than reused from the constructor, so an
        // override that calls super gets the same check.
        boolean rgeDemo = license.isFeatureEnabled("rgeDemo");

        // If the RGE demo is enabled then we enable the system API option
        if (rgeDemo)
        {
            // Added only under the rgeDemo feature; this factory is created per call and is not
            // kept in a field.
            floorCells.add(new FloorCell("System API Transcript"
                                         , "System API Transcript"
                                         , CaldanixImageFactory.getProductionIcon("tiles/transcript.gif")
                                         , new SystemTranscriptControlFactory(ConfigOptions.getConfig().getG2sTranscriptLines())));
        }

        // Between ten and eleven cells, depending on the rgeDemo flag.
        return floorCells;
    }

    /**
     * Inner, non-static listener, so it holds a reference to the enclosing options object. Events
     * it does not handle go to the skeleton's default post.
     */
    private class MessageBusListenerImpl extends MessageBus.MessageBusListenerSkeleton implements Serializable
    {
        private static final long serialVersionUID = 1L;

        MessageBusListenerImpl()
        {
        }

        @Override
        public void post(final AbstractMBEvent event)
        {
            // Registered only for RgsMasterResetMBEvent, but the type check still routes any other
            // event to the default handling.
            if (event instanceof RgsMasterResetMBEvent)
            {
                LoggerFacade.infof("The Master Reset button has been pressed");

                // The reset is logged first, then handed to ResetableObjectFacade.
                ResetableObjectFacade.fireReset();
            }
            else
            {
                // Keeps the skeleton's default behavior for every other event type.
                super.post(event);
            }
        }

        @Override
        public String toString()
        {
            // Includes the skeleton's call count, for example
            // "GeneralOptions.MessageBusListenerImpl( count=3 )".
            return "GeneralOptions.MessageBusListenerImpl( count=" + this.getCallCount() + " )";
        }
    }
}
