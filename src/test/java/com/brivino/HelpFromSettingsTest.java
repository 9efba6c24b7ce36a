package com.brivino;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivino.model.Ticket;
import com.brivino.model.TicketStatus;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The support screens as the game opens them from Settings > Help, against the support server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpFromSettingsTest {

    private static void tap(Session session, String text) throws InterruptedException {
        assertTrue(session.show(), session.tap(text));
        settle(session);
    }

    private static void send(Session session, String message) throws InterruptedException {
        tap(session, "chatMessage");
        if (!message.isEmpty()) {
            session.type(message);
        }
        assertTrue(session.key("ENTER"));
        settle(session);
    }

    @Test
    public void helpOpensTheFaqWhoseArticlesAreVotedOnAndContactUsOpensATicketChattedClosedAndReopened() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            tap(session, "icon-ui-settings");
            tap(session, "HELP");
            assertTrue(session.describe(), session.front() instanceof BrivinoActivity);
            until(session, () -> session.describe().contains("Getting started, Account, Shop and purchases"));

            tap(session, "Account");
            tap(session, "Where is my player ID?");
            tap(session, "Helpful");
            assertEquals(Boolean.TRUE, session.support.getVote("account-2"));
            assertTrue(session.key("BACK"));
            settle(session);
            session.at(180, 79); // the Shop and purchases tab (the sections beneath show the same titles)
            settle(session);
            tap(session, "How do I get free gems?");
            tap(session, "Not helpful");
            assertEquals(Boolean.FALSE, session.support.getVote("shop-2"));

            // Contact us opens the ticket form, which sends nothing empty, then the chat with the first message.
            tap(session, "Contact us");
            assertTrue(session.describe(), session.front() instanceof TicketActivity);
            tap(session, "Send");
            assertTrue(session.describe(), session.front() instanceof TicketActivity);
            tap(session, "ticketMessage");
            session.type("My gems are gone");
            tap(session, "Send");
            until(session, () -> session.front() instanceof ChatActivity);
            send(session, "They were there yesterday");
            send(session, "");
            send(session, "Please help");
            String userId = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
            Ticket ticket = session.support.getTicket(userId);
            assertEquals(3, ticket.getChatMessages().size());
            until(session, () -> session.describe().contains("They were there yesterday") && session.describe().contains("Please help"));
            // The attach button asks for the storage permission, which the device refuses: the chat stays.
            tap(session, "attachButton");
            assertTrue(session.describe(), session.front() instanceof ChatActivity);

            // Closed, the chat is back in Help's FAQ, whose Chat opens it again while the ticket is open.
            assertTrue(session.key("BACK"));
            settle(session);
            assertTrue(session.describe(), session.front() instanceof BrivinoActivity);
            tap(session, "Chat");
            until(session, () -> session.front() instanceof ChatActivity);
            // Left for another app and back, the chat keeps polling.
            until(session, () -> session.describe().contains("Please help"));
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(session.front());
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(session.front());

            // Once the support team resolves it, the chat asks; no reopens the ticket, yes closes it.
            session.support.resolveOpenTickets();
            until(session, () -> session.describe().contains("Is your problem resolved?"));
            settle(session);
            tap(session, "No");
            assertEquals(TicketStatus.OPEN, ticket.getTicketStatus());
            session.support.resolveOpenTickets();
            until(session, () -> session.describe().contains("Is your problem resolved?"));
            settle(session);
            tap(session, "Yes, close");
            assertEquals(TicketStatus.CLOSED, ticket.getTicketStatus());
            until(session, () -> session.front() instanceof TicketActivity);
        } finally {
            session.stop();
        }
    }
}
