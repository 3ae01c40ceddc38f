/*
 * Loads today's workload counters from the runtime database through BaseModelSyncLoader with a
 * Void input. load() passes null as that ignored input, and doLoad delegates to the database
 * helper.
 */
package com.solrodor.hht5.domain;

import android.content.Context;

import com.solrodor.hht5.database.RuntimeDatabaseHelper;

public class DailyWorkloadStatisticsLoader extends BaseModelSyncLoader<Void, DailyWorkloadStatistics> {
    /**
     * The helper is fetched once, when the loader is constructed, and reused by every load.
     */
    private final RuntimeDatabaseHelper helper = RuntimeDatabaseHelper.runtimeDatabaseHelper();

    public DailyWorkloadStatisticsLoader(Context context){}

    public
    void load() {
        load(null);
    }

    @Override
    protected DailyWorkloadStatistics doLoad(Void ignored) {
        return helper.loadWorkloadStatisticsToday();
    }
}
