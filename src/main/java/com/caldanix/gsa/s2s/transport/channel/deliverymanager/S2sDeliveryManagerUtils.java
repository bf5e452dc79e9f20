package com.caldanix.gsa.s2s.transport.channel.deliverymanager;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.utils.DateUtil;

/**
 * A collection of common utility methods for GSA delivery managers.
 */
public final class S2sDeliveryManagerUtils {

	/**
	 * The pattern matches any namespace-prefixed dateTimeSent attribute with a double-quoted
	 * value, allowing spaces around the equals sign.
	 */
	private static final Pattern DATE_TIME_SENT_PATTERN = Pattern
			.compile(":dateTimeSent\\s*=\\s*\"([^\"]*)\"");

	/**
	 * Substitute the current date time for the dateTimeSent field of the
	 * message. Because the message content is in the form of a transparent
	 * string, use RegEx patterns rather than dedicated object models.
	 * 
	 * @param content
	 *            The XML string representation of the GSA message
	 * @return The string containing the transformed XML
	 */
	public static String assignDateTimeSent(final String content) {
		return assignDateTimeSent(content, DateUtil.newInstance());
	}

	/**
	 * Substitute the passed in date time replacing the dateTimeSent field of
	 * the message. Because the message content is in the form of a transparent
	 * string, use RegEx patterns rather than dedicated object models.
	 * 
	 * @param content
	 *            The XML string representation of the GSA message
	 * @param dateTimeSent
	 *            The dateTimeSent value to replace
	 * @return The string containing the transformed XML
	 */
	public static String assignDateTimeSent(final String content,
			final Calendar dateTimeSent) {
		String result = content;
		final Matcher matcher = DATE_TIME_SENT_PATTERN.matcher(content);
		if (matcher.find()) {
			// Only the first match is replaced. The rebuilt attribute drops any spaces around the
			// equals sign but keeps the leading colon, so the original prefix stays in place.
			// Content without a match comes back unchanged.
			result = matcher.replaceFirst(":dateTimeSent=\""
					+ DateUtil.formatXML(dateTimeSent) + "\"");
		}
		return result;
	}

	/**
	 * Replace the first occurrence of the requested attribute using the
	 * supplied value.
	 *
	 * @param content
	 *            The initial content containing the command
	 * @param attribute
	 *            The attribute that was to be changed
	 * @param value
	 *            The new value to set
	 * @return The new message content
	 */
	@SuppressWarnings("nls")
	public static String substituteCommandParam(final String content,
			final String attribute, final String value) {
		String result = content;
		// The attribute name is quoted so that characters such as '.' or '$' in it are matched
		// literally.
		final Matcher matcher = Pattern.compile(
				":" + Pattern.quote(attribute) + "\\s*=\\s*\"([^\"]*)\"").matcher(content);
		if (matcher.find()) {
			// quoteReplacement keeps '$' or '\\' in the value from being read as group references.
			// The value is inserted as given, so a value containing a double quote would break the
			// attribute.
			result = matcher.replaceFirst(Matcher.quoteReplacement(":" + attribute + "=\"" + value + "\""));
		}
		return result;
	}

	/**
	 * Prevents instantiation.
	 */
	private S2sDeliveryManagerUtils() {
		super();
	}
}
