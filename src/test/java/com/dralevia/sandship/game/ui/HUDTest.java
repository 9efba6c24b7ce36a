package com.dralevia.sandship.game.ui;

import static com.dralevia.sandship.GuestSession.settle;
import static org.junit.Assert.assertFalse;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.platform.PlatformTools;
import com.dralevia.sandship.game.platform.PlatformUtils;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.events.input.OrientationChangeEvent;
import com.dralevia.sandship.runtime.utilities.DeviceOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The HUD on a device with a notch: an orientation change moves the right panel and keeps it as it was. */
@RunWith(RobolectricTestRunner.class)
public class HUDTest {

    @Test
    public void anOrientationChangeOnANotchedDeviceKeepsTheRightPanelShown() throws Exception {
        Session session = GuestSession.returning(user -> { });
        PlatformTools platform = Sandship.API().Platform();
        try {
            settle(session);
            HUD hud = Sandship.API().UIController().UserInterface().getHud();
            assertFalse(hud.getRightPanel().isHidden());

            // The same platform, on a phone with a 40-pixel notch.
            PlatformUtils utils = platform.PlatformUtils();
            PlatformUtils notched = (PlatformUtils) Proxy.newProxyInstance(PlatformUtils.class.getClassLoader(), new Class<?>[]{PlatformUtils.class},
                    (proxy, method, args) -> method.getName().equals("hasNotch") ? Boolean.TRUE
                            : method.getName().equals("getNotchSize") ? 40 : method.invoke(utils, args));
            Sandship.API().setPlatformTools((PlatformTools) Proxy.newProxyInstance(PlatformTools.class.getClassLoader(), new Class<?>[]{PlatformTools.class},
                    (proxy, method, args) -> method.getName().equals("PlatformUtils") ? notched : method.invoke(platform, args)));

            OrientationChangeEvent event = Sandship.API().Events().obtainFreeEvent(OrientationChangeEvent.class);
            event.setOrientationName(DeviceOrientation.LANDSCAPE_LEFT);
            Sandship.API().Events().fireEvent(event);
            settle(session);
            assertFalse(hud.getRightPanel().isHidden());
        } finally {
            Sandship.API().setPlatformTools(platform);
            session.stop();
        }
    }
}
