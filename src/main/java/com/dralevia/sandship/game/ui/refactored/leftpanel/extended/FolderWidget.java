/*
 * Shows a folder tile that flips between two looks when clicked. Closed, it has no background and
 * stacks the large folder icon with the material's folder icon on top. Opened, it has a dark blue
 * rounded background holding only the exit icon. The constructor ends by closing, so a new widget
 * starts closed with the stack populated.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class FolderWidget extends TableWithPrefSize<FolderWidget> {

    private ComponentID componentID;

    private boolean isOpened = false;

    private final Stack stack;
    private final Image exitIcon;
    private final Image folderIcon;
    private final Image materialIcon;

    public boolean isOpened () {
        return isOpened;
    }

    public FolderWidget() {
        // Preferred size is fixed at 154 by 131 regardless of the icons inside.
        setPrefSize(154, 131);

        stack = new Stack();
        add(stack).grow();

        exitIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXIT_FOLDER, Palette.MainUIColour.BLUE));
        exitIcon.setScaling(Scaling.none);

        folderIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_MATERIALS_FOLDER_BIG));
        folderIcon.setScaling(Scaling.fit);

        // The material icon shows a placeholder region until setMaterial supplies the material's
        // folder drawable.
        materialIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Missing.MISSING_NP));
        materialIcon.setScaling(Scaling.none);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (isOpened) {
                    close();
                } else {
                    open();
                }
            }
        });
        close();
    }

    public void setMaterial(ComponentID componentID) {
        this.componentID = componentID;
        // The cast requires the component's model to be a MaterialModel; the drawable comes from
        // its UI folder icon descriptor.
        MaterialModel modelComponent = (MaterialModel)Sandship.API().Components().engineReference(componentID).modelComponent;
        UIResourceDescriptor descriptor = modelComponent.getUiFolderIcon();
        Drawable drawable = Sandship.API().UIResources().getDrawable(descriptor);
        materialIcon.setDrawable(drawable);
    }

    public void open() {
        isOpened = true;
        // The stack overlays its children, so it is cleared before each state adds its own icons.
        stack.clear();
        setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.MainUIColour.DARK_BLUE));
        stack.add(exitIcon);
    }

    public void close() {
        isOpened = false;
        stack.clear();
        setBackground((Drawable) null);
        stack.add(folderIcon);
        // Added after the folder icon so it draws on top of it.
        stack.add(materialIcon);
    }
}
