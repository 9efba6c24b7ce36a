/*
 * Builds a scene2d panel that lists the input and output resources of a throughput as material
 * widgets and keeps them up to date. Subclasses supply the title and the
 * TransportNetworkThroughput. rebuild sets up the title, recreates the input and output sections,
 * and then places both sections under the title. Each section has a dimmed header and a scroll
 * pane of ThroughputItem widgets, two per row. All items go into one shared list, which
 * recalculateVelocities and the percent query read. Old item widgets are handed back to
 * ItemsLibrary before each rebuild.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class ThroughputWidget extends Table implements EventListener {
    InternationalLabel title;
    Table content;

    /**
     * Spacing between cells; it is also the header's text inset and the bottom pad under each
     * scroll pane.
     */
    int padding = 14;
    /**
     * Items from both sections in creation order, inputs first. It is refilled by
     * calculateInputOutputs.
     */
    private Array<ThroughputItem> throughputItems = new Array<>();

    /**
     * The inputs and outputs tables are reused across rebuilds; addComponents clears them before
     * filling them again.
     */
    private Table inputs = new Table();
    private Table outputs = new Table();

    private final ObjectMap<ResourceVelocityProvider, Float> outputComponents = new ObjectMap<>();
    private final ObjectMap<ResourceVelocityProvider, Float> inputComponents = new ObjectMap<>();

    public ThroughputWidget() {
    	top();
        defaults().top();

        content = new Table();
    	content.top();
    	content.defaults().top();
    	add(content).grow();

    	// The title label is only added to content by buildTitle, which replaces this placeholder
    	// through parameter 0 with the object from getTitle.
    	title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--title--");
    	title.setEllipsis(true);
    	title.setAlignment(Align.bottom);
        inputs.top().left();
        outputs.top().left();
	}

    protected void rebuild() {
        buildTitle();
        calculateInputOutputs();
        addInputOutputs();
    }

    protected void buildTitle() {
    	// The clearThroughput hook runs first, so a subclass can drop cached data before
    	// calculateInputOutputs calls getThroughput again.
    	clearThroughput();
        // Clearing content stops repeated rebuilds from stacking cells; the reused inputs and
        // outputs tables are added again by addInputOutputs.
        content.clearChildren();

        Object name = getTitle();
        title.updateParamObject(name, 0);

		content.add(title).width(222);
		content.row();
	}

    protected void addInputOutputs() {
    	content.add(inputs).padTop(5).top().left().grow();
    	content.row();
        content.add(outputs).top().left().grow();
        content.row();
	}


    protected void clearThroughput() {

    }

    protected void calculateInputOutputs() {
        // Each old widget is passed to ItemsLibrary's free method, which pairs with
        // RIGHT_PANEL_THROUGHPUT_ITEM in createWidget, before the list is cleared.
        for (ThroughputItem item : throughputItems) {
            ItemsLibrary.FREE_RIGHT_PANEL_THROUGHPUT_ITEM(item.widget);
        }
        throughputItems.clear();
        inputComponents.clear();
        outputComponents.clear();

        // Inputs are built before outputs, so the shared list holds input items first.
        addComponents(getInputTextKey(), getInputComponents(), inputs, true);
        addComponents(getOutputTextKey(), getOutputComponents(), outputs, false);
    }

    protected I18NKeys getInputTextKey() {
        return I18NKeys.THROUGHPUT_INPUTS;
    }

    protected I18NKeys getOutputTextKey() {
        return I18NKeys.THROUGHPUT_OUTPUTS;
    }

    protected Array<ResourceVelocityProvider> getOutputComponents() {
        return getThroughput().getComponentsPerSecondOut();
    }

    protected Array<ResourceVelocityProvider> getInputComponents() {
        final TransportNetworkThroughput transportNetworkThroughput = getThroughput();

        return transportNetworkThroughput.getComponentsPerSecondIn();
    }

    private void addComponents(I18NKeys textKey, Array<ResourceVelocityProvider> components, Table componentsContainer, boolean isInputWidget) {
        componentsContainer.clearChildren();
        // These defaults space the header cell and the scroll-pane cell.
        componentsContainer.defaults().space(padding);

        Table inputHeader = new Table();
        Drawable headerBackgroundDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);
        inputHeader.setBackground(headerBackgroundDrawable);

        Label inputsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, textKey);
        inputHeader.add(inputsLabel).growX().padLeft(padding);
        inputsLabel.setAlignment(Align.left);
        inputsLabel.setWrap(true);

        // The negative horizontal pads let the header band reach padding past each side of its
        // cell.
        componentsContainer.add(inputHeader).growX().left().height(40).padLeft(-padding).padRight(-padding);
        componentsContainer.row();

        Table throughputTable = new Table();
        throughputTable.left().top();
        throughputTable.defaults().space(padding);
        boolean isSecondInRow = false;

        // two items per row
        for (ResourceVelocityProvider entry : components) {
            final ThroughputItem throughputItem = createThroughputItem(entry, isInputWidget);

            this.throughputItems.add(throughputItem);
            throughputTable.add(throughputItem.getWidget());
            if (isSecondInRow) {
                throughputTable.row();
            }
            isSecondInRow = !isSecondInRow;
        }

        // peek reads the last item of the shared list, so the output section with no outputs uses
        // the last input item's height. The scroll pane's minimum height is one item tall, or 0
        // when there are no items.
        final float finalScrollpaneMinHeight = throughputItems.size > 0 ? throughputItems.peek().getWidget().getPrefHeight() : 0;
        final ScrollPane scrollPane = new ScrollPane(throughputTable) {
            @Override
            public float getMinHeight() {
                return finalScrollpaneMinHeight;
            }
        };
        componentsContainer.add(scrollPane).grow().left().padBottom(padding);
    }

    /**
     * Overridable factory, called once for each provider in a section.
     */
    protected ThroughputItem createThroughputItem(ResourceVelocityProvider entry, boolean isInputWidget) {
        return new ThroughputItem(entry, isInputWidget);
    }

    protected abstract Object getTitle();

    public abstract TransportNetworkThroughput getThroughput();

    public void updateFromRemote() {
        rebuild();
    }

    protected void recalculateVelocities() {
        for (ThroughputItem item : throughputItems) {
            item.recalculateVelocities();
        }
    }

    /**
     * Uses only the first item, which is the first input when inputs exist, and returns 0 when
     * there are no items.
     */
    protected int getThroughputProducingPercent() {
        return throughputItems.size == 0 ? 0 : throughputItems.get(0).getProducingPercent();
    }

    protected class ThroughputItem { // abstraction for one resource (input/output) represented in the right panel

        protected ItemsLibrary.RightPanelMaterialWidget widget;
        protected ResourceVelocityProvider entry;
        protected boolean isInput;

        public ItemsLibrary.RightPanelMaterialWidget getWidget() {
            return widget;
        }

        public ResourceVelocityProvider getEntry() {
            return entry;
        }

        public ThroughputItem(ResourceVelocityProvider entry, boolean isInput) {
            this.entry = entry;
            this.isInput = isInput;

            createWidget();
        }

        /**
         * Runs from the ThroughputItem constructor, so an override sees entry and isInput set but
         * not fields declared by a subclass. The material is always shown in the SOLID phase.
         */
        protected void createWidget() {
            this.widget = ItemsLibrary.RIGHT_PANEL_THROUGHPUT_ITEM(isInput);
            widget.setMaterial(entry.getResource(), MaterialPhase.SOLID);
        }

        protected void updateThroughputItem(ResourceVelocityProvider entry) {
            float throughputValue = entry.getVelocityVisual();
            float absoluteThroughputValue = entry.getBaseVelocityVisual();

            // Input values become magnitudes: a velocity of -3 with a base of -4 displays as 3 and
            // 4. Output values keep their sign, and each side uses its own background update.
            if (isInput) {
                if (throughputValue < 0.0f) {
                    throughputValue *= -1.0f;
                }
                if (absoluteThroughputValue < 0.0f) {
                    absoluteThroughputValue *= -1.0f;
                }
                widget.updateInputWidgetBackground(throughputValue, absoluteThroughputValue);
            } else {
                widget.updateBackground(throughputValue, absoluteThroughputValue);
            }

            widget.setThroughput(throughputValue, absoluteThroughputValue);
        }

        public void recalculateVelocities() {
            updateThroughputItem(entry);
        }

        public int getProducingPercent() {
            // The current velocity as a rounded percentage of the base velocity: 1.5 over 2.0
            // gives 75.
            return Math.round(entry.getVelocity() * 100 / entry.getBaseVelocity());
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public Array<ThroughputItem> getThroughputItems() {
        return throughputItems;
    }
}
