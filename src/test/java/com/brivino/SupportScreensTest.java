package com.brivino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.brivino.server.SupportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {
    private SupportServer server;

    @Before
    public void initSupport() throws Exception {
        server = new SupportServer();
        boolean[] initialised = {false};
        System.setProperty("brivino.basePath", server.getBasePath());
        Brivino.getInstance().initSupport("key", new BrivinoUser("user-1").userName("Ann"), new BrivinoCallback() {
            @Override
            public void onInitialised() {
                initialised[0] = true;
            }

            @Override
            public void onNewMessages(int count) {
            }

            @Override
            public void onException(BrivinoException e) {
                throw e;
            }
        });
        await(() -> initialised[0]);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showSupportOpensFaqThenChatOnceATicketIsOpen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Brivino.getInstance().showSupport(host);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(BrivinoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        TicketActivity form = Robolectric.buildActivity(TicketActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.ticketMessage)).setText("I lost my items");
        form.findViewById(R.id.openTicketButton).performClick();
        await(form::isFinishing);
        assertEquals(ChatActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        Brivino.getInstance().showSupport(host);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper until the API answers have arrived. */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
