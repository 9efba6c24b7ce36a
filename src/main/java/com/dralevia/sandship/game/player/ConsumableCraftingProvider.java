/*
 * Provides consumable crafting on the client: it sends each crafting request as an event and
 * tracks a local list of cooldown items. Each craft appends one cooldown item. The limit and
 * recharge time come from the consumable config model, which is fetched anew on every call.
 * isInCoolDown and getCraftCountBeforeCoolDown compare the list size with the limit after
 * updateCoolDownOnItems refreshes the list. setCraftedConsumableCoolDownStart later replaces the
 * start date of the newest item. init must run first, because it creates the list.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.billing.refactor.ItemWithCoolDownExpiry;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.components.rolldice.CraftingOutcomeGenerator;
import com.dralevia.sandship.runtime.controllers.AbstractCraftingProvider;
import com.dralevia.sandship.runtime.events.consumables.CraftedConsumableRequestEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.utilities.cooldownitem.CoolDownItem;

import java.util.Date;

import static com.dralevia.sandship.game.Sandship.API;

public class ConsumableCraftingProvider extends AbstractCraftingProvider {

	private final static Logger logger = LoggerFactory.getLogger(ConsumableCraftingProvider.class);

	/**
	 * Null until init runs; entries are appended in crafting order.
	 */
	protected Array<CoolDownItem> craftedConsumablesInCoolDown;


	public ConsumableCraftingProvider() {
		super(Sandship.API().Components());
	}

	@Override
	public void init (Array<UserGameDataPacket.ItemWithCoolDownData> craftedConsumablesInCoolDown) {
		// Each init builds a fresh list, so any earlier entries are discarded.
		this.craftedConsumablesInCoolDown = new Array<>();


		for (UserGameDataPacket.ItemWithCoolDownData d : craftedConsumablesInCoolDown) {
			this.craftedConsumablesInCoolDown.add(new CoolDownItem(d));
		}

	}

	@Override
	public CraftingOutcomeGenerator.CraftingResult craftCurrentConsumable () {

		CraftedConsumableRequestEvent craftedConsumableRequestEvent =
				API().Events().obtainFreeEvent(CraftedConsumableRequestEvent.class);
		// The seed index, weekday and configured collectables from the base class are copied into
		// the request.
		craftedConsumableRequestEvent.setPublicSeedIndex(getPublicSeedIndex());
		craftedConsumableRequestEvent.setWeekDay(getWeekday());
		craftedConsumableRequestEvent.getInputCollectables().putAll(getConfiguredCollectables());

		API().Events().fireEvent(craftedConsumableRequestEvent);

		// The cooldown entry is recorded right away, without waiting for a crafting result.
		updateConsumablesInCoolDown();

		// No outcome is produced on the client; callers always receive null.
		return null;
	}

	@Override
	public boolean isInCoolDown () {
		ConsumableConfigModel
			modelReference
			=
			(ConsumableConfigModel)API().Components()
				.modelReference(ComponentIDLibrary.ModelComponents.CONSUMABLECONFIGMODEL);
		final ItemWithCoolDownExpiry itemWithCoolDownExpiry = modelReference.getItemWithCoolDownExpiry();

		updateCoolDownOnItems(craftedConsumablesInCoolDown, itemWithCoolDownExpiry);

		// With a limit of 3 and three items still listed, the result is true.
		return craftedConsumablesInCoolDown.size >= itemWithCoolDownExpiry.getLimit();

	}

	@Override
	public long getCoolDownRemainingTimeMillis () {
		ConsumableConfigModel
			config =
			(ConsumableConfigModel)API().Components()
				.modelReference(ComponentIDLibrary.ModelComponents.CONSUMABLECONFIGMODEL);
		final ItemWithCoolDownExpiry itemWithCoolDownExpiry = config.getItemWithCoolDownExpiry();
		// Nothing crafted recently, so no cooldown is running
		if (craftedConsumablesInCoolDown.isEmpty()) return 0;
		final int rechargeTimeMillis = itemWithCoolDownExpiry.getRechargeTime();
		final CoolDownItem firstCraftedItem = craftedConsumablesInCoolDown.first();
		// Uses the first entry without refreshing the list first. With a recharge of 60000 and a
		// start 45000 ms ago, the result is 15000; once the recharge time has passed, the result
		// goes negative.
		final long timePassed = System.currentTimeMillis() - firstCraftedItem.getRechargeStartedDate().getTime();
		return rechargeTimeMillis - timePassed;

	}

	@Override
	public int getCraftCountBeforeCoolDown () {
		ConsumableConfigModel model = (ConsumableConfigModel)API().Components().modelReference(ComponentIDLibrary.ModelComponents.CONSUMABLECONFIGMODEL);
		final ItemWithCoolDownExpiry itemWithCoolDownExpiry = model.getItemWithCoolDownExpiry();

		updateCoolDownOnItems(craftedConsumablesInCoolDown, itemWithCoolDownExpiry);

		// With a limit of 5 and two items listed, the result is 3.
		return itemWithCoolDownExpiry.getLimit() - craftedConsumablesInCoolDown.size;
	}

	@Override
	public Date updateConsumablesInCoolDown () {
		ConsumableConfigModel model = (ConsumableConfigModel)API().Components().modelReference(ComponentIDLibrary.ModelComponents.CONSUMABLECONFIGMODEL);
		final ItemWithCoolDownExpiry itemWithCoolDownExpiry = model.getItemWithCoolDownExpiry();

		updateCoolDownOnItems(craftedConsumablesInCoolDown, itemWithCoolDownExpiry);

		// The new item is appended after the refresh, so that refresh does not apply to it.
		CoolDownItem item = new CoolDownItem();
		craftedConsumablesInCoolDown.add(item);

		return item.getActivationDate();
	}

	@Override
	public ObjectFloatMap<ComponentID> getConsumablesProbabilitiesMap () {
		// The tutorial flag is refreshed before each delegation, so the probabilities follow the
		// current tutorial state.
		craftingOutcomeGenerator.setTutorialMode(API().GameScreen().getCraftingTutorial().isInTutorial());
		return super.getConsumablesProbabilitiesMap();
	}

	@Override
	public void setCraftedConsumableCoolDownStart (Date date) {
		// Targets the last item, normally the one appended by the latest
		// updateConsumablesInCoolDown; the list must not be empty.
		craftedConsumablesInCoolDown.get(craftedConsumablesInCoolDown.size - 1).setActivationDate(date);
	}

}
