/*
 * An ArrayAdapter with no added behavior, created empty from a context and a row layout resource
 * id.
 */
package com.norrifen.dkino.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class DKinoCategoryItemsAdapter extends ArrayAdapter {

    public DKinoCategoryItemsAdapter(final Context context, final int layoutResourceId) {
		super(context, layoutResourceId);
	}
}
