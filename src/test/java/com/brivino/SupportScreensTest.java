package com.brivino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivino.model.Faq;
import com.brivino.server.SupportServer;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
    public void faqListsSectionsThenTheQuestionsOfTheTappedOne() {
        BrivinoActivity activity = Robolectric.buildActivity(BrivinoActivity.class).setup().get();

        ListView sections = activity.findViewById(R.id.listview);
        await(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 3);
        assertEquals("Account", sections.getAdapter().getItem(1));

        sections.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView questions = activity.findViewById(R.id.questions);
        await(() -> questions.getAdapter().getCount() == 2);
        assertEquals("Where is my player ID?", ((Faq) questions.getAdapter().getItem(1)).getQuestion());

        questions.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.yesButton).performClick();
        await(() -> activity.findViewById(R.id.buttons).getVisibility() == View.GONE);
        assertEquals(Boolean.TRUE, server.getVote("account-2"));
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

    @Test
    public void chatSendsAMessageAndListsIt() {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity activity = controller.get();
        TextInputEditText input = activity.findViewById(R.id.chatMessage);
        RecyclerView list = activity.findViewById(R.id.recycler_gchat);

        input.setText("My ship is stuck");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals("", input.getText().toString());
        TextView shown = list.getChildAt(0).findViewById(R.id.text_chat_message);
        assertEquals("My ship is stuck", shown.getText().toString());
        assertEquals(1, server.getTicket("user-1").getChatMessages().size());
        controller.pause().stop().destroy();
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
