/*
 * Reads a screen the way a test needs it under Robolectric: it finds a shown fragment of a given
 * class, collects the visible texts, taps a view by its text, lays a list out again, and draws a
 * view tree to a PNG file. The texts and find walks both stop at any view whose isShown is false,
 * so hidden subtrees never count. click builds on find and includes texts() in its failure
 * message. page keeps retrying through Jobs.waitUntil until a match exists.
 */
package com.zoho.reports;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What a user sees of a screen: its shown texts, and a picture of it. */
public final class Screen {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Screen() {
    }

    /** The shown page of type {@code type}: a fragment of the screen, or of its fragments at any depth. */
    public static Fragment page(Activity screen, Class<? extends Fragment> type) {
        // A one-element array lets the lambda set the result, because locals captured by a lambda
        // must be effectively final.
        Fragment[] found = new Fragment[1];
        Jobs.waitUntil("the page " + type.getSimpleName(), () -> {
            // A new ArrayList is needed because the loop below appends to it, and the manager's
            // own list must not be grown.
            List<Fragment> fragments = new ArrayList<>(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
            // The size is read again on every pass, so appended children are visited in turn,
            // breadth-first: an activity with A, where A holds B, gives [A] and then [A, B], and
            // B's children are appended next.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            }
            // The last match in that order wins, so a nested page beats an outer one of the same
            // type, and a fragment whose view is not yet created is passed over.
            for (Fragment f : fragments) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lays a scrolled list out again at its size, as the next frame would. */
    public static void settle(View list) {
        // EXACTLY specs at the list's current size keep its bounds, and the layout at the same
        // bounds then places its children for the current scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * Returns the trimmed, non-blank texts in tree order, with a parent before its children and
     * children in index order.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so returning here prunes
        // the whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // A text of "  Retry " is added as "Retry", and an all-blank text is not added at all.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Clicks the shown view whose text is {@code text} (or its nearest clickable parent), as a user's tap. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        }
        // Climbs until it reaches a clickable view or the parent is no longer a View, so a tap on
        // a label inside a clickable row clicks the row.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Returns the first shown TextView, depth-first, whose trimmed text equals the given text
     * ignoring case, or null if there is none.
     */
    public static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void png(View root, File file) throws Exception {
        // Each side is at least 1 because createBitmap rejects zero sizes, so a view that was
        // never laid out gives a blank 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
