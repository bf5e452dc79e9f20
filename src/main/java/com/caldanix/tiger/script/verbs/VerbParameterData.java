package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.AbstractParameterType;
import com.caldanix.tiger.core.schemas.v1_0.BooleanParameterType;
import com.caldanix.tiger.core.schemas.v1_0.IntegerParameterType;
import com.caldanix.tiger.core.schemas.v1_0.ParameterDataType;
import com.caldanix.tiger.core.schemas.v1_0.StringParameterType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.UberCollection;
import uber.prime.types.XmlContent;
import uber.prime.utils.BooleanUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.jaxb.JAXBUtil;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;
import uber.prime.utils.jaxb.JaxbElementObjectAnnotation;
import uber.prime.utils.jaxb.JaxbListAnnotation;
import uber.prime.utils.xml.XmlUnmarshaller;

/**
 * The Tiger Script Verb Parameter information.
 * 
 */
@JaxbElement(name = VerbParameterData.ELEMENT_NAME)
public final class VerbParameterData extends TigerScriptVerb implements UberCollection
{
	/**
	 * Template XML class.
	 * 
	 */
	public abstract static class AbstractParameter
	{
		/** Parameters's help text. */
		@JaxbElementAttributeAnnotation(name = "help-text", required = false, defaultValue = "")
		private final String helpText;

		/** Parameters's name. */
		@JaxbElementAttributeAnnotation(name = "name", required = true)
		private final String name;

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema. Supports Java reflection.
		 * 
		 * @param node JAXB node
		 */
		protected AbstractParameter(final AbstractParameterType node)
		{
			// JAXB-sourced parameters take their name and help text straight from the schema node.
			this(node.getName(), node.getHelpText());
		}

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema.
		 * 
		 * @param root XML element
		 */
		protected AbstractParameter(final Element root)
		{
			// The final fields need a value before the unmarshaller runs. It then overwrites them
			// from the element's attributes, which presumably sets the final fields by reflection.
			this.helpText = "";
			this.name = "";

			// Subclass fields are not yet initialised when this runs, so the unmarshaller must be
			// the one to fill them.
			new XmlUnmarshaller().unmarshall(this, root);
		}

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema.
		 * 
		 * @param name Parameter's name
		 * @param helpText Parameter's help text
		 */
		protected AbstractParameter(final String name, final String helpText)
		{
			this.name = name;
			this.helpText = helpText;
		}

		/**
		 * Returns the Help text attribute value.
		 * 
		 * @return Help text attribute value
		 */
		public final String getHelpText()
		{
			return this.helpText;
		}

		/**
		 * Returns the Name attribute value.
		 * 
		 * @return Name attribute value
		 */
		public final String getName()
		{
			return this.name;
		}

		/**
		 * Returns the value attribute contents.
		 * 
		 * @return Value attribute contents
		 */
		public abstract Object getValueAsObject();

