/*
 * Stores one search label in the "search" table and uses the label itself as the primary key in
 * column "id", so each distinct label occupies one row.
 */
package com.norrifen.commonlib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SearchItem.TABLENAME)
public class SearchItem implements Serializable{

	    private static final long serialVersionUID = -8922348913915476969L;
	    final static String TABLENAME = "search";

	    public SearchItem()
	    {}
	    
	    public SearchItem(String label)
	    {
	    	mLabel = label;
	    }
	    
	    @DatabaseField (id = true, unique = true, canBeNull = false, columnName = "id")
	    private String mLabel;

		public String getLabel() {
			return mLabel;
		}

		public void setmLabel(String mLabel) {
			this.mLabel = mLabel;
		}
}
