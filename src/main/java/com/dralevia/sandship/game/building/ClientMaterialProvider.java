/*
 * Material provider tied to the component registry from Sandship.API(), with no behaviour beyond
 * its base class.
 */
package com.dralevia.sandship.game.building;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.transport.BaseMaterialProvider;

public class ClientMaterialProvider extends BaseMaterialProvider {
    public ClientMaterialProvider() {
        super(Sandship.API().Components());
    }
}
