/*
 * Builds a Swing dialog body in which the user picks one G2S command from a schema tree and
 * chooses how its g2sAck is answered: normally, with no response, with a SOAP fault, or with a
 * message-level error code and text. The control states persist between openings in a
 * filing-cabinet record. The constructor loads that record, getMainControl applies it to newly
 * built controls, and validateControl writes it back. A tree selection listener enables the
 * response controls only while a command node is selected, and retrieveConfig turns the current
 * choice into a response-manager config. The methods that touch controls need getMainControl to
 * have run first, since it creates every control.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.responsemanager.responses.MessageErrorSelectionButton;
import com.caldanix.gsa.common.gui.schemas.G2sSchemaCommandTree;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.core.types.GsaEnum;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseMessageError;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseNoResponse;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseSkeleton;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseSoapFault;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import uber.prime.types.StringType;
import uber.prime.types.UberCollection;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;

class PnlG2sAckResponseManagerEditor
      implements
         InterfaceDialogable,
         ActionListener {

   /**
    * Dialog title for the alert raised when a message-level error is chosen without an error code.
    */
   private static final String MISSING_REQUIRED_DATA = "Missing Required Data";
   /**
    * Keys into the persisted params map; every value is stored as a string and parsed back by the
    * typed getters.
    */
   private static final String PARAM_FIRE_ONCE_SELECTED = "FIRE_ONCE_SELECTED";
   private static final String PARAM_MSX_ERROR_RESPONSE_SELECTED = "MSX_ERROR_RESPONSE_SELECTED";
   private static final String PARAM_NO_G2SACK_RESPONSE_SELECTED = "NO_G2SACK_RESPONSE_SELECTED";
   private static final String PARAM_SOAP_FAULT_RESPONSE_SELECTED = "SOAP_FAULT_RESPONSE_SELECTED";
   private static final String PARAM_ERROR_CODE = "ERROR_CODE";
   private static final String PARAM_ERROR_TEXT = "ERROR_TEXT";

   private final G2SSchemaVersion schemaVersion;
   private JCheckBox fireOnce;
   private G2sSchemaCommandTree tree;
   private JRadioButton normalResponse;
   private JRadioButton noG2sAckResponse;
   private JRadioButton soapFaultResponse;
   private JRadioButton msxErrorResponse;
   private MessageErrorSelectionButton msxErrorSelection;
   /**
    * Loaded once in the constructor and updated in place by validateControl, so the same object is
    * written back on each save.
    */
   private final PnlG2sAckManagerResponseEditorParams params;
   private final FilingCabinetId filingCabinetId;

   PnlG2sAckResponseManagerEditor(final G2SSchemaVersion schemaVersion) {

      this.schemaVersion = schemaVersion;
      // The record id is the class's canonical name, so every instance of this editor reads and
      // writes one shared stored record.
      filingCabinetId = new FilingCabinetId(this.getClass().getCanonicalName());
      final FilingCabinetServiceApi fileCabinet = PlatformServicesManagerFactoryImpl
            .newInstance().getInstance()
            .getServiceApi(FilingCabinetServiceApi.class).get();

      final PnlG2sAckManagerResponseEditorParams tmpParams = fileCabinet
            .getValue(this.filingCabinetId,
                  PnlG2sAckManagerResponseEditorParams.class);

      // When nothing is stored yet, an empty params object makes every later getParamValue call
      // return its default.
      this.params = tmpParams != null ? tmpParams
            : new PnlG2sAckManagerResponseEditorParams();

   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      // Every radio button registers this listener, so picking any other response disables the
      // error-code button again.
      msxErrorSelection.setEnabled(msxErrorResponse.isSelected());
   }

   public JComponent getMainControl() {
      final JPanel main = new JPanel(new BorderLayout());
      this.tree = G2sSchemaCommandTree.getInstance(main, schemaVersion,
            new G2sCommandInfo[]{}, G2sSchemaCommandTree.CheckboxTreeMode.ALL);
      // Single-tree-selection mode, so at most one command is chosen; getResponse
      // and setAllState read only the one selected command.
      this.tree.getTree().getSelectionModel()
            .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      // The tree sits on the west side and the response options on the east side of the border
      // layout.
      main.add(LayoutHelper.addTitledBorderTo("Select a Command", this.tree),
            BorderLayout.WEST);

      // Selection changes drive setAllState, which enables or disables the response controls.
      this.tree.getTree().getSelectionModel()
            .addTreeSelectionListener(new TreeSelectionListenerImpl());

      normalResponse = new JRadioButton("Normal Response");
      normalResponse.addActionListener(this);
      // Normal Response is the default. The stored flags below can override it because all four
      // buttons share one button group.
      normalResponse.setSelected(true);
      noG2sAckResponse = new JRadioButton("No g2sAck Response");
      noG2sAckResponse.addActionListener(this);
      soapFaultResponse = new JRadioButton("SOAP Fault Response");
      soapFaultResponse.addActionListener(this);
      msxErrorResponse = new JRadioButton("Message Level Error Response");
      msxErrorResponse.addActionListener(this);
      msxErrorSelection = new MessageErrorSelectionButton("Set Message Error",
            schemaVersion);
      msxErrorSelection.setEnabled(false);
      // A Swing button group keeps at most one of the four responses selected.
      LayoutHelper.placeInButtonGroup(new AbstractButton[]{normalResponse, noG2sAckResponse,
            soapFaultResponse, msxErrorResponse});
      fireOnce = new JCheckBox();
      fireOnce.setName(" Match once : ");

      final JPanel options = LayoutHelper.addTitledBorderTo(
            "Response Action",
            LayoutHelper.placeInVerticalGrid(new Component[]{normalResponse, noG2sAckResponse,
                  soapFaultResponse,
                  LayoutHelper.placeInHorizontalGrid(new Component[]{msxErrorResponse,
                        msxErrorSelection}),
                  new LabeledControlPanel(FontFacade.STANDARD, Color.BLACK,
                        new Component[]{fireOnce})}));
      main.add(LayoutHelper.pinToNorth(options), BorderLayout.EAST);
      // In a button group, setSelected(false) on the selected button does not clear it. If the
      // stored message-error flag is true and the other two are false, message-level error stays
      // selected. If all three are false, Normal Response stays selected. Fire-once defaults to
      // true.
      fireOnce.setSelected(this.params.getParamValue(PARAM_FIRE_ONCE_SELECTED, true));
      msxErrorResponse.setSelected(this.params.getParamValue(PARAM_MSX_ERROR_RESPONSE_SELECTED, false));
      noG2sAckResponse.setSelected(this.params.getParamValue(PARAM_NO_G2SACK_RESPONSE_SELECTED, false));
      soapFaultResponse.setSelected(this.params.getParamValue(PARAM_SOAP_FAULT_RESPONSE_SELECTED, false));
      // An error code is restored only when non-empty; the stored code is also shown as the
      // button's caption.
      final String errorCode = this.params.getParamValue(PARAM_ERROR_CODE, "");
      if (!errorCode.isEmpty()) {
         msxErrorSelection.setErrorCode(errorCode);
         msxErrorSelection.setErrorText(this.params.getParamValue(PARAM_ERROR_TEXT, ""));
         msxErrorSelection.setText(errorCode);
      }

      // Everything starts disabled because the tree has no selection yet; the selection listener
      // enables the controls later.
      setAllState(false);
      return main;
   }

   @Override
   public String getPositiveButtonText() {
      return "Save";
   }

   public String getTitle() {
      return "G2S Ack Editor";
   }

   /**
    * Saving is blocked only when a command is selected, message-level error is chosen and the
    * error code is empty. In every other case all control states are persisted and true is
    * returned.
    */
   public boolean validateControl() {
      if (this.tree.isCommandNodeSelected() && this.msxErrorResponse.isSelected()
            && (this.msxErrorSelection.getErrorCode().isEmpty())) {
         DialogFacade.alertError(null,
               "You must enter a Message Error Code.  Please try again", MISSING_REQUIRED_DATA);
         return false;
      }
      // These values are what getMainControl restores the next time the dialog opens.
      this.params.setParamValue(PARAM_FIRE_ONCE_SELECTED, fireOnce.isSelected());
      this.params.setParamValue(PARAM_MSX_ERROR_RESPONSE_SELECTED, this.msxErrorResponse.isSelected());
      this.params.setParamValue(PARAM_NO_G2SACK_RESPONSE_SELECTED, this.noG2sAckResponse.isSelected());
      this.params.setParamValue(PARAM_SOAP_FAULT_RESPONSE_SELECTED, this.soapFaultResponse.isSelected());
      this.params.setParamValue(PARAM_ERROR_CODE, this.msxErrorSelection.getErrorCode());
      this.params.setParamValue(PARAM_ERROR_TEXT, this.msxErrorSelection.getErrorText());

      final FilingCabinetServiceApi fileCabinet = PlatformServicesManagerFactoryImpl
            .newInstance().getInstance()
            .getServiceApi(FilingCabinetServiceApi.class).get();
      // The whole params record replaces the stored one under the shared class-name id.
      fileCabinet.updateValue(this.filingCabinetId, this.params);
      return true;
   }

   G2sCommandInfo[] getSelectedCommands() {
      return this.tree.getSelectedCommands();
   }

   G2sSchemaCommandTree getTree() {
      return this.tree;
   }

   /**
    * Returns a config named "Default". When getResponse yields null (no command selected, or
    * Normal Response chosen), the config holds no response and its fire-once flag is left
    * untouched.
    */
   G2sAckResponseManagerConfig retrieveConfig() {
      final G2sAckResponseManagerConfig config = G2sAckResponseManagerConfig
            .newInstance("default.xml", "Default");
      final G2sAckResponseSkeleton response = getResponse();
      if (response != null) {
         config.add(response);
         config.setFireOnce(this.fireOnce.isSelected());
      }
      return config;
   }

   /**
    * Enable/disable all of the associated controls.
    *
    * @param state {@code true} to enable, {@code false} to disable.
    */
   final void setAllState(final boolean state) {
      if (state) {
         // The selected command becomes the error-selection button's default command, so message
         // errors are chosen for that command.
         G2sCommandInfo command = getTree().getSelectedCommand();
         this.msxErrorSelection.setDefaultCommand(command);
      }

      normalResponse.setEnabled(state);
      noG2sAckResponse.setEnabled(state);
      soapFaultResponse.setEnabled(state);
      msxErrorResponse.setEnabled(state);
      // The error-code button is enabled only when the panel is enabled and message-level error is
      // selected.
      msxErrorSelection.setEnabled(state ? msxErrorResponse.isSelected() : false);
      fireOnce.setEnabled(state);
   }

   /**
    * The checks run in order: no response, then SOAP fault, then message error. The button group
    * allows at most one to be true. Normal Response, or no command node selected, falls through to
    * null.
    */
   private G2sAckResponseSkeleton getResponse() {
      if (this.tree.isCommandNodeSelected()) {
         final String commandName = getTree().getSelectedCommand()
               .getQualifiedCommandName();
         if (noG2sAckResponse.isSelected()) {
            return new G2sAckResponseNoResponse(commandName);
         }
         if (soapFaultResponse.isSelected()) {
            return new G2sAckResponseSoapFault(commandName);
         }
         if (msxErrorResponse.isSelected()) {
            return new G2sAckResponseMessageError(commandName,
                  msxErrorSelection.getErrorCode(),
                  msxErrorSelection.getErrorText());
         }
      }
      return null;

   }

   /**
    *
    * Handle a select event from the root tree.
    *
    */
   private class TreeSelectionListenerImpl
         implements
            TreeSelectionListener {

      TreeSelectionListenerImpl() {
      }

      @Override
      public void valueChanged(final TreeSelectionEvent e) {
         // Any selection that is not a command node, including a cleared selection, disables the
         // controls.
         if (PnlG2sAckResponseManagerEditor.this.getTree().isCommandNodeSelected()) {
            setAllState(true);
         } else {
            setAllState(false);
         }
      }
   }

   /**
    * A string-to-string map stored as a filing-cabinet record. The typed setters convert values to
    * strings, and the typed getters parse them back with a caller-supplied default.
    */
   public static class PnlG2sAckManagerResponseEditorParams
      implements FilingCabinetServiceApi.FilingCabinetRecord,
                 UberCollection {

      /**
       * Holds every parameter; it starts empty, so each getter returns its default until a value
       * is set.
       */
      private final Map<String, String> map = CollectionUtil.newMap("map", String.class);

      public PnlG2sAckManagerResponseEditorParams() {
      }

      @ClassUtil.NewInstanceConstructor
      public PnlG2sAckManagerResponseEditorParams(final FilingCabinetServiceApi.FilingCabinetMap map) {
         this.map.putAll(map.toMap());
      }

      public Map<String, String> getMap() {
         return map;
      }

      public String getParamValue(final String paramName) {
         return this.map.get(paramName);
      }

      /**
       * A missing key returns the default. A present value goes through Boolean.parseBoolean, so
       * only "true" in any letter case gives true; "yes" gives false.
       */
      public boolean getParamValue(final String paramName, final boolean defaultValue) {
         final String str = this.map.get(paramName);
         if (str == null) {
            return defaultValue;
         }
         return Boolean.parseBoolean(str);
      }

      public int getParamValue(final String paramName, final int defaultValue) {
         // A missing key returns the default before any parsing is attempted.
         final String str = this.map.get(paramName);
         if (str == null) {
            return defaultValue;
         }
         return MathUtil.parseInt(str, defaultValue);
      }

      public long getParamValue(final String paramName, final long defaultValue) {
         final String str = this.map.get(paramName);
         if (str == null) {
            return defaultValue;
         }
         return MathUtil.parseLong(str, defaultValue);
      }

      /**
       * A stored empty string is returned as-is, not replaced by the default; for example, a saved
       * empty error code comes back as empty.
       */
      public String getParamValue(final String paramName, final String defaultValue) {
         final String str = this.map.get(paramName);
         if (str == null) {
            return defaultValue;
         }
         return str;
      }

      public int getSize() {
         return this.map.size();
      }

      public boolean isEmpty() {
         return this.map.isEmpty();
      }

      /**
       * The value is stored as "true" or "false", which the boolean getter reads back exactly.
       */
      public void setParamValue(final String paramName, final boolean value) {
         setParamValue(paramName, Boolean.toString(value));
      }

      public void setParamValue(final String paramName, final Date value) {
         setParamValue(paramName, DateUtil.formatXML(value));
      }

      public void setParamValue(final String paramName, final GsaEnum value) {
         setParamValue(paramName, value.getFacet());
      }

      public void setParamValue(final String paramName, final long value) {
         setParamValue(paramName, Long.toString(value));
      }

      /**
       * Every typed setter ends here; a key that already exists has its value replaced.
       */
      public void setParamValue(final String paramName, final String value) {
         this.map.put(paramName, value);
      }

      public void setParamValue(final String paramName, final StringType value) {
         setParamValue(paramName, value.getValue());
      }

      /**
       * Merges the given entries; keys in newMap overwrite existing ones, and all other keys are
       * kept.
       */
      public void setParamValues(final Map<String, String> newMap) {
         map.putAll(newMap);
      }

      public FilingCabinetServiceApi.FilingCabinetMap toFilingCabinetMap() {
         // Wraps the live map in the form the filing cabinet stores.
         return new FilingCabinetServiceApi.FilingCabinetMapImpl(this.map);
      }

      @Override
      public String toString() {
         // Reports only the number of entries, not their keys or values.
         return "PnlG2sAckManagerEditorParams( " + "map="
               + map.size() + " )";
      }

   }

}
