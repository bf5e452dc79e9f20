/*
 * Re-serializes an XML stream with a namespace-aware SAX parser and adds a prefix:line-number
 * attribute to each start tag whose namespace is bound to a non-empty prefix, taking the line from
 * the parser's locator. The inner Handler writes the XML declaration, tags, escaped text and
 * attributes into the outer buffer. It also keeps a stack of in-scope prefix mappings:
 * startPrefixMapping pushes, the next startElement writes the new ones as xmlns attributes, and
 * endPrefixMapping pops. Comments, processing instructions and skipped entities are dropped, and
 * an empty element comes out as a start and end tag pair.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import uber.prime.types.UberStringBuilder;

public final class TigerScriptFilterSAX
{
	private final UberStringBuilder buffer;
	private final InputStream is;




	public TigerScriptFilterSAX(final InputStream is)
	{
		this.is = is;
		buffer = new UberStringBuilder();
	}




	public String execute() throws Exception
	{
		// Clears output left by any earlier call before the handler appends to it.
		buffer.setLength(0);
		Handler handler = new Handler();
		// Namespace-aware, so declarations arrive through startPrefixMapping instead of as
		// attributes, and each element reports its namespace URI.
		final SAXParserFactory factory = SAXParserFactory.newDefaultNSInstance();
		// Do not resolve external entities or external DTDs.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final SAXParser saxParser = factory.newSAXParser();
		final XMLReader xmlReader = saxParser.getXMLReader();
		final InputSource inputSource = new InputSource(is);
		xmlReader.setContentHandler(handler);
		xmlReader.parse(inputSource);

		return buffer.toString();
	}




	/**
	 * Gives the inner Handler access to the outer buffer it writes into.
	 */
	UberStringBuilder getBuffer()
	{
		return buffer;
	}




	private class Handler implements ContentHandler
	{
		/**
		 * In-scope prefix mappings, oldest first.
		 */
		private final List<Namespace> namespaces;
		/**
		 * How many of those mappings have already been written out as xmlns attributes.
		 */
		private int declaredCount;
		private Locator locator;




		public Handler()
		{
			namespaces = new ArrayList<>();
		}




		@Override
		public void characters(
				final char[] bytes,
				final int start,
				final int length)
				throws SAXException
		{
			// Text is escaped, so '<' or '&' in character data stay character data in the output.
			getBuffer().append(escape(new String(bytes, start, length)));
		}

		private String escape(final String text)
		{
			// The ampersand is replaced first so the entities added for the other characters are
			// not escaped a second time.
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		@Override
		public void endDocument() throws SAXException
		{
		}

		@Override
		public void endElement(
				final String namespaceURI,
				final String localName,
				final String qName)
				throws SAXException
		{
			// Every element, an empty one included, closes with an explicit end tag using its
			// original qualified name.
			getBuffer().append("</" + qName + ">");
		}

		@Override
		public void endPrefixMapping(final String prefix) throws SAXException
		{
			// Searches from the newest end, so when a prefix is redeclared on a nested element
			// only the inner mapping is removed.
			for (int i = namespaces.size() - 1; i >= 0; i--)
			{
				if (namespaces.get(i).getPrefix().equals(prefix))
				{
					namespaces.remove(i);
					break;
				}
			}
			// After a pop every remaining mapping has already been written, so the written count
			// equals the list size.
			declaredCount = namespaces.size();
		}

		@Override
		public void ignorableWhitespace(
				final char[] bytes,
				final int start,
				final int length)
				throws SAXException
		{
			// Ignorable whitespace is copied raw, without escaping.
			getBuffer().append(bytes, start, length);
		}

		@Override
		public void processingInstruction(
				final String target,
				final String data)
				throws SAXException
		{
		}

		@Override
		public void setDocumentLocator(final Locator locator)
		{
			this.locator = locator;
		}

		@Override
		public void skippedEntity(final String name) throws SAXException
		{
		}

		@Override
		public void startDocument() throws SAXException
		{
			namespaces.clear();
			declaredCount = 0;
			// The declaration always says UTF-8; the caller decides how the returned string is
			// actually encoded.
			getBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		}

		@Override
		public void startElement(
				final String namespaceURI,
				final String localName,
				final String qName,
				final Attributes attributes)
				throws SAXException
		{
			getBuffer().append("<" + qName);

			// Add the namespaces declared on this element and then
			// compute which one matches our namespace so as to get the line number.
			if (declaredCount < namespaces.size())
			{
				// The namespace-aware parser does not pass declarations as ordinary attributes, so
				// the mappings gathered since the previous element are written on this element.
				for (Namespace namespace : namespaces.subList(declaredCount, namespaces.size()))
				{
					// A default namespace has an empty prefix and is written as xmlns="uri".
					getBuffer().append(namespace.getPrefix().isEmpty() ? " xmlns" : " xmlns:");
					getBuffer().append(namespace.getPrefix());
					getBuffer().append("=\"");
					getBuffer().append(namespace.getUri());
					getBuffer().append("\"");
				}
				declaredCount = namespaces.size();
			}

			for (Namespace namespace : namespaces)
			{
				if (namespace.getUri().equals(namespaceURI) && !namespace.getPrefix().isEmpty())
				{
					getBuffer().append(" ");
					getBuffer().append(namespace.getPrefix());
					getBuffer().append(":line-number=\"");
					getBuffer().append(locator.getLineNumber());
					getBuffer().append("\"");
					break;
				}
			}

			// Attributes keep their qualified names; xmlns declarations are not among them with
			// the namespace-aware parser.
			for (int i = 0; i < attributes.getLength(); i++)
			{
				getBuffer().append(" ");
				getBuffer().append(attributes.getQName(i));
				getBuffer().append("=\"");
				// Attribute values are written back with quotes and ampersands escaped.
				getBuffer().append(escape(attributes.getValue(i)));
				getBuffer().append("\"");
			}

			getBuffer().append(">");
		}

		@Override
		public void startPrefixMapping(
				final String prefix,
				final String uri)
				throws SAXException
		{
			// Mappings accumulate and are removed at the end of their scope by endPrefixMapping.
			namespaces.add(new Namespace(uri, prefix));
		}




//--------------------------------------------------------------------------------------------------
// Private Helper Classes
//==================================================================================================
		private class Namespace
		{
			private final String prefix;
			private final String uri;




			public Namespace(final String uri, final String prefix)
			{
				this.uri = uri;
				this.prefix = prefix;
			}




			public String getPrefix()
			{
				return prefix;
			}

			public String getUri()
			{
				return uri;
			}
		}
	}
}
