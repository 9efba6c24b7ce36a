/*
 * Renders a tile material whose diffuse sprite switches to a separate printed-state sprite
 * whenever the model's component ID carries metadata; without metadata it uses the inherited
 * sprite choice. The printed sprite is set up in the editor with size, offset, rotation, flip and
 * visibility filters, and set copies it from another view of the same model type.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.FilteredProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.TileMaterialModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Rotation;
import com.dralevia.sandship.runtime.components.properties.SizeView;
import com.dralevia.sandship.runtime.resources.Resources;

@ViewCompatibility(compatibleRootModelClass = TileMaterialModel.class)
public class TileMaterialView extends MaterialView<TileMaterialModel> {
   @EditorProperty(description = "Material sprite for printed state", name = "Printed state sprite", filters = {
           @FilteredProperty(name = "Size", filteredClass = SizeView.class),
           @FilteredProperty(name = "Offset", filteredClass = Position.class),
           @FilteredProperty(name = "Rotation", filteredClass = Rotation.class),
           @FilteredProperty(name = "FlipX", filteredClass = boolean.class),
           @FilteredProperty(name = "FlipY", filteredClass = boolean.class),
           @FilteredProperty(name = "Visible", filteredClass = boolean.class),
   })
   protected SpriteView printedSprite;

   public TileMaterialView() {
      printedSprite = new SpriteView();
   }

   @Override
   public <T extends Component> T copy() {
      return (T) new TileMaterialView();
   }

   @Override
   public void inject(Resources resources, boolean prototypeMode) {
      super.inject(resources, prototypeMode);
   }

   @Override
   public <T extends Component> T set(T other) {
      super.set(other);
      // The model compatibility check runs before the cast, and the cast expects other to be a
      // TileMaterialView.
      compatibleModelCheck(other, this);

      TileMaterialView tileMaterialView = (TileMaterialView) other;

      // The sprite's settings are copied into this view's own printedSprite instance rather than
      // sharing the source's object.
      printedSprite.set(tileMaterialView.printedSprite);

      return (T) this;
   }

   @Override
   protected SpriteView getDiffuseForState (MaterialModel model) {
      // Whether the component ID has metadata at all decides the sprite, not what the metadata
      // holds; null metadata keeps the base class behaviour.
      if (model.getEcReference().getComponentID().getMetaData() == null) {
         return super.getDiffuseForState(model);
      } else {
         return printedSprite;
      }
   }

   @Override
   public <T extends Component> T init () {
      // Does no work and does not call the inherited init.
      return (T) this;
   }
}
