/*
 * Holds one download setScript command of a host script, with its script id, date-times, disable
 * and apply conditions, reason code, and four lists of auth statuses, packages, modules and system
 * commands. An instance is built from plain values, parsed from an XML element, or copied. Each
 * nested type follows the same pattern: it reads from an element, copies itself, writes one child
 * element and turns into its MarlieDownloadSetScriptVerb counterpart. toScript converts the lists
 * and hands everything to a single Marlie verb. toXml writes the element that the Element
 * constructor reads back.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.download.MarlieDownloadSetScriptVerb;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.OperationModule;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;
import com.caldanix.gsa.g2s.core.enums.OperationSystem;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Extends RshdSendCommandVerb, whose constructors take the ignore-error, comment and
 * ignore-permission settings and whose addCommandAttributes writes them.
 */
public final class RshdDownloadSetScript extends RshdSendCommandVerb {

	/**
	 * Tag written by toXml and passed to the superclass by the Element constructor, so both
	 * directions agree on the element name.
	 */
	public static final String ELEMENT_NAME = "download-setScript";

	/**
	 * The only mutable nested type: its setters change fields after construction, which is why the
	 * outer constructors copy every AuthStatus they receive.
	 */
	public final static class AuthStatus {

		final static String ELEMENT_NAME = "auth-status";

		private HostId hostId;

		private TimeoutAction timeoutAction;

		private String timeoutDate;

		public AuthStatus(HostId hostId, TimeoutAction timeoutAction,
				String timeoutDate) {

			this.hostId = hostId;
			this.timeoutAction = timeoutAction;
			this.timeoutDate = timeoutDate;
		}

		/**
		 * Copies the three references into a new holder, so a later setter call on the source
		 * object does not reach the copy.
		 */
		AuthStatus(AuthStatus authStatus) {

			this.hostId = authStatus.hostId;
			this.timeoutAction = authStatus.timeoutAction;
			this.timeoutDate = authStatus.timeoutDate;
		}

		/**
		 * host-id falls back to 0 when the attribute is absent; timeout-action and timeout-date
		 * are read with no default.
		 */
		AuthStatus(Element root) {

			this.hostId = HostId.getInstance(W3CUtils.getAttribute(root,
					"host-id", 0));
			this.timeoutAction = TimeoutAction.getInstance(W3CUtils
					.getAttribute(root, "timeout-action"));
			this.timeoutDate = W3CUtils.getAttribute(root, "timeout-date");
		}

		/**
		 * columnIndex orders the three getters as columns 1000, 1001 and 1002 in the presentation.
		 */
		@AnnotationPresentation(name = "HostId", columnIndex = 1000)
		@ClassUtil.InvokedByReflection
		public HostId getHostId() {
			return this.hostId;
		}

		@AnnotationPresentation(name = "TimeOutAction", columnIndex = 1001)
		@ClassUtil.InvokedByReflection
		public TimeoutAction getTimeoutAction() {
			return this.timeoutAction;
		}

		@AnnotationPresentation(name = "TimeOutDate", columnIndex = 1002)
		@ClassUtil.InvokedByReflection
		public String getTimeoutDate() {
			return this.timeoutDate;
		}

		public void setHostId(HostId hostId) {
			this.hostId = hostId;
		}

		/**
		 * Replaces timeoutDate, the value written as timeout-date and passed on by toAuthStatus.
		 */
		public void setTimeout(String timeoutDate) {
			this.timeoutDate = timeoutDate;
		}

		public void setTimeoutAction(TimeoutAction timeoutAction) {
			this.timeoutAction = timeoutAction;
		}

		/**
		 * Passes hostId, timeoutAction and timeoutDate in that order to the Marlie AuthStatus
		 * constructor.
		 */
		MarlieDownloadSetScriptVerb.AuthStatus toAuthStatus() {

			return new MarlieDownloadSetScriptVerb.AuthStatus(this.hostId, this.timeoutAction, this.timeoutDate);
		}

		/**
		 * Appends one auth-status child carrying the same three attribute names that the Element
		 * constructor reads.
		 */
		void toXml(final XmlContentBuilder.XElement root) {

			final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);

