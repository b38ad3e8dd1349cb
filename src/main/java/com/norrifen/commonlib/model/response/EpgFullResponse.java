/*
 * Wraps the list of programme entries that Gson reads from the JSON key prog; the list stays null
 * when that key is absent.
 */
package com.norrifen.commonlib.model.response;

import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.model.Epg;

import java.io.Serializable;
import java.util.List;

public class EpgFullResponse implements Serializable {
	private static final long serialVersionUID = -1623459229522823568L;
	
	@SerializedName("prog")
	protected List<Epg> mShowList;

	public List<Epg> getShowList() {
		return mShowList;
	}

	public void setShowList(List<Epg> mShowList) {
		this.mShowList = mShowList;
	}
}
