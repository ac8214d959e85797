package com.mitera.bradelia.data.db.dao;

/**
 * The statistics queue's table (AnalyticsBean rows); AnalyticsDbThread writes it through the app
 * database.
 */
public class AnalyticsDao {
}