		/**
		 * Sets the Value attribute value.
		 * 
		 * @param value Value attribute value
		 * @throws NumberFormatException If this attribute cannot be updated with this part.
		 */
		public abstract void setValue(final String value);

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			// This prints name=value, for example "count=5".
			return this.name + "=" + getValueAsObject();
		}
	}

	/**
	 * Boolean Parameter (true/false) for the Tiger Verb.
	 * 
	 */
	@JaxbElement(name = BooleanParameter.ELEMENT_NAME)
	public static class BooleanParameter extends AbstractParameter
	{
		/** Element's name. */
		static final String ELEMENT_NAME = "boolean-parameter";

		/** Parameters's default value. */
		@JaxbElementAttributeAnnotation(name = "default-value", required = false, defaultValue = "false")
		private boolean defaultValue;

		/** Parameter's (boolean) value. */
		@JaxbElementAttributeAnnotation(name = "value", required = false, defaultValue = "false")
		private boolean value;

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema. Supports Java reflection.
		 * 
		 * @param root XML element
		 */
		@ClassUtil.NewInstanceConstructor
		public BooleanParameter(final Element root)
		{
			super(root);
		}

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema.
		 * 
		 * @param name Parameter's name
		 * @param defaultValue Default (boolean) value
		 * @param value Value (boolean) value
		 */
		public BooleanParameter(final String name, final boolean defaultValue, final boolean value)
		{
			super(name, "");

			this.defaultValue = defaultValue;
			this.value = value;
		}

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema.
		 * 
		 * @param node JAXB node
		 */
		BooleanParameter(final BooleanParameterType node)
		{
			super(node);

			this.defaultValue = node.isDefaultValue();
			// The value starts equal to the default until setValue or update changes it.
			this.value = this.defaultValue;
		}

		/**
		 * Returns the Default value attribute value.
		 * 
		 * @return Default value attribute value
		 */
		public final boolean getDefaultValue()
		{
			return this.defaultValue;
		}

		/**
		 * Returns the Value attribute contents.
		 * 
		 * @return Value attribute contents
		 */
		public boolean getValue()
		{
			return this.value;
		}

		/**
		 * @see com.caldanix.tiger.script.verbs.VerbParameterData.AbstractParameter#getValueAsObject()
		 */
		@Override
		public Object getValueAsObject()
		{
			return this.value;
		}

		/**
		 * Sets the Value attribute value.
		 * 
		 * @param value Value attribute value
		 */
		public void setValue(final boolean value)
		{
			this.value = value;
		}

		/**
		 * Sets the Value attribute value.
		 * 
		 * @param value Value attribute value
		 */
		@Override
		public void setValue(final String value)
		{
			// Any text other than "true", ignoring case, including null, becomes false; it never
			// throws.
			this.value = Boolean.parseBoolean(value);
		}
	}

	/**
	 * Integer Parameter (number) for the Tiger Verb.
	 * 
	 */
	@JaxbElement(name = IntegerParameter.ELEMENT_NAME)
	public static class IntegerParameter extends AbstractParameter
	{
		/** Element's name. */
		static final String ELEMENT_NAME = "integer-parameter";

		/** Parameters's default value. */
		@JaxbElementAttributeAnnotation(name = "default-value", required = false, defaultValue = "0")
		private Integer defaultValue;

		/** Parameter's (integer) value. */
		@JaxbElementAttributeAnnotation(name = "value", required = false, defaultValue = "0")
		private Integer value;

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema. Supports Java reflection.
		 * 
		 * @param root XML element
		 */
		@ClassUtil.NewInstanceConstructor
		public IntegerParameter(final Element root)
		{
			super(root);
		}

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema.
		 * 
		 * @param name Parameter's name
		 * @param defaultValue Default (integer) value
		 * @param value Value (integer) value
		 */
		public IntegerParameter(final String name, final int defaultValue, final int value)
		{
			super(name, "");

			this.defaultValue = defaultValue;
			this.value = value;
		}

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema.
		 * 
		 * @param node JAXB node
		 */
		IntegerParameter(final IntegerParameterType node)
		{
			super(node);

			this.defaultValue = node.getDefaultValue();
			// If the schema node has no default, both fields may be null, which getValue and
			// toString pass through.
			this.value = this.defaultValue;
		}

		/**
		 * Returns the Default value attribute value.
		 * 
		 * @return Default value attribute value
		 */
		public final Integer getDefaultValue()
		{
			return this.defaultValue;
		}

		/**
		 * Returns the Value attribute contents.
		 * 
		 * @return Value attribute contents
		 */
		public Integer getValue()
		{
			return this.value;
		}

		/**
		 * @see com.caldanix.tiger.script.verbs.VerbParameterData.AbstractParameter#getValueAsObject()
		 */
		@Override
		public Object getValueAsObject()
		{
			return this.value;
		}

		/**
		 * Sets the Value attribute value.
		 * 
		 * @param value Value attribute value
		 */
		public void setValue(final Integer value)
		{
			this.value = value;
		}

		/**
		 * Sets the Value attribute value.
		 * 
		 * @param value Value attribute value
		 * @throws NumberFormatException If this attribute cannot be updated with this part.
		 */
		@Override
		public void setValue(final String value)
		{
			// Text that is not a base-10 int, such as "1.5", "" or null, throws
			// NumberFormatException and leaves the current value unchanged.
			this.value = Integer.valueOf(Integer.parseInt(value));
		}
	}

	/**
	 * String Parameter (value) for the Tiger Verb.
	 * 
	 */
	@JaxbElement(name = StringParameter.ELEMENT_NAME)
	public static class StringParameter extends AbstractParameter
	{
		/** Element's name. */
		static final String ELEMENT_NAME = "string-parameter";

		/** Parameters's default value. */
		@JaxbElementAttributeAnnotation(name = "default-value", required = false, defaultValue = "")
		private String defaultValue;

		/** Parameter's (string) value. */
		@JaxbElementAttributeAnnotation(name = "value", required = false, defaultValue = "")
		private String value;

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema. Supports Java reflection.
		 * 
		 * @param root XML element
		 */
		@ClassUtil.NewInstanceConstructor
		public StringParameter(final Element root)
		{
			super(root);
		}

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema.
		 * 
		 * @param name Parameter's name
		 * @param defaultValue Default (string) value
		 * @param value Value (string) value
		 */
		public StringParameter(final String name, final String defaultValue, final String value)
		{
			super(name, "");

			this.defaultValue = defaultValue;
			this.value = value;
		}

		/**
		 * Constructor to build Parameter instances for the Tiger Script Schema.
		 * 
		 * @param node JAXB node
		 */
		StringParameter(final StringParameterType node)
		{
			super(node);

			this.defaultValue = node.getDefaultValue();
			this.value = this.defaultValue;
		}

		/**
		 * Returns the Default value attribute value.
		 * 
		 * @return Default value attribute value
		 */
		public final String getDefaultValue()
		{
			return this.defaultValue;
		}

		/**
		 * Returns the Value attribute contents.
		 * 
		 * @return Value attribute contents
		 */
		public String getValue()
		{
			return this.value;
		}

		/**
		 * @see com.caldanix.tiger.script.verbs.VerbParameterData.AbstractParameter#getValueAsObject()
		 */
		@Override
		public Object getValueAsObject()
		{
			return this.value;
		}

		/**
		 * Sets the Value attribute value.
		 * 
		 * @param value Value attribute value
		 */
		@Override
		public void setValue(final String value)
		{
			// Null is stored as is.
			this.value = value;
		}
	}

	/**
	 * Exception thrown.
	 * 
	 */
	public static final class VerbParameterDataException extends UberException
	{
		/** Default serial identifier. */
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor.
		 * 
		 * @param e Exception
		 **/
		VerbParameterDataException(final Exception e)
		{
			super(e);
		}
	}

	/** Default Verb ParameterData with zero'd values. */
	public static final VerbParameterData DEFAULT = new VerbParameterData();

	/** Element's name. */
	static final String ELEMENT_NAME = "verb-parameter-data";

	/** List of parameters. */
	@JaxbListAnnotation(compositeTypes =
	{
			@JaxbElementObjectAnnotation(name = BooleanParameter.ELEMENT_NAME, type = BooleanParameter.class),
			@JaxbElementObjectAnnotation(name = IntegerParameter.ELEMENT_NAME, type = IntegerParameter.class),
			@JaxbElementObjectAnnotation(name = StringParameter.ELEMENT_NAME, type = StringParameter.class) })
	private final List<AbstractParameter> parameters;

	/**
	 * Returns the ParameterData instance configured by the supplied Map.
	 * 
	 * @param content Map containing settings
	 * @return Parameter instance
	 */
	public static VerbParameterData newInstance(final Map<String, String> content)
	{
		return new VerbParameterData(content);
	}

	/**
	 * Returns the ParameterData instance configured by the supplied file.
	 * 
	 * @param fileName Name of the file containing XML settings
	 * @return Parameter instance
	 * @throws VerbParameterDataException When the file cannot be parsed or unmarshalled
	 */
	public static VerbParameterData newInstance(final String fileName) throws VerbParameterDataException
	{
		try
		{
			// Both parse failures and unmarshal failures are wrapped in the same exception type.
			Document document = W3CUtils.parse(new File(fileName));

			return JAXBUtil.unmarshall(VerbParameterData.class, document);
		}
		catch (W3CUtils.W3CUtilsException | JAXBUtil.JAXBUtilsUnmarshallException e)
		{
			throw new VerbParameterDataException(e);
		}
	}

	/**
	 * Returns the ParameterData instance configured by the supplied XML content.
	 * 
	 * @param content XML containing settings
	 * @return Parameter instance
	 * @throws VerbParameterDataException When the content cannot be unmarshalled
	 */
	public static VerbParameterData newInstance(final XmlContent content) throws VerbParameterDataException
	{
		try
		{
			return JAXBUtil.unmarshall(VerbParameterData.class, content);
		}
		catch (JAXBUtil.JAXBUtilsUnmarshallException e)
		{
			throw new VerbParameterDataException(e);
		}
	}

	/**
	 * Constructor to build ParameterData instances. Parameter instances 
	 * may be added.
	 */
	public VerbParameterData()
	{
		super("ParameterData", "<<constructor>>", 0);

		this.parameters = new ArrayList<>();
	}

	/**
	 * Constructor to build ParameterData instances for the Tiger Script Schema. Supports Java reflection.
	 * 
	 * @param schemaRoot Tiger Script schema class
	 * @param node JAXB node
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbParameterData(final Class< ? > schemaRoot, final ParameterDataType node)
	{
		super(schemaRoot, node);

		this.parameters = new ArrayList<>();

		// The match is on the exact class, so a subclass of one of these types is rejected just
		// like an unknown node.
		for (Object obj : node.getStringParameterOrIntegerParameterOrBooleanParameter())
		{
			if (obj.getClass() == StringParameterType.class)
			{
				this.parameters.add(new StringParameter((StringParameterType) obj));
			}
			else if (obj.getClass() == IntegerParameterType.class)
			{
				this.parameters.add(new IntegerParameter((IntegerParameterType) obj));
			}
			else if (obj.getClass() == BooleanParameterType.class)
			{
				this.parameters.add(new BooleanParameter((BooleanParameterType) obj));
			}
			else
			{
				// An unknown child node makes construction fail instead of being skipped.
				throw new IllegalArgumentException("We are not supporting the parameter node " + obj);
			}
		}
	}

	/**
	 * Constructor to build ParameterData instances for the Tiger Script Schema. Supports Java reflection.
	 * 
	 * @param root XML element
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbParameterData(final Element root)
	{
		super("ParameterData", "<<constructor>>", 0);

		this.parameters = new ArrayList<>();
		// The list must exist before unmarshalling, since the unmarshaller fills it with typed
		// parameters through the list annotation.
		new XmlUnmarshaller().unmarshall(this, root);
	}

	/**
	 * Constructor to build ParameterData instances from the supplied map; each value becomes an integer,
	 * boolean or string parameter depending on its content.
	 * 
	 * @param content Map containing settings
	 */
	private VerbParameterData(final Map<String, String> content)
	{
		super("ParameterData", "<<constructor>>", 0);

		this.parameters = new ArrayList<>();

		// Type detection depends on the value: integer text wins, then boolean text, and anything
		// else is a string. For example, "5" becomes an integer parameter, "true" a boolean one
		// and "abc" a string one. Order follows the map's iteration order.
		for (Map.Entry<String, String> entry : content.entrySet())
		{
			String value = entry.getValue();

			if (MathUtil.isValidInteger(value))
			{
				// The default is 0, false or "" here; only the value comes from the map.
				add(new VerbParameterData.IntegerParameter(entry.getKey(), 0, Integer.parseInt(entry.getValue())));
			}
			else if (BooleanUtil.isValidBoolean(value))
			{
				add(new VerbParameterData.BooleanParameter(entry.getKey(), false, Boolean.parseBoolean(entry.getValue())));
			}
			else
			{
				add(new VerbParameterData.StringParameter(entry.getKey(), "", entry.getValue()));
			}
		}
	}

	/**
	 * Adds a new Parameter to the ParameterData.
	 * 
	 * @param parameter Parameter to add
	 */
	public void add(final AbstractParameter parameter)
	{
		// Duplicates are not checked, so two parameters may share a name.
		this.parameters.add(parameter);
	}

	/**
	 * Executes the Verb <b>but</b> currently returns a NOOP since
	 * this Verb only holds information.
	 * 
	 * @param context Tiger engine context
	 * @return Verb execution result
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContextSkeleton context)
	{
		return new VerbExecuteResult(this);
	}

	/**
	 * Returns the parameter with the supplied name.
	 * 
	 * @param parameterName Parameter's name
	 * @return Matching parameter, or <code>null</code> if none is found
	 */
	public AbstractParameter getParameter(final String parameterName)
	{
		for (AbstractParameter param : this.parameters)
		{
			// This returns the first match, so a later parameter with the same name is never found
			// here. A null name on a stored parameter would throw.
			if (param.getName().equals(parameterName))
			{
				return param;
			}
		}

		return null;
	}

	/**
	 * Returns the ParameterData parameters.
	 * 
	 * @return ParameterData parameters
	 */
	public Collection<AbstractParameter> getParameters()
	{
		// This returns the live list, so changes made by callers affect this object.
		return this.parameters;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see uber.prime.types.UberCollection#getSize()
	 */
	@Override
	public int getSize()
	{
		return this.parameters.size();
	}

	/**
	 * Returns whether the ParameterData is empty or not.
	 * 
	 * @return <code>true</code> if the ParameterData contains no parameters, <code>false</code> otherwise
	 */
	@Override
	public boolean isEmpty()
	{
		return this.parameters.isEmpty();
	}

	/**
	 * Returns an XML equivalent of the object.
	 * 
	 * @return XML equivalent of the object
	 * @throws VerbParameterDataException Error marshalling content
	 */
	public XmlContent saveTo() throws VerbParameterDataException
	{
		try
		{
			return JAXBUtil.marshall(this);
		}
		catch (JAXBUtil.JAXBUtilsMarshallException e)
		{
			throw new VerbParameterDataException(e);
		}
	}

	/**
	 * Saves XML equivalent of the object as a parsable and loadable file.
	 * 
	 * @param fileName Name of the file to save ParameterData into
	 * @throws VerbParameterDataException File cannot be saved for some reason
	 */
	public void saveTo(final String fileName) throws VerbParameterDataException
	{
		try
		{
			XmlContent content = JAXBUtil.marshall(this);
			FileUtil.writeToDisk(new File(fileName), content);
		}
		catch (JAXBUtil.JAXBUtilsMarshallException | FileUtil.FileUtilException e)
		{
			throw new VerbParameterDataException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#toString()
	 */
	@Override
	public String toString()
	{
		return "VerbParameterData( " + super.toString() + ", parameters=" + this.parameters + " )";
	}

	/**
	 * Updates all parameters using the supplied data map.
	 * 
	 * @param params Map of new parameter values
	 */
	public void update(final Map<String, String> params)
	{
		// Keys with no matching parameter are ignored. Every parameter with a matching name is
		// updated, not only the first. A bad integer string throws NumberFormatException partway
		// through, leaving earlier updates applied.
		for (String key : params.keySet())
		{
			for (AbstractParameter param : this.parameters)
			{
				if (param.getName().equals(key))
				{
					param.setValue(params.get(key));
				}
			}
		}
	}
}