			element.addAttribute("host-id", this.hostId);
			element.addAttribute("timeout-action", this.timeoutAction);
			element.addAttribute("timeout-date", this.timeoutDate);
		}
	}

	/**
	 * All fields are final and there are no setters, so a copy only shares references to values
	 * that cannot change through this class.
	 */
	public final static class Module {

		final static String ELEMENT_NAME = "module";

		private final int cmdSequence;

		private final String moduleId;

		private final OperationModule operation;

		private final String packageId;

		public Module(int cmdSequence, String packageId, String moduleId,
				OperationModule operation) {

			this.cmdSequence = cmdSequence;
			this.packageId = packageId;
			this.moduleId = moduleId;
			this.operation = operation;
		}

		Module(Element root) {

			// cmd-sequence falls back to 0 when absent; package-id, module-id and operation have
			// no default.
			this.cmdSequence = W3CUtils.getAttribute(root, "cmd-sequence", 0);
			this.packageId = W3CUtils.getAttribute(root, "package-id");
			this.moduleId = W3CUtils.getAttribute(root, "module-id");
			this.operation = OperationModule.getInstance(W3CUtils
					.getAttribute(root, "operation"));
		}

		Module(final Module module) {

			this.cmdSequence = module.cmdSequence;
			this.packageId = module.packageId;
			this.moduleId = module.moduleId;
			this.operation = module.operation;
		}

		@ClassUtil.InvokedByReflection
		public int getCmdSequence() {
			return this.cmdSequence;
		}

		/**
		 * Returns the same cmdSequence field as getCmdSequence.
		 */
		@ClassUtil.InvokedByReflection
		public int getCommandSequence() {
			return this.cmdSequence;
		}

		@ClassUtil.InvokedByReflection
		public String getModuleId() {
			return this.moduleId;
		}

		@ClassUtil.InvokedByReflection
		public OperationModule getOperationModule() {
			return this.operation;
		}

		@ClassUtil.InvokedByReflection
		public String getPackageId() {
			return this.packageId;
		}

		MarlieDownloadSetScriptVerb.Module toModule() {

			return new MarlieDownloadSetScriptVerb.Module(this.cmdSequence,
					this.packageId, this.moduleId, this.operation);
		}

		/**
		 * Writes a module child with the four attributes that the Element constructor reads.
		 */
		void toXml(final XmlContentBuilder.XElement root) {

			final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);

			element.addAttribute("cmd-sequence", this.cmdSequence);
			element.addAttribute("package-id", this.packageId);
			element.addAttribute("module-id", this.moduleId);
			element.addAttribute("operation", this.operation);
		}
	}

	public final static class Package {

		final static String ELEMENT_NAME = "package";

		private final int cmdSequence;

		private final String commandString;

		private final boolean deletePackageAfter;

		private final OperationPackage operation;

		private final String packageId;

		public Package(int cmdSequence, String packageId,
				OperationPackage operation, String commandString,
				boolean deletePackageAfter) {

			this.cmdSequence = cmdSequence;
			this.packageId = packageId;
			this.operation = operation;
			this.commandString = commandString;
			this.deletePackageAfter = deletePackageAfter;
		}

		Package(final Element root) {

			this.cmdSequence = W3CUtils.getAttribute(root, "cmd-sequence", 0);
			this.packageId = W3CUtils.getAttribute(root, "package-id");
			this.operation = OperationPackage.getInstance(W3CUtils
					.getAttribute(root, "operation"));
			// command-string falls back to "" and delete-package to false. toXml passes the same
			// two defaults, so a package with an empty command string and a false flag reads back
			// unchanged.
			this.commandString = W3CUtils.getAttribute(root, "command-string",
					"");
			this.deletePackageAfter = W3CUtils.getAttribute(root,
					"delete-package", false);
		}

		Package(final Package pkg) {

			this.cmdSequence = pkg.cmdSequence;
			this.packageId = pkg.packageId;
			this.operation = pkg.operation;
			this.commandString = pkg.commandString;
			this.deletePackageAfter = pkg.deletePackageAfter;
		}

		@ClassUtil.InvokedByReflection
		public int getCommandSequence() {
			return this.cmdSequence;
		}

		@ClassUtil.InvokedByReflection
		public String getCommandString() {
			return this.commandString;
		}

		@ClassUtil.InvokedByReflection
		public OperationPackage getOperationPackage() {
			return this.operation;
		}

		@ClassUtil.InvokedByReflection
		public String getPackageId() {
			return this.packageId;
		}

		@ClassUtil.InvokedByReflection
		public boolean isDeletePackageAfter() {
			return this.deletePackageAfter;
		}

		/**
		 * Passes the five fields in constructor order: sequence, package id, operation, command
		 * string, delete flag.
		 */
		MarlieDownloadSetScriptVerb.Package toPackage() {

			return new MarlieDownloadSetScriptVerb.Package(this.cmdSequence,
					this.packageId, this.operation, this.commandString,
					this.deletePackageAfter);
		}

		void toXml(final XmlContentBuilder.XElement root) {

			final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);

			element.addAttribute("cmd-sequence", this.cmdSequence);
			element.addAttribute("package-id", this.packageId);
			element.addAttribute("operation", this.operation);
			element.addAttribute("command-string", this.commandString, "");
			element.addAttribute("delete-package", this.deletePackageAfter,
					false);
		}
	}

	/**
	 * Inside this class the name System refers to this nested type and hides java.lang.System, so
	 * every System in this file means a system command entry.
	 */
	public final static class System {

		private static final String ELEMENT_NAME = "system";

		private final int cmdSequence;

		private final OperationSystem operation;

		public System(int cmdSequence, OperationSystem operation) {

			this.cmdSequence = cmdSequence;
			this.operation = operation;
		}

		/**
		 * cmd-sequence falls back to 0 when absent; operation has no default.
		 */
		System(Element root) {

			this.cmdSequence = W3CUtils.getAttribute(root, "cmd-sequence", 0);
			this.operation = OperationSystem.getInstance(W3CUtils
					.getAttribute(root, "operation"));
		}

		System(final System system) {

			this.cmdSequence = system.cmdSequence;
			this.operation = system.operation;
		}

		@ClassUtil.InvokedByReflection
		public int getCommandSequence() {
			return this.cmdSequence;
		}

		@ClassUtil.InvokedByReflection
		public OperationSystem getOperationSystem() {
			return this.operation;
		}

		MarlieDownloadSetScriptVerb.System toSystem() {

			return new MarlieDownloadSetScriptVerb.System(this.cmdSequence,
					this.operation);
		}

		void toXml(final XmlContentBuilder.XElement root) {

			final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);

			element.addAttribute("cmd-sequence", this.cmdSequence);
			element.addAttribute("operation", this.operation);
		}
	}

	private final ApplyCondition applyCondition;

	/**
	 * Each of the four lists is created by a constructor and filled with copies. The getters
	 * return these same list objects.
	 */
	private final List<AuthStatus> authStatuses;

	private final DisableCondition disableCondition;

	private final String endDateTime;

	private final List<Module> modules;

	private final List<Package> packages;

	private final String reasonCode;

	private final int scriptId;

	private final String startDateTime;

	private final List<System> systems;

	/**
	 * Builds the verb from values. ignoreError, comment and ignorePermission go to the superclass,
	 * and the remaining values are stored or copied here.
	 */
	public RshdDownloadSetScript(final boolean ignoreError,
			final String comment, final int scriptId,
			final String startDateTime, final String endDateTime,
			final DisableCondition disableCondition,
			final ApplyCondition applyCondition, final String reasonCode,
			final Collection<AuthStatus> authStatuses,
			final Collection<Package> packages,
			final Collection<Module> modules, final Collection<System> systems,
			final boolean ignorePermission) {

		super(ignoreError, comment, ignorePermission);

		// Seven arguments go through notNull. scriptId is a primitive, and startDateTime and
		// endDateTime are stored without any check.
		ValidateUtils.notNull(disableCondition);
		ValidateUtils.notNull(applyCondition);
		ValidateUtils.notNull(reasonCode);
		ValidateUtils.notNull(authStatuses);
		ValidateUtils.notNull(packages);
		ValidateUtils.notNull(modules);
		ValidateUtils.notNull(systems);

		this.scriptId = scriptId;
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
		this.disableCondition = disableCondition;
		this.applyCondition = applyCondition;
		this.reasonCode = reasonCode;

		// Every incoming item is copied into a new list owned by this verb. Later changes to the
		// caller's collections or AuthStatus objects therefore do not alter what this verb emits.
		this.authStatuses = new ArrayList<AuthStatus>();

		for (final AuthStatus authStatus : authStatuses) {
			this.authStatuses.add(new AuthStatus(authStatus));
		}

		this.packages = new ArrayList<Package>();

		for (final Package pkg : packages) {
			this.packages.add(new Package(pkg));
		}

		this.modules = new ArrayList<Module>();

		for (final Module module : modules) {
			this.modules.add(new Module(module));
		}

		this.systems = new ArrayList<System>();

		for (final System system : systems) {
			this.systems.add(new System(system));
		}
	}

	/**
	 * Parses the element produced by toXml. The superclass receives ELEMENT_NAME along with root.
	 */
	@ClassUtil.NewInstanceConstructor
	public RshdDownloadSetScript(final Element root) {

		super(ELEMENT_NAME, root);

		// script-id falls back to 0 and reason-code to ""; the date-times and both conditions are
		// read with no default.
		this.scriptId = W3CUtils.getAttribute(root, "script-id", 0);
		this.startDateTime = W3CUtils.getAttribute(root, "start-date-time");
		this.endDateTime = W3CUtils.getAttribute(root, "end-date-time");
		this.disableCondition = DisableCondition.getInstance(W3CUtils
				.getAttribute(root, "disable-condition"));
		this.applyCondition = ApplyCondition.getInstance(W3CUtils.getAttribute(
				root, "apply-condition"));
		this.reasonCode = W3CUtils.getAttribute(root, "reason-code", "");

		this.authStatuses = new ArrayList<AuthStatus>();

		// Each child element named auth-status, package, module or system becomes one entry in the
		// matching list, in the order W3CUtils.toElementIterator yields them.
		for (final Element element : W3CUtils.toElementIterator(root,
				AuthStatus.ELEMENT_NAME)) {
			this.authStatuses.add(new AuthStatus(element));
		}

		this.packages = new ArrayList<Package>();

		for (final Element element : W3CUtils.toElementIterator(root,
				Package.ELEMENT_NAME)) {
			this.packages.add(new Package(element));
		}

		this.modules = new ArrayList<Module>();

		for (final Element element : W3CUtils.toElementIterator(root,
				Module.ELEMENT_NAME)) {
			this.modules.add(new Module(element));
		}

		this.systems = new ArrayList<System>();

		for (final Element element : W3CUtils.toElementIterator(root,
				System.ELEMENT_NAME)) {
			this.systems.add(new System(element));
		}
	}

	/**
	 * Used by duplicate. The scalar fields are shared, and the four lists are rebuilt from
	 * per-item copies so the two verbs own separate entries.
	 */
	RshdDownloadSetScript(final RshdDownloadSetScript verb) {

		super(verb);

		this.scriptId = verb.scriptId;
		this.startDateTime = verb.startDateTime;
		this.endDateTime = verb.endDateTime;
		this.disableCondition = verb.disableCondition;
		this.applyCondition = verb.applyCondition;
		this.reasonCode = verb.reasonCode;

		this.authStatuses = new ArrayList<AuthStatus>();

		for (final AuthStatus authStatus : verb.authStatuses) {
			this.authStatuses.add(new AuthStatus(authStatus));
		}

		this.packages = new ArrayList<Package>();

		for (final Package pkg : verb.packages) {
			this.packages.add(new Package(pkg));
		}

		this.modules = new ArrayList<Module>();

		for (final Module module : verb.modules) {
			this.modules.add(new Module(module));
		}

		this.systems = new ArrayList<System>();

		for (final System system : verb.systems) {
			this.systems.add(new System(system));
		}
	}

	@Override
	public RshdScriptComponent duplicate() {
		return new RshdDownloadSetScript(this);
	}

	@ClassUtil.InvokedByReflection
	public ApplyCondition getApplyCondition() {
		return this.applyCondition;
	}

	/**
	 * Returns the live internal list, so adding or removing entries here changes what toXml and
	 * toScript produce.
	 */
	@ClassUtil.InvokedByReflection
	public List<AuthStatus> getAuthStatuses() {
		return this.authStatuses;
	}

	@ClassUtil.InvokedByReflection
	public DisableCondition getDisableCondition() {
		return this.disableCondition;
	}

	@ClassUtil.InvokedByReflection
	public String getEndDateTime() {
		return this.endDateTime;
	}

	@ClassUtil.InvokedByReflection
	public List<Module> getModules() {
		return this.modules;
	}

	@ClassUtil.InvokedByReflection
	public List<Package> getPackages() {
		return this.packages;
	}

	@ClassUtil.InvokedByReflection
	public String getReasonCode() {
		return this.reasonCode;
	}

	@ClassUtil.InvokedByReflection
	public int getScriptId() {
		return this.scriptId;
	}

	@ClassUtil.InvokedByReflection
	public String getStartDateTime() {
		return this.startDateTime;
	}

	@ClassUtil.InvokedByReflection
	public List<System> getSystemCommands() {
		return this.systems;
	}

	@Override
	public String toDisplayable() {
		return "Download Set Script";
	}

	/**
	 * Converts the four lists first, then builds one MarlieDownloadSetScriptVerb from the serial
	 * number, DeviceId.FIRST, both flags and every stored field. hostScript, schemaVersion and
	 * verbose are not read.
	 */
	@Override
	public void toScript(final CaldaNixSmartHostDef.HostScript hostScript,
			final MarlieScript script, final G2SSchemaVersion schemaVersion,
			final boolean verbose) throws Exception {

		final Collection<MarlieDownloadSetScriptVerb.AuthStatus> marlieAuthStatuses = toAuthStatuses();
		final Collection<MarlieDownloadSetScriptVerb.Package> marliePackages = toPackages();
		final Collection<MarlieDownloadSetScriptVerb.Module> marlieModules = toModules();
		final Collection<MarlieDownloadSetScriptVerb.System> marlieSystems = toSystems();

		final MarlieDownloadSetScriptVerb verb = new MarlieDownloadSetScriptVerb(
				getSerialNumber(), DeviceId.FIRST, isIgnoreError(),
				isIgnorePermission(), this.scriptId, this.startDateTime,
				this.endDateTime, this.disableCondition, this.applyCondition,
				this.reasonCode, marlieAuthStatuses, marliePackages,
				marlieModules, marlieSystems);

		// The comment is applied through setComment after construction because the Marlie
		// constructor takes no comment.
		verb.setComment(getComment());
		script.add(verb);
	}

	/**
	 * addComponentAttributes and addCommandAttributes write the superclass attributes that the
	 * Element constructor reads back through super(ELEMENT_NAME, root).
	 */
	@Override
	public void toXml(final XmlContentBuilder.XElement root) {

		final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
		addComponentAttributes(verb);
		addCommandAttributes(verb);

		verb.addAttribute("script-id", this.scriptId);
		verb.addAttribute("start-date-time", this.startDateTime);
		verb.addAttribute("end-date-time", this.endDateTime);
		verb.addAttribute("disable-condition", this.disableCondition);
		verb.addAttribute("apply-condition", this.applyCondition);
		verb.addAttribute("reason-code", this.reasonCode);

		// Children are written in a fixed order: auth statuses, then packages, modules and
		// systems. Parsing looks each kind up by name, so this order matters for the output
		// document only.
		for (final AuthStatus authStatus : this.authStatuses) {
			authStatus.toXml(verb);
		}

		for (final Package pkg : this.packages) {
			pkg.toXml(verb);
		}

		for (final Module module : this.modules) {
			module.toXml(verb);
		}

		for (final System system : this.systems) {
			system.toXml(verb);
		}
	}

	/**
	 * The four helpers each build a new list holding one converted entry per stored item, in list
	 * order. An empty list gives an empty result.
	 */
	private Collection<MarlieDownloadSetScriptVerb.AuthStatus> toAuthStatuses() {

		final List<MarlieDownloadSetScriptVerb.AuthStatus> result = new ArrayList<MarlieDownloadSetScriptVerb.AuthStatus>();

		for (final AuthStatus authStatus : this.authStatuses) {
			result.add(authStatus.toAuthStatus());
		}

		return result;
	}

	private Collection<MarlieDownloadSetScriptVerb.Module> toModules() {

		final List<MarlieDownloadSetScriptVerb.Module> result = new ArrayList<MarlieDownloadSetScriptVerb.Module>();

		for (final Module module : this.modules) {
			result.add(module.toModule());
		}

		return result;
	}

	private Collection<MarlieDownloadSetScriptVerb.Package> toPackages() {

		final List<MarlieDownloadSetScriptVerb.Package> result = new ArrayList<MarlieDownloadSetScriptVerb.Package>();

		for (final Package pkg : this.packages) {
			result.add(pkg.toPackage());
		}

		return result;
	}

	private Collection<MarlieDownloadSetScriptVerb.System> toSystems() {

		final List<MarlieDownloadSetScriptVerb.System> result = new ArrayList<MarlieDownloadSetScriptVerb.System>();

		for (final System system : this.systems) {
			result.add(system.toSystem());
		}

		return result;
	}
}
