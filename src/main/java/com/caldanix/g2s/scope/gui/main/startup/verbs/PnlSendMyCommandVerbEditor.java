/*
 * Provides a panel for editing a send-my-command verb: ignore-errors flag, time to live, comment,
 * target device class and id, and an XML command body. With an existing verb, initComponents
 * pre-fills each control, and strip pretty-prints its command element, dropping a wrapping root
 * element when one is present. With null, it shows a placeholder command and a red hint.
 * toXmlContent wraps the editor text in a g2s:root element that declares the namespaces of the
 * configured schema version. validateControl parses that wrapped text, and consituteVerb hands the
 * same wrapped content to the new verb.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.controls.editor.text.PnlTextEditor;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendMyCommandVerb;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Node;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XPathUtils;

public final class PnlSendMyCommandVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl {

    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(660, 400);
    /**
     * 30 seconds converted to milliseconds, 30000, used when no verb is given.
     */
    private static final long DEFAULT_TIME_TO_LIVE = TimeUnit.SECONDS.toMillis(30);
    private static final int DEVICE_ID_DEFAULT_VALUE = 1;
    private static final int DEVICE_ID_MAX_VALUE = Integer.MAX_VALUE;

    /**
     * Lower bound of the device id spinner; together with the maximum, the spinner accepts -2
     * through Integer.MAX_VALUE.
     */
    private static final int DEVICE_ID_MIN_VALUE = -2;
    private static final int HEIGHT2 = 300;
    private static final long serialVersionUID = 1L;
    private static final int WIDTH2 = 400;

    /** For simple testing */
    public static void main(final String[] args) {

        new PnlSendMyCommandVerbEditor(null).executeHarness("Send My Command Verb Editor", WIDTH2, HEIGHT2);
    }

    private JComboBox<DeviceClass> jcbDeviceClass;
    private JComboBox<Boolean> jcbIgnoreErrors;
    private PnlFormattedDateSpinner jtTimeToLive;
    private JTextField jtxtComment;
    private PnlTextEditor myCommand;
    private NumericIntegerSpinner nisDeviceId;
    /**
     * Null means a new verb; strip and initComponents both branch on it.
     */
    private final RshdSendMyCommandVerb verb;

    public PnlSendMyCommandVerbEditor() {

        this(null);
    }

    public PnlSendMyCommandVerbEditor(final RshdSendMyCommandVerb verb) {

        this.verb = verb;
        initComponents();
    }

    @Override
    public RshdScriptComponent consituteVerb() {

        // The device identifier combines the selected class with the spinner's integer. The
        // content is the root-wrapped text from toXmlContent, and the time to live is read from
        // the spinner in milliseconds.
        return new RshdSendMyCommandVerb((Boolean) jcbIgnoreErrors.getSelectedItem(), // ignoreErrors
                jtxtComment.getText(), // comment
                new DeviceIdentifierImpl((DeviceClass) jcbDeviceClass.getSelectedItem(), DeviceId.getInstance(nisDeviceId.getCurrentValue())), // device
                toXmlContent(), // myContent
                true,
                jtTimeToLive.getTimeInMilliseconds()); // timeToLive
    }

    public JComponent getMainControl() {

        return this;
    }

    @Override
    public String getPositiveButtonText() {

        return "Apply";
    }

    public String getTitle() {

        return "Send My Command";
    }

    public boolean validateControl() {

        // Checked before parsing so an empty editor gets its own message instead of a parser
        // error.
        if (myCommand.getText().isEmpty()) {

            DialogFacade.alertError(this, "You must supply G2S command you wish to send.  Please try again.", "Command Not Entered");
            return false;
        }

        try {

            // The parsed text includes the root wrapper, so prefixed elements typed bare, such as
            // the placeholder, are checked against the namespaces declared on the root, and
            // several sibling elements still form one document.
            W3CUtils.parse(toXmlContent()); // Validate that it is valid XML
            return true;
        }
        catch (Exception e) {

            // The parser's message follows on a new line so the user can see where the XML failed.
            DialogFacade.alertError(this, "Invalid XML. Please enter a valid G2S command.\n" + e.getMessage(), "Invalid G2S Command");
            return false;
        }

    }

    private void initComponents() {

        setLayout(new BorderLayout());

        final Boolean[] ignoreErrorOptions = new Boolean[] { Boolean.TRUE, Boolean.FALSE };
        jcbIgnoreErrors = new JComboBox<Boolean>(ignoreErrorOptions);
        jcbIgnoreErrors.setName("Ignore Errors :");
        jcbIgnoreErrors.setSelectedItem(verb != null ? verb.isIgnoreError() : Boolean.TRUE);

        jtTimeToLive = new PnlFormattedDateSpinner(TimeConfig.getFormat(), DateUtil.newInstance());
        // Milliseconds from the existing verb, or 30000 for a new one.
        jtTimeToLive.setValueInMilliseconds(verb != null ? verb.getTimeToLive() : DEFAULT_TIME_TO_LIVE);
        jtTimeToLive.setName("Time To Live :");

        jtxtComment = new JTextField(verb != null ? verb.getComment() : "");
        jtxtComment.setName("Comment :");

        jcbDeviceClass = new JComboBox<>();
        // DeviceClass.values() is copied into a mutable list so it can be sorted in natural order
        // before filtering.
        final List<DeviceClass> list = new ArrayList<>(DeviceClass.values());
        Collections.sort(list);
        for (final DeviceClass deviceClass : list) {

            if (deviceClass.isAll() == false && deviceClass.isOriginal()) { // All and Extensions are invalid

                jcbDeviceClass.addItem(deviceClass);
            }
        }

        // Starts at 1 and steps by 1.
        nisDeviceId = new NumericIntegerSpinner(DEVICE_ID_DEFAULT_VALUE, DEVICE_ID_MIN_VALUE, DEVICE_ID_MAX_VALUE, 1);
        nisDeviceId.setName("Device ID :");

        // this is the full row with the cb on the left, and stacked on the right
        final JPanel jpnlDevice = LayoutHelper.placeInHorizontalGrid(5, 5, new Component[] { jcbDeviceClass,
                new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { nisDeviceId }) });
        // The name is set on the row panel, since that panel, not the combo box, is what the
        // labeled panel below receives.
        jpnlDevice.setName("Device Class :");

        // The selections are applied only after the class combo box has its items, so the verb's
        // class can be found among them.
        if (verb != null) {

            jcbDeviceClass.setSelectedItem(verb.getDevice().getDeviceClass());
            nisDeviceId.setCurrentValue(verb.getDevice().getDeviceId().getValue());
        }

        // Runs after the verb field is set, because strip reads it.
        myCommand = new PnlTextEditor(strip());
        myCommand.showLineNumbers(false);
        myCommand.setEditable(true);
        myCommand.getTextAreaSearchableBar().setVisible(false);

        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { jcbIgnoreErrors, jtTimeToLive,
                jtxtComment, jpnlDevice });

        // The hint appears only for a new verb, where the editor holds the placeholder element.
        final JLabel jlblInfo = new JLabel(verb != null ? "" : "Replace \"g2s:command\" with a valid G2S command for the selected device.");
        jlblInfo.setForeground(Color.RED);

        add(LayoutHelper.addTitledBorderTo("", lcp), BorderLayout.NORTH);
        add(LayoutHelper.addTitledBorderTo("Enter the G2S command you wish to send", LayoutHelper.pinToTheNorthAndCenter(jlblInfo, new JScrollPane(
                myCommand))), BorderLayout.CENTER);

        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }

    private String strip() {

        // Pretty print the XML and strip the <g2s:root /> if necessary
        if (verb == null) {

            final UberStringBuilder sb = new UberStringBuilder();

            sb.append("<g2s:command />\n");

            return sb.toString();
        }

        // Example: a command element of the form <g2s:root><g2s:x/></g2s:root> is pretty-printed
        // whole, and then only its first child is kept, so the editor shows just the inner
        // command.
        if (verb.getCommandElement().getLocalName().equals("root")) {

            final Node child = W3CUtils.getFirstChild(verb.getCommandElement(), Node.ELEMENT_NODE);
            // A root with no element child is shown as is, wrapper included.
            if (child == null)
                return new XmlContent(verb.getCommandElement()).prettyPrint(true, true);

            final XmlContent rootContent = new XmlContent(new XmlContent(verb.getCommandElement()).prettyPrint(true, true));

            return rootContent.extractFirstChild().getContent();
        }

        return new XmlContent(verb.getCommandElement()).prettyPrint(true, true);
    }

    private XmlContent toXmlContent() {

        final UberStringBuilder sb = new UberStringBuilder();

        // The newline after the tag name lets each namespace declaration below be added as an
        // attribute on its own line.
        sb.append("<g2s:root \n"); // just to use in the send script

        // The namespaces come from the configuration's schema version at the moment of the call,
        // not from the verb.
        final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig().getSchemaVersion());
        for (final XPathUtils.Namespace namespace : schemaVersion.getNamespaces()) {

            sb.append("    xmlns:" + namespace.getNamespacePrefix() + "=\"" + namespace.getNamespaceURI() + "\"\n");
        }
        sb.append(">");

        // The editor text is inserted verbatim, without escaping, so it must itself be element
        // content.
        sb.append(myCommand.getText());
        sb.append("</g2s:root>");

        return new XmlContent(sb);
    }
}
