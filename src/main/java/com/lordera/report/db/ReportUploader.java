/*
 * Counts actions in a database table and sends the counts as a JSON report at most once per local
 * day. recordAction queues an increment or decrement on the provider's executor. dealReport runs
 * once the deadline kept in prefs has passed. It then either resends the on-disk cache file, or
 * builds a ReportModel from the table, writes it to the cache and empties the table, and hands the
 * JSON to the callback. The callback must later call onSuccess or onFailure, which clear the
 * uploading flag; the instance monitor guards that flag and keeps the table snapshot separate from
 * new counts.
 */
package com.lordera.report.db;

import android.text.TextUtils;

import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.lordera.util.GsonHolder;
import com.lordera.util.NetworkUtils;
import com.lordera.e.file.FileUtils;
import com.lordera.report.ReportCallback;
import com.lordera.report.ReportManager;
import com.lordera.report.ReportStatusListener;
import com.lordera.report.data.ReportModel;
import com.lordera.report.db.table.ActionCountEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ReportUploader implements ReportStatusListener {
	
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static ReportUploader INSTANCE = new ReportUploader();
	
	/**
	 * While true, dealReport returns at once; it is set before the background work and cleared on
	 * an empty report, onSuccess or onFailure.
	 */
	private boolean uploading = false;
	
	private ReportUploader(){
		
	}
	
	public static ReportUploader getInstance(){
		return INSTANCE;
	}
	
	public void recordAction(final String action){

		// With no executor the action is dropped, not counted.
		if(ReportManager.getProvider().getExecutor() == null){
			return;
		}
		
		if("kz_mcp_c".equals(action) || "kz_mcp_f".equals(action)
				|| "kz_mcp_r".equals(action) || !"kz_mcp_s".equals(action)){
			
		}
		
		// mcp_f 且未联网时，撤回一次 mcp_c 计数
		if("kz_mcp_f".equals(action) 
				&& !NetworkUtils.isNetworkConnected(ReportManager.getContext())){
			ReportManager.getProvider().getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					decrementCount("kz_mcp_c");
				}
			});
		}else{
			// Any other action, and kz_mcp_f while a network is connected, adds one to its own row
			// off the caller's thread.
			ReportManager.getProvider().getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					incrementCount(action);
				}
			});
		}
	}
	
	/**
	 * 获取上传数据，并上传成功后，做相应的处理，需要ReportStatusListener调用方
	 */
	public void dealReport(final ReportCallback callback){
		ReportManager.getProvider().log("upload","===upload===dealReport=====");
		// A null callback does nothing and leaves the flag untouched.
		if(callback != null){
			synchronized (this) {
				if(uploading){
					return;
				}
				// Prefs hold the earliest time the next upload may start, always the end of some
				// local day.
				long lastTime = ReportManager.getPrefs().getLong("last_report_time");
				
				// The very first call only seeds the deadline with the end of today, so nothing is
				// sent until the following day.
				if(lastTime == 0){
					long time = getEndOfToday();
					ReportManager.getPrefs().putLong("last_report_time", time);
					return;
				}
				
				// If the deadline is still ahead, skip: seeded at 23:59:59.999 today, calls later
				// today return here, and the first call tomorrow goes on.
				if((System.currentTimeMillis() - lastTime) < 0){
					return;
				}
				
				// Checked before the flag is set, so a missing executor cannot leave uploading
				// stuck at true.
				if(ReportManager.getProvider().getExecutor() == null){
					return;
				}
				uploading = true;
			}
			ReportManager.getProvider().getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					List<ReportModel> report = new ArrayList<ReportModel>();
					String reportStr = null;
					try {
						// An existing cache holds a report that was built but never confirmed; it
						// is resent as is, and counts recorded since then stay in the table for a
						// later report.
						if (hasCacheFile()) {
							File cache = new File(FileUtils.getDiskCacheDir(ReportManager.getContext()),
									"report_cache.txt");
							reportStr = FileUtils.readString(cache);
							ReportManager.getProvider().log("upload","===read from cache=====:" + reportStr);
						}else synchronized (ReportUploader.this) {
							QueryBuilder qb = new QueryBuilder(ActionCountEntity.class);
							List<ActionCountEntity> tmp = ReportManager.getDatabase().query(qb);
							// A non-null empty list still yields one model with an empty map, so a
							// report with no counts is sent.
							if (tmp != null) {
								ReportModel model = new ReportModel();
								model.date8 = getDate8();
								model.normal = new HashMap<String, Integer>();
								for (ActionCountEntity e : tmp) {
									model.normal.put(e.action, e.count);
								}
								report.add(model);
							}
							if (report != null && report.size() > 0) {
								reportStr = GsonHolder.getGson().toJson(report);
								File cache = new File(FileUtils.getDiskCacheDir(ReportManager.getContext()),
										"report_cache.txt");
								if (cache.exists()) {
									cache.delete();
								}
								ReportManager.getProvider().log("upload","===read from db=====:" + reportStr);
								// The cache is written before the table is cleared, so the counts
								// survive in the file if the upload fails.
								FileUtils.writeString(cache, reportStr);
								ReportManager.getDatabase().deleteAll(ActionCountEntity.class);
							}
						}
					} catch (Exception e) {
						ReportManager.getProvider().log("upload","===upload===error=====:" + e);
						// If the failure came after the model was built, the cache file is removed
						// and nothing is sent.
						if (report.size() > 0) {
							reportStr = null;
							new File(FileUtils.getDiskCacheDir(ReportManager.getContext()),
									"report_cache.txt").delete();
						}
					}
					
					// Non-empty JSON goes to the callback with this object as listener, and
					// uploading stays true until it reports back; otherwise the flag is cleared
					// here.
					if(!TextUtils.isEmpty(reportStr)){
						callback.onReport(reportStr, ReportUploader.this);
					}else{
						synchronized (ReportUploader.this) {
							uploading = false;
						}
					}
				}
		  });
		}
	}
	
	private boolean hasCacheFile(){
		File cache = new File(FileUtils.getDiskCacheDir(ReportManager.getContext()),
										"report_cache.txt");
		return cache.exists();
	}
	
	/**
	 * Adds one to the first row matching the action, or inserts a new row with count 1 if none
	 * exists.
	 */
	private synchronized void incrementCount(String action){
		QueryBuilder qb = new QueryBuilder(ActionCountEntity.class);
		qb.where("action=?",action);
		List<ActionCountEntity> tmp = ReportManager.getDatabase().query(qb);
		if(tmp != null && tmp.size() > 0){
			ActionCountEntity e = tmp.get(0);
			e.setCount(e.getCount() + 1);
			e.setUpdateTime(System.currentTimeMillis());
			ReportManager.getDatabase().update(e);
		}else{
			ActionCountEntity r = new ActionCountEntity();
			r.action = action;
			r.time = System.currentTimeMillis();
			r.updateTime = r.time;
			r.count = 1;
			r.setUpdateTime(System.currentTimeMillis());
			ReportManager.getDatabase().insert(r);
		}
	}
	
	/**
	 * Subtracts one but never goes below zero; if no row matches, nothing changes.
	 */
	private synchronized void decrementCount(String action){
		QueryBuilder qb = new QueryBuilder(ActionCountEntity.class);
		qb.where("action=?",action);
		List<ActionCountEntity> tmp = ReportManager.getDatabase().query(qb);
		if(tmp != null && tmp.size() > 0){
			ActionCountEntity e = tmp.get(0);
			if(e.getCount() > 0) {
				e.setCount(e.getCount() - 1);
			}
			e.setUpdateTime(System.currentTimeMillis());
			ReportManager.getDatabase().update(e);
		}
	}
	
	/**
	 * Last millisecond of the current day in the default time zone.
	 */
	private long getEndOfToday(){
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTimeInMillis();
	}
	
	/**
	 * Builds the year followed by a two-digit month and day: month 3 and day 7 become "03" and
	 * "07", so the number ends in 0307.
	 */
	private static int getDate8() {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String yearStr = String.valueOf(year), monthStr = String.valueOf(month), dayStr = String.valueOf(day);
		if(monthStr.length() == 1){
			monthStr = "0" + monthStr;
		}
		if(dayStr.length() == 1){
			dayStr = "0" + dayStr;
		}
		return Integer.valueOf(yearStr + monthStr + dayStr);
	}

	/**
	 * Clears the flag, drops the sent cache, and moves the deadline to the end of today so the
	 * next upload waits a day.
	 */
	@Override
	public void onSuccess() {
		synchronized (this) {
			uploading = false;
		}
		File cache = new File(FileUtils.getDiskCacheDir(ReportManager.getContext()),
						"report_cache.txt");
		if(cache.exists()){
			cache.delete();
		}
		long time = getEndOfToday();
		ReportManager.getPrefs().putLong("last_report_time", time);
		ReportManager.getProvider().log("upload","===upload===onSuccess=====");
	}

	/**
	 * Only clears the flag: the cache file stays, and the next dealReport sends it again.
	 */
	@Override
	public void onFailure() {
		synchronized (this) {
			uploading = false;
		}
		ReportManager.getProvider().log("upload","===upload===onFail=====");
	}
	
}
