/*
 * Serializable base for report table rows that supplies an auto-incremented long primary key.
 */
package com.lordera.report.db.table;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class BaseReportEntity implements Serializable{
	
	private static final long serialVersionUID = -1L;
	
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	public long id; // 主键ID
}
