package com.lordera.report.db.table;

import com.zalsara.lbase.orm.db.annotation.Table;

/**
 * How many times one action (a request URL) was counted, and when the count last changed.
 */
@Table("action_count")
public class ActionCountEntity extends BaseReportEntity {
	private static final long serialVersionUID = -1L;

	public String action;
	public long time;
	public long updateTime;
	public int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
