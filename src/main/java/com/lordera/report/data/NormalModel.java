/*
 * Serializable holder of four public int fields whose names match the action strings that
 * ReportUploader compares against.
 */
package com.lordera.report.data;

import java.io.Serializable;

public class NormalModel implements Serializable {

	private static final long serialVersionUID = -1L;

	public int kz_mcp_c;
	public int kz_mcp_f;
	public int kz_mcp_r;
	public int kz_mcp_s;
}
