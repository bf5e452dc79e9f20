/*
 * Builds a tabbed Swing editor for command parameters from the annotated methods of an entry
 * class, and reads the edited values back as strings. The constructor runs makePropertyList before
 * initComponent, because the layout step reads the properties map that the first step fills.
 * makePropertyList picks one control per editable parameter, seeds it from the command's current
 * value or the annotation default, and groups the controls by command category. initComponent
 * turns each category into a tab. getParameterMap, getComponentFor and
 * addActionListenerToComponent later walk the same map to read values, find controls or attach
 * listeners.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.annotations.AnnotatedMethodNew;
import com.caldanix.common.gui.annotations.AnnotationMethodHelperNew;
import com.caldanix.common.gui.annotations.editor.SampleEntry;
import com.caldanix.common.gui.annotations.properties.PropertyAnnotationHelper;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericFloatSpinner;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.FloatTextField;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlCustomDateTimeEditor;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public final class PnlSetBonusPropertyTabEditor extends PnlFrameHarness implements InterfaceDialogable {

  /**
   * Height in pixels of the harness window opened by main; the width is in WIDTH2.
   */
  private static final int HEIGHT2 = 350;
  private static final long serialVersionUID = 1L;
  private static final int WIDTH2 = 400;
  private final String buttonText;
  private final Class<?> entryClass;
  /**
   * Parameter names whose controls are left off the tabs. They are still built and kept in
   * properties, so getParameterMap and getComponentFor still see them.
   */
  private final List<String> hideParams;
  /**
   * Maps each command category to a map from parameter name to its wrapped control. It is filled
   * once by makePropertyList and then only read.
   */
  private Map<String, Map<String, ComponentWrapper>> properties;
  /**
   * Chooses the editor for Calendar parameters: true gives a PnlCustomDateTimeEditor that takes a
   * string value, false gives a DateComboBox.
   */
  private final boolean setRelativeValues;
  /**
   * Created in initComponent with one tab per category, titled with the category name;
   * setTabEditState looks tabs up by that title.
   */
  private JTabbedPane tabs;
  private final String title;



  /**
   * Opens the editor for SampleEntry in a 400 by 350 harness window through the package-private
   * constructor.
   */
  public static void main(final String[] args) {
    new PnlSetBonusPropertyTabEditor(SampleEntry.class, "Test Button", "Test Title")
        .executeHarness("Sample Entry Editor", WIDTH2, HEIGHT2);
  }


  // For test harness use only
  PnlSetBonusPropertyTabEditor(final Class<?> entryClass, final String buttonText,
      final String title) {
    // Passes no command parameters, so there is no current value to look up for any field.
    this(entryClass, buttonText, title, (CommandTilePanel.CommandTilePanelParams) null);
  }


  public PnlSetBonusPropertyTabEditor(final Class<?> entryClass, final String buttonText,
      final String title, final CommandTilePanel.CommandTilePanelParams params) {
    // Uses an empty hide list and absolute date editors.
    this(entryClass, buttonText, title, params, new ArrayList<String>(), false);
  }


  public PnlSetBonusPropertyTabEditor(final Class<?> entryClass, final String buttonText,
      final String title, final CommandTilePanel.CommandTilePanelParams params, final List<String> hideParams,
      final boolean setRelativeValues) {
    ValidateUtils.notNull(params);
    this.entryClass = entryClass;
    this.buttonText = buttonText;
    this.title = title;
    // Copies the caller's list into a list this object owns, so later changes to the caller's list
    // do not change which parameters are hidden.
    this.hideParams = new ArrayList<String>();
    this.hideParams.addAll(hideParams);
    this.setRelativeValues = setRelativeValues;
    // Must come before initComponent, which iterates properties and would fail if the map had not
    // been built yet.
    makePropertyList(params);
    initComponent();
  }


  /**
   * Adds the listener to every combo box whose parameter name matches name, ignoring case, across
   * all categories. Controls of any other type are passed over without notice.
   */
  public void addActionListenerToComponent(final String name, final ActionListener listener) {
    for (int i = 0; i < properties.size(); i++) {
      // Walks the categories by index, rebuilding an array of the inner maps on each pass; the
      // values must be TreeMaps for the array store to succeed.
      Map<String, ComponentWrapper> wrappers = properties.values()
          .toArray(new TreeMap[0])[i];

      for (int j = 0; j < wrappers.size(); j++) {
        // The key and value arrays come from the same map, so index j pairs a parameter name with
        // its own wrapper.
        String paramName = wrappers.keySet()
            .toArray(new String[0])[j];
        ComponentWrapper componentWrapper = wrappers.values()
            .toArray(new ComponentWrapper[0])[j];
        Component comp = componentWrapper.getComponent();

        if (paramName.equalsIgnoreCase(name)) {
          if (comp instanceof JComboBox) {
            ((JComboBox<?>) comp).addActionListener(listener);
          }
        }
      }
    }
  }


  /**
   * Matches on the component name, which every branch of makePropertyList sets to the annotation
   * name. Returns the first match in category iteration order, or null when no control has that
   * name.
   */
  public Component getComponentFor(final String parameter) {
    for (int i = 0; i < properties.size(); i++) {
      Map<String, ComponentWrapper> wrappers = properties.values()
          .toArray(new TreeMap[0])[i];

      for (final ComponentWrapper compWrapper : wrappers.values()) {
        Component comp = compWrapper.getComponent();

        if (comp.getName()
            .equalsIgnoreCase(parameter)) {
          return comp;
        }
      }
    }
    return null;
  }


  public JComponent getMainControl() {
    return this;
  }


  /**
   * Reads each control back as a string keyed by component name. Every value comes back as text,
   * such as a milliseconds count or an XML-formatted date.
   */
  public Map<String, String> getParameterMap() {
    Map<String, String> params = CollectionUtil.newTreeMap("params", String.class);

    for (Map<String, ComponentWrapper> wrappers : properties.values()) {
      for (final ComponentWrapper compWrapper : wrappers.values()) {
        Component comp = compWrapper.getComponent();
        String name = comp.getName();
        // Stays empty for any control type not listed below, so such a parameter is still
        // reported, with an empty string.
        String value = "";

        // Tested before the plain JComboBox case so that a date picker is read as a formatted
        // date.
        if (comp instanceof DateComboBox) {
          value = DateUtil.formatXML((((DateComboBox) comp).getDate()));
        } else if (comp instanceof JComboBox) {
          value = ((JComboBox<?>) comp).getSelectedItem()
              .toString();
        } else if (comp instanceof JTextField) {
          value = ((JTextField) comp).getText()
              .toString();
        } else if (comp instanceof NumericIntegerSpinner) {
          value = "" + (((NumericIntegerSpinner) comp).getCurrentValue());
        } else if (comp instanceof NumericLongSpinner) {
          value = "" + (((NumericLongSpinner) comp).getCurrentValue());
        } else if ((Object) comp instanceof NumericFloatSpinner) {
          value = "" + ((NumericFloatSpinner) (Object) comp).getCurrentValue();
        } else if (comp instanceof FloatTextField) {
          value = ((FloatTextField) comp).getText()
              .toString();
        } else if (comp instanceof G2SMeterValueTextField) {
          value = TextUtil.newString(((G2SMeterValueTextField) comp).getMeterValue());
        } else if (comp instanceof PnlFormattedDateSpinner) {
          // Reports the spinner's time as a milliseconds count, matching the number that
          // makePropertyList loaded into it.
          value = TextUtil.newString(((PnlFormattedDateSpinner) comp).getDateSpinner()
              .getTimeInMilliseconds());
        } else if (comp instanceof PnlCustomDateTimeEditor) {
          value = ((PnlCustomDateTimeEditor) comp).getValue();
        }
        // Controls in different categories that share a name collapse to one entry, and the later
        // one wins.
        params.put(name, value);
      }
    }
    return params;
  }


  @Override
  public String getPositiveButtonText() {
    return (buttonText == null ? "Not Set" : buttonText);
  }


  public String getTitle() {
    return (title == null ? "Not Set" : title);
  }


  /**
   * Enables or disables every tab whose title, which is a category name, equals tabTitle ignoring
   * case. An unknown title changes nothing.
   */
  public void setTabEditState(final String tabTitle, final boolean state) {
    for (int i = 0; i < tabs.getTabCount(); i++) {
      if (tabs.getTitleAt(i)
          .equalsIgnoreCase(tabTitle)) {
        tabs.setEnabledAt(i, state);
      }
    }
  }


  /**
   * No checks are made, so the dialog always accepts the entered values.
   */
  public boolean validateControl() {
    return true;
  }


  private void initComponent() {
    setLayout(new BorderLayout());

    tabs = new JideTabbedPane();

    // Tabs follow the natural String order of category names, which puts upper case first. For
    // example, "Alpha", "beta" and "Zeta" appear as Alpha, Zeta, beta.
    List<String> keys = new ArrayList<String>(properties.keySet());
    Collections.sort(keys);

    for (final String key : keys) {
      Map<String, ComponentWrapper> wrappers = properties.get(key);

      ComponentWrapper[] componentWrappers = wrappers.values()
          .toArray(new ComponentWrapper[0]);

      // Keyed by the annotation's displayIndex so that controls appear in index order. Two
      // parameters with the same index keep only the later one.
      Map<Integer, Component> components = CollectionUtil.newTreeMap("components", Integer.class);

      for (final ComponentWrapper componentWrapper : componentWrappers) {
        // Hidden parameters are skipped only here, when the tab is laid out.
        if (!this.hideParams.contains(componentWrapper.getAnnotation()
            .getAnnotation()
            .name())) {
          components.put(componentWrapper.getAnnotation()
              .getAnnotation()
              .displayIndex(), componentWrapper.getComponent());
        }
      }
      LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
          components.values());
      // Pinning the labeled panel to the north keeps the rows at the top of the tab instead of
      // stretching them to fill the height.
      tabs.add(key, LayoutHelper.pinToNorth(lcp));
    }
    add(tabs, BorderLayout.CENTER);
  }


  /**
   * Turns annotated getters into controls in two passes. The first pass gathers the editable
   * methods. The second builds one control per method and files it under its category and name.
   */
  @SuppressWarnings("unchecked")
  private void makePropertyList(final CommandTilePanel.CommandTilePanelParams params) {
    properties = CollectionUtil.newMap("properties", String.class);

    List<AnnotatedMethodNew> anots = new ArrayList<AnnotatedMethodNew>();

    for (final AnnotatedMethodNew annotatedMethod : AnnotationMethodHelperNew
        .getAnnotatedMethods(entryClass)) {

      // A pullUp method contributes the editable methods of its customClass instead of itself, so
      // nested properties appear as if they were direct fields.
      if (annotatedMethod.getAnnotation()
          .pullUp()) {
        for (final AnnotatedMethodNew innerAnnotatedMethod : AnnotationMethodHelperNew
            .getAnnotatedMethods(annotatedMethod.getAnnotation()
                .customClass())) {
          if (innerAnnotatedMethod.getAnnotation()
              .isEditable()) {
            anots.add(innerAnnotatedMethod);
          }
        }
      } else {
        if (annotatedMethod.getAnnotation()
            .isEditable()) {
          anots.add(annotatedMethod);
        }
      }
    }


    // The branches below are tried in order, and the first match wins through continue. For
    // example, a Date return type gets a DateComboBox even if its editor is "BoundInteger".
    for (final AnnotatedMethodNew a : anots) {
      if (!a.getAnnotation()
          .isEditable()) {
        continue;
      }
      // Look up whether this param has a previous value in the command parameters
      String currentValue = params.getParamValue(a.getAnnotation()
          .name());
      Map<String, ComponentWrapper> tree = properties.get(a.getAnnotation()
          .commandCategory());
      // A category's inner map is created when its first parameter arrives. A later parameter with
      // the same name in the same category replaces the earlier one.
      if (tree == null) {
        tree = CollectionUtil.newTreeMap("tree", String.class);
        properties.put(a.getAnnotation()
            .commandCategory(), tree);
      }


      if (a.getMethod()
          .getReturnType() == Date.class) {
        DateComboBox comp = new DateComboBox();
        comp.setTimeDisplayed(true);
        comp.setFormat(DateFormat.getDateTimeInstance());
        // This date picker is seeded only from the annotation default cast to Date; currentValue
        // is not consulted in this branch.
        comp.setDate((Date) ClassUtil.castInstance(a.getAnnotation()
            .defaultValue(), a.getMethod()
            .getReturnType()));
        comp.setName(a.getAnnotation()
            .name());
        comp.setToolTipText(a.getAnnotation()
            .description());
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }


      if (a.getMethod()
          .getReturnType() == Calendar.class) {
        if (setRelativeValues) {
          PnlCustomDateTimeEditor comp = new PnlCustomDateTimeEditor();
          // The default is set first and then overwritten when the command already carries a
          // value.
          comp.setValue(a.getAnnotation()
              .defaultValue());
          if (currentValue != null) {
            comp.setValue(currentValue);
          }
          comp.setName(a.getAnnotation()
              .name());
          comp.setToolTipText(a.getAnnotation()
              .description());
          tree.put(a.getAnnotation()
              .name(), new ComponentWrapper(comp, a));
        } else {
          DateComboBox comp = new DateComboBox();
          comp.setTimeDisplayed(true);
          comp.setFormat(DateFormat.getDateTimeInstance());
          comp.setCalendar((Calendar) ClassUtil.castInstance(a.getAnnotation()
              .defaultValue(), a.getMethod()
              .getReturnType()));
          comp.setName(a.getAnnotation()
              .name());
          comp.setToolTipText(a.getAnnotation()
              .description());
          tree.put(a.getAnnotation()
              .name(), new ComponentWrapper(comp, a));
        }
        continue;
      }


      // A non-empty dynamicBoundList names a collection whose items fill the combo box, each
      // compared to currentValue by its toString.
      if (a.getAnnotation()
          .dynamicBoundList()
          .length() > 0) {
        Collection<?> boundList = PropertyAnnotationHelper.getBoundList(a.getAnnotation()
            .dynamicBoundList());
        JComboBox<Object> comp = new JComboBox<Object>(boundList.toArray(new Object[0]));
        comp.setName(a.getAnnotation()
            .name());
        comp.setToolTipText(a.getAnnotation()
            .description());
        if (currentValue != null) {
          for (final Object obj : boundList) {
            if (obj.toString()
                .equals(currentValue)) {
              comp.setSelectedItem(obj.toString());
              break;
            }
          }
        }
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }


      // EnumNull is the marker meaning no enum is bound, so any other class reaches this branch.
      if (a.getAnnotation()
          .boundEnumList() != AnnotationPresentation.EnumNull.class) {
        Method valueCall;
        try {
          // The static values() method is called reflectively with a null target. Its result may
          // be a List or an array, and each element must implement Displayable to give its display
          // text.
          valueCall = a.getAnnotation()
              .boundEnumList()
              .getMethod("values", (Class<?>[]) null);
          List<String> bounds = new ArrayList<String>();
          Object retval = ClassUtil.invokeMethod(valueCall, null);
          if (List.class.isAssignableFrom(retval.getClass())) {
            List<Object> returnList = (List<Object>) retval;
            for (final Object r : returnList) {
              Displayable display = (Displayable) r;
              bounds.add(display.toDisplayable());
            }
          } else {
            Object[] returnList = (Object[]) retval;
            for (final Object r : returnList) {
              Displayable display = (Displayable) r;
              bounds.add(display.toDisplayable());
            }
          }

          JComboBox<String> comp = new JComboBox<String>(bounds.toArray(new String[0]));

          if (currentValue != null) {
            for (final Object obj : bounds) {
              if (obj.toString()
                  .equals(currentValue)) {
                comp.setSelectedItem(obj.toString());
                break;
              }
            }
          } else {
            Object defaultValue = ClassUtil.castInstance(a.getAnnotation()
                .defaultValue(), a.getMethod()
                .getReturnType());
            // The default is applied only when there is no current value and the cast default is
            // not null. It is selected by its toString.
            if (defaultValue != null) {
              comp.setSelectedItem(defaultValue.toString());
            }

          }
          comp.setName(a.getAnnotation()
              .name());
          comp.setToolTipText(a.getAnnotation()
              .description());
          tree.put(a.getAnnotation()
              .name(), new ComponentWrapper(comp, a));
        } catch (Exception e) {
          // On any failure the error is printed and no control is stored, so the parameter is
          // missing from the tabs and from getParameterMap.
          SystemUtil.printStackTrace(e);
        }
        continue;
      }

      if (a.getMethod()
          .getReturnType() == MulticastId.class) {
        // The facade supplies a ready-filled combo box of multicast ids; neither currentValue nor
        // the default is applied to it.
        JComboBox<MulticastId> comp = GuiDataModelFacade.getMulticastIdComboBox();
        comp.setName(a.getAnnotation()
            .name());
        comp.setToolTipText(a.getAnnotation()
            .description());
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }


      if (a.getMethod()
          .getReturnType() == boolean.class) {
        JComboBox<Boolean> comp = new JComboBox<Boolean>(new Boolean[] { Boolean.TRUE,
          Boolean.FALSE });
        comp.setName(a.getAnnotation()
            .name());
        comp.setToolTipText(a.getAnnotation()
            .description());
        if (currentValue == null) {
          // Boolean.valueOf gives TRUE only for "true" in any case, so an empty or other default
          // selects FALSE.
          comp.setSelectedItem(Boolean.valueOf(a.getAnnotation()
              .defaultValue()));
        } else {
          comp.setSelectedItem(Boolean.valueOf(currentValue));
        }
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }


      if ("Player".equalsIgnoreCase(a.getAnnotation()
          .editor())) {
        // The combo box is editable, so a player id that is not in the list can still be typed.
        JComboBox<String> comp = new JComboBox<String>();
        comp.setEditable(true);
        comp.setName(a.getAnnotation()
            .name());
        comp.setToolTipText(a.getAnnotation()
            .description());

        for (final CaldaNixPlayer player : PlatformServicesManagerFactoryImpl.newInstance()
            .getInstance()
            .waitForServiceApi(PlayerServiceApi.class)
            .get()
            .getAllPlayers()) {
          // Only entries whose id type is PLAYER are offered, listed by id number.
          if (player.getIdType() == IdType.PLAYER) {
            comp.addItem(player.getIdNumber());
          }
        }
        // With no players the text is cleared. Otherwise the first added id stays selected unless
        // the command already carries a value.
        if (comp.getItemCount() == 0) {
          comp.setSelectedItem("");
        } else {
          if (currentValue != null) {
            comp.setSelectedItem(currentValue);
          }
        }
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }

      if ("BoundInteger".equalsIgnoreCase(a.getAnnotation()
          .editor())) {

        Integer value;
        if (currentValue == null) {
          value = (Integer) ClassUtil.castInstance(a.getAnnotation()
              .defaultValue(), a.getMethod()
              .getReturnType());
        } else {
          // A saved value that is not a valid integer throws NumberFormatException and ends the
          // build.
          value = Integer.valueOf(currentValue);
        }
        // The spinner spans the full int range with step 1, so no annotation bounds apply to it.
        NumericIntegerSpinner comp = new NumericIntegerSpinner(value, Integer.MIN_VALUE,
            Integer.MAX_VALUE, 1);
        comp.setName(a.getAnnotation()
            .name());
        comp.setToolTipText(a.getAnnotation()
            .description());
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }

      if ("BoundLong".equalsIgnoreCase(a.getAnnotation()
          .editor())) {

        Long value;
        if (currentValue == null) {
          value = (Long) ClassUtil.castInstance(a.getAnnotation()
              .defaultValue(), a.getMethod()
              .getReturnType());
        } else {
          value = Long.valueOf(currentValue);
        }
        NumericLongSpinner comp = new NumericLongSpinner(value.longValue(), Long.MIN_VALUE,
            Long.MAX_VALUE, 1L);
        comp.setName(a.getAnnotation()
            .name());
        comp.setToolTipText(a.getAnnotation()
            .description());
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }

      // A text field is used here instead of a spinner; getParameterMap reads its raw text back.
      if ("BoundFloat".equalsIgnoreCase(a.getAnnotation()
          .editor())) {
        FloatTextField comp = new FloatTextField();
        Float value;
        if (currentValue == null) {
          value = (Float) ClassUtil.castInstance(a.getAnnotation()
              .defaultValue(), a.getMethod()
              .getReturnType());
        } else {
          value = Float.valueOf(currentValue);
        }
        comp.setFloatValue(value.floatValue());
        comp.setName(a.getAnnotation()
            .name());
        comp.setToolTipText(a.getAnnotation()
            .description());
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }

      if ("BoundAmountLong".equalsIgnoreCase(a.getAnnotation()
          .editor())) {

        // An empty minValue means 0 and an empty maxValue means Long.MAX_VALUE. For example,
        // minValue "100" with maxValue "" allows 100 up to Long.MAX_VALUE.
        final long minValue = a.getAnnotation()
            .minValue()
            .isEmpty() ? 0 : Long.parseLong(a.getAnnotation()
            .minValue());
        final long maxValue = a.getAnnotation()
            .maxValue()
            .isEmpty() ? Long.MAX_VALUE : Long.parseLong(a.getAnnotation()
            .maxValue());
        long value;
        if (currentValue == null) {
          // An empty default starts the field at 0; any other non-numeric text throws
          // NumberFormatException.
          value = a.getAnnotation()
              .defaultValue()
              .isEmpty() ? 0 : Long.parseLong(a.getAnnotation()
              .defaultValue());
        } else {
          value = Long.parseLong(currentValue);
        }



        G2SMeterValueTextField comp = new G2SMeterValueTextField(value, minValue, maxValue,
            "G2SMeterValueAmount", a.getAnnotation()
                .description());
        comp.setName(a.getAnnotation()
            .name());
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }

      if ("Milliseconds".equalsIgnoreCase(a.getAnnotation()
          .editor())) {
        long value;
        if (currentValue == null) {
          // The default is parsed with 0L as the fallback argument, while a saved value is parsed
          // strictly.
          value = MathUtil.parseLong(a.getAnnotation()
              .defaultValue(), 0L);
        } else {
          value = Long.parseLong(currentValue);
        }
        // The spinner uses the configured time format, and its value is then replaced by the
        // millisecond count.
        PnlFormattedDateSpinner comp = new PnlFormattedDateSpinner(TimeConfig.getFormat(),
            DateUtil.newInstance());
        comp.getDateSpinner()
            .setValueInMilliseconds(value);
        comp.setName(a.getAnnotation()
            .name());
        tree.put(a.getAnnotation()
            .name(), new ComponentWrapper(comp, a));
        continue;
      }


      // Any parameter no branch above handled gets a plain text field holding the cast default's
      // toString or the saved string.
      JTextField comp = new JTextField();
      if (currentValue == null) {
        comp.setText(ClassUtil.castInstance(a.getAnnotation()
            .defaultValue(), a.getMethod()
            .getReturnType())
            .toString());
      } else {
        comp.setText(currentValue);
      }
      comp.setName(a.getAnnotation()
          .name());
      comp.setToolTipText(a.getAnnotation()
          .description());
      tree.put(a.getAnnotation()
          .name(), new ComponentWrapper(comp, a));
    }
  }

  /**
   * Pairs a built control with the annotated method that produced it. initComponent reads the
   * method's annotation for the name and displayIndex, and the readers use the control.
   */
  private static class ComponentWrapper {

    private final AnnotatedMethodNew annotation;
    private final Component component;


    ComponentWrapper(final Component component, final AnnotatedMethodNew annotation) {
      this.component = component;
      this.annotation = annotation;
    }


    @Override
    public String toString() {
      return "ComponentWrapper( annot=" + this.annotation + " )";
    }


    AnnotatedMethodNew getAnnotation() {
      return this.annotation;
    }


    Component getComponent() {
      return this.component;
    }
  }
}
