package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.utils.ClippedNinePatchDrawable;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette.MainUIColour;
import com.dralevia.sandship.runtime.ui.Palette.Opacity;
import com.dralevia.sandship.runtime.ui.UICatalogue.Regions;

public class WidgetsLibrary {

	public interface RemainingTimeProvider {
		long getRemainingTime ();

		long getMaxTime ();
	}

	public static class AmountTextWidget extends Table {
		protected int amount;
		protected MainUIColour fontColor;
		protected final InternationalLabel amountLabel;

		private AmountTextWidget (MainUIColour fontColor) {
			this.fontColor = fontColor;
			padLeft(6).padRight(6);
			setBackground(
				BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, Opacity.OPACITY_40, MainUIColour.BLACK));

			amountLabel =
				new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, fontColor, I18NKeys.TEXT_VALUE, 0);
			add(amountLabel);
		}

		public void setAmount (int value) {
			this.amount = value;
			// Only the label's first parameter is replaced. The rest of the label's text stays as
			// it is.
			amountLabel.updateParamObject(value, 0);
		}

		// The following are factories

		public static AmountTextWidget ORANGE () {
			return new AmountTextWidget(MainUIColour.ORANGE);
		}
	}

	public static class ProgressWidget extends TableWithPrefSize<ProgressWidget> {
		protected final Drawable fillShape;
		protected final float interpolationA = 0.4f;
		protected float value;
		protected float maxAmount;
		protected float interpolatedValue;
		protected float interpolatedMax;
		protected RemainingTimeProvider provider;
		private float fillPadding = 0;
		private boolean forcedFill = false;

		public void setFillPadding (float fillPadding) {
			this.fillPadding = fillPadding;
		}

		public void setForcedFill (boolean forcedFill) {
			this.forcedFill = forcedFill;
		}

		private ProgressWidget (UIResourceDescriptor fillShapeDescriptor, MainUIColour fillColour, Opacity fillOpacity,
			MainUIColour backgroundColour, Opacity backgroundOpacity) {
			fillShape = BaseComponentProvider.obtainBackground(fillShapeDescriptor, fillOpacity, fillColour);
			setBackground(BaseComponentProvider.obtainBackground(fillShapeDescriptor, backgroundOpacity, backgroundColour));
		}

		private ProgressWidget (UIResourceDescriptor shapeDescriptor, MainUIColour fillColour, MainUIColour backgroundColour) {
			this(shapeDescriptor, fillColour, Opacity.OPACITY_100, backgroundColour, Opacity.OPACITY_20);
		}

		private ProgressWidget (UIResourceDescriptor shapeDescriptor, MainUIColour fillColour) {
			this(shapeDescriptor, fillColour, MainUIColour.BLACK);
		}

		public void updateFromProvider (RemainingTimeProvider provider) {
			this.provider = provider;
			// The maximum is read once here. act keeps using maxAmount, so later changes to the
			// provider's getMaxTime are not picked up until this is called again.
			setMaxAmount(provider.getMaxTime());
		}

		public void setMaxAmount (float max) {
			this.maxAmount = max;
			// The eased maximum restarts at about 31.7% of max, e.g. 31.7 for a max of 100, and
			// act then eases it toward max.
			interpolatedMax = Interpolation.fade.apply(0, max, interpolationA);
		}

		public void setValue (float value, boolean forceInterpolation) {
			this.value = value;
			if (forceInterpolation) {
				// A forced update restarts the animation at about 31.7% of the new value rather
				// than continuing from the previous eased value.
				interpolatedValue = Interpolation.fade.apply(0, value, interpolationA);
			}
		}

		public void setValue (float value) {
			setValue(value, true);
		}

		@Override
		public void act (float delta) {
			super.act(delta);
			if (provider != null) {
				long remainingTime = provider.getRemainingTime();
				// Progress is elapsed time, derived as maxAmount minus remaining. While value is
				// still 0 (first tick, or nothing elapsed yet) the displayed value is reset from
				// zero instead of eased from its last position.
				setValue(maxAmount - remainingTime, value == 0);
				Interpolation interpolation = Interpolation.fade;
				// Each tick closes a fixed share of the gap: fade(0.4) is about 0.317, so from 0
				// toward 100 the steps are about 31.7, 53.4, 68.2. The step ignores delta, so the
				// easing speed depends on frame rate.
				interpolatedValue = interpolation.apply(interpolatedValue, value, interpolationA);

				interpolatedMax = interpolation.apply(interpolatedMax, maxAmount, interpolationA);
			}
		}

		@Override
		protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
			super.drawBackground(batch, parentAlpha, x, y);

			float percentage = getVisualPercentage();

			// Padding is taken off every side, so the fill spans the bar's width times the
			// percentage, minus twice the padding.
			fillShape.draw(batch, x + fillPadding, y + fillPadding, (getWidth() * percentage) - 2.0f * fillPadding,
				getHeight() - 2.0f * fillPadding);
		}

		float getVisualPercentage() {
			// The 0.08 floor keeps a visible sliver of fill even at zero progress. forcedFill
			// ignores progress and always draws the full bar.
			float percentage = !forcedFill ? (MathUtils.clamp(getPercentage(), 0.08f, 1.0f)) : 1;
			return percentage;
		}

		float getPercentage() {
			// Guards the division while no maximum is set or the eased maximum is zero.
			if (interpolatedMax == 0) {
				return 0;
			}
			return (interpolatedValue / interpolatedMax);
		}


		// Factories

		public static ProgressWidget BIG (MainUIColour fillColour) {
			ProgressWidget widget =
				new ProgressWidget(Regions.Coreui.Common.Shapes.WHITE_LEAF_X_R_10, fillColour);
			widget.setPrefSize(0, 16);
			return widget;
		}

		public static ProgressWidget SMALL (MainUIColour fillColour) {
			ProgressWidget widget =
				new ProgressWidget(Regions.Coreui.Common.Shapes.WHITE_LEAF_X_R_5, fillColour);
			widget.setPrefSize(0, 8);
			return widget;
		}

		public static ProgressWidget SQUARE (MainUIColour fillColour) {
			ProgressWidget widget =
				new ProgressWidget(Regions.Coreui.Common.Shapes.WHITE_SQUARE, fillColour, Opacity.OPACITY_80, MainUIColour.BLACK,
					Opacity.OPACITY_20);
			// Only the height is fixed. The width is left to the layout.
			widget.setPrefHeightOnly(34);
			widget.setFillPadding(3);
			return widget;
		}
	}

	public static class VerticalProgressWidget extends Table {
		private final ClippedNinePatchDrawable drawable;

		private float cap = 1, value = 0;
		private UIResourceDescriptor descriptor;
		private MainUIColour progressColor;
		private MainUIColour fullColor;
		private Opacity opacity;

		public VerticalProgressWidget (UIResourceDescriptor descriptor, MainUIColour progressColor,
			MainUIColour fullColor, Opacity opacity) {
			this.descriptor = descriptor;
			this.progressColor = progressColor;
			this.fullColor = fullColor;
			this.opacity = opacity;
			drawable = new ClippedNinePatchDrawable(descriptor);
			drawable.setColor(progressColor);
			drawable.setOpacity(opacity);
			Image image = new Image(drawable);
			add(image).grow();
			// Sets the initial colour and mask. With value 0 and cap 1, the mask height starts at
			// 0.
			update();
		}

		public float getCap () {
			return cap;
		}

		public float getValue () {
			return value;
		}

		public void setCap (float cap) {
			// A positive cap keeps value / cap defined in update.
			if (cap <= 0) throw new GdxRuntimeException("Only positive capacity is supported");
			this.cap = cap;
			update();
		}

		public void setValue (float value) {
			if (value < 0) throw new GdxRuntimeException("Negative values are not supported");
			this.value = value;
			update();
		}

		/**
		 * Skips update, so neither the colour nor the mask height changes until the next setValue
		 * or setCap.
		 */
		public void setValueWithoutColor (float value) {
			if (value < 0) throw new GdxRuntimeException("Negative values are not supported");
			this.value = value;
		}

		private void update () {
			// The full colour applies from value == cap upward. Below that the progress colour is
			// restored.
			if (value >= cap) {
				drawable.setColor(fullColor);
			} else {
				drawable.setColor(progressColor);
			}
			// The mask height is the fill ratio, e.g. value 3 with cap 4 gives 0.75.
			drawable.setMaskScale(1, this.value / this.cap);
		}

		public static VerticalProgressWidget ITEM_WIDGET_CAPACITY () {
			return new VerticalProgressWidget(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, MainUIColour.RACKLEY,
				MainUIColour.RED, Opacity.OPACITY_60
			);
		}
	}

	public static class MaterialCapacityWidget extends ProgressWidget {
		private final Drawable filledShape;

		private MaterialCapacityWidget (UIResourceDescriptor resourceDescriptor, MainUIColour fillColour,
			MainUIColour onReachedminColour, Opacity fillOpacity,
			MainUIColour backgroundColour, Opacity backgroundOpacity) {
			super(resourceDescriptor, fillColour, fillOpacity, backgroundColour, backgroundOpacity);

			filledShape = BaseComponentProvider.obtainBackground(resourceDescriptor, fillOpacity, onReachedminColour);
		}

		@Override
		protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
			super.drawBackground(batch, parentAlpha, x, y);
			// The colour swaps only when value equals maxAmount exactly, because this is a float
			// comparison. The filled colour is drawn over the fill that super already drew,
			// without the fill padding.
			if (value == maxAmount) {
				filledShape.draw(batch, x, y, getWidth() * getVisualPercentage(), getHeight());
			} else {
				fillShape.draw(batch, x, y, getWidth() * getVisualPercentage(), getHeight());
			}
		}

		public static MaterialCapacityWidget MAKE (int height, UIResourceDescriptor resourceDescriptor,
			MainUIColour fillColour, MainUIColour onReachedione,
			Opacity fillOpacity, MainUIColour backgroundColour, Opacity backgroundOpacity) {
			MaterialCapacityWidget widget =
				new MaterialCapacityWidget(resourceDescriptor, fillColour, onReachedione, fillOpacity, backgroundColour,
					backgroundOpacity);
			widget.setPrefSize(0, height);
			return widget;
		}
	}

	public static class ProgressWidgetWithPointer extends ProgressWidget {
		protected final Drawable pointer;

		private ProgressWidgetWithPointer (UIResourceDescriptor backgroundShapeDescriptor,
			UIResourceDescriptor pointerShapeDescriptor, MainUIColour pointerColour,
			MainUIColour fillColour, MainUIColour backgroundColour) {
			super(backgroundShapeDescriptor, fillColour);
			setBackground(BaseComponentProvider.obtainBackground(backgroundShapeDescriptor, backgroundColour));

			pointer = BaseComponentProvider.obtainBackground(pointerShapeDescriptor, pointerColour);
		}

		@Override
		public void draw (Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// The pointer is centred on the end of the visible fill and sits just above the bar's
			// top edge. It uses actor coordinates because draw runs in the parent's space.
			pointer.draw(batch, getX() + getWidth() * getVisualPercentage() - pointer.getMinWidth() / 2, getY() + getHeight(),
				pointer.getMinWidth(), pointer.getMinHeight());
		}

		public static ProgressWidgetWithPointer MAKE_FOR_TRANSPORTER (MainUIColour fillColour,
			MainUIColour backgroundColour) {
			ProgressWidgetWithPointer widget =
				new ProgressWidgetWithPointer(Regions.Coreui.Common.Shapes.WHITE_LEAF_X_R_5,
					Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, MainUIColour.DARK_ORANGE, fillColour, backgroundColour);
			widget.setPrefSize(0, 8);
			return widget;
		}
	}

	public static class ItemWithTimerWidget extends TableWithPrefSize<ItemWithTimerWidget> {
		private final TimerWidget timerWidget;

		public TimerWidget getTimerWidget () {
			return timerWidget;
		}

		public ItemWithTimerWidget (InternationalString text, UIResourceDescriptor descriptor) {
			setBackground(
				BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Opacity.OPACITY_20));

			defaults().space(30);
			add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, text));
			row();
			final Drawable drawable = Sandship.API().UIResources().getDrawable(descriptor);
			Image image = new Image(drawable);
			// Fit scaling keeps the icon's aspect ratio inside the 128 by 168 cell.
			image.setScaling(Scaling.fit);
			add(image).width(128).height(168);
			row();
			timerWidget = TimerWidget.TRANSPARENT();
			add(timerWidget);
		}

		// Factories

		public static ItemWithTimerWidget BUILDING_ITEM (InternationalString text, UIResourceDescriptor descriptor) {
			return new ItemWithTimerWidget(text, descriptor).setPrefSize(256, 344);
		}

		public static ItemWithTimerWidget DEVICE_ITEM (InternationalString text, UIResourceDescriptor descriptor) {
			return new ItemWithTimerWidget(text, descriptor).setPrefSize(232, 328);
		}
	}

}
