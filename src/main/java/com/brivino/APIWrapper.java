/*
 * Static entry points for the support API. Each method builds a request body or query string,
 * wraps the ApiClient call in a Supplier and hands it to run. run executes the call on one shared
 * daemon thread and posts the ResultWrapper to the main looper. Because that executor has a single
 * thread, calls finish in the order they were made: an authenticate issued before getTicket
 * completes first. All methods go through the one static instance and its apiClient, so a token or
 * base path set on that client applies to every later call.
 */
package com.brivino;

import android.os.Handler;
import android.os.Looper;

import com.brivino.model.AuthenticateResult;
import com.brivino.model.FaqListResult;
import com.brivino.model.MessageListResult;
import com.brivino.model.OwnTicketResult;
import com.brivino.model.Status;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * The support API calls. Each runs on one background thread, in call order, and hands its answer to the
 * callback on the main thread.
 */
public class APIWrapper {
    private static final APIWrapper api = new APIWrapper();
    /**
     * The daemon thread does not keep the process alive for a pending request, and its single
     * thread serializes every request, multi-file uploads included.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "brivino-api");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Taken once when the static instance is built; settings changed through getApiClient, such as
     * the access token, reach every later call.
     */
    private final ApiClient apiClient = Configuration.getDefaultApiClient();

    public static APIWrapper getApi() {
        return api;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public static void authenticate(BrivinoUser user, String apiKey, ResultCallback<AuthenticateResult> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("apiKey", apiKey);
        body.put("user", user);
        // The map becomes the JSON body, with the BrivinoUser object nested under the user key.
        run(() -> api.apiClient.call("POST", "/authenticate", body, AuthenticateResult.class), callback);
    }

    public static void getTicket(ResultCallback<OwnTicketResult> callback) {
        run(() -> api.apiClient.call("GET", "/ticket", null, OwnTicketResult.class), callback);
    }

    /** Its callers read the result as FaqListResult. */
    public static void getFAQList(ResultCallback callback) {
        run(() -> api.apiClient.call("GET", "/faq", null, FaqListResult.class), callback);
    }

    public static void faqVote(String faqId, boolean helpful, ResultCallback<Object> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("faqId", faqId);
        body.put("helpful", helpful);
        run(() -> api.apiClient.call("POST", "/faq/vote", body, Object.class), callback);
    }

    /** Answers the messages after the seenMessageCount first ones. */
    public static void chatPoll(int seenMessageCount, ResultCallback<MessageListResult> callback) {
        // seen goes in the query so the answer holds only newer messages; with 5 messages already
        // shown, the path is /chat?seen=5.
        run(() -> api.apiClient.call("GET", "/chat?seen=" + seenMessageCount, null, MessageListResult.class), callback);
    }

    /** Opens a ticket when the user has none. */
    public static void sendMessage(String message, int seenMessageCount, ResultCallback<MessageListResult> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("message", message);
        run(() -> api.apiClient.call("POST", "/chat?seen=" + seenMessageCount, body, MessageListResult.class), callback);
    }

    public static void uploadFile(File file, int seenMessageCount, ResultCallback<MessageListResult> callback) {
        run(() -> upload(file, seenMessageCount), callback);
    }

    /** Uploads one after another; the answer is the last one's, or the first that failed. */
    public static void uploadFiles(List<File> files, int seenMessageCount, ResultCallback<MessageListResult> callback) {
        run(() -> {
            // Stays null when files is empty, so the callback then receives a null wrapper instead
            // of a status.
            ResultCallback.ResultWrapper<MessageListResult> result = null;
            for (File file : files) {
                result = upload(file, seenMessageCount);
                // Stops at the first non-OK answer. With three files where the second fails, the
                // third is never sent and the callback gets the second's ERROR.
                if (result.getStatus() != Status.ValueEnum.OK) {
                    break;
                }
            }
            return result;
        }, callback);
    }

    public static void downloadFile(String fileName, ResultCallback<File> callback) {
        // The name is URL-encoded for the query, but ApiClient.download uses it unencoded as the
        // base of the saved temp file's name.
        run(() -> api.apiClient.download("/file?name=" + encode(fileName), fileName), callback);
    }

    public static void closeTicket(ResultCallback<Object> callback) {
        run(() -> api.apiClient.call("POST", "/ticket/close", null, Object.class), callback);
    }

    public static void reopenTicket(int seenMessageCount, ResultCallback<MessageListResult> callback) {
        run(() -> api.apiClient.call("POST", "/ticket/reopen?seen=" + seenMessageCount, null, MessageListResult.class), callback);
    }

    private static ResultCallback.ResultWrapper<MessageListResult> upload(File file, int seenMessageCount) {
        // The file's bytes are the body, and seen and the encoded name go in the query; a name
        // like "my photo.png" is sent as my+photo.png.
        return api.apiClient.call("POST", "/chat/file?seen=" + seenMessageCount + "&name=" + encode(file.getName()), file, MessageListResult.class);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only wraps the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static <T> void run(Supplier<ResultCallback.ResultWrapper<T>> call, ResultCallback<T> callback) {
        executor.execute(() -> {
            // Blocking network call on the executor thread; ApiClient returns an ERROR wrapper for
            // I/O and parse failures instead of throwing.
            ResultCallback.ResultWrapper<T> result = call.get();
            // A Handler on the main looper delivers the callback on the UI thread, so callbacks
            // may touch views directly.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        });
    }
}
