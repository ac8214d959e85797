package com.mitera.bradelia.data.db.dao;

/**
 * The list-exposure table (ListAnalyticsBean rows); AnalyticsDbThread writes it through the app
 * database.
 */
public class ListAnalyticsDao {
}
