/*
 * Reads script text one character at a time and returns it with a prefix:line-number attribute
 * added to each prefixed start tag, giving the current line once the tag name, or the whole root
 * tag, has been read. A small state machine tracks whether the reader sits outside tags, just
 * after '<', inside the root start tag, or inside a later element's name. The root tag is buffered
 * whole so its xmlns declarations can be collected, while later tags keep only their name. Every
 * input character is copied to the output unchanged.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.types.UberStringBuilder;
import uber.prime.utils.XPathUtils;

public class TigerScriptFilter
{
	private enum State
	{
		NOWHERE,
		AT_LESS_THAN,
		AT_DOCUMENT_ROOT,
		AT_ELEMENT_START
	}


	private final UberStringBuilder buffer;
	private final InputStream is;
	private final List<XPathUtils.Namespace> namespaces;
	private final UberStringBuilder tagText;




	public TigerScriptFilter(final InputStream is)
	{
		this.is = is;
		buffer = new UberStringBuilder();
		tagText = new UberStringBuilder();
		namespaces = new ArrayList<>();
	}




	public String execute() throws IOException
	{
		int c;
		char ch;
		State state = State.NOWHERE;
		int lineNumber = 1;
		// Counts closed root tags; zero means the next start tag is the document root.
		int count = 0;
		// Input is always decoded as UTF-8, whatever the XML declaration says.
		Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);

		while ((c = reader.read()) != -1)
		{
			ch = (char)c;
			switch (ch)
			{
				case '\n':
					lineNumber++;
					break;
				default:
					break;
			}

			switch (state)
			{
				case NOWHERE:
					if (ch == '<')
					{
						state = State.AT_LESS_THAN;
					}
					break;

				case AT_LESS_THAN:
					// '<!' (comments, DOCTYPE, CDATA), '<?' and '</' do not open start tags, so
					// they get no attribute.
					if (ch == '!' || ch == '?' || ch == '/')
					{
						state = State.NOWHERE;
					}
					else if (count == 0)
					{
						state = State.AT_DOCUMENT_ROOT;
						tagText.append(ch);
					}
					else
					{
						state = State.AT_ELEMENT_START;
						tagText.setLength(0);
						tagText.append(ch);
					}
					break;

				case AT_DOCUMENT_ROOT:
					if (ch == '>')
					{
						state = State.NOWHERE;
						count++;
						computeNamespaces();
						// Takes the part of the tag name before its colon as the prefix; an unprefixed tag
						// gets no attribute. The text is inserted just before the '>' or space,
						// which is appended after the switch.
						Pattern pattern = Pattern.compile("^([^:\\s]+):");
						Matcher matcher = pattern.matcher(tagText.toString());
						if (matcher.find())
						{
							buffer.append(" ");
							buffer.append(matcher.group(1));
							buffer.append(":line-number=\"");
							buffer.append(lineNumber);
							buffer.append("\"");
						}
					}
					else
					{
						tagText.append(ch);
					}
					break;

				case AT_ELEMENT_START:
					if (Character.isWhitespace(ch) || (ch == '>') || (ch == '/'))
					{
						state = State.NOWHERE;
						Pattern pattern = Pattern.compile("([^:]+):");
						Matcher matcher = pattern.matcher(tagText.toString());
						if (matcher.find())
						{
							buffer.append(" ");
							buffer.append(matcher.group(1));
							buffer.append(":line-number=\"");
							buffer.append(lineNumber);
							buffer.append("\"");
						}
					}
					else
					{
						tagText.append(ch);
					}
					break;
			}

			buffer.append(ch);
		}

		return buffer.toString();
	}

	private void computeNamespaces()
	{
		String s = tagText.toString();
		// Collects each xmlns:prefix="uri" declaration in the root tag; a default xmlns
		// declaration has no colon and is skipped.
		Pattern pattern = Pattern.compile("xmlns:([^=]+)=\"([^\"]+)\"");
		Matcher matcher = pattern.matcher(s);
		while (matcher.find())
		{
			XPathUtils.Namespace namespace =
					XPathUtils.Namespace.getNamespace(
							matcher.group(1),
							matcher.group(2)
					);
			namespaces.add(namespace);
		}
	}
}
