/*
 * Robolectric tests that sign in through a stub, act on the landing screen as a user would, and
 * check what its Workspaces, Dashboards, Recents and Favourites pages list against the seeded
 * server and the app's content provider. Every check of a list goes through expect, which polls
 * listed until each wanted name is read and none of the unwanted ones, then reports what the page
 * did list if time runs out. listed reads a page's texts and then scrolls its
 * report_type_recyclerview through every position, so rows below the fold count too. Changes are
 * made outside the app through api, a direct HTTP call to the server replacement, and their
 * effects are read back from the server's user data and from stored database rows.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.fragments.DatabaseGridRecyclerView;
import com.zoho.reports.phone.fragments.DatabaseListRecyclerView;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.reportsMainLanding.SearchActivity;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardAllFragment;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardOwnedFragment;
import com.zoho.reports.phone.reportsMainLanding.dashboards.DashboardSharedFragment;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseAllFragment;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseOwnedFragment;
import com.zoho.reports.phone.reportsMainLanding.database.DatabaseSharedFragment;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteAllFragment;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteFragment;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteOwnedFragment;
import com.zoho.reports.phone.reportsMainLanding.favorite.FavoriteSharedFragment;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentAllFragment;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentOwnedFragment;
import com.zoho.reports.phone.reportsMainLanding.recents.RecentSharedFragment;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs of the landing screen (ReportsLandingActivity), each from the program's start after a cloud sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {
    @BeforeClass
    public static void server() throws Exception {
        // The server replacement starts once for the whole class, so whatever one test changes on
        // it is what the next test finds; that is why the tests that mark favourites either clear
        // the mark first or put it back in a finally block.
        Jobs.startServer();
    }

    @Before
    public void host() {
        // Runs before every test, after the class-wide server start; each test then signs in again
        // itself rather than sharing a landing screen.
        Jobs.hostStart();
    }

    @Test
    public void workspacesTabListsOwnedAndSharedTogglesAndRefreshes() throws Exception {
        Activity home = Jobs.signIn();
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        Fragment all = Screen.page(home, DatabaseAllFragment.class);
        Fragment owned = Screen.page(home, DatabaseOwnedFragment.class);
        Fragment shared = Screen.page(home, DatabaseSharedFragment.class);
        // expect takes names that must appear and names that must not: the All page excludes
        // nothing, while Owned and Shared each exclude the other's workspaces, so a workspace put
        // on the wrong page fails the wait.
        expect(all, List.of("Sales Analysis", "Support Desk", "Marketing Plan"), List.of());
        expect(owned, List.of("Sales Analysis", "Support Desk"), List.of("Marketing Plan"));
        expect(shared, List.of("Marketing Plan"), List.of("Sales Analysis", "Support Desk"));

        // A phone starts in list mode; the toggle turns every page to the grid, and back.
        for (Fragment f : List.of(all, owned, shared)) {
            // The adapter's class tells the layout mode, DatabaseListRecyclerView for list and
            // DatabaseGridRecyclerView for grid; the later checks pass the page's class name as
            // the message so a failure names the page.
            assertTrue(list(f).getAdapter() instanceof DatabaseListRecyclerView);
        }
        // One press of the toggle must switch all three pages, not only the shown one, so every
        // page is checked after each press, and the second press must bring every page back to
        // list mode.
        menu(home, R.id.action_toggle);
        for (Fragment f : List.of(all, owned, shared)) {
            assertTrue(f.getClass().getSimpleName(), list(f).getAdapter() instanceof DatabaseGridRecyclerView);
        }
        menu(home, R.id.action_toggle);
        for (Fragment f : List.of(all, owned, shared)) {
            assertTrue(f.getClass().getSimpleName(), list(f).getAdapter() instanceof DatabaseListRecyclerView);
        }

        // A workspace made on the server meanwhile shows after a pull to refresh.
        assertEquals(200, api("POST", "/restapi/internal/v1/mobapp/sample/workspace/9001", "{\"newWorkspaceName\":\"Store Copy\"}"));
        // Checked before the pull, so the expect below proves the refresh brought Store Copy
        // rather than an earlier load.
        assertFalse(listed(all).contains("Store Copy"));
        // pull casts this view to a ViewGroup and ends the animation of its children, so
        // Sl_front_layer must be the swipe layout itself, not a list inside it.
        pull(all.getView().findViewById(R.id.Sl_front_layer));
        // Sales Analysis is asked for alongside the new workspace, so a refresh that replaced the
        // list instead of adding to it would fail.
        expect(all, List.of("Store Copy", "Sales Analysis"), List.of());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void theToggleLaysTheFavouritesOutInColumnsAndBackInOne() {
        // The qualifiers on this test give a 640dp by 360dp screen, the width on which the grid is
        // expected to lay two cards side by side.
        Activity home = Jobs.signIn();
        home.findViewById(R.id.landing_nav_favorites).performClick();
        Fragment[] favourites = pages(home, FavoriteAllFragment.class, FavoriteOwnedFragment.class, FavoriteSharedFragment.class);
        // Waiting on the Shared page's card makes sure the favourites have loaded before any span
        // count is read.
        expect(favourites[2], List.of("Leads by Channel"), List.of());
        // A phone starts in list mode, one card a row; the grid lays two side by side on this width.
        for (int columns : new int[]{1, 2, 1}) {
            for (Fragment f : favourites) {
                assertEquals(f.getClass().getSimpleName(), columns, ((GridLayoutManager) list(f).getLayoutManager()).getSpanCount());
            }
            menu(home, R.id.action_toggle);
        }
    }

    @Test
    public void aUserWithoutWorkspacesSeesTheEmptyState() {
        // The property makes the stub sign-in use another token, for a user the server holds with
        // no workspaces; it is cleared in finally because the same JVM runs the later tests, which
        // expect the first seeded user.
        System.setProperty("signin.stub.token", "dev-token");
        try {
            Activity home = Jobs.signIn();
            Fragment all = Screen.page(home, DatabaseAllFragment.class);
            // There is no tap on the Workspaces button: the screen opens on that tab, as the title
            // check below confirms.
            Jobs.waitUntil("the empty state", () -> all.getView().findViewById(R.id.Rl_empty_state).isShown());
            List<String> shown = Screen.texts(home.getWindow().getDecorView());
            assertEquals("Workspaces", ((TextView) home.findViewById(R.id.action_bar_title)).getText().toString());
            assertTrue(shown.toString(), Screen.texts(all.getView()).contains("No workspaces"));
            // Checked against the whole window, so no page of the screen may show a seeded
            // workspace for this user.
            assertFalse(shown.contains("Sales Analysis"));
        } finally {
            System.clearProperty("signin.stub.token");
        }
    }

    @Test
    public void dashboardsRecentsAndFavouritesTabsListTheServersViewsAndOpenThem() throws Exception {
        Activity home = Jobs.signIn();
        // Dashboards: Asha's own and the one Ben shares with her.
        Fragment[] dashboards = pages(home, DashboardAllFragment.class, DashboardOwnedFragment.class, DashboardSharedFragment.class);
        expect(dashboards[0], List.of("Sales Dashboard", "Marketing Dashboard"), List.of());
        expect(dashboards[1], List.of("Sales Dashboard"), List.of("Marketing Dashboard"));
        // Each page's excluded list names the other page's dashboard, so the All, Owned and Shared
        // split is checked both ways.
        expect(dashboards[2], List.of("Marketing Dashboard"), List.of("Sales Dashboard"));

        home.findViewById(R.id.landing_nav_recents).performClick();
        Fragment[] recents = pages(home, RecentAllFragment.class, RecentOwnedFragment.class, RecentSharedFragment.class);
        // Recents: the server's recent views that are no favourites (a favourite leaves the recents list).
        expect(recents[0], List.of("Sales"), List.of("Sales by Region", "Sales Dashboard"));
        expect(recents[1], List.of("Sales"), List.of("Sales by Region"));
        // With no shared recents, the Shared page must show its empty text and not the owned view
        // Sales.
        expect(recents[2], List.of("No recent views"), List.of("Sales"));
        Screen.click(recents[1].getView(), "Sales");
        // Jobs.nextStarted only hands back the intent the tap started, so the test checks the
        // target class and extras without opening the report screen.
        Intent recent = Jobs.nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals("100101", recent.getStringExtra("viewId"));

        home.findViewById(R.id.landing_nav_favorites).performClick();
        Fragment[] favourites = pages(home, FavoriteAllFragment.class, FavoriteOwnedFragment.class, FavoriteSharedFragment.class);
        // Sales is a recent view and no favourite, so the All favourites page must leave it out.
        expect(favourites[0], List.of("Sales by Region", "Sales Dashboard", "Leads by Channel"), List.of("Sales"));
        expect(favourites[1], List.of("Sales by Region", "Sales Dashboard"), List.of("Leads by Channel"));
        expect(favourites[2], List.of("Leads by Channel"), List.of("Sales by Region"));

        // Opening a favourite opens its report screen.
        Screen.click(favourites[2].getView(), "Leads by Channel");
        Intent open = Jobs.nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("200102", open.getStringExtra("viewId"));
        // The report screen gets the owning workspace's id as well as the view's: view 200102 lies
        // in workspace 2001.
        assertEquals("2001", open.getStringExtra("dbId"));

        // The next start syncs the lists: the stored dashboards then carry the server's favourite marks, which their stars show.
        Activity again = Jobs.start(new Intent(home, ReportsLandingActivity.class));
        // The dashboard row 100107 is polled until isFavorite reads 1, because the next start's
        // sync writes it in the background and a single read could come before it.
        Jobs.waitUntil("the synced favourite marks", () -> stored(again, ZReportsContentProvider.DASHBOARD_URI, "viewId", "100107", "isFavorite").equals("1"));
        // A dashboard the server does not mark stays 0, which shows the sync copies the server's
        // marks instead of setting every row.
        assertEquals("0", stored(again, ZReportsContentProvider.DASHBOARD_URI, "viewId", "200103", "isFavorite"));
    }

    @Test
    public void markingAndUnmarkingFavouritesChangesTheServerTheDatabaseAndTheFavouritesTab() throws Exception {
        Activity home = Jobs.signIn();
        // Mark Ben's shared dashboard from the Dashboards tab.
        Fragment sharedDashboards = Screen.page(home, DashboardSharedFragment.class);
        expect(sharedDashboards, List.of("Marketing Dashboard"), List.of());
        // star tries several star ids on the row, since dashboard, view and workspace cards each
        // use their own star view.
        star(sharedDashboards, "Marketing Dashboard");
        // The server's list and the stored row are each polled, since neither write need be done
        // when the tap returns; both must reflect the mark.
        Jobs.waitUntil("the server's favourites with 200103", () -> asha("favourites").contains("200103"));
        Jobs.waitUntil("the stored mark", () -> stored(home, ZReportsContentProvider.DASHBOARD_URI, "viewId", "200103", "isFavorite").equals("1"));
        home.findViewById(R.id.landing_nav_favorites).performClick();
        Fragment[] favourites = pages(home, FavoriteAllFragment.class, FavoriteOwnedFragment.class, FavoriteSharedFragment.class);
        // Marketing Dashboard must now show on All and Shared next to the favourites already
        // there, so marking adds a card without replacing others.
        expect(favourites[0], List.of("Marketing Dashboard", "Sales by Region"), List.of());
        expect(favourites[2], List.of("Marketing Dashboard", "Leads by Channel"), List.of());

        // Unmark one of Asha's own from the Favourites tab: it leaves the server, the database and every page.
        star(favourites[1], "Sales by Region");
        Jobs.waitUntil("the server's favourites without 100102", () -> !asha("favourites").contains("100102"));
        // Each table has its own key column: views are looked up in VIEWS_URI by tableID,
        // dashboards in DASHBOARD_URI by viewId and workspaces in MY_DBS_URI by dbID; a wrong
        // pairing finds no row and stored returns the empty string.
        Jobs.waitUntil("the stored mark", () -> stored(home, ZReportsContentProvider.VIEWS_URI, "tableID", "100102", "isFavorite").equals("0"));
        // The page drops the card a second after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Sales Dashboard must stay, so only the unmarked card leaves the page.
        expect(favourites[0], List.of("Sales Dashboard"), List.of("Sales by Region"));
        expect(favourites[1], List.of("Sales Dashboard"), List.of("Sales by Region"));

        // Mark a workspace from the Workspaces tab.
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        Fragment owned = Screen.page(home, DatabaseOwnedFragment.class);
        expect(owned, List.of("Support Desk"), List.of());
        star(owned, "Support Desk");
        // Workspace marks are kept on the server under their own key, favouriteWorkspaces, apart
        // from the view and dashboard favourites.
        Jobs.waitUntil("the server's workspace favourites", () -> asha("favouriteWorkspaces").contains("1002"));
        Jobs.waitUntil("the stored mark", () -> stored(home, ZReportsContentProvider.MY_DBS_URI, "dbID", "1002", "isFavorite").equals("1"));

        // Mark one of Asha's recent views from the Recents tab.
        home.findViewById(R.id.landing_nav_recents).performClick();
        // Sales on the Owned recents page is view 100101, so its star must add that id to the
        // server's favourites.
        star(Screen.page(home, RecentOwnedFragment.class), "Sales");
        Jobs.waitUntil("the server's favourites with 100101", () -> asha("favourites").contains("100101"));
    }

    @Test
    public void ownFavouritesPageFilteredToAllWorkspacesListsTheFavouriteWorkspacesViewsAfterTheNextStart() throws Exception {
        // Units by Region is no favourite yet (a rerun finds the server as the last run left it).
        api("DELETE", "/restapi/internal/v1/workspace/1001/view/100104/favourite", null);
        // The DELETE above ignores its status: on a fresh server the view may not be marked at
        // all, and only the unmarked state matters.
        Activity home = Jobs.signIn();
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        // Starring Sales Analysis, workspace 1001, makes it one of the favourite workspaces that
        // the kept filter is later resolved against.
        star(Screen.page(home, DatabaseOwnedFragment.class), "Sales Analysis");
        Jobs.waitUntil("the stored mark", () -> stored(home, ZReportsContentProvider.MY_DBS_URI, "dbID", "1001", "isFavorite").equals("1"));
        // On the Owned favourites page the user picks "All Workspaces" in the workspace filter; the page keeps its id, "1".
        home.findViewById(R.id.landing_nav_favorites).performClick();
        Fragment owned = Screen.page(home, FavoriteOwnedFragment.class);
        expect(owned, List.of("Sales Dashboard"), List.of());
        // The filter opens a dialog fragment tagged workspaceFilter, which dialog waits for,
        // because it need not be showing when performClick returns.
        owned.getView().findViewById(R.id.Ll_workspace_filter).performClick();
        Jobs.waitUntil("idle", () -> true);
        Screen.click(dialog(home, "workspaceFilter"), "All Workspaces");
        // Meanwhile, on the web, another report of Sales Analysis is marked favourite.
        assertEquals(200, api("POST", "/restapi/internal/v1/workspace/1001/view/100104/favourite", null));

        // The next start's sync lists that page by the kept filter, "1": the views of Asha's favourite workspaces.
        Activity again = Jobs.start(Jobs.nextStarted(Robolectric.buildActivity(SignInActivity.class).setup().get()));
        // Units by Region is view 100104; it shows here only if the sync lists the views of the
        // favourite workspaces by the kept filter value.
        expect(Screen.page(again, FavoriteOwnedFragment.class), List.of("Units by Region", "Sales Dashboard"), List.of());
    }

    @Test
    public void searchFindsViewsAndWorkspacesByName() {
        Activity home = Jobs.signIn();
        // The Dashboards tab searches its dashboards.
        expect(Screen.page(home, DashboardAllFragment.class), List.of("Sales Dashboard", "Marketing Dashboard"), List.of());
        // The search action starts SearchActivity for the tab on screen, here Dashboards, so the
        // search covers dashboards and not workspaces.
        menu(home, R.id.action_search);
        Activity search = Jobs.start(Jobs.nextStarted(home));
        assertEquals(SearchActivity.class, search.getClass());
        View shown = search.getWindow().getDecorView();
        assertTrue(Screen.texts(shown).containsAll(List.of("Sales Dashboard", "Marketing Dashboard")));
        // type replaces the box's text, so each term stands alone; MARKET in capitals finding
        // Marketing Dashboard shows the match ignores case.
        type(search, "MARKET");
        assertTrue(Screen.texts(shown).contains("Marketing Dashboard"));
        assertFalse(Screen.texts(shown).contains("Sales Dashboard"));
        type(search, "budget");
        // A term that matches nothing shows the No dashboards text in place of the list.
        assertTrue(Screen.texts(shown).toString(), Screen.texts(shown).contains("No dashboards"));
        assertFalse(Screen.texts(shown).contains("Marketing Dashboard"));
        // An empty term lists every dashboard again.
        type(search, "");
        assertTrue(Screen.texts(shown).containsAll(List.of("Sales Dashboard", "Marketing Dashboard")));
        type(search, "sales");
        Screen.click(shown, "Sales Dashboard");
        Intent report = Jobs.nextStarted(search);
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // The match opens its report screen with viewId 100107, the same dashboard whose stored
        // favourite mark the dashboards test reads.
        assertEquals("100107", report.getStringExtra("viewId"));

        // The Workspaces tab searches its workspaces; a match opens the workspace.
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        // Waiting for Support Desk makes sure the workspaces have loaded before the search opens
        // from this tab.
        expect(Screen.page(home, DatabaseAllFragment.class), List.of("Support Desk"), List.of());
        menu(home, R.id.action_search);
        search = Jobs.start(Jobs.nextStarted(home));
        View workspaces = search.getWindow().getDecorView();
        assertTrue(Screen.texts(workspaces).containsAll(List.of("Sales Analysis", "Support Desk", "Marketing Plan")));
        type(search, "desk");
        // names keeps the order of the list it is given, so an exact one-item list proves the
        // other two workspaces were filtered out.
        assertEquals(List.of("Support Desk"), names(workspaces, List.of("Sales Analysis", "Support Desk", "Marketing Plan")));
        type(search, "payroll");
        assertTrue(Screen.texts(workspaces).contains("No workspaces"));
        // After the empty result, desk is typed again so Support Desk is on screen for the click.
        type(search, "desk");
        Screen.click(workspaces, "Support Desk");
        // The explorer launch is read from the activities the application started, which is where
        // this start is recorded, not from the search activity.
        Intent explorer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkspaceExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        assertEquals("1002", explorer.getStringExtra("dbId"));
    }

    @Test
    public void sortingAndFilteringChangeTheListsOrderAndContent() {
        Activity home = Jobs.signIn();
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        Fragment all = Screen.page(home, DatabaseAllFragment.class);
        List<String> workspaces = List.of("Sales Analysis", "Support Desk", "Marketing Plan");
        expect(all, workspaces, List.of());
        // Newest first by the server's creation times, until the user sorts.
        assertEquals(List.of("Marketing Plan", "Support Desk", "Sales Analysis"), order(all, workspaces));
        menu(home, R.id.action_sort);
        // The sort choices open in a dialog fragment tagged sortBy.
        View sort = dialog(home, "sortBy");
        assertTrue(Screen.texts(sort).containsAll(List.of("Workspace Name", "Created On")));
        Screen.click(sort, "Workspace Name");
        // Choosing Workspace Name alone sorts Z to A: Support Desk, Sales Analysis, Marketing
        // Plan, so a newly chosen field starts descending.
        Jobs.waitUntil("Z to A", () -> order(all, workspaces).equals(List.of("Support Desk", "Sales Analysis", "Marketing Plan")));
        // The ascending control lies inside the Workspace Name row; row climbs to the child of the
        // RecyclerView, so findViewById searches that row alone.
        row(sort, "Workspace Name").findViewById(R.id.Ll_ascending).performClick();
        Jobs.waitUntil("A to Z", () -> order(all, workspaces).equals(List.of("Marketing Plan", "Sales Analysis", "Support Desk")));
        // The choice stays for the next time the list is read.
        assertEquals(0, AppUtil.instance.getSortPreference(2, 0));
        // Both the chosen field and its direction must be readable from AppUtil.instance after the
        // dialog, with the arguments as given here.
        assertTrue(AppUtil.instance.isAscending(2, 0));

        // The Favourites tab filtered by one workspace lists only that workspace's favourites, then all again.
        home.findViewById(R.id.landing_nav_favorites).performClick();
        Fragment favourites = Screen.page(home, FavoriteAllFragment.class);
        expect(favourites, List.of("Leads by Channel", "Sales by Region", "Sales Dashboard"), List.of());
        favourites.getView().findViewById(R.id.Ll_workspace_filter).performClick();
        Jobs.waitUntil("idle", () -> true);
        View filter = dialog(home, "workspaceFilter");
        assertEquals(List.of("All Workspaces", "Sales Analysis", "Marketing Plan"),
                names(filter, List.of("All Workspaces", "Sales Analysis", "Support Desk", "Marketing Plan")));
        Screen.click(filter, "Marketing Plan");
        expect(favourites, List.of("Leads by Channel"), List.of("Sales by Region", "Sales Dashboard"));
        // The page's Vt_workspace_filter_name label must show the workspace picked in the dialog.
        assertEquals("Marketing Plan", ((TextView) favourites.getView().findViewById(R.id.Vt_workspace_filter_name)).getText().toString());
        favourites.getView().findViewById(R.id.Ll_workspace_filter).performClick();
        Jobs.waitUntil("idle", () -> true);
        Screen.click(dialog(home, "workspaceFilter"), "All Workspaces");
        // Picking All Workspaces again brings back all three favourites, so a filter can be undone
        // in place.
        expect(favourites, List.of("Leads by Channel", "Sales by Region", "Sales Dashboard"), List.of());
    }

    @Test
    public void theFilterBesideTheFavouritesTabsFiltersTheShownPage() {
        Activity home = Jobs.signIn();
        home.findViewById(R.id.landing_nav_favorites).performClick();
        View tabs = Screen.page(home, FavoriteFragment.class).getView();
        Fragment owned = Screen.page(home, FavoriteOwnedFragment.class);
        Fragment shared = Screen.page(home, FavoriteSharedFragment.class);
        expect(owned, List.of("Sales Dashboard"), List.of());
        // The tab titles can appear after the Owned page's list, so the test waits for Owned
        // before clicking it.
        Jobs.waitUntil("the tabs", () -> Screen.find(tabs, "Owned") != null);
        // On the Owned tab the filter offers Asha's workspace; on the Shared tab, Ben's.
        Screen.click(tabs, "Owned");
        // The filter control is found in the tabs' view rather than in a page, and its pick must
        // land on the page of the tab that is selected.
        tabs.findViewById(R.id.Ll_workspace_filter).performClick();
        Jobs.waitUntil("idle", () -> true);
        Screen.click(dialog(home, "workspaceFilter"), "Sales Analysis");
        assertEquals("Sales Analysis", ((TextView) owned.getView().findViewById(R.id.Vt_workspace_filter_name)).getText().toString());
        Screen.click(tabs, "Shared");
        tabs.findViewById(R.id.Ll_workspace_filter).performClick();
        Jobs.waitUntil("idle", () -> true);
        Screen.click(dialog(home, "workspaceFilter"), "Marketing Plan");
        assertEquals("Marketing Plan", ((TextView) shared.getView().findViewById(R.id.Vt_workspace_filter_name)).getText().toString());
    }

    @Test
    public void favouritesPagesFilteredBackToAllWorkspacesSayAllWorkspacesAfterTurningTheScreen() {
        // Runs the shared case on the Owned and Shared favourites pages.
        pagesFilteredBackToAllWorkspacesSayAllWorkspacesAfterTurningTheScreen(R.id.landing_nav_favorites, FavoriteOwnedFragment.class, FavoriteSharedFragment.class);
    }

    @Test
    public void recentsPagesFilteredBackToAllWorkspacesSayAllWorkspacesAfterTurningTheScreen() {
        // Runs the shared case on the All and Shared recents pages.
        pagesFilteredBackToAllWorkspacesSayAllWorkspacesAfterTurningTheScreen(R.id.landing_nav_recents, RecentAllFragment.class, RecentSharedFragment.class);
    }

    /** Filters the first page to Sales Analysis and the second to Marketing Plan, each back to all, then turns the screen. */
    private static void pagesFilteredBackToAllWorkspacesSayAllWorkspacesAfterTurningTheScreen(int screenButton,
            Class<? extends Fragment> first, Class<? extends Fragment> second) {
        Activity home = Jobs.signIn();
        home.findViewById(screenButton).performClick();
        Fragment[] pages = {Screen.page(home, first), Screen.page(home, second)};
        String[] workspaces = {"Sales Analysis", "Marketing Plan"};
        for (int i = 0; i < pages.length; i++) {
            // Each page is set to a workspace and then back to All Workspaces, so the case covers
            // a filter returned to all, not one never set.
            for (String pick : List.of(workspaces[i], "All Workspaces")) {
                pages[i].getView().findViewById(R.id.Ll_workspace_filter).performClick();
                Jobs.waitUntil("idle", () -> true);
                Screen.click(dialog(home, "workspaceFilter"), pick);
            }
        }
        // Turning the screen makes it anew from its saved state; the pages are kept.
        home.recreate();
        // recreate destroys this activity and builds a new one; waiting for the old one's
        // destruction and the second page's resume covers the whole rebuild.
        Jobs.waitUntil("the turned screen", () -> home.isDestroyed() && pages[1].isResumed());
        for (Fragment page : pages) {
            // The kept pages' labels must read All Workspaces, not the workspace each page passed
            // through before.
            assertEquals("All Workspaces", ((TextView) page.getView().findViewById(R.id.Vt_workspace_filter_name)).getText().toString());
        }
    }

    @Test
    public void aScreenMadeAgainAfterTheProcessWasKilledListsItsTab() {
        Activity home = Jobs.signIn();
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        // In the background the system saves the screen and kills the process; on return it makes the screen from that state alone.
        Bundle saved = new Bundle();
        // Instrumentation drives the lifecycle by hand in the order the system uses for a screen
        // sent to the background: pause, stop, save state, destroy.
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(home);
        system.callActivityOnStop(home);
        system.callActivityOnSaveInstanceState(home, saved);
        system.callActivityOnDestroy(home);
        // The new activity gets the old intent and the saved bundle and nothing else from the old
        // instance; it must still list the Workspaces tab.
        Activity again = Robolectric.buildActivity(ReportsLandingActivity.class, home.getIntent()).setup(saved).get();
        expect(Screen.page(again, DatabaseAllFragment.class), List.of("Sales Analysis", "Marketing Plan"), List.of());
        // The title shows the rebuilt screen came back on the Workspaces tab.
        assertEquals("Workspaces", ((TextView) again.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void leavingRightAfterUnmarkingTheLastSharedFavouriteClosesTheScreenCleanly() throws Exception {
        Activity home = Jobs.signIn();
        home.findViewById(R.id.landing_nav_favorites).performClick();
        Fragment shared = Screen.page(home, FavoriteSharedFragment.class);
        expect(shared, List.of("Leads by Channel"), List.of());
        try {
            star(shared, "Leads by Channel");
            // Back at once, before the page drops the card a second after the tap; the system closes the screen.
            home.onBackPressed();
            // After back, the screen's lifecycle is ended by hand before the queued card removal
            // has run.
            Instrumentation system = new Instrumentation();
            system.callActivityOnPause(home);
            system.callActivityOnStop(home);
            system.callActivityOnDestroy(home);
            // The looper is run two seconds after destroy, so the delayed removal runs against a
            // closed screen, and the test passes only if nothing it does throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The unmark must still reach the server although the screen closed right after the
            // tap.
            Jobs.waitUntil("the server's favourites without 200102", () -> !asha("favourites").contains("200102"));
        } finally {
            // The other jobs find Leads by Channel a favourite again.
            api("POST", "/restapi/internal/v1/workspace/2001/view/200102/favourite", null);
        }
    }

    /** The shown dialog of the landing screen's dialog fragment tagged {@code tag}. */
    private static View dialog(Activity home, String tag) {
        // A one-item array carries the found fragment out of the lambda, which may not assign a
        // local variable.
        DialogFragment[] found = new DialogFragment[1];
        Jobs.waitUntil("the dialog " + tag, () -> {
            found[0] = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag);
            // The wait needs a showing dialog as well as the fragment, since the fragment can be
            // added before its dialog exists.
            return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        });
        return found[0].getDialog().getWindow().getDecorView();
    }

    /** The list row that shows {@code text}. */
    private static View row(View root, String text) {
        // The text must already be on screen inside a RecyclerView row: this climbs from what
        // Screen.find returns, parent by parent, without scrolling, until the parent is the
        // RecyclerView.
        View item = Screen.find(root, text);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** The order in which the page lists {@code names}. */
    private static List<String> order(Fragment page, List<String> names) {
        // For read texts Marketing Plan, Sort, Marketing Plan, Support Desk and the three
        // workspace names, the result is Marketing Plan, Support Desk: other texts are skipped and
        // repeats left by rescrolling kept once.
        List<String> out = new ArrayList<>();
        for (String text : listed(page)) {
            if (names.contains(text) && !out.contains(text)) {
                out.add(text);
            }
        }
        return out;
    }

    /** Types {@code text} into the search box in place of what it held. */
    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.search_src_text)).setText(text);
        // Waiting after setText gives the search's filtering a chance to run before the caller
        // reads the screen.
        Jobs.waitUntil("idle", () -> true);
    }

    /** Which of {@code names} the screen shows, in their order. */
    private static List<String> names(View root, List<String> names) {
        // retainAll keeps the given order, not the screen's: All Workspaces, Sales Analysis,
        // Support Desk, Marketing Plan on a screen without Support Desk gives the other three in
        // that order.
        List<String> out = new ArrayList<>(names);
        out.retainAll(Screen.texts(root));
        return out;
    }

    /** Taps the star of the item named {@code name} on a page. */
    private static void star(Fragment page, String name) {
        View item = row(page.getView(), name);
        // The first star that is shown and has a click listener is tapped, so a hidden or inert
        // star view on the same row is passed over; with none, the test fails naming the item.
        for (int id : new int[]{R.id.Iv_favorite_star, R.id.Iv_fav_star, R.id.Ll_fav_star_layout}) {
            View star = item.findViewById(id);
            if (star != null && star.isShown() && star.hasOnClickListeners()) {
                star.performClick();
                Jobs.waitUntil("idle", () -> true);
                return;
            }
        }
        throw new AssertionError("no star on " + name);
    }

    /** A list the server holds for the signed-in user (the seed's first user), as JSON text. */
    private static String asha(String key) {
        try {
            // optJSONArray gives null for a missing key, which String.valueOf turns into the text
            // null, so a contains check on an absent list is false.
            return String.valueOf(new JSONArray(Jobs.server.data("users")).getJSONObject(0).optJSONArray(key));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A column of the stored row whose {@code keyColumn} is {@code key}, or "" without one. */
    private static String stored(Activity home, Uri table, String keyColumn, String key, String column) {
        // key is bound as the one argument of the selection; the first matching row's column is
        // returned, and no cursor or no row gives the empty string, which the polling waits read
        // as not yet written.
        try (Cursor c = home.getContentResolver().query(table, null, keyColumn + " = ?", new String[]{key}, null)) {
            return c != null && c.moveToFirst() ? String.valueOf(c.getString(c.getColumnIndex(column))) : "";
        }
    }

    private static Fragment[] pages(Activity home, Class<? extends Fragment> all, Class<? extends Fragment> owned, Class<? extends Fragment> shared) {
        // The pages come back in All, Owned, Shared order, which the tests index as 0, 1 and 2.
        return new Fragment[]{Screen.page(home, all), Screen.page(home, owned), Screen.page(home, shared)};
    }

    /** Waits until the page lists every one of {@code shown} and none of {@code notShown}. */
    private static void expect(Fragment page, List<String> shown, List<String> notShown) {
        try {
            Jobs.waitUntil(page.getClass().getSimpleName() + " listing " + shown + " without " + notShown, () -> {
                List<String> listed = listed(page);
                // Both halves are read from the same listing: for shown Sales Dashboard and
                // notShown Sales by Region, a page listing both fails until the latter is gone.
                return listed.containsAll(shown) && notShown.stream().noneMatch(listed::contains);
            });
        } catch (AssertionError e) {
            // The wait's message is kept and what the page lists at that moment is added, to show
            // why it timed out.
            throw new AssertionError(e.getMessage() + "; it lists " + listed(page));
        }
    }

    /** What a user reads on the page scrolling its list from top to bottom. */
    private static List<String> listed(Fragment page) {
        List<String> out = new ArrayList<>(Screen.texts(page.getView()));
        RecyclerView rv = list(page);
        int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        // Position 0 is on screen when the page's texts are first read, so scrolling starts at 1;
        // each position is settled so its row is laid out before its texts are added, and texts
        // may repeat.
        for (int i = 1; i < count; i++) {
            rv.scrollToPosition(i);
            Screen.settle(rv);
            out.addAll(Screen.texts(rv));
        }
        // The list goes back to the top so later taps and reads start from the first row; with one
        // item or none it never moved.
        if (count > 1) {
            rv.scrollToPosition(0);
            Screen.settle(rv);
        }
        return out;
    }
    private static RecyclerView list(Fragment page) {
        // Every landing page is expected to hold its list under report_type_recyclerview, which
        // the layout-mode and span checks also read.
        return page.getView().findViewById(R.id.report_type_recyclerview);
    }

    /** Taps a toolbar action as a user would. */
    private static void menu(Activity home, int id) {
        Jobs.waitUntil("idle", () -> true);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // The toolbar item is run by id as a tap would run it, between two always-true waits named
        // idle like those after other taps.
        Jobs.waitUntil("idle", () -> true);
    }

    /** A finger drawn down the list from its top. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Every event shares the down time t; the finger goes down 10 pixels from the top at the
        // layout's middle, moves in 60-pixel steps from 40 to 700, twelve moves, and lifts at 700.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 700; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, 700, 0));
        // The host draws no frames, so the spinner's animation is ended as a frame after it would: that starts the refresh.
        ViewGroup swipe = (ViewGroup) layout;
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                try {
                    // onAnimationEnd is protected on View, so reflection reaches it; a reflective
                    // failure fails the test rather than leaving the refresh unstarted.
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(swipe.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** A call to the server replacement as the signed-in user; the answer's status. */
    private static int api(String method, String path, String json) throws Exception {
        // The path follows the server's base URL and /meza, and the fixed stub token header makes
        // the call as the signed-in user.
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.server.getBaseUrl() + "/meza" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Zoho-oauthtoken stub-token");
        // Without a body no output stream is opened, so DELETE and the bodiless POST calls send no
        // content.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request and returns its status, which callers compare with 200
        // where it matters.
        return c.getResponseCode();
    }
}
