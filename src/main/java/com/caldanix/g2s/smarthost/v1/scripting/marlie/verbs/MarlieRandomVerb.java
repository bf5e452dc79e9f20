/*
 * Script verb that runs one of its child action blocks, chosen at random in proportion to each
 * block's weight. The constructor parses each child element as an action and sums the weights into
 * totalWeight. execute draws a number with RandomUtil.nextInt(totalWeight), walks the running
 * weight sum to pick a block, and runs that block's commands in order. The returned command count
 * adds one for the random element and one for the chosen action element.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.W3CUtils;

/**
 * Represents a <code>&lt;random/&gt;</code> element.
 */
public final class MarlieRandomVerb
        extends MarlieVerb {

	public static final String ELEMENT_NAME = "random";

	/**
	 * A weighted block of commands inside a random element. Its commands come from the container
	 * base class, and its weight comes from the weight attribute, defaulting to 100.
	 */
	public final class MarlieRandomAction
	        extends com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandContainer {
		private static final int DEFAULT_WEIGHT = 100;
		private final int weight;

		// ---------- CONSTRUCTORS ----------

		MarlieRandomAction(final MarlieEngineContext.MarlieMode mode,
		                   final Element root)
		        throws MarlieScript.MarlieScriptException {
			super(mode, root);
			this.weight = W3CUtils.getAttribute(root, "weight", DEFAULT_WEIGHT);
		}

		// ---------- IMPL ----------

		@Override
		public boolean equals(final Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof MarlieRandomAction)) {
				return false;
			}
			return containerEquals((MarlieRandomAction) obj);
		}

		@Override
		public MarlieEngineResult execute(final MarlieEngineContext context) {
			int commandsExecuted = 1; // Start with 1 to count this <action> element itself.
			for (final MarlieVerb command : getCommands()) {
				MarlieEngineResult result;
				// Commands run in document order. An exception from any command becomes an error
				// result, and the first error result is returned at once, so later commands in the
				// block are skipped.
				try {
					result = command.execute(context);
				} catch (final Exception e) {
					result = new MarlieEngineResult("A run time exception has been caught.", e);
				}

				if (result.isError()) {
					return result;
				}

				// Each command's own reported count is added, so nested containers contribute
				// every command they ran.
				commandsExecuted += result.getCommandsExecuted();
			}
			return new MarlieEngineResult(commandsExecuted);
		}

		public int getWeight() {
			return weight;
		}

		@Override
		public int hashCode() {
			int retval = 17;
			retval = retval * 37 + containerHashcode();
			return retval;
		}

		@Override
		public String toNaturalString() {
			return "Random Action";
		}

		@Override
		public void toXML(final XmlContentBuilder.XElement root) {
			final XmlContentBuilder.XElement repeatElement = root.addElement("action");
			repeatElement.addAttribute("weight", this.weight);
			containerToXML(repeatElement);
		}
	}

	public static final class MarlieRandombVerbException
	        extends UberException {
		private static final long serialVersionUID = 1L;

		MarlieRandombVerbException(final Exception e) {
			super(e);
		}

		MarlieRandombVerbException(final String msg) {
			super(msg);
		}
	}

	private final List<MarlieRandomAction> actions;

	private final int totalWeight;

	// ---------- CONSTRUCTORS ----------

	@ClassUtil.NewInstanceConstructor
	public MarlieRandomVerb(final MarlieEngineContext.MarlieMode mode,
	                        final Element root)
	        throws MarlieRandombVerbException {
		super(mode, root);

		//---------- initialize actions ----------
		this.actions = new ArrayList<MarlieRandomAction>();
		// Every child element must be an action. Any other element name, or a failure while
		// parsing an action, stops construction with MarlieRandombVerbException.
		for (final Element element : W3CUtils.toElementIterator(root)) {
			final String nodeName = element.getLocalName();
			if (nodeName.equals("action")) {
				try {
					this.actions.add(new MarlieRandomAction(mode, element));
				} catch (final Exception e) {
					throw new MarlieRandombVerbException(e);
				}
			} else {
				throw new MarlieRandombVerbException("Unexpected Marlie Script element found: '" + nodeName + "'");
			}
		}

		//---------- initialize totalWeight ----------
		int x = 0;
		// totalWeight is the sum of the action weights; for example, weights 100 and 50 give 150.
		// With no actions it is 0.
		for (final MarlieRandomAction action : this.actions) {
			x += action.getWeight();
		}
		this.totalWeight = x;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MarlieRandomVerb)) {
			return false;
		}
		final MarlieRandomVerb cmdRandom = (MarlieRandomVerb) obj;

		if (this.actions.size() != cmdRandom.actions.size()) {
			return false;
		}
		for (int i = 0; i < this.actions.size(); i++) {
			final MarlieRandomAction action1 = this.actions.get(i);
			final MarlieRandomAction action2 = cmdRandom.actions.get(i);
			if (!action1.equals(action2)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public MarlieEngineResult execute(final MarlieEngineContext context) {
		final int randomNumber = RandomUtil.nextInt(this.totalWeight);
		int total = 0;
		MarlieRandomAction action = null;
		// The loop keeps a running weight total and stops at the first action whose total exceeds
		// the drawn number. With weights 100 and 50, a draw of 120 passes the first action (total
		// 100) and picks the second (total 150). If the loop ends without a break, the last action
		// stays selected.
		for (final MarlieRandomAction act : this.actions) {
			action = act;
			total += act.getWeight();
			if (total > randomNumber) {
				break;
			}
		}

		// action is null here only when the action list is empty; that case returns a default
		// result without running anything.
		if (action == null) {
			return new MarlieEngineResult();
		}

		final MarlieEngineResult result = action.execute(context);
		if (result.isError()) {
			return result;
		}
		// Adds one to the action's count so that this random element itself is counted.
		return new MarlieEngineResult(result.getCommandsExecuted() + 1);
	}

	@Override
	public int hashCode() {
		int retval = 17;
		for (final MarlieRandomAction action : this.actions) {
			retval = retval * 37 + action.hashCode();
		}
		return retval;
	}

	@Override
	public String toNaturalString() {
		return "Random";
	}

	@Override
	public String toString() {
		return "MarlieRandomVerb( " + super.toString() +
		        ", totalWeight=" + this.totalWeight +
		        " )";
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement repeatElement = root.addElement(ELEMENT_NAME);
		// Each action writes itself as an action element with its weight attribute, matching what
		// the constructor parses.
		for (final MarlieRandomAction command : this.actions) {
			command.toXML(repeatElement);
		}
	}
}
