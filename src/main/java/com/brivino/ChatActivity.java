/*
 * Runs the support chat screen for the user's open ticket. On creation it fetches the ticket,
 * shows its messages and starts a poll that runs every five seconds. Sending text, uploading
 * picked files, polling and reopening all pass seenMessageCount to APIWrapper. Each merges the
 * returned messages through updateMessages and then stores the server's new total. The ticket
 * status from the fetch and from each poll drives resolveTicketStatus, which asks in a dialog
 * whether a resolved ticket may be closed and leaves for TicketActivity once it is closed, while
 * the poll timer is cancelled in onPause and restarted in onResume while a ticket is loaded.
 */
package com.brivino;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivino.model.ChatMessage;
import com.brivino.model.ChatMessageType;
import com.brivino.model.MessageListResult;
import com.brivino.model.OwnTicketResult;
import com.brivino.model.Status;
import com.brivino.model.Ticket;
import com.brivino.model.TicketStatus;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends AppCompatActivity {


    private MessageListAdapter mMessageAdapter;
    /**
     * Number of the ticket's messages already shown. It is sent with every API call so the server
     * can return what came after, and it is replaced by the server's total after each merge. It is
     * reset to 0 when the ticket closes and saved to preferences in onPause.
     */
    private int seenMessageCount;

    private TextInputEditText mMessageEditText;
    ActivityResultLauncher<Intent> fileChooserActivityResultLauncher;
    // Accepts cached files whose name part before the last '-' matches the requested file's base name and whose extension matches
    static class MyFileNameFilter implements FilenameFilter {
        private String fileName;
        /**
         * downloadFile sets this right before each listFiles call, and the one filter instance is
         * reused for every lookup.
         */
        public void setFileName(String fileName){
            this.fileName = fileName;
        }
        @Override
        public boolean accept(File dir, String name) {
            // Everything before the last '-' in a cached name must equal the requested name up to
            // its last '.', and the cached name must end with the same extension. For example, a
            // request for "report.pdf" accepts "report-123.pdf".
            int dot = fileName.lastIndexOf('.');
            String base = dot >= 0 ? fileName.substring(0, dot) : fileName;
            String extension = dot >= 0 ? fileName.substring(dot) : "";
            int dash = name.lastIndexOf("-");
            String rest = name.substring(dash + 1);
            return name.substring(0, dash).equals(base)
                    && (extension.isEmpty() ? rest.indexOf('.') < 0 : rest.endsWith(extension));
        }
    }

    private final MyFileNameFilter fileNameFilter = new MyFileNameFilter();

    private Dialog resolveDialog, uploadLimitDialog;
    /**
     * startChatPoll replaces this each time, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();

    /**
     * Upload ceiling in bytes, compared with File.length() using a strict less-than, so a file of
     * exactly 1e8 bytes is refused.
     */
    public static double FILE_UPLOAD_LIMIT = 1e8;
    /**
     * Set only when the fetch in initTicket finds an open ticket; onResume restarts polling only
     * while it is non-null.
     */
    private Ticket currentTicket;

    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.Theme_Support);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        // initView must run before initTicket, because the ticket callback fills mMessageAdapter
        // and may show resolveDialog, and both are created in initView.
        initView();
        initTicket();
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Registered in onCreate, since the Activity Result API needs registration before the
        // activity is started; showFileChooser launches it later.
        fileChooserActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if(result.getData() != null){
                            // A multi-file pick arrives as ClipData with no single data URI, while
                            // a single pick sets getData.
                            if(result.getData().getData() == null){
                                List<File> files = new ArrayList<>();
                                for(int i = 0; i < result.getData().getClipData().getItemCount(); i++){
                                    // Items whose URI FileUtil cannot turn into a file path are
                                    // skipped.
                                    String path = FileUtil.getPath(result.getData().getClipData().getItemAt(i).getUri(), getBaseContext());
                                    if(path != null){
                                        File file = new File(path);
                                        if (file.length() < FILE_UPLOAD_LIMIT) {
                                            files.add(file);
                                        } else {
                                            // One file at or over the limit cancels the whole
                                            // batch: the list is emptied, the limit dialog is
                                            // shown and the loop stops, so nothing is uploaded.
                                            files.clear();
                                            uploadLimitDialog.show();
                                            break;
                                        }
                                    }
                                }
                                if(files.isEmpty()){
                                    return;
                                }
                                uploadFiles(files);
                            } else {
                                String path = FileUtil.getPath(result.getData().getData(), getBaseContext());
                                if (path != null) {
                                    File file = new File(path);
                                    if (file.length() < FILE_UPLOAD_LIMIT) {
                                        uploadFile(file);
                                    } else {
                                        uploadLimitDialog.show();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void initTicket() {
        // The callback fills the chat only when the user has an open ticket; otherwise the screen
        // stays empty and no poll starts.
        APIWrapper.getTicket(result -> {
           if(result.getStatus() == Status.ValueEnum.OK){
               OwnTicketResult ownTicketResult = result.getResult();
               if(ownTicketResult.isHasOpenTicket()){
                   currentTicket = ownTicketResult.getTicket();
                   // Counting the fetched messages first makes the first poll ask only for
                   // messages after them.
                   seenMessageCount = currentTicket.getChatMessages().size();
                   addMessages(currentTicket.getChatMessages());
                   resolveTicketStatus(currentTicket.getTicketStatus());
                   startChatPoll();
               }
           } else {
               Brivino.getInstance().throwException(new BrivinoException("can't get ticket info", true));
           }
        });
    }

    private void initView() {

        RecyclerView mMessageRecyclerView = findViewById(R.id.recycler_gchat);
        mMessageAdapter = new MessageListAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);
        mMessageRecyclerView.setLayoutManager(linearLayoutManager);
        mMessageRecyclerView.setAdapter(mMessageAdapter);
        mMessageEditText = findViewById(R.id.chatMessage);
        mMessageEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Only the IME send action is handled here. Non-empty text is sent and the field is
            // cleared, then focus and the soft keyboard are dropped. Returning true consumes the
            // action, and returning false for other actions leaves them to default handling.
            if(i == EditorInfo.IME_ACTION_SEND){
                if(mMessageEditText.getText() != null && !mMessageEditText.getText().toString().isEmpty()){
                    sendMessage(mMessageEditText.getText().toString());
                    mMessageEditText.setText("");
                }
                mMessageEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            else {
                return false;
            }
        });
        Button attachButton = findViewById(R.id.attachButton);
        attachButton.setOnClickListener(view -> askPermissionAndBrowseFile());
        // Both dialogs are built once here and reused; the status and upload paths only show or
        // dismiss them.
        createResolveDialog();
        createFileSizeLimitDialog();
    }

    public void askPermissionAndBrowseFile() {

        // Runtime permission checks exist only from API 23 (M); on older versions the chooser
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // If don't have permission so prompt the user.
                this.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1000
                );
                // Without the permission, this tap only makes the request, with request code 1000,
                // and the chooser is not opened.
                return;
            }
        }
        showFileChooser();
    }


    public void showFileChooser() {

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Allows several files to be picked at once, which is why the result handler reads
            // ClipData.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");

            fileChooserActivityResultLauncher.launch(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void scrollToBottom(){
        // Scrolls to the adapter's last item, passing -500 as the pixel offset from the list's top
        // edge.
        linearLayoutManager.scrollToPositionWithOffset(mMessageAdapter.getItemCount() - 1, -500);
    }

    public void createResolveDialog(){
        resolveDialog = new Dialog(this);
        resolveDialog.setContentView(R.layout.resolve_dialog);
        // Yes closes the ticket and No asks the server to reopen it. Touches outside cannot
        // dismiss the dialog, so the user must pick one of the two buttons.
        resolveDialog.findViewById(R.id.yesButton).setOnClickListener(view -> {
            closeTicket();
        });
        resolveDialog.findViewById(R.id.noButton).setOnClickListener(view -> {
            reopenTicket();
        });
        resolveDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The message text shows the limit in whole megabytes: (int)(1e8 / 1e6) = 100.
     */
    public void createFileSizeLimitDialog(){
        uploadLimitDialog = new Dialog(this);
        uploadLimitDialog.setContentView(R.layout.upload_limit_dialog);
        uploadLimitDialog.findViewById(R.id.okButton).setOnClickListener(view -> {
            uploadLimitDialog.dismiss();
        });
        ((TextView)uploadLimitDialog.findViewById(R.id.message)).setText(getString(R.string.upload_limit_text, (int)(FILE_UPLOAD_LIMIT/1e6)));
        uploadLimitDialog.setCanceledOnTouchOutside(false);
    }

    public void openFile(File file){
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        if(type == null){
            type = "*/*";
        }
        Intent target = new Intent(Intent.ACTION_VIEW);

        // The file is exposed through a FileProvider with authority packageName + ".provider", and
        // the read-permission flag lets the chosen viewer open that content URI.
        Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file );
        target.setDataAndType(fileUri, type);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(target);
    }

    public void uploadFile(File file){
        // A placeholder upload message goes into the list at once so the user sees progress. On
        // success it is removed and replaced by the server's messages; on failure it stays and a
        // toast is shown.
        UploadProgressChatMessage uploadMessage = new UploadProgressChatMessage();
        ChatMessage message = uploadMessage.message(file.getName());
        message.setType(ChatMessageType.USER);
        message.setFileSize(file.length());
        mMessageAdapter.addData(message);
        scrollToBottom();
        APIWrapper.uploadFile(file, seenMessageCount, result -> {
            if (result.getStatus() == Status.ValueEnum.OK) {
                mMessageAdapter.removeData(message);
                // updateMessages must run before seenMessageCount is replaced, because it trims
                // the reply using the old count.
                updateMessages(result.getResult().getMessages(), result.getResult().getTotalMessageCount());
                seenMessageCount = result.getResult().getTotalMessageCount();
            } else {
                Toast.makeText(getApplicationContext(), "upload fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addMessages(List<ChatMessage> messages){
        mMessageAdapter.addData(messages);
        scrollToBottom();
    }

    public void updateMessages(List<ChatMessage> messages, int totalMessages) {
        // The reply may overlap messages already shown. With seenMessageCount 10, five returned
        // messages and a total of 12, 10 + 5 > 12, so the sublist starts at 5 - 12 + 10 = 3 and
        // only the last two are added. When the sum does not exceed the total, every returned
        // message is added.
        if(seenMessageCount + messages.size() > totalMessages){
            List<ChatMessage> newMessages = messages.subList(messages.size() - totalMessages + seenMessageCount, messages.size());
            addMessages(newMessages);
        } else {
            addMessages(messages);
        }
        scrollToBottom();
    }

    public void uploadFiles(List<File> files) {
        // Keeps each placeholder so all of them can be removed together when the single batch
        // upload succeeds.
        List<ChatMessage> progressMessages = new ArrayList<>();

        for(File file : files){
            UploadProgressChatMessage uploadMessage = new UploadProgressChatMessage();
            ChatMessage message = uploadMessage.message(file.getName());
            message.setType(ChatMessageType.USER);
            message.setFileSize(file.length());
            progressMessages.add(message);
            mMessageAdapter.addData(message);
        }
        scrollToBottom();
        // The whole batch goes in one request, and success replaces every placeholder with the
        // server's messages.
        APIWrapper.uploadFiles(files, seenMessageCount, result -> {
            if (result.getStatus() == Status.ValueEnum.OK) {
                for(ChatMessage progressMessage : progressMessages){
                    mMessageAdapter.removeData(progressMessage);
                }
                updateMessages(result.getResult().getMessages(), result.getResult().getTotalMessageCount());
                seenMessageCount = result.getResult().getTotalMessageCount();
            } else {
                Toast.makeText(getApplicationContext(), "upload fail", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void sendMessage(String message){
        // Nothing is added locally: the sent text appears only after the reply is merged by
        // updateMessages. On a failed status nothing changes, although the input field was already
        // cleared.
        APIWrapper.sendMessage(message, seenMessageCount, result -> {
            if(result.getStatus() == Status.ValueEnum.OK){
                updateMessages(result.getResult().getMessages(), result.getResult().getTotalMessageCount());
                seenMessageCount = result.getResult().getTotalMessageCount();

            }
        });
    }

    public void closeTicket(){
        // The dialog is dismissed only on success, so a failed close leaves it open for another
        // try.
        APIWrapper.closeTicket(result -> {
            if(result.getStatus() == Status.ValueEnum.OK){
                resolveDialog.dismiss();
                onTicketClose();
            }
        });
    }

    private void onTicketClose(){
        // Clears the chat state and stops polling before leaving for TicketActivity. It then tells
        // the Brivino singleton there is no active ticket, which FAQFragment reads to pick its
        // contact screen.
        seenMessageCount = 0;
        currentTicket = null;
        timer.cancel();
        finish();
        startActivity(new Intent(this, TicketActivity.class));
        Brivino.getInstance().setHasActiveTicket(false);
    }

    public void reopenTicket(){
        // Sends seenMessageCount like a poll and merges any newer messages unless the reply
        // reports the ticket closed, in which case seenMessageCount is left unchanged.
        APIWrapper.reopenTicket(seenMessageCount, result -> {
            if(result.getStatus() == Status.ValueEnum.OK){
                resolveDialog.dismiss();
                MessageListResult messageListResult = result.getResult();
                if(messageListResult.getTicketStatus() != TicketStatus.CLOSED){
                    if(!messageListResult.getMessages().isEmpty()){
                        updateMessages(messageListResult.getMessages(), messageListResult.getTotalMessageCount());
                    }
                    seenMessageCount = messageListResult.getTotalMessageCount();
                }
            }
        });
    }

    public void downloadFile(String fileName){
        // A cached copy in the API client's temp folder is opened directly when its name passes
        // MyFileNameFilter. Only otherwise is the file downloaded and then opened.
        fileNameFilter.setFileName(fileName);
        File[] matchingFiles = new File(APIWrapper.getApi().getApiClient().getTempFolderPath()).listFiles(fileNameFilter);
        if(matchingFiles != null && matchingFiles.length > 0){
          // With several matches the first one listed is opened, and File.listFiles gives no order
          // guarantee.
          openFile(matchingFiles[0]);
        } else {
            APIWrapper.downloadFile(fileName, result -> {
                if(result.getStatus() == Status.ValueEnum.OK){
                    File file = result.getResult();
                    openFile(file);
                }
            });
        }
    }

    private void startChatPoll(){
        // Any running poll is stopped first so two timers never poll at once; a cancelled Timer
        // cannot take new tasks, hence the new instance.
        timer.cancel();
        timer = new Timer();
        // The first poll runs after 5000 ms and then every 5000 ms, on the Timer's background
        // thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                pollMessages();
            }

        }, 5000, 5000);
    }

    private void pollMessages(){
        // Each successful poll merges a non-empty reply and takes the server's total unless the
        // ticket is closed. The status is then handed to resolveTicketStatus in every successful
        // case.
        APIWrapper.chatPoll(seenMessageCount, result -> {
            if(result.getStatus() == Status.ValueEnum.OK){
                MessageListResult messageListResult = result.getResult();
                if(messageListResult.getTicketStatus() != TicketStatus.CLOSED){
                    if(!messageListResult.getMessages().isEmpty()){
                        updateMessages(messageListResult.getMessages(), messageListResult.getTotalMessageCount());
                    }
                    seenMessageCount = messageListResult.getTotalMessageCount();
                }
                resolveTicketStatus(messageListResult.getTicketStatus());
            }
        });
    }

    void resolveTicketStatus(TicketStatus status){
        switch (status){
            case RESOLVED:
                // Polls repeat every five seconds, so this check keeps a RESOLVED status from
                // showing the dialog again while it is already shown.
                if(!resolveDialog.isShowing()) {
                    resolveDialog.show();
                }
                break;
            case CLOSED: onTicketClose(); break;
            default: break;
        }
    }

    @Override
    protected void onPause() {
        // Polling stops while the screen is not in the foreground, and onResume restarts it.
        timer.cancel();
        super.onPause();
        // The count is stored under seen_message_count in support_preferences, the same file
        // FAQFragment uses for its votes.
        SharedPreferences sharedPreferences = getSharedPreferences("support_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("seen_message_count", seenMessageCount);
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(currentTicket != null){
            startChatPoll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the Brivino singleton that the chat screen is gone.
        Brivino.getInstance().onChatClose();
    }
}
