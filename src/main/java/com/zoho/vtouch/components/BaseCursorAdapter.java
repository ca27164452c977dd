/*
 * Extends the support-library CursorAdapter with an entry count that callers push in and that is
 * broadcast to registered observers. setEntriesCount stores the number and synchronously calls
 * every observer in registration order. The view hooks create and bind nothing, so any row
 * rendering has to come from an override.
 */
package com.zoho.vtouch.components;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;

public class BaseCursorAdapter extends CursorAdapter {

	private int entriesCount = 0;
	private ArrayList<UpdateObserver> observers = new ArrayList<>();

	public BaseCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public BaseCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public BaseCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	/**
	 * Returns no view and binds nothing; a concrete adapter has to override both to show rows.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

	}

	/**
	 * The value is forwarded unchanged, so zero or negative counts reach observers as given.
	 */
	public void setEntriesCount(int entriesCount) {
		this.entriesCount = entriesCount;
		for(UpdateObserver observer : observers) {
			observer.onChangeEntries(entriesCount);
		}
	}

	/**
	 * Observers are only ever appended; the same instance added twice is notified twice per
	 * change.
	 */
	public void setUpdateObserver(UpdateObserver observer) {
		observers.add(observer);
	}

	public interface UpdateObserver {
		void onChangeEntries(int count);
	}
}
