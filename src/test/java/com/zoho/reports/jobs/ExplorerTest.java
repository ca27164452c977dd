package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.SeeAllActivity;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.workspaceExplorer.ExplorerDashboardFragment;
import com.zoho.reports.phone.workspaceExplorer.ExplorerFolderFragment;
import com.zoho.reports.phone.workspaceExplorer.ExplorerRelatedViewFragment;
import com.zoho.reports.phone.workspaceExplorer.ExplorerReportFragment;
import com.zoho.reports.phone.workspaceExplorer.ExplorerTypeFragment;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Exploring a workspace (WorkspaceExplorerActivity) opened from the landing screen after a cloud sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {
    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() {
        Jobs.hostStart();
    }

    @Test
    public void exploringAWorkspaceShowsItsFoldersTypesRelatedViewsDashboardsAndReports() throws Exception {
        Activity explorer = openSalesAnalysis(Jobs.signIn());
        assertTrue(Screen.texts(explorer.findViewById(R.id.toolbar)).contains("Sales Analysis"));

        // Folders with their view counts; a folder opens to its views, and a view to its report.
        Fragment folders = Screen.page(explorer, ExplorerFolderFragment.class);
        expect(folders, List.of("Tables", "Reports", "Dashboards"));
        assertEquals("4", count(folders, "Reports"));
        assertEquals("2", count(folders, "Tables"));
        Screen.click(folders.getView(), "Reports");
        expect(folders, List.of("Sales by Region", "Amount by Product", "Units by Region", "Units by Product"));
        Screen.click(row(folders.getView(), "Units by Region"), "Units by Region");
        Intent report = Jobs.nextStarted(explorer);
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("100104", report.getStringExtra("viewId"));

        // Types, chosen from the toolbar's filter: one of each kind the workspace holds.
        menu(explorer, R.id.action_filter);
        choose(explorer, "Types");
        Fragment types = Screen.page(explorer, ExplorerTypeFragment.class);
        expect(types, List.of("Dashboards", "Charts", "Pivot Views", "Summary Views", "Tabular Views"));
        assertEquals("1", count(types, "Charts"));
        // A type opens to its views under it. Query Tables opened, then two types above it, so the
        // list lays its row out anew on the way back: shown closed there, it opens on a tap.
        open(types, "Query Tables", "Large Orders");
        open(types, "Dashboards", "Sales Dashboard");
        open(types, "Charts", "Amount by Product");
        open(types, "Query Tables", "Large Orders");

        // Related views: the table and what is built on it; a group opens to its views.
        menu(explorer, R.id.action_filter);
        choose(explorer, "Related");
        Fragment related = Screen.page(explorer, ExplorerRelatedViewFragment.class);
        expect(related, List.of("Sales"));
        assertEquals("5", count(related, "Sales"));
        View sales = Screen.find(related.getView(), "Sales");
        while (sales.findViewById(R.id.drop_down) == null) {
            sales = (View) sales.getParent();
        }
        sales.findViewById(R.id.drop_down).performClick();
        expect(related, List.of("Sales by Region", "Amount by Product", "Units by Region", "Units by Product", "Large Orders"));

        // The Dashboards and Reports tabs.
        Fragment dashboards = Screen.page(explorer, ExplorerDashboardFragment.class);
        expect(dashboards, List.of("Sales Dashboard"));
        Fragment reports = Screen.page(explorer, ExplorerReportFragment.class);
        expect(reports, List.of("Sales by Region", "Amount by Product", "Units by Region", "Units by Product"));
        assertFalse(listed(reports).contains("Sales Dashboard"));

        // The workspace's description.
        menu(explorer, R.id.action_description);
        List<String> about = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(about.toString(), about.containsAll(List.of("Sales Analysis", "Orders by region and product")));
    }

    @Test
    public void theExplorerShowsTheServersNewReportsSeeAllMarksFavouritesAndRefreshes() throws Exception {
        // Reports saved on the server after the first download show when the workspace is opened.
        Activity home = Jobs.signIn();
        List<String> saved = List.of("Units by Month", "Amount by Month", "Units by Day", "Amount by Day", "Units by Store", "Amount by Store");
        for (String name : saved) {
            assertEquals(200, saveReport(name, name.startsWith("Units") ? "Units" : "Amount"));
        }
        Activity explorer = openSalesAnalysis(home);
        Fragment reports = Screen.page(explorer, ExplorerReportFragment.class);
        expect(reports, saved);
        Fragment folders = Screen.page(explorer, ExplorerFolderFragment.class);
        Jobs.waitUntil("ten reports", () -> "10".equals(count(folders, "Reports")));

        // More than nine views: the folder offers See all, which lists every one.
        Screen.click(folders.getView(), "Reports");
        Screen.click(folders.getView(), "See all");
        Intent seeAll = Jobs.nextStarted(explorer);
        assertEquals(SeeAllActivity.class.getName(), seeAll.getComponent().getClassName());
        Activity all = Jobs.start(seeAll);
        Jobs.waitUntil("every report of the folder", () -> Screen.texts(all.getWindow().getDecorView()).contains("Reports")
                && listedIn(all.getWindow().getDecorView()).containsAll(saved)
                && listedIn(all.getWindow().getDecorView()).containsAll(List.of("Sales by Region", "Units by Product")));

        // A favourite marked on the Reports tab reaches the server and the database.
        star(reports, "Amount by Product");
        Jobs.waitUntil("the server's favourites with 100103", () -> asha("favourites").contains("100103"));
        Jobs.waitUntil("the stored mark", () -> stored(explorer, "100103").equals("1"));

        // Another report saved on the server meanwhile shows after a pull to refresh on each tab.
        assertEquals(200, saveReport("Units by Quarter", "Units"));
        pull(folders.getView().findViewById(R.id.swipe_refresh));
        Jobs.waitUntil("eleven reports", () -> "11".equals(count(folders, "Reports")));
        assertFalse(listed(reports).contains("Units by Quarter"));
        ((TabLayout) explorer.findViewById(R.id.tablayout_workspace_explorer)).getTabAt(2).select();
        pull(reports.getView().findViewById(R.id.swipe_refresh));
        expect(reports, List.of("Units by Quarter", "Units by Month"));
    }

    @Test
    public void theReportsTabKeepsTheChosenSortThroughAPullToRefresh() throws Exception {
        Activity explorer = openSalesAnalysis(Jobs.signIn());
        ((TabLayout) explorer.findViewById(R.id.tablayout_workspace_explorer)).getTabAt(2).select();
        Fragment reports = Screen.page(explorer, ExplorerReportFragment.class);
        expect(reports, List.of("Sales by Region", "Amount by Product", "Units by Region", "Units by Product"));

        // Sort By, View Name, descending.
        List<String> descending = new ArrayList<>(order(reports));
        descending.sort(java.util.Collections.reverseOrder());
        menu(explorer, R.id.action_sort);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        row(sheet.getWindow().getDecorView(), "View Name").findViewById(R.id.Ll_decending).performClick();
        sheet.dismiss();
        Jobs.waitUntil("the list by name, descending", () -> order(reports).equals(descending));

        // A report saved on the server meanwhile comes with a pull to refresh, in the chosen order.
        assertEquals(200, saveReport("Units by Week", "Units"));
        pull(reports.getView().findViewById(R.id.swipe_refresh));
        expect(reports, List.of("Units by Week"));
        descending.add("Units by Week");
        descending.sort(java.util.Collections.reverseOrder());
        assertEquals(descending, order(reports));
    }

    /** The reports the page lists, top to bottom, each once. */
    private static List<String> order(Fragment page) {
        List<String> out = new ArrayList<>();
        for (String text : listed(page)) {
            if (text.matches("(Units|Sales|Amount) by \\w+") && !out.contains(text)) {
                out.add(text);
            }
        }
        return out;
    }

    /** Saves a report on Sales, grouped by Date, in Sales Analysis's Reports folder, as the question screen would. */
    private static int saveReport(String name, String measure) throws Exception {
        return api("/mobileview/reportsnlp/createreport?DBID=1001", "{\"viewname\":\"" + name + "\",\"folderid\":\"110002\","
                + "\"queryjson\":{\"viewId\":\"100101\",\"groupBy\":\"Date\",\"measure\":\"" + measure + "\"}}");
    }

    /** Opens the Workspaces tab and taps Sales Analysis. */
    private static Activity openSalesAnalysis(Activity home) {
        home.findViewById(R.id.landing_nav_workspaces).performClick();
        Jobs.waitUntil("the workspaces", () -> Screen.find(home.getWindow().getDecorView(), "Sales Analysis") != null);
        Screen.click(home.getWindow().getDecorView(), "Sales Analysis");
        // The landing screen opens it from the application's context.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkspaceExplorerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("dbId"));
        // The explorer's own sync lays its lists out anew; the user goes on once its bar has gone.
        List<Integer> bar = Jobs.observe(FavoriteLiveOtherFragment.workspaceExplorerSyncSnackbar);
        Activity explorer = Jobs.start(open);
        Jobs.waitUntil("the explorer sync's end", () -> bar.contains(2));
        return explorer;
    }

    /** Waits until the page lists every one of {@code shown}. */
    private static void expect(Fragment page, List<String> shown) {
        try {
            Jobs.waitUntil(page.getClass().getSimpleName() + " listing " + shown, () -> listed(page).containsAll(shown));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; it lists " + listed(page));
        }
    }

    /** What a user reads on the page scrolling its lists from top to bottom. */
    private static List<String> listed(Fragment page) {
        return listedIn(page.getView());
    }

    private static List<String> listedIn(View root) {
        List<String> out = new ArrayList<>(Screen.texts(root));
        for (RecyclerView rv : lists(root, new ArrayList<>())) {
            int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                rv.scrollToPosition(i);
                Screen.settle(rv);
                out.addAll(Screen.texts(rv));
            }
            if (count > 1) {
                rv.scrollToPosition(0);
                Screen.settle(rv);
            }
        }
        ListView list = findList(root);
        if (list != null && list.isShown()) {
            for (int i = 0; i < list.getCount(); i++) {
                list.setSelection(i);
                Screen.settle(list);
                out.addAll(Screen.texts(list));
            }
            list.setSelection(0);
            Screen.settle(list);
        }
        return out;
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.isShown()) {
            out.add((RecyclerView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                lists(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The count shown on the row named {@code name}. */
    private static String count(Fragment page, String name) {
        View item = row(page.getView(), name);
        item = item != null ? item : Screen.find(page.getView(), name);
        while (item != null && item.findViewById(R.id.Vt_count) == null) {
            item = item.getParent() instanceof View ? (View) item.getParent() : null;
        }
        return item == null ? null : String.valueOf(((android.widget.TextView) item.findViewById(R.id.Vt_count)).getText());
    }

    /** The list row that shows {@code text}, scrolled into sight (the innermost list's row). */
    private static View row(View root, String text) {
        List<RecyclerView> rvs = lists(root, new ArrayList<>());
        for (int r = rvs.size() - 1; r >= 0; r--) {
            RecyclerView rv = rvs.get(r);
            View item = Screen.find(rv, text);
            int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            for (int i = 0; i < count && item == null; i++) {
                rv.scrollToPosition(i);
                Screen.settle(rv);
                item = Screen.find(rv, text);
            }
            while (item != null && item.getParent() != rv) {
                item = (View) item.getParent();
            }
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** Taps the star of the item named {@code name} on a page. */
    private static void star(Fragment page, String name) {
        View item = row(page.getView(), name);
        for (int id : new int[]{R.id.Iv_favorite_star, R.id.Iv_fav_star, R.id.Ll_fav_star_layout, R.id.Rl_fav_star}) {
            View star = item.findViewById(id);
            if (star != null && star.isShown() && star.hasOnClickListeners()) {
                star.performClick();
                Jobs.waitUntil("idle", () -> true);
                return;
            }
        }
        throw new AssertionError("no star on " + name);
    }

    /** Taps the type row named {@code type} and waits until the row shows {@code view} under it. */
    private static void open(Fragment page, String type, String view) {
        View item = row(page.getView(), type);
        Screen.click(item, type);
        Jobs.waitUntil(type + " opened", () -> {
            Screen.settle((View) item.getParent());
            return Screen.find(item, view) != null;
        });
    }

    /** Taps a toolbar action as a user would. */
    private static void menu(Activity screen, int id) {
        Jobs.waitUntil("idle", () -> true);
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Jobs.waitUntil("idle", () -> true);
    }

    /** Picks {@code text} in the popup menu on screen. */
    private static void choose(Activity screen, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list) != null
                ? popup.getContentView().findViewById(android.R.id.list) : findList(popup.getContentView());
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Screen.find(items.getChildAt(i), text) != null) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                Jobs.waitUntil("idle", () -> true);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + Screen.texts(popup.getContentView()));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drawn down the list from its top; the host draws no frames, so the spinner's animation is ended. */
    private static void pull(View layout) {
        for (RecyclerView rv : lists(layout, new ArrayList<>())) {
            rv.scrollToPosition(0);
            Screen.settle(rv);
        }
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 700; y += 60) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, x, 700, 0));
        android.view.ViewGroup swipe = (android.view.ViewGroup) layout;
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(swipe.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** A list the server holds for the signed-in user (the seed's first user), as JSON text. */
    private static String asha(String key) {
        try {
            return String.valueOf(new JSONArray(Jobs.server.data("users")).getJSONObject(0).optJSONArray(key));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored favourite mark of a view. */
    private static String stored(Activity screen, String viewId) {
        try (Cursor c = screen.getContentResolver().query(ZReportsContentProvider.VIEWS_URI, null, "tableID = ?", new String[]{viewId}, null)) {
            return c != null && c.moveToFirst() ? String.valueOf(c.getString(c.getColumnIndex("isFavorite"))) : "";
        }
    }

    /** A POST to the server replacement as the signed-in user; the answer's status. */
    private static int api(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.server.getBaseUrl() + "/meza" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Zoho-oauthtoken stub-token");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }
}
