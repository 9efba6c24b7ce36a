/*
 * Builds a small card that stacks an icon, a title pinned to the bottom and a top-right amount
 * badge. MAKE() runs build() and fixes the preferred size at 170 by 170; build() must run before
 * any updateForData call because it creates the labels and icon. The IProductWidget methods are
 * empty or constant: there are no listeners, and the card always reports itself activated.
 * updateForData sets the title and icon, can shrink the title to fit, and shows the amount only
 * when it is above 1.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 *
 * Base simple class for small cards like Resources
 */
public class BaseSmallCard extends TableWithPrefSize<BaseSmallCard> implements IProductWidget {

	/**
	 * Created in build(); null until then.
	 */
	protected InternationalLabel titleLabel;

	protected Image icon;

	protected boolean isFullRow = false;

	private Table amountContainer;
	private InternationalLabel amountLabel;

	/**
	 * When true, updateForData shrinks the title font so long titles fit the card.
	 */
	private boolean adaptable = false;

	public boolean isFullRow() {
		return isFullRow;
	}


	@Override
	public void update (float delta) {

	}


	@Override
	public Table getWidget () {
		return this;
	}

	@Override
	public void addProductListener (IProductWidgetListener listener) {

	}

	@Override
	public Array<IProductWidgetListener> getProductListeners () {
		// Returns null rather than an empty array, so callers must check before iterating.
		return null;
	}

	@Override
	public void activate () {

	}

	protected void build() {
		this.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

		titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--title--");
		titleLabel.setTouchable(Touchable.enabled);
		icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS_REWARD));
		icon.setScaling(Scaling.fit);

		// Stack draws children in order, so the icon is at the bottom, the title above it and the
		// amount badge on top.
		Stack stack = new Stack();
		Table iconContainer = new Table();
		Table titleContainer = new Table();

		amountContainer = new Table();
		// Stays hidden until an amount above 1 is given.
		amountContainer.setVisible(false);
		amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CONSUMABLE_SPECIAL_OFFER_CARD_AMOUNT, 0);
		amountContainer.add(amountLabel).expand().top().right().padTop(5f).padRight(5f);

		iconContainer.add(icon).width(145).height(136).top().expand();

		stack.add(iconContainer);
		stack.add(titleContainer);
		stack.add(amountContainer);
		titleContainer.add(titleLabel).bottom().expand();

		add(stack).grow();
	}

	public static BaseSmallCard MAKE() {
		BaseSmallCard widget = new BaseSmallCard();
		widget.build();
		widget.setPrefSize(170, 170);

		return widget;
	}

	@Override
	public void disable () {

	}

	@Override
	public boolean isActivated () {
		// Always true; setActivated ignores its argument.
		return true;
	}

	@Override
	public void setActivated (boolean activated) {

	}

	@Override
	public void enable () {

	}

	public void updateForData(String title, UIResourceDescriptor iconPath) {
		titleLabel.updateParamObject(title, 0);
		if(adaptable) {
			float targetWidth = 160f;

			// Resetting to scale 1 before measuring makes getPrefWidth the unscaled width, so
			// repeated updates don't compound the shrink. Example: width 240 gives 160/240, about
			// 0.67; 400 gives 0.4, clamped to 0.5; 120 gives 1.33, clamped to 1.
			titleLabel.setFontScale(1f);
			float scale = MathUtils.clamp(targetWidth / titleLabel.getPrefWidth(), 0.5f , 1f);

			titleLabel.setFontScale(scale);
		}
		icon.setDrawable(Sandship.API().UIResources().getDrawable(iconPath));
	}

	/**
	 * Same as the String overload but takes a localised title; the font scaling rule is identical.
	 */
	public void updateForData(InternationalString title, UIResourceDescriptor iconPath) {
		titleLabel.updateParamObject(title, 0);
		if(adaptable) {
			float targetWidth = 160f;

			titleLabel.setFontScale(1f);
			float scale = MathUtils.clamp(targetWidth / titleLabel.getPrefWidth(), 0.5f , 1f);

			titleLabel.setFontScale(scale);
		}
		icon.setDrawable(Sandship.API().UIResources().getDrawable(iconPath));
	}

	public void updateForData(InternationalString title, UIResourceDescriptor iconPath, int amount) {
		updateForData(title, iconPath);

		// An amount of 1 or less hides the badge; 3 shows it with the value 3.
		if (amount > 1) {
			amountLabel.updateParamObject(amount, 0);
			amountContainer.setVisible(true);
		} else {
			amountContainer.setVisible(false);
		}
	}

	public void setAdaptableTitle (boolean adaptive) {
		// Takes effect only on the next updateForData call.
		this.adaptable = adaptive;
	}
}
