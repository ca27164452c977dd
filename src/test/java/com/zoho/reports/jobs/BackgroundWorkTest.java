package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivity;
import com.zoho.reports.workManager.FetchContactWorkManager;
import com.zoho.reports.workManager.SyncWorkManager;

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

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

/** Background jobs as the host starts them (WorkManager, the GCM stand-in), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
        // The sign-in service hands back the user's own id, which the contacts and photo calls name.
        System.setProperty("signin.stub.zuid", "60001");
    }

    @AfterClass
    public static void signInDefaults() {
        System.clearProperty("signin.stub.zuid");
        System.clearProperty("signin.stub.location");
    }

    @Before
    public void host() throws Exception {
        System.clearProperty("signin.stub.location");
        // A new process also starts without this flag (Jobs.hostStart resets the others).
        FetchContactWorkManager.isContactedInProgress = false;
        Jobs.hostStart();
    }

    @Test
    public void landingStartSyncsWorkspacesFavouritesDashboardsAndRecents() throws Exception {
        Jobs.signIn();
        // Meanwhile, on the web: the workspace copied (with its dashboard), a report marked favourite, another opened.
        api("POST", "/restapi/internal/v1/mobapp/sample/workspace/1001", "config=" + URLEncoder.encode("{\"newWorkspaceName\":\"Sales Copy\"}", "UTF-8"));
        api("POST", "/restapi/internal/v1/workspace/1001/view/100104/favourite", "");
        open("/ZDBDataSheetView.cc?OBJID=100105&zrauthkey=" + AppUtil.instance.getZRAuthKey());

        List<Integer> states = Jobs.observe(FavoriteLiveOtherFragment.globalSyncSnackbar);
        Activity home = relaunch();
        Jobs.waitUntil("the landing sync's end", () -> states.contains(SyncWorkManager.SYNC_ENDED));

        List<String> workspaces = new ArrayList<>();
        for (ReportViewModel w : CursorUtil.instance.getDatabases(0, 0, true)) {
            workspaces.add(w.getName());
        }
        assertTrue(workspaces.toString(), workspaces.contains("Sales Copy"));
        assertTrue(ids(CursorUtil.instance.getFavoriteViews(0, 0, true)).contains("100104"));
        assertEquals("100105", CursorUtil.instance.getRecentViews(0, 0, false).get(0).getId());
        // Sales Dashboard, Marketing Dashboard and the copy's Sales Dashboard.
        assertEquals(3, CursorUtil.instance.getDashBoards(0, 0, true).size());

        home.findViewById(R.id.landing_nav_workspaces).performClick();
        Jobs.waitUntil("the workspace list", () -> Screen.texts(home.getWindow().getDecorView()).contains("Sales Copy"));
    }

    @Test
    public void openingAWorkspaceSyncsItsViews() throws Exception {
        Activity home = Jobs.signIn();
        // A report saved into the workspace on the server meanwhile.
        String created = api("POST", "/mobileview/reportsnlp/createreport?DBID=1001", "config=" + URLEncoder.encode(
                "{\"viewname\":\"Amount by Region\",\"queryjson\":{\"viewId\":\"100101\",\"groupBy\":\"Region\",\"measure\":\"Amount\"}}", "UTF-8"));
        String viewId = new JSONObject(created).getString("viewid");

        home.findViewById(R.id.landing_nav_workspaces).performClick();
        Jobs.waitUntil("the workspace list", () -> Screen.find(home.getWindow().getDecorView(), "Sales Analysis") != null);
        Screen.click(home.getWindow().getDecorView(), "Sales Analysis");
        Intent explorer = Jobs.nextStarted(home);
        assertEquals(WorkspaceExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        List<Integer> bar = Jobs.observe(FavoriteLiveOtherFragment.workspaceExplorerSyncSnackbar);
        Jobs.start(explorer);
        // The explorer's sync bar goes once the worker's refresh has stored the workspace's views.
        Jobs.waitUntil("the explorer sync's end", () -> bar.contains(2));
        assertEquals("Amount by Region", CursorUtil.instance.getViewDetails(viewId).getName());
    }

    @Test
    public void landingStartDropsTheViewsOfAWorkspaceDeletedOnTheServer() throws Exception {
        Activity home = Jobs.signIn();
        // The user browses Support Desk, which stores its folders and views.
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        Jobs.waitUntil("the workspace list", () -> Screen.find(home.getWindow().getDecorView(), "Support Desk") != null);
        Screen.click(home.getWindow().getDecorView(), "Support Desk");
        List<Integer> bar = Jobs.observe(FavoriteLiveOtherFragment.workspaceExplorerSyncSnackbar);
        Jobs.start(Jobs.nextStarted(home));
        Jobs.waitUntil("the explorer sync's end", () -> bar.contains(2));
        assertEquals(2, CursorUtil.instance.getViewsByDbId("1002").size());
        // Meanwhile, on the web: the workspace deleted, with its folders and views.
        Jobs.onServer(db -> {
            for (String table : Arrays.asList("workspaces", "folders", "views")) {
                JSONArray rows = db.getJSONArray(table);
                for (int i = rows.length() - 1; i >= 0; i--) {
                    if (rows.getJSONObject(i).optString("workspaceId").equals("1002")) {
                        rows.remove(i);
                    }
                }
            }
        });

        List<Integer> states = Jobs.observe(FavoriteLiveOtherFragment.globalSyncSnackbar);
        relaunch();
        Jobs.waitUntil("the landing sync's end", () -> states.contains(SyncWorkManager.SYNC_ENDED));
        assertEquals(0, CursorUtil.instance.getViewsByDbId("1002").size());
        assertEquals(0, CursorUtil.instance.getFoldersCursorViewsCount("1002").size());
    }

    @Test
    public void firstSignInDownloadsTheContacts() throws Exception {
        Activity home = Jobs.signIn();
        // The landing screen queues the download the initial download asked for; nobody taps refresh.
        waitForWork(AppConstants.WORKER_CONTACT_FETCH);
        List<String> names = contactNames();
        assertEquals(names.toString(), serverContacts(), names.size());
        home.findViewById(R.id.landing_nav_settings).performClick();
        Jobs.waitUntil("the contact count", () -> Screen.texts(home.getWindow().getDecorView()).contains("Contacts : " + names.size()));
    }

    @Test
    public void gcmContactTaskDownloadsTheContacts() {
        Activity home = downloadContacts();
        List<String> names = contactNames();
        // The user's own contacts and the org's (the other tests of this class change some of the server's).
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Ben", "Farah", "Gopal")));
        assertFalse(names.toString(), names.contains("Old"));
        assertFalse(AppUtil.ScheduleContactJob());
        Jobs.waitUntil("the contact count", () -> Screen.texts(home.getWindow().getDecorView()).contains("Contacts : " + names.size()));
    }

    @Test
    public void landingStartSyncsContactChangesAndTheProfilePhoto() throws Exception {
        downloadContacts();
        // Meanwhile: a contact added, one renamed, one deleted, the first one given a new primary address after an empty
        // one, and a new photo of the user.
        long now = System.currentTimeMillis();
        Jobs.onServer(db -> {
            for (JSONObject c : items(db.getJSONArray("contacts"))) {
                if (c.getString("contact_id").equals("300001")) {
                    c.put("emails", new JSONArray().put(new JSONObject().put("email_id", ""))
                            .put(new JSONObject().put("email_id", "ben.okafor@example.com").put("is_primary", "true"))).put("updated_time", now);
                } else if (c.getString("contact_id").equals("300002")) {
                    c.put("first_name", "Chenwei").put("updated_time", now);
                } else if (c.getString("contact_id").equals("300003")) {
                    c.put("is_deleted", true).put("updated_time", now);
                }
            }
            db.getJSONArray("contacts").put(new JSONObject().put("listedUnder", "60001").put("contact_id", "300005")
                    .put("contact_zuid", "").put("first_name", "Hana").put("last_name", "Sato").put("nick_name", "")
                    .put("usage_count", 1).put("has_photo", false).put("is_deleted", false).put("updated_time", -1)
                    .put("emails", new JSONArray().put(new JSONObject().put("email_id", "hana@example.com").put("is_primary", "true"))));
            for (JSONObject u : items(db.getJSONArray("users"))) {
                if (u.getString("zuid").equals("60001")) {
                    u.put("photo", "#F9A825");
                }
            }
        });
        // Both sync intervals have passed by the next start.
        AppUtil.setLastContactFetchedTime(String.valueOf(now - 600_000));
        AppUtil.setLastSyncTimeForProfilePhoto(0);
        List<Bitmap> photos = Jobs.observe(FavoriteLiveOtherFragment.profilePhoto);
        List<Integer> states = Jobs.observe(FavoriteLiveOtherFragment.globalSyncSnackbar);
        relaunch();
        waitForWork(AppConstants.WORKER_CONTACT_SYNC);
        waitForWork(AppConstants.WORKER_USERPHOTO_SYNC);
        // The full sync of the same start ends too, before the next start.
        Jobs.waitUntil("the landing sync's end", () -> states.contains(SyncWorkManager.SYNC_ENDED));

        List<String> names = contactNames();
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Chenwei", "Hana", "Ben")));
        assertFalse(names.toString(), names.contains("Dana") || names.contains("Chen"));
        assertTrue(CursorUtil.instance.getContact().stream().anyMatch(c -> c.getContactEmailAddress().equals("ben.okafor@example.com")));
        Jobs.waitUntil("the new photo handed to the landing screen", () -> photos.stream().anyMatch(p -> p != null));
        assertEquals(0xF9A825, centre(new File(AppGlobal.appGlobalInstance.getFileDirectory() + "/images/OWN_60001.png")));
    }

    @Test
    public void landingStartSyncsContactChangesPastTheFirstPage() throws Exception {
        // The org lists 501 members, more than a page of 500; the download takes them all.
        Jobs.onServer(db -> {
            for (int i = 1; i <= 501; i++) {
                db.getJSONArray("contacts").put(new JSONObject().put("listedUnder", "70001").put("contact_id", String.valueOf(410000 + i))
                        .put("first_name", "Member" + i).put("updated_time", 1716854400000L));
            }
        });
        downloadContacts();
        // Meanwhile: every member renamed, and 501 contacts of the user's own added.
        long now = System.currentTimeMillis();
        Jobs.onServer(db -> {
            for (JSONObject c : items(db.getJSONArray("contacts"))) {
                if (c.getString("first_name").startsWith("Member")) {
                    c.put("first_name", "Renamed" + c.getString("first_name").substring(6)).put("updated_time", now);
                }
            }
            for (int i = 1; i <= 501; i++) {
                db.getJSONArray("contacts").put(new JSONObject().put("listedUnder", "60001").put("contact_id", String.valueOf(400000 + i))
                        .put("first_name", "Guest" + i).put("updated_time", -1));
            }
        });
        AppUtil.setLastContactFetchedTime(String.valueOf(now - 600_000));
        relaunch();
        waitForWork(AppConstants.WORKER_CONTACT_SYNC);

        List<String> names = contactNames();
        assertTrue(names.contains("Guest1") && names.contains("Guest501"));
        assertTrue(names.contains("Renamed1") && names.contains("Renamed501"));
        assertFalse(names.contains("Member501"));
    }

    @Test
    public void scopeUpgradeAfterAnUpdateWidensTheToken() {
        // A user in China: the token is widened with the named scope, without a push token.
        System.setProperty("signin.stub.location", "cn");
        Jobs.signIn();
        // The database upgrade of an app update marks the token for the newer scopes.
        AppUtil.instance.needOAuthScopeEnhancement(true);
        List<Integer> states = Jobs.observe(FavoriteLiveOtherFragment.globalSyncSnackbar);
        relaunch();
        waitForWork(AppConstants.WORKER_SCOPE_ENHANCEMENT);
        Jobs.waitUntil("the landing sync's end", () -> states.contains(SyncWorkManager.SYNC_ENDED));
        assertFalse(AppUtil.instance.isOAuthScopeEnhanceNeeded());
        assertEquals(1, AppUtil.instance.getScopeEnhancedCount());
    }

    /** A later start of the program by the user: the launcher screen hands over to the landing screen. */
    private static Activity relaunch() {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        return Jobs.start(Jobs.nextStarted(signIn));
    }

    /**
     * After sign-in, a contact download that found no network has left its job to the GCM task: the settings tab
     * schedules it when it is next shown, and the task queues the download worker.
     */
    private static Activity downloadContacts() {
        Activity home = Jobs.signIn();
        Jobs.waitUntil("the user's org id", () -> !AppUtil.getUserZoId().isEmpty());
        // The landing screen's own download ends first.
        waitForWork(AppConstants.WORKER_CONTACT_FETCH);
        AppUtil.setScheduleContactJob(true);
        home.findViewById(R.id.landing_nav_settings).performClick();
        Jobs.waitUntil("the task's download queued", () -> works(AppConstants.WORKER_CONTACT_FETCH).size() == 2);
        Jobs.waitUntil("the contacts downloaded", () -> AppUtil.instance.isContactDownloadFinish());
        // The worker records its fetch time last.
        waitForWork(AppConstants.WORKER_CONTACT_FETCH);
        return home;
    }

    private static List<String> contactNames() {
        List<String> names = new ArrayList<>();
        for (ContactViewModel c : CursorUtil.instance.getContact()) {
            names.add(c.getContactFirstName());
        }
        return names;
    }

    /** The colour at the middle of a picture (the server draws a user's photo as a filled circle). */
    private static int centre(File png) {
        try {
            return png.exists() ? ImageIO.read(png).getRGB(32, 32) & 0xFFFFFF : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    private static void waitForWork(String tag) {
        Jobs.waitUntil(tag + " work", () -> {
            List<WorkInfo> infos = works(tag);
            return !infos.isEmpty() && infos.stream().allMatch(i -> i.getState().isFinished());
        });
    }

    private static List<WorkInfo> works(String tag) {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** How many contacts the server lists for the user: their own and their org's, less the deleted. */
    private static int serverContacts() throws Exception {
        int n = 0;
        for (JSONObject c : items(new JSONArray(Jobs.server.data("contacts")))) {
            n += Arrays.asList("60001", "70001").contains(c.optString("listedUnder")) && !c.optBoolean("is_deleted") ? 1 : 0;
        }
        return n;
    }

    private static List<JSONObject> items(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<String> ids(List<ReportViewModel> views) {
        List<String> ids = new ArrayList<>();
        for (ReportViewModel v : views) {
            ids.add(v.getId());
        }
        return ids;
    }

    /** A call of the server's API by another client of the same user (the web app). */
    private static String api(String method, String path, String form) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(Jobs.server.getBaseUrl() + "/meza" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Zoho-oauthtoken stub-token");
        if (!form.isEmpty()) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(method + " " + path + ": " + c.getResponseCode(), c.getResponseCode() < 400);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The user opening a report in the browser. */
    private static void open(String path) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(Jobs.server.getBaseUrl() + path).openConnection();
        assertEquals(path, 200, c.getResponseCode());
    }
}
