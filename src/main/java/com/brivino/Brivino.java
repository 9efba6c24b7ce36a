package com.brivino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivino.auth.OAuth;
import com.brivino.model.AuthenticateResult;
import com.brivino.model.MessageListResult;
import com.brivino.model.OwnTicketResult;
import com.brivino.model.Status;
import com.brivino.model.TicketStatus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main class for support.
 */
public class Brivino {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static Brivino instance;

    private BrivinoUser user;

    // holds number of seen messages
    private int seenMessageCount;

    // shows new messages count
    private int newMessagesCount;

    /**
     * Starts as an unscheduled Timer so showSupport can cancel it before polling ever began. A
     * cancelled Timer cannot be scheduled again, so startChatPoll replaces it.
     */
    private Timer timer = new Timer();

    // used for callbacks
    private BrivinoCallback supportCallback;

    private boolean hasActiveTicket = false;

    public static Brivino getInstance() {
        if (instance == null) {
            instance = new Brivino();
        }
        return instance;
    }

    private Brivino() {

    }

    /**
     * Shows support view for logged in user
     *
     * @param activity - Current activity for redirecting,
     */
    public void showSupport(Activity activity) {
        // Opening support stops polling and clears the unread count. It then routes to chat for an
        // open ticket, otherwise to the FAQ if there is one, otherwise to a new ticket form. A
        // non-OK response opens nothing.
        APIWrapper.getTicket((response) -> {
            // cancel timer for polling new messages
            timer.cancel();
            newMessagesCount = 0;
            if (response.getStatus() == Status.ValueEnum.OK) {
                if (response.getResult().isHasOpenTicket()) {
                    activity.startActivity(new Intent(activity, ChatActivity.class));
                } else if (response.getResult().isHasFaq()) {
                    activity.startActivity(new Intent(activity, BrivinoActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, TicketActivity.class));
                }
            }
        });
    }

    /**
     * initialise support for getting new chat events and new message count for showing update notifications.
     * Can be called from main application activity.
     * Invalid user data or api key are reported through the callback.
     *
     * @param apiKey   support website api key.
     * @param user     - user info.
     * @param basePath - backend base path.
     */
    public void initSupport(String apiKey, BrivinoUser user, String basePath, BrivinoCallback callback) throws BrivinoException {
        // Stored before validation so that throwException below has a callback to report to.
        supportCallback = callback;
        try {
            if (apiKey == null || user == null || user.getUserId() == null || basePath == null || callback == null) {
                throwException(new BrivinoException("invalid data", true));
                return;
            }

            APIWrapper.getApi().getApiClient().setBasePath(basePath);
            // Seen count persists in "support_preferences" under "seen_message_count", and is 0
            // when never stored.
            seenMessageCount = MyApplication.getContext().getSharedPreferences("support_preferences", Context.MODE_PRIVATE).getInt("seen_message_count", 0);
            this.user = user;
            APIWrapper.authenticate(user, apiKey, (response) -> {
                try {
                    if (response.getStatus() == Status.ValueEnum.OK) {
                        // Overrides ChatActivity's limit only when the server sends one; otherwise
                        // the existing value stays.
                        Integer fileUploadLimit = response.getResult().getConfig().getFileUploadLimit();
                        if(fileUploadLimit != null) {
                            ChatActivity.FILE_UPLOAD_LIMIT = fileUploadLimit;
                        }
                        // The token is applied only if the "basicAuth" entry is an OAuth.
                        // Otherwise initTicket never runs and onInitialised is never called.
                        Object auth = APIWrapper.getApi().getApiClient().getAuthentications().get("basicAuth");
                        if (auth instanceof OAuth) {
                            ((OAuth)auth).setAccessToken(response.getResult().getAccessToken());
                            initTicket();
                        }
                    }
                } catch (Throwable e) {
                    throwException(new BrivinoException(e, true));
                }
            });
        } catch (Throwable e) {
            throwException(new BrivinoException(e, true));
        }

    }

    public void initSupport(String apiKey, BrivinoUser user, BrivinoCallback callback) throws BrivinoException {
        // Same as the full overload, with the default backend base path, or the one the
        // "brivino.basePath" system property sets.
        initSupport(apiKey, user, System.getProperty("brivino.basePath", "https://api.brivino.com"), callback);
    }

    // start polling chat messages
    private void startChatPoll() {
        // First poll after 5 seconds, then every 5 seconds.
        this.timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollMessages();
            }
        }, 5000, 5000);
    }

    // recives new messages count from backend
    private void pollMessages() {
        // A closed ticket produces no notification.
        APIWrapper.chatPoll(seenMessageCount, (response) -> {
            if (response.getStatus() == Status.ValueEnum.OK) {
                if (response.getResult().getTicketStatus() == TicketStatus.CLOSED) {
                    return;
                }
                // Unread count, e.g. total 12 and seen 9 gives 3.
                onChatPoll(response.getResult().getTotalMessageCount() - seenMessageCount);
            }
        });
    }

    // called for update notifications
    private void onChatPoll(int newMessageCount) {
        // Reports only the change since the last notification: 3 notified earlier and 5 now gives
        // 2. Zero or negative unread and a repeated count are not reported. A drop, e.g. 5 to 3,
        // passes -2.
        if (newMessageCount > 0 && this.newMessagesCount != newMessageCount) {
            supportCallback.onNewMessages(newMessageCount - this.newMessagesCount);
            this.newMessagesCount = newMessageCount;
        }
    }

    /**
     * Polling starts only for an open ticket. onInitialised fires only on an OK response; anything
     * else is reported as a critical exception.
     */
    private void initTicket() throws BrivinoException {
        APIWrapper.getTicket((response) -> {
            if (response.getStatus() == Status.ValueEnum.OK) {
                hasActiveTicket = response.getResult().isHasOpenTicket();
                if (response.getResult().isHasOpenTicket()) {
                    startChatPoll();
                }
                supportCallback.onInitialised();
            } else {
                throwException(new BrivinoException("can't get ticket info", true));
            }
        });
    }

    BrivinoUser getUser() {
        return user;
    }

    // should update seen messages count after closing chat.
    void onChatClose() {
        // Reloads the seen count stored in preferences, then restarts polling.
        seenMessageCount = MyApplication.getContext().getSharedPreferences("support_preferences", Context.MODE_PRIVATE).getInt("seen_message_count", 0);
        startChatPoll();
    }

    /**
     * Does not throw; it only forwards to the callback.
     */
    public void throwException(BrivinoException e) {
        supportCallback.onException(e);
    }

    /**
     * BrivinoActivity reads this to pick chat or the ticket form.
     */
    public boolean isHasActiveTicket() {
        return hasActiveTicket;
    }

    public void setHasActiveTicket(boolean hasActiveTicket) {
        this.hasActiveTicket = hasActiveTicket;
    }
}
