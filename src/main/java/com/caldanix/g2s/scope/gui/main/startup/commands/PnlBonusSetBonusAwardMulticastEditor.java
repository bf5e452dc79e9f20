package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdBonusSetBonusAwardMulticast;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAwardMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoRelative;

import java.util.Map;

public final class PnlBonusSetBonusAwardMulticastEditor extends PnlBonusSetBonusAwardEditor {

	private static final long serialVersionUID = 1L;

	private final MulticastId multicastId;

	/**
	 * Uses a fixed default multicast ID; it is put into the params only when initial info is
	 * given, as loadParameters shows.
	 */
	public PnlBonusSetBonusAwardMulticastEditor() {
		this(null, new MulticastId("RBG_Bonus"));
	}

	/**
	 * This does not chain to the superclass constructor that builds the GUI. The implicit super()
	 * call already runs initComponents once with no info and a null multicastId, and this
	 * constructor then sets the info and builds the GUI a second time.
	 */
	public PnlBonusSetBonusAwardMulticastEditor(final BonusSetBonusAwardInfoRelative setBonusAwardInfo, final MulticastId multicastId) {
		this.multicastId = multicastId;
		setSetBonusAwardInfo(setBonusAwardInfo);
		initComponents();
	}


	/**
	 * @inheritDoc
	 */
	@Override
	public RshdScriptComponent consituteVerb() {


		Map<String, String> bonusParams = getParameterMap();

		// Get the multicastId
		String param = bonusParams.get("Multicast ID");
		if (param == null || param.isEmpty()) return null;
		MulticastId mid = new MulticastId(bonusParams.get("Multicast ID"));
		if (mid.isEmpty()) return null;
		// create the bonus award info
		BonusSetBonusAwardInfoImpl bonusAwardInfo = new BonusSetBonusAwardInfoImpl(bonusParams, true);

		// and return it to the framework
		return new RshdBonusSetBonusAwardMulticast(true, "Custom Script", mid, bonusAwardInfo, true);

	}

	/**
	 * Return the Class of the Command we are wrapping
	 * @return	The class of the command
	 */
	@Override
	public Class<? extends AbstractG2SCommand> getCommandClass() {
		return BonusSetBonusAwardMulticast.class;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String getTitle() {

		return "Apply bonusMulticast.setBonusAward";
	}

	/**
	 * Is this a multicast obj or a direct command?
	 *
	 * @return is this a multicast obj
	 */
	@Override
	protected boolean isMulticast() {
		return true;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void loadParameters() {
		super.loadParameters();
		// Set after super.loadParameters so the ID is added on top of the copied award fields. It
		// is skipped when there is no initial info, because on the implicit super() pass
		// multicastId is still null.
		if (getSetBonusAwardInfo() != null) {
			getParams().setParamValue("Multicast ID", multicastId.getValue());
		}
	}
}
