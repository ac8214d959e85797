/*
 * Serializable record that ReportUploader fills and turns into JSON: a yyyyMMdd day number and a
 * map from action name to count.
 */
package com.lordera.report.data;

import java.io.Serializable;
import java.util.Map;

public class ReportModel implements Serializable {

	private static final long serialVersionUID = -1L;
	
	public int date8;
	public Map<String, Integer> normal;

}
