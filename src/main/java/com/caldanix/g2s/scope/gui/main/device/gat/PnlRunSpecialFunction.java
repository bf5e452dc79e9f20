/*
 * Builds a form for a GAT run-special-function command on a GAT device, with a verification ID, a
 * feature and a free-text parameter. initComponents fills the feature list from the device's
 * special functions and seeds the verification ID from a named sequence. Before the command is
 * built, validateControl requires a non-empty feature and caps the parameter length.
 * convertControlToPojo then hands each control and its label to setParamValue and calls saveParams
 * before it constructs the command from the same control values.
 */
package com.caldanix.g2s.scope.gui.main.device.gat;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gat.GatRunSpecialFunction;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatSpecialFunction;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlRunSpecialFunction extends CommandTilePanel implements ConvertedToUseFilingCabinet
{
   /**
    * Counted in characters of the text field's string: a 256-character parameter passes
    * validateControl, while a 257-character one is rejected with an error dialog.
    */
   private static final int PARAMETER_MAX_LENGTH = 256;

   private static final long serialVersionUID = 1L;

   private JComboBox<String> feature;
   /**
    * Holds the same device object the constructor receives, typed as GATDevice so makeFeatureArray
    * can read its special functions.
    */
   private final GATDevice gatDevice;
   private JTextField       parameter;
   private NumericLongSpinner verificationId;

   /**
    * The annotation takes care of looking up the right constructor.
    *
    * @param device
    *           the target device
    */
   @ClassUtil.NewInstanceConstructor
   public PnlRunSpecialFunction(final AbstractDevice device)
   {
      super(device, GatRunSpecialFunction.class);

      // Throws ClassCastException for any device that is not a GATDevice, and it must run before
      // initComponents because makeFeatureArray reads this field.
      this.gatDevice = (GATDevice) device;

      initComponents();
   }

   @Override
   public boolean validateControl()
   {
      // getFeature returns an empty string when the editable combo has no selection, so that case
      // reaches isEmpty.
      String f = getFeature();

      if (f.isEmpty())
      {
         DialogFacade.alertError( //
               this, //
               "You must supply a Feature value.  Please try again.", //
               "Feature Required"//
         );

         return false;
      }

      if (parameter.getText().length() > PARAMETER_MAX_LENGTH)
      {
         DialogFacade.alertError( //
               this, //
               "The Parameter value has a limit of " + PARAMETER_MAX_LENGTH + " characters.  Please try again.", //
               "Invalid Input"//
         );
         return false;
      }

      return true;
   }

   @Override
   protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception
   {
      setParamValue("Verification ID", verificationId);
      setParamValue("Feature", feature);
      setParamValue("Parameter", parameter);
      saveParams();

      // The feature is read again through getFeature, so a value typed into the editable combo is
      // sent as well as one picked from the list.
      return new GatRunSpecialFunction(targetDevice, verificationId.getCurrentValue(), getFeature(), parameter.getText());
   }

   /**
    * An editable combo's selected item can be typed text rather than a list entry. Null maps to an
    * empty string, a String is returned as is, and any other class throws UberRuntimeException.
    */
   private String getFeature()
   {
      Object v = feature.getSelectedItem();

      if (v == null)
      {
         return "";
      }
      else if (v instanceof String)
      {
         return (String) v;
      }
      else
      {
         throw new UberRuntimeException(
               "Got an unexpected class: " + String.valueOf(v.getClass()));
      }
   }

   private void initComponents()
   {
      setLayout(new BorderLayout());

      // Each new panel takes the next number from the "verificationId" sequence as the spinner's
      // starting value. The spinner then allows 1 through Long.MAX_VALUE in steps of 1.
      long verificationIdValue = SequenceGenerator.getNextSequenceNumberAsLong("verificationId");
      verificationId = new NumericLongSpinner(verificationIdValue, 1, Long.MAX_VALUE, 1);
      verificationId.setName("Verification Id : ");

      feature = createJComboBox("Feature : ", makeFeatureArray(), "Feature");
      // Making the combo editable lets the user enter a feature that the device does not list.
      feature.setEditable(true);

      parameter = createJTextField("Parameter : ", "", "Parameter");

      add(new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE, verificationId, feature, parameter), BorderLayout.NORTH);
   }

   private String[] makeFeatureArray()
   {
      List<String> result = new ArrayList<String>();

      // Features keep the device's list order, and duplicate feature strings are kept as separate
      // entries.
      for (G2sGatSpecialFunction specialFunction : gatDevice.getSpecialFunctions())
      {
         result.add(specialFunction.getFeature());
      }
      return result.toArray(new String[] {});
   }

}
