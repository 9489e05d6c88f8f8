package com.jalvadex.DB;

import java.util.HashMap;

/**
 * clone must return a new instance, because find fills one per row.
 */
public interface DBInfo {

	/* return table name */
	String getTable();

	/* return map of column-values pairs */
	HashMap<String, String> getColumnValuesMap();

	/* implement by taking column-value and mapping it to corresponding variables (if any id defined for that particular column) */
	void mapValueOf(String col, String val);

	/* copy of this model */
	DBInfo clone();

}
