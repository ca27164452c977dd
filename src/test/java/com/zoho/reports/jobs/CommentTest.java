/*
 * Drives a report's comments feature through Robolectric from sign-in onward and checks each user
 * action twice: once in the views on screen and once in the server's copy of the thread, which is
 * read back over HTTP. Before each test, the server and host are started again and static state
 * that outlives a test in this JVM is reset. The helpers fall into two groups. Screen steps
 * (openThread, addScreen, type, send, pick, capture) move between activities by taking each
 * started intent and starting it. Server reads (thread, find, likes, attachment, unread) go
 * through get(). Jobs.waitUntil polls between the two groups because the app posts, syncs and
 * deletes in background jobs.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.comments.addcomment.AddCommentActivity;
import com.zoho.reports.comments.comment.CommentsActivity;
import com.zoho.reports.comments.screenshot.ScreenShotActivity;
import com.zoho.reports.comments.viewModel.CommentsPersistence;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.activities.ShareActivityView;
import com.zoho.reports.phone.notification.NotificationReceiver;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.vtouch.annotator.AnnotatorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The jobs on a report's comments (com.zoho.reports.comments), each from the program's start: Asha signs in, opens
 * "Sales by Region" from her favourites and its comments, where the seed holds a thread (her comment, Ben's reply to
 * it, Ben's comment with an attached text file). A tall phone screen shows the whole thread at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class CommentTest {
    /**
     * The thread of view 100102 in workspace 1001, relative to the REST prefix that get() and
     * postAsBen add. The snapshot, collaborator and attachment URLs are built from it by suffix or
     * replacement.
     */
    private static final String THREAD = "/workspace/1001/view/100102/discussion";
    /**
     * Pairs of a system property name and the value the sign-in reads from it. restore() matches
     * SAVED entry i to pair i, so the two lists must stay in the same order.
     */
    private static final String[][] ASHA = {{"signin.stub.zuid", "60001"}, {"signin.stub.email", "asha@example.com"},
            {"signin.stub.name", "Asha Rao"}};
    /**
     * Filled once per class run. Holds null for each property that was unset beforehand.
     */
    private static final List<String> SAVED = new ArrayList<>();

    @BeforeClass
    public static void signInAsAsha() {
        // The sign-in stand-in hands back the account whose token the server takes for Asha: her id, address and name.
        for (String[] p : ASHA) {
            // The earlier value is recorded before it is overwritten, so the next line can change
            // it without losing it.
            SAVED.add(System.getProperty(p[0]));
            System.setProperty(p[0], p[1]);
        }
    }

    /**
     * Undoes signInAsAsha so that later test classes sign in with their own settings.
     */
    @AfterClass
    public static void restore() {
        for (int i = 0; i < ASHA.length; i++) {
            // System.setProperty rejects a null value, so a property that was absent before is
            // cleared rather than set.
            if (SAVED.get(i) == null) {
                System.clearProperty(ASHA[i][0]);
            } else {
                System.setProperty(ASHA[i][0], SAVED.get(i));
            }
        }
    }

    /**
     * Unlike a class-level server start, restarting the server in every test brings its data back
     * to the seed. Without it, comments added or deleted in one test would show up in the next.
     */
    @Before
    public void start() throws Exception {
        // Each test starts from the seed, as a new start of the program on a device with storage allowed.
        Jobs.startServer();
        Jobs.hostStart();
        Application app = RuntimeEnvironment.getApplication();
        // Needs the application because the reset folders sit under its cache directory.
        newProcess(app);
        // Storage is granted on every start. The attachment test then denies the write permission
        // to show that the picker works without it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * What a new process starts with, though in this JVM static state outlives the previous start: the attachment and
     * preview folders AppConstants fixes when its class loads and the FileProvider's roots (both from this
     * application), and the comments' LiveData (a value posted as an earlier start ended would hold back every later
     * one).
     */
    private static void newProcess(Application app) throws Exception {
        // Unsafe is reached through its private static theUnsafe field, because no public accessor
        // is used here.
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        // Each pair names an AppConstants field and the folder it is pointed at. For example,
        // COMMENTS_ATTACHMENT_FILE becomes the cache directory followed by "/attachment/".
        String[][] folders = {{"COMMENTS_ATTACHMENT_FILE", "/attachment/"}, {"FILE_PATH_VIEW_PREVIEW", "/images/"}};
        for (String[] f : folders) {
            Field field = AppConstants.class.getDeclaredField(f[0]);
            // Writes the static field through its base object and offset rather than through
            // Field.set, so the value takes effect even though the class has already loaded.
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), app.getCacheDir() + f[1]);
        }
        // FileProvider keeps its path roots in this static map. Clearing it makes the next content
        // URI rebuild them from the current application.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field comments = CommentsPersistence.class.getDeclaredField("commentList");
        // A fresh LiveData, so no value posted in an earlier test reaches this test's observers.
        unsafe.putObject(unsafe.staticFieldBase(comments), unsafe.staticFieldOffset(comments), new MutableLiveData<List<CommentsVM>>());
    }

    // ---------------------------------------------------------------- 1. open, read, modes

    @Test
    public void theReportsCommentsShowTheServersThreadStoredLocallyAndMarkedRead() throws Exception {
        // Before the screen opens, the server still reports the seeded thread as unread for this
        // report.
        assertTrue(unread());
        CommentsActivity comments = openThread();
        String shown = shown(comments);
        // The header counts the three seeded comments.
        assertTrue(shown, shown.contains("Comments 3"));
        // List mode: every comment is a row; the reply names whom it answers.
        assertEquals(3, list(comments).getChildCount());
        // A reply row's texts begin with its author and then the author of the comment it answers.
        assertTrue(texts(row(comments, "Agreed, and South caught up in May.")).startsWith("[Ben Okafor, Asha Rao,"));
        assertTrue(texts(row(comments, "Notes from the review are attached.")).contains("review-notes.txt"));
        List<String> stored = new ArrayList<>();
        // Reads the comments stored locally for view 100102, keeping only their ids.
        for (CommentsVM c : CursorUtil.instance.getComments("100102", 0)) {
            stored.add(c.getCommentsId());
        }
        // All three server comments are stored, in this order.
        assertEquals("[510001, 510002, 510003]", stored.toString());
        // Marking the thread read happens in the background, so the server is polled until it
        // reports no unread comments.
        Jobs.waitUntil("the thread marked read", () -> !unread());

        // Thread mode: the reply moves under the comment it answers.
        comments.findViewById(R.id.listSwitchIv).performClick();
        // In thread mode only top-level comments are rows, so 3 becomes 2.
        Jobs.waitUntil("thread mode", () -> list(comments).getChildCount() == 2);
        // Replies sit in a nested RecyclerView inside their parent's row.
        RecyclerView replies = row(comments, "North is ahead of plan this quarter.").findViewById(R.id.rv_child_comment);
        assertTrue(texts(replies), replies.isShown() && texts(replies).contains("Agreed, and South caught up in May."));
        // Switching back restores one row per comment.
        comments.findViewById(R.id.listSwitchIv).performClick();
        Jobs.waitUntil("list mode", () -> list(comments).getChildCount() == 3);
    }

    // ---------------------------------------------------------------- 2. add, reply, empty, mention, draft

    @Test
    public void aNewCommentAndAReplyShowInTheThreadAndReachTheServer() throws Exception {
        CommentsActivity comments = openThread();
        // A one-element array so that addScreen can hand back the intent that started the add
        // screen. send() needs that intent to deliver the result.
        Intent[] request = new Intent[1];
        AddCommentActivity add = addScreen(comments, request);
        type(add, "East needs a push in July.");
        send(add, comments, request[0]);
        // Posting happens in a job, so the server is polled for the new text.
        Jobs.waitUntil("the comment on the server", () -> find(thread(), "East needs a push in July.") != null);
        JSONObject posted = find(thread(), "East needs a push in July.");
        assertEquals("60001", posted.getString("fromZuId"));
        // "-1" is what the server holds for a top-level comment. For a reply it holds the parent's
        // id, as checked further down.
        assertEquals("-1", posted.getString("replyToCmt"));
        // Three seeded comments plus this one.
        Jobs.waitUntil("the comment shown", () -> shown(comments).contains("Comments 4"));
        assertTrue(texts(row(comments, "East needs a push in July.")).startsWith("[Asha Rao,"));

        // The reply control sits on the row of the comment being answered.
        row(comments, "North is ahead of plan this quarter.").findViewById(R.id.rl_reply_container).performClick();
        Intent reply = Jobs.nextStarted(comments);
        // The reply screen is told its parent by comment id.
        assertEquals("510001", reply.getStringExtra("parentCommentId"));
        AddCommentActivity answer = Jobs.start(reply);
        assertTrue(shown(answer), shown(answer).contains("Replying to Asha Rao"));
        type(answer, "July looks good too.");
        send(answer, comments, reply);
        Jobs.waitUntil("the reply on the server", () -> find(thread(), "July looks good too.") != null);
        assertEquals("510001", find(thread(), "July looks good too.").getString("replyToCmt"));
        // The reply's author and the author it answers are both the signed-in user, so the name
        // appears twice.
        assertTrue(texts(row(comments, "July looks good too.")).startsWith("[Asha Rao, Asha Rao,"));
    }

    @Test
    public void aReplyFromACommentsNotificationIsStoredWithItsTimeAndAuthor() throws Exception {
        // Only the landing screen is open; the reply arrives through the broadcast alone.
        Jobs.signIn();
        // The Reply action under the notification of Ben's comment, with the text Asha typed into it.
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), NotificationReceiver.class).putExtra("keyintentReply", 101)
                .putExtra("json", "{\"type\":\"5\",\"dbId\":\"1001\",\"objId\":\"100102\",\"discussionId\":\"500001\",\"commentId\":\"510003\"}");
        // The typed text is keyed by the same result key as the RemoteInput below, as an inline
        // notification reply delivers it.
        Bundle typed = new Bundle();
        typed.putCharSequence("NotificationReply", "Thanks, I read them.");
        // Attaches the bundle to the broadcast intent in the form RemoteInput.getResultsFromIntent
        // reads back.
        android.app.RemoteInput.addResultsToIntent(new android.app.RemoteInput[]{new android.app.RemoteInput.Builder("NotificationReply").build()}, reply, typed);
        // Delivered to NotificationReceiver, which posts the reply and stores it.
        RuntimeEnvironment.getApplication().sendBroadcast(reply);
        Jobs.waitUntil("the reply stored", () -> stored("Thanks, I read them.") != null);
        // The stored time equals the server's "on" value, so the app keeps the server's time
        // rather than its own clock.
        assertEquals(find(thread(), "Thanks, I read them.").getString("on"), stored("Thanks, I read them.").getTime());
        assertEquals("80001", stored("Thanks, I read them.").getZaId());
    }

    @Test
    public void theFirstCommentOnAReportIsPostedOnTheRetryWhenTheServerWasDown() throws Exception {
        // "Leads by Channel", which Ben shares with Asha, has no comments yet: the app holds no discussion id for it.
        Activity home = Jobs.signIn();
        // Switches the landing screen to the favourites tab.
        Screen.click(home.getWindow().getDecorView(), "Favorites");
        Jobs.waitUntil("the favourites", () -> Screen.find(home.getWindow().getDecorView(), "Leads by Channel") != null);
        Screen.click(home.getWindow().getDecorView(), "Leads by Channel");
        Activity report = Jobs.start(Jobs.nextStarted(home));
        shadowOf(report).clickMenuItem(R.id.action_comment);
        CommentsActivity comments = Jobs.start(Jobs.nextStarted(report));
        // The empty-state view shows because this report has no comments.
        Jobs.waitUntil("the empty thread", () -> comments.findViewById(R.id.emptyStateContainer).isShown());
        Intent[] request = new Intent[1];
        AddCommentActivity add = addScreen(comments, request);
        type(add, "Events bring the most leads.");
        // The server is down as she sends it: the post's job cannot look up the thread's discussion.
        Jobs.server.setDown(true);
        send(add, comments, request[0]);
        // WorkManager runs its work through the platform JobScheduler here, so the retry appears
        // as a pending JobInfo.
        JobScheduler host = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        Jobs.waitUntil("the job's first run", () -> jobRan(host));
        // The time of the failed run, from which each job's minimum latency is measured.
        long ran = System.currentTimeMillis();
        // The server must be back before the retry runs, or the retry fails as well.
        Jobs.server.setDown(false);
        // The device's job scheduler starts each job it holds once the job's delay (WorkManager's back-off) has passed.
        for (JobInfo job : host.getAllPendingJobs()) {
            // Waits in real time until the job's back-off delay has passed.
            Jobs.waitUntil("the job's delay", () -> System.currentTimeMillis() > ran + job.getMinLatencyMillis());
            // Robolectric does not start scheduled jobs by itself. Each pending job is handed to a
            // SystemJobService built for the purpose, using the job's own id and extras, as the
            // platform would do.
            Robolectric.buildService(SystemJobService.class).create().get().onStartJob(new JobParameters(null, null, job.getId(),
                    job.getExtras(), null, null, 0, false, false, false, null, null, null));
        }
        // The comment lands in the thread of view 200102 in workspace 2001, which the server
        // created for the first comment.
        Jobs.waitUntil("the comment on the server", () -> find(thread("/workspace/2001/view/200102/discussion"), "Events bring the most leads.") != null);
        assertEquals("60001", find(thread("/workspace/2001/view/200102/discussion"), "Events bring the most leads.").getString("fromZuId"));
    }

    @Test
    public void anEmptyCommentIsRefusedMentionsOfferTheParticipantsAndADraftIsKeptThenCleared() throws Exception {
        CommentsActivity comments = openThread();
        Intent[] request = new Intent[1];
        AddCommentActivity add = addScreen(comments, request);
        // The Send button is found by its text inside the editor view.
        View sendButton = Screen.find(add.findViewById(R.id.comment_rich_text_editor), "Send");
        // Send starts disabled while the editor is empty.
        assertFalse(sendButton.isEnabled());
        // Sent empty all the same (the editor's send key): refused, the screen stays.
        type(add, "");
        // Calls the send handler directly, the way the editor's send key does, getting past the
        // disabled button.
        add.onSendClick();
        Jobs.waitUntil("the refusal", () -> shown(add).contains("Comment cannot be empty"));
        // A refused comment leaves the add screen open.
        assertFalse(add.isFinishing());

        // "@" offers every participant; "@Be" only those whose name starts so; picking one puts the mention in.
        type(add, "Over to @");
        // The mention list shows each participant as a name followed by an address.
        Jobs.waitUntil("the participants offered", () -> texts(add.findViewById(R.id.rv_mention)).equals("[Asha Rao, asha@example.com, Ben Okafor, ben@example.com]"));
        type(add, "Over to @Be");
        Jobs.waitUntil("Ben offered", () -> texts(add.findViewById(R.id.rv_mention)).equals("[Ben Okafor, ben@example.com]"));
        // Picking a name replaces the typed "@Be" with a mention span.
        Screen.click(add.findViewById(R.id.rv_mention), "Ben Okafor");
        String content = editor(add).getCurrentContent();
        assertTrue(content, content.startsWith("Over to ") && content.contains("<span class=\"mentions-highlight\" user-id=\"60002\">@Ben Okafor</span>"));

        // Back keeps it as a draft, offered again on the next visit.
        add.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Save this comment as a draft?"));
        Screen.click(ask.getWindow().getDecorView(), "OK");
        // Drafts are stored per view id.
        Jobs.waitUntil("the draft stored", () -> content.equals(CursorUtil.instance.getDraftContent("100102").getContent()));
        AddCommentActivity again = addScreen(comments, request);
        // The next add screen opens with the draft already in the editor.
        assertEquals(content, editor(again).getCurrentContent());
        // Focuses the editor's box, as the user would tap into it before sending.
        focus(again);
        send(again, comments, request[0]);
        Jobs.waitUntil("the mention on the server", () -> find(thread(), "user-id=\"60002\"") != null);
        // Sending clears the stored draft to an empty string.
        assertEquals("", CursorUtil.instance.getDraftContent("100102").getContent());
        // A later add screen then starts empty.
        assertEquals("", editor(addScreen(comments, request)).getCurrentContent());
    }

    // ---------------------------------------------------------------- 3. attachments, screenshot, markup

    @Test
    public void anImageAndAPdfAreAttachedAndPostedWithTheirCommentsAndOtherFilesAreRefused() throws Exception {
        CommentsActivity comments = openThread();
        // The files live in the app's external files folder, so Uri.fromFile can point the
        // picker's answer at them.
        File png = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "north-chart.png");
        // A 40 by 30 solid blue PNG, so the uploaded bytes can be compared exactly.
        Bitmap chart = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        chart.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(png)) {
            chart.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File pdf = new File(png.getParentFile(), "q2-plan.pdf");
        // A minimal PDF body, later compared as text.
        Files.write(pdf.toPath(), "%PDF-1.4\n% Q2 plan\n%%EOF\n".getBytes(StandardCharsets.UTF_8));
        File text = new File(png.getParentFile(), "notes.txt");
        // A file type the comment screen does not accept.
        Files.write(text.toPath(), "notes".getBytes(StandardCharsets.UTF_8));

        // The system picker needs no storage permission (Android 10 and later).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent[] request = new Intent[1];
        AddCommentActivity image = addScreen(comments, request);
        // The text file comes back through the file option, whose picker asks for application/pdf.
        // The app checks the returned file itself and refuses it.
        pick(image, R.id.add_file_container, "application/pdf", text);
        Jobs.waitUntil("the refusal", () -> "The supported file formats are JPG/PNG & PDF".equals(ShadowToast.getTextOfLatestToast()));
        // The refused file is not shown as attached.
        assertFalse(shown(image).contains("notes.txt"));
        pick(image, R.id.add_photo_container, "image/*", png);
        Jobs.waitUntil("the image attached", () -> shown(image).contains("north-chart.png"));
        type(image, "Chart attached.");
        send(image, comments, request[0]);
        Jobs.waitUntil("the image on the server", () -> find(thread(), "Chart attached.") != null);
        assertEquals("north-chart.png", attachmentName(find(thread(), "Chart attached.")));
        // Compared as hex so that any differing byte shows in the assertion message.
        assertEquals(hex(Files.readAllBytes(png.toPath())), hex(attachment(find(thread(), "Chart attached."))));

        AddCommentActivity plan = addScreen(comments, request);
        pick(plan, R.id.add_file_container, "application/pdf", pdf);
        Jobs.waitUntil("the pdf attached", () -> shown(plan).contains("q2-plan.pdf"));
        type(plan, "Plan attached.");
        send(plan, comments, request[0]);
        Jobs.waitUntil("the pdf on the server", () -> find(thread(), "Plan attached.") != null);
        assertEquals("%PDF-1.4\n% Q2 plan\n%%EOF\n", new String(attachment(find(thread(), "Plan attached.")), StandardCharsets.UTF_8));
        // Three seeded comments plus the two just posted.
        Jobs.waitUntil("both shown", () -> shown(comments).contains("Comments 5"));
    }

    /**
     * Native graphics so the captured screenshot and the annotator's saved picture hold real drawn
     * pixels, which the pixel check below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScreenshotOfTheReportIsAttachedAndAMarkedUpOneComesBackFromTheAnnotatorAndIsPosted() throws Exception {
        CommentsActivity comments = openThread();
        Intent[] request = new Intent[1];
        AddCommentActivity add = addScreen(comments, request);

        // Attach as it is.
        Intent shot = screenshotScreen(add, false);
        // The first pass attaches the screenshot unchanged.
        ScreenShotActivity capture = Jobs.start(shot);
        assertTrue(shown(capture), shown(capture).contains("Screenshot"));
        // Attach returns type "attach" and a file URI string in filePath.
        Intent captured = capture(capture, R.id.attach);
        assertEquals("attach", captured.getStringExtra("type"));
        File picture = new File(Uri.parse(captured.getStringExtra("filePath")).getPath());
        assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
        // 101 is the result code the screenshot screen finishes with, as capture() asserts.
        shadowOf(add).receiveResult(shot, 101, captured);
        Jobs.waitUntil("the screenshot attached", () -> shown(add).contains(picture.getName()));

        // Mark up instead: the capture goes to the annotator, a stroke is drawn, and Done hands the file back.
        shot = screenshotScreen(add, true);
        // The second pass replaces the first screenshot, and Markup returns type "edit".
        captured = capture(Jobs.start(shot), R.id.markup);
        assertEquals("edit", captured.getStringExtra("type"));
        shadowOf(add).receiveResult(shot, 101, captured);
        // An "edit" result makes the add screen start the annotator with the captured file.
        Intent annotate = Jobs.nextStarted(add);
        assertEquals(AnnotatorActivity.class.getName(), annotate.getComponent().getClassName());
        AnnotatorActivity annotator = Jobs.start(annotate);
        View paint = annotator.findViewById(com.zoho.vtouch.annotator.R.id.annotator_paint_view);
        View undo = annotator.findViewById(com.zoho.vtouch.annotator.R.id.annotator_tool_undo);
        // Undo is disabled while no stroke exists.
        assertFalse(undo.isEnabled());
        // Builds one horizontal stroke at a quarter of the view's height, from x=10 to 10 pixels
        // short of the right edge. The events are 50 ms apart.
        long t = SystemClock.uptimeMillis();
        float y = paint.getHeight() / 4f;
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, paint.getWidth() / 2f, y, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, paint.getWidth() - 10, y, 0));
        // The stroke is kept: it can be undone.
        assertTrue(undo.isEnabled());
        shadowOf(annotator).clickMenuItem(com.zoho.vtouch.annotator.R.id.done_menu);
        assertTrue(annotator.isFinishing());
        Intent marked = shadowOf(annotator).getResultIntent();
        // The annotator returns the saved file's path inside a bundle under "extrasKey".
        File markedFile = new File(marked.getBundleExtra("extrasKey").getString("filePath"));
        // The saved picture holds the stroke (the pen is black).
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(markedFile.getPath()).getPixel(paint.getWidth() / 4, (int) y));
        // RESULT_OK hands the marked-up file back to the add screen.
        shadowOf(add).receiveResult(annotate, Activity.RESULT_OK, marked);
        Jobs.waitUntil("the marked-up file attached", () -> shown(add).contains(markedFile.getName()));
        type(add, "Marked up.");
        send(add, comments, request[0]);
        Jobs.waitUntil("the marked-up file on the server", () -> find(thread(), "Marked up.") != null);
        JSONObject posted = find(thread(), "Marked up.");
        assertEquals(markedFile.getName(), attachmentName(posted));
        byte[] onServer = attachment(posted);
        // The server holds exactly the bytes of the marked-up file.
        assertEquals(hex(Files.readAllBytes(markedFile.toPath())), hex(onServer));
    }

    // ---------------------------------------------------------------- 4. share a report, preview

    @Test
    public void aReportPickedFromTheSheetIsSharedIntoTheThreadAndPreviewed() throws Exception {
        CommentsActivity comments = openThread();
        // Opens the bottom sheet of reports that can be shared into the thread.
        comments.findViewById(R.id.addReportLl).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View reports = sheet.findViewById(R.id.rv_share_report);
        Jobs.waitUntil("the workspace's reports", () -> texts(reports).equals("[Sales, Sales by Region, Sales Dashboard]"));
        SearchView search = sheet.findViewById(R.id.search);
        // The SearchView is expanded before querying, as tapping its icon would do.
        search.setIconified(false);
        search.setQuery("sales b", false);
        // "sales b" leaves only the one report whose name matches.
        Jobs.waitUntil("the search", () -> texts(sheet.findViewById(R.id.rv_share_report)).equals("[Sales by Region]"));
        // Clearing and collapsing the search brings back the full list before the type filter is
        // tried.
        search.setQuery("", false);
        search.setIconified(true);
        sheet.findViewById(R.id.filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        Jobs.waitUntil("the types", () -> texts(filter.getWindow().getDecorView()).contains("Tables"));
        Screen.click(filter.getWindow().getDecorView(), "Tables");
        filter.findViewById(R.id.apply).performClick();
        // With Tables chosen, the report named just "Sales" is left out.
        Jobs.waitUntil("the filter", () -> texts(sheet.findViewById(R.id.rv_share_report)).equals("[Sales by Region, Sales Dashboard]"));
        // The report itself, whose picture the thread already holds.
        Screen.click(sheet.findViewById(R.id.rv_share_report), "Sales by Region");
        // Lets delayed main-thread posts run after the pick so that the share gets started.
        pause(300);
        // The shared report is posted as a comment whose JSON names the report's id and sets
        // isReportShared.
        Jobs.waitUntil("the shared report on the server", () -> {
            JSONObject shared = find(thread(), "\"reportId\":\"100102\"");
            return shared != null && shared.optBoolean("isReportShared");
        });
        // The comment shows a link built from the report's object id.
        String link = "ZDBDataSheetView.cc?OBJID=100102";
        Jobs.waitUntil("the link shown", () -> shown(comments).contains(link));
        Jobs.waitUntil("the shared report's picture", () -> row(comments, link).findViewById(R.id.iv_attachment).isShown());

        // The link opens the shared report for preview.
        row(comments, link).findViewById(R.id.tv_comment_content).performClick();
        Intent preview = Jobs.nextStarted(comments);
        // The link opens the screenshot screen in preview mode.
        assertTrue(preview.getBooleanExtra("forPreview", false));
        ScreenShotActivity previewScreen = Jobs.start(preview);
        assertTrue(shown(previewScreen), shown(previewScreen).contains("Sales by Region"));
        // In preview mode the screen's action button is hidden.
        assertFalse(previewScreen.findViewById(R.id.button).isShown());

        // The report's own snapshot, at the top of the thread, opens large.
        byte[] snapshot = get("stub-token", THREAD.replace("/discussion", "/snapshot"));
        // The full-size image view of the comments screen.
        ImageView large = comments.findViewById(R.id.imageDetailViewIv);
        row(comments, "North is ahead of plan this quarter.").findViewById(R.id.preview_container).performClick();
        Jobs.waitUntil("the snapshot", () -> large.isShown() && large.getDrawable() instanceof BitmapDrawable);
        // The shown bitmap is as wide as the snapshot the server serves, so the full picture is
        // displayed and not a thumbnail.
        assertEquals(BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length).getWidth(),
                ((BitmapDrawable) large.getDrawable()).getBitmap().getWidth());
    }

    // ---------------------------------------------------------------- 5. like, who liked

    @Test
    public void aCommentIsLikedAndUnlikedAndTheLikersAreListed() throws Exception {
        CommentsActivity comments = openThread();
        Screen.click(row(comments, "Notes from the review are attached."), "Like");
        // The row shows the count and "Liked" at once, before the server answers.
        assertTrue(texts(row(comments, "Notes from the review are attached.")).contains("1, Liked"));
        // The server's likes for the comment list only the signed-in user's id.
        Jobs.waitUntil("the like on the server", () -> likes("Notes from the review are attached.").equals("[60001]"));
        row(comments, "Notes from the review are attached.").findViewById(R.id.likeContainer).performClick();
        // The likers dialog marks the signed-in user with "(You)".
        Jobs.waitUntil("the likers", () -> participants().equals("[Liked by, Asha Rao, (You), asha@example.com]"));
        ShadowDialog.getLatestDialog().dismiss();
        // The seeded first comment was liked by the other participant.
        row(comments, "North is ahead of plan this quarter.").findViewById(R.id.likeContainer).performClick();
        Jobs.waitUntil("the likers", () -> participants().equals("[Liked by, Ben Okafor, ben@example.com]"));
        ShadowDialog.getLatestDialog().dismiss();

        Screen.click(row(comments, "Notes from the review are attached."), "Liked");
        // Once unliked, the row shows plain "Like" with no count.
        assertTrue(texts(row(comments, "Notes from the review are attached.")).contains("Like, Replies"));
        Jobs.waitUntil("the like gone from the server", () -> likes("Notes from the review are attached.").equals("[]"));
    }

    // ---------------------------------------------------------------- 6. delete

    @Test
    public void deletedCommentsLeaveTheThreadAndTheServerWithTheirReplies() throws Exception {
        CommentsActivity comments = openThread();
        // A comment without replies: the worker deletes it.
        row(comments, "Notes from the review are attached.").findViewById(R.id.iv_delete_comment).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // A comment without replies needs no extra confirmation.
        assertFalse(ask.findViewById(R.id.confirm).isShown());
        ask.findViewById(R.id.delete_container).performClick();
        Jobs.waitUntil("gone from the screen", () -> !shown(comments).contains("Notes from the review are attached."));
        // Three comments less the deleted one.
        assertTrue(shown(comments).contains("Comments 2"));
        Jobs.waitUntil("gone from the server", () -> find(thread(), "Notes from the review are attached.") == null);

        // A comment with a reply, in thread mode: asked to confirm, deleted with its reply, and the thread re-read.
        comments.findViewById(R.id.listSwitchIv).performClick();
        // With the reply nested under it, the remaining comment is the only row.
        Jobs.waitUntil("thread mode", () -> list(comments).getChildCount() == 1);
        row(comments, "North is ahead of plan this quarter.").findViewById(R.id.iv_delete_comment).performClick();
        ask = ShadowDialog.getLatestDialog();
        // A comment with replies shows the confirmation, since its replies go with it.
        assertTrue(ask.findViewById(R.id.confirm).isShown());
        ask.findViewById(R.id.delete_container).performClick();
        // Both the comment and its reply are gone from the server.
        Jobs.waitUntil("the server's thread empty", () -> thread().length() == 0);
        Jobs.waitUntil("the screen empty", () -> comments.findViewById(R.id.emptyStateContainer).isShown());
        // The local store is emptied as well once the thread is read again.
        Jobs.waitUntil("none stored", () -> CursorUtil.instance.getComments("100102", 1).isEmpty());
    }

    // ---------------------------------------------------------------- 7. download, open

    @Test
    public void anAttachmentIsSavedToDownloadsAndAPdfOpensInAViewer() throws Exception {
        // Ben attaches a PDF to Asha's report before she opens the comments.
        postAsBen("The plan for Q2.", "q2-plan.pdf", "%PDF-1.4\n% Q2 plan by Ben\n%%EOF\n".getBytes(StandardCharsets.UTF_8));
        // Both comments carry a file named q2-plan.pdf but with different contents.
        postAsBen("Revised plan.", "q2-plan.pdf", "%PDF-1.4\n% Q2 plan, revised\n%%EOF\n".getBytes(StandardCharsets.UTF_8));
        CommentsActivity comments = openThread();
        // The device's Download folder.
        new File(AppUtil.getDownloadPath("")).mkdirs();
        // The download control on the seeded comment that carries the text file.
        row(comments, "Notes from the review are attached.").findViewById(R.id.attachment_download).performClick();
        // The toast names the file inside the device's Download folder.
        Jobs.waitUntil("saved", () -> "Saved to Download/review-notes.txt".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file holds the seeded attachment's text.
        assertEquals("Review notes\nNorth: 8350\nSouth: 10800\n", new String(Files.readAllBytes(new File(AppUtil.getDownloadPath("review-notes.txt")).toPath()), StandardCharsets.UTF_8));

        Jobs.waitUntil("Ben's comment", () -> shown(comments).contains("The plan for Q2."));
        row(comments, "The plan for Q2.").findViewById(R.id.iv_attachment).performClick();
        // Other started intents are skipped until the viewer's ACTION_VIEW appears.
        Intent viewer = nextView(comments);
        assertEquals("application/pdf", viewer.getType());
        // A content URI from the app's FileProvider with a read grant, so an outside viewer can
        // open the file without storage permission.
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("com.calvodex.analyticsplus.provider", viewer.getData().getAuthority());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider reports the attachment's own file name as its display name.
        try (Cursor file = comments.getContentResolver().query(viewer.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("q2-plan.pdf", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        }
        // The first comment's file opens with its own contents.
        assertEquals("%PDF-1.4\n% Q2 plan by Ben\n%%EOF\n", new String(comments.getContentResolver().openInputStream(viewer.getData()).readAllBytes(), StandardCharsets.UTF_8));
        // The revised plan has the same file name but is its own file.
        row(comments, "Revised plan.").findViewById(R.id.iv_attachment).performClick();
        // Files with the same name stay apart, so the second opens with the revised text.
        Uri revised = nextView(comments).getData();
        assertEquals("%PDF-1.4\n% Q2 plan, revised\n%%EOF\n", new String(comments.getContentResolver().openInputStream(revised).readAllBytes(), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- 8. participants

    @Test
    public void participantsAreListedRemovedAndAddedThroughTheShareScreen() throws Exception {
        CommentsActivity comments = openThread();
        comments.findViewById(R.id.showParticipantIv).performClick();
        // The dialog lists a header, the signed-in user marked "(You)", and each other
        // participant.
        Jobs.waitUntil("the participants", () -> participants().equals("[Participants, Asha Rao, (You), asha@example.com, Ben Okafor, ben@example.com]"));
        RecyclerView people = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share_report);
        View asha = rowIn(people, "Asha Rao");
        View ben = rowIn(people, "Ben Okafor");
        // The signed-in user cannot remove themselves.
        assertFalse(asha.findViewById(R.id.delete).isShown());
        ben.findViewById(R.id.delete).performClick();
        // The toast counts the shares removed.
        Jobs.waitUntil("removed", () -> "1 share(s) removed".equals(ShadowToast.getTextOfLatestToast()));
        // The server's collaborator list no longer names the removed address.
        assertFalse(new String(get("stub-token", THREAD + "/collaborator"), StandardCharsets.UTF_8).contains("ben@example.com"));
        comments.findViewById(R.id.showParticipantIv).performClick();
        Jobs.waitUntil("no one else", () -> participants().equals("[Participants, No other participants yet]"));

        ShadowDialog.getLatestDialog().findViewById(R.id.add_participants).performClick();
        Intent share = Jobs.nextStarted(comments);
        assertEquals(ShareActivityView.class.getName(), share.getComponent().getClassName());
        // The share screen is given the report's view and workspace ids.
        assertEquals("100102", share.getStringExtra("viewId"));
        assertEquals("1001", share.getStringExtra("dbId"));
        ShareActivityView shareScreen = Jobs.start(share);
        assertTrue(shown(shareScreen), shown(shareScreen).contains("Sales by Region"));
        ((TextView) shareScreen.findViewById(R.id.Act_contact_suggestion)).setText("ben@example.com");
        shadowOf(shareScreen).clickMenuItem(R.id.action_share);
        // Sharing ends with a dialog, so it is polled until it appears with the success text.
        Jobs.waitUntil("shared", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Shared successfully"));
        ShadowDialog.getLatestDialog().dismiss();
        comments.findViewById(R.id.showParticipantIv).performClick();
        // The re-shared participant is listed again.
        Jobs.waitUntil("Ben back", () -> participants().contains("Ben Okafor, ben@example.com"));
    }

    // ---------------------------------------------------------------- helpers

    /** Asha signs in, opens "Sales by Region" from her favourites, then its comments, and waits for the server's thread. */
    private static CommentsActivity openThread() {
        // Signs in and returns the landing screen.
        Activity home = Jobs.signIn();
        Screen.click(home.getWindow().getDecorView(), "Favorites");
        Jobs.waitUntil("the favourites", () -> Screen.find(home.getWindow().getDecorView(), "Sales by Region") != null);
        Screen.click(home.getWindow().getDecorView(), "Sales by Region");
        Activity report = Jobs.start(Jobs.nextStarted(home));
        // The comment action of the report screen's menu.
        shadowOf(report).clickMenuItem(R.id.action_comment);
        Intent open = Jobs.nextStarted(report);
        assertEquals(CommentsActivity.class.getName(), open.getComponent().getClassName());
        CommentsActivity comments = Jobs.start(open);
        // The thread is loaded once the last seeded comment shows.
        Jobs.waitUntil("the thread", () -> shown(comments).contains("Notes from the review are attached."));
        // The report's snapshot heads the thread once fetched.
        Jobs.waitUntil("the snapshot", () -> !row(comments, "North is ahead of plan this quarter.").findViewById(R.id.iv_report_nopreview).isShown());
        return comments;
    }

    private static RecyclerView list(CommentsActivity comments) {
        // The comments list uses the same view id as the share sheet's lists.
        return comments.findViewById(R.id.rv_share_report);
    }

    /** The shown row of the comment list whose texts include {@code text}. */
    private static View row(CommentsActivity comments, String text) {
        return rowIn(list(comments), text);
    }

    /**
     * Only rows attached to the RecyclerView are searched, which is why the screen is configured
     * tall enough to hold the whole thread. The first matching row from the top wins.
     */
    private static View rowIn(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        // The failure message lists every text in the list.
        throw new AssertionError("no row with \"" + text + "\" in " + texts(rv));
    }

    private static String texts(View v) {
        // Screen.texts rendered as "[a, b, ...]". The assertions compare against exactly this
        // form.
        return Screen.texts(v).toString();
    }

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static String participants() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing, so a poll on a dismissed dialog keeps
        // waiting instead of matching old text.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** "Type a comment": the add screen, with the intent that started it for its result. */
    private static AddCommentActivity addScreen(CommentsActivity comments, Intent[] request) {
        comments.findViewById(R.id.addCommentLl).performClick();
        // The intent is kept in request so send() can return the result to the matching request.
        request[0] = Jobs.nextStarted(comments);
        return Jobs.start(request[0]);
    }

    private static view.VTouchEditorParentView editor(AddCommentActivity add) {
        return add.findViewById(R.id.comment_rich_text_editor);
    }

    /** The user taps into the editor and types {@code text} in place of what it held. */
    private static void type(AddCommentActivity add, String text) {
        EditText box = focus(add);
        box.setText(text);
        // The cursor goes to the end, where the mention lookup reads the text typed just before
        // it.
        box.setSelection(text.length());
        Jobs.waitUntil("the editor", () -> true);
    }

    /** The user taps into the editor's text box. */
    private static EditText focus(AddCommentActivity add) {
        EditText box = null;
        ViewGroup e = editor(add);
        // The editor view wraps its text box among other children, and the last EditText child is
        // taken.
        for (int i = 0; i < e.getChildCount(); i++) {
            if (e.getChildAt(i) instanceof EditText) {
                box = (EditText) e.getChildAt(i);
            }
        }
        box.requestFocus();
        // Also records the box as the activity's current focus, which a tap into it would do.
        shadowOf(add).setCurrentFocus(box);
        return box;
    }

    /** Send, and the comments screen gets the add screen's result. */
    private static void send(AddCommentActivity add, CommentsActivity comments, Intent request) {
        Screen.click(editor(add), "Send");
        // A successful send finishes the add screen.
        assertTrue(add.isFinishing());
        // Forwards the add screen's result code and intent to the comments screen, as
        // onActivityResult would receive them.
        shadowOf(comments).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Jobs.waitUntil("the comments screen", () -> true);
    }

    /** Attach → photo or file → the system's picker answers with {@code file}. */
    private static void pick(AddCommentActivity add, int option, String type, File file) {
        Screen.click(editor(add), "Attach");
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // The app starts a chooser, and the actual picker intent is wrapped under EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(type, picker.getType());
        // Answers the chooser with a file URI, as the picker would after the user chose that file.
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * replacing is true when the comment already holds an attachment, which brings up a replace
     * question first.
     */
    private static Intent screenshotScreen(AddCommentActivity add, boolean replacing) {
        Screen.click(editor(add), "Attach");
        if (replacing) {
            // One attachment a comment: the user agrees to replace it.
            Dialog replace = ShadowDialog.getLatestDialog();
            assertTrue(texts(replace.getWindow().getDecorView()), texts(replace.getWindow().getDecorView()).contains("Yes"));
            Screen.click(replace.getWindow().getDecorView(), "Yes");
            // The attach options dialog only appears after the answer, so it is polled for.
            Jobs.waitUntil("the options", () -> ShadowDialog.getLatestDialog().findViewById(R.id.screen_shot_container) != null);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.screen_shot_container).performClick();
        Intent shot = Jobs.nextStarted(add);
        assertEquals(ScreenShotActivity.class.getName(), shot.getComponent().getClassName());
        // The screenshot screen is told which view to capture.
        assertEquals("100102", shot.getStringExtra("viewId"));
        return shot;
    }

    /** Markup or Attach on the screenshot screen: the buttons slide away, the screen is captured and handed back. */
    private static Intent capture(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // One second on the main looper lets the buttons' slide-away animation and the capture
        // finish.
        pause(1000);
        Jobs.waitUntil("the capture", screen::isFinishing);
        // 101 is the result code the screenshot screen sets.
        assertEquals(101, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** The next ACTION_VIEW the app starts (earlier started screens, such as pickers, are passed over). */
    private static Intent nextView(Activity from) {
        Intent[] found = new Intent[1];
        Jobs.waitUntil("a viewer", () -> {
            Intent i;
            // Every intent checked is taken off the queue, so the started intents passed over here
            // cannot be fetched later.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The comments' job has run once: it finished, or the device's job scheduler holds its next run, delayed. */
    private static boolean jobRan(JobScheduler host) {
        for (JobInfo job : host.getAllPendingJobs()) {
            // A pending job with a minimum latency is WorkManager's back-off retry after a failed
            // run.
            if (job.getMinLatencyMillis() > 0) {
                return true;
            }
        }
        try {
            // Otherwise the work under this tag may already have finished, which also counts as
            // having run.
            for (WorkInfo w : WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("commentsLikeReactionWorker").get()) {
                if (w.getState().isFinished()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Time passes on the main thread (delayed posts and animations run). */
    private static void pause(long ms) {
        // Advances the main looper's clock, so posts and animations due within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---------------------------------------------------------------- the server

    /** The thread's comments as the server holds them. */
    private static JSONArray thread() {
        return thread(THREAD);
    }

    private static JSONArray thread(String path) {
        try {
            JSONObject answer = new JSONObject(new String(get("stub-token", path), StandardCharsets.UTF_8));
            // The comments sit under data, discussions and commentsContainer in the server's
            // answer.
            return answer.getJSONObject("data").getJSONObject("discussions").getJSONObject("commentsContainer").getJSONArray("comments");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The server's comment whose JSON contains {@code text}, or null. */
    private static JSONObject find(JSONArray comments, String text) {
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.optJSONObject(i);
            // Also searches the whole JSON, so callers can find a comment by an attribute string
            // such as a user id or a reportId.
            if (c.optString("content").contains(text) || c.toString().contains(text)) {
                return c;
            }
        }
        return null;
    }

    private static String likes(String content) {
        List<String> who = new ArrayList<>();
        // The likes are returned as the ids of the users who liked, in "[a, b]" form and "[]" when
        // there are none.
        JSONArray likes = find(thread(), content).optJSONArray("likes");
        for (int i = 0; i < likes.length(); i++) {
            who.add(likes.optJSONObject(i).optString("fromZuId"));
        }
        return who.toString();
    }

    /** The comment with {@code content} as the app stores it for the report, or null. */
    private static CommentsVM stored(String content) {
        // The second argument of getComments is passed as 0, the same as in the first test.
        for (CommentsVM c : CursorUtil.instance.getComments("100102", 0)) {
            if (content.equals(c.getContent())) {
                return c;
            }
        }
        return null;
    }

    private static boolean unread() {
        try {
            // The view list goes as URL-encoded JSON in the config parameter.
            String config = URLEncoder.encode("{\"viewIds\":[\"100102\"]}", "UTF-8");
            JSONObject answer = new JSONObject(new String(get("stub-token", "/discussion/count?config=" + config), StandardCharsets.UTF_8));
            // Only one view was asked for, so its flag is the first entry.
            return answer.getJSONObject("data").getJSONArray("views").getJSONObject(0).getBoolean("hasUnreadComments");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String attachmentName(JSONObject comment) {
        return comment.optJSONObject("attachmentInfo").optString("attachmentFileName");
    }

    /** The attached file of a comment, as the server hands it out. */
    private static byte[] attachment(JSONObject comment) throws Exception {
        // The server hands out an attachment by the DFS id held in the comment's attachmentInfo.
        String config = URLEncoder.encode(new JSONObject().put("dfsId", comment.getJSONObject("attachmentInfo").getString("attachmentDFSId")).toString(), "UTF-8");
        return get("stub-token", THREAD + "/attachment?config=" + config);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            // %02x gives two digits per byte even for negative bytes. For example, byte -1 becomes
            // "ff", because the formatter adds 256 to negative Byte values.
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static byte[] get(String token, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.server.getBaseUrl() + "/meza/restapi/internal/v1" + path).openConnection();
        c.setRequestProperty("Authorization", "Zoho-oauthtoken " + token);
        // Any status other than 200 fails the test, with the path in the message.
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Ben posts a comment with an attached file, as his app would (multipart, the file under FILENAME). */
    private static void postAsBen(String comment, String fileName, byte[] data) throws Exception {
        // The time in nanoseconds makes the boundary unlikely to occur inside the file bytes.
        String boundary = "----comment" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String config = new JSONObject().put("comment", comment).put("type", "attachFile").toString();
        // First part: the comment text and type as JSON in a field named config.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"config\"\r\n\r\n" + config + "\r\n").getBytes(StandardCharsets.UTF_8));
        // Second part: the file itself in a field named FILENAME, with its name and PDF content
        // type.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"FILENAME\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        // The closing boundary ends with "--", as multipart requires.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // Posted to discussion 500001 under the seeded thread's path.
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.server.getBaseUrl() + "/meza/restapi/internal/v1" + THREAD + "/500001").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Sent with a second token, so the server records another user as the author.
        c.setRequestProperty("Authorization", "Zoho-oauthtoken ben-token");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
    }
}
