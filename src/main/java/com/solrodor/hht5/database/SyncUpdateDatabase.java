/*
 * Downloads SQL update scripts from the proxy server, stores them in the local sync table, then
 * runs the stored scripts whose effective date has come and deletes the ones that ran.
 * doInBackground downloads first, in up to five rounds. Each non-empty batch is inserted, and the
 * sync number of its last script is passed to updateSyncUpdateNo; createUpdateRequest builds each
 * request from loadSyncUpdateNo. A reply's text is cut at its last ";", split into rows, and only
 * rows with more than two ":"-separated fields are kept. A too-many reply shows a toast on the
 * main thread, and a broadcast announces when the whole task is done.
 */
package com.solrodor.hht5.database;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.database.UpdateRequest;
import com.solrodor.hht5.contracts.database.UpdateResponse;
import com.solrodor.hht5.tasklist.PartialSqlScript;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class SyncUpdateDatabase extends AsyncTask<Void, Void, Void> {
    private static final String EMPTY_TEXT = "";
    /**
     * Separator between scripts in a reply. It is a semicolon; the parsing in getScripts depends
     * on it.
     */
    private static final String COMMA = ";";
    /**
     * Reply types from UpdateResponse.getType(). Only HAS_DATA yields script text and TOO_MANY
     * shows the toast; END_OFF and any other value give empty text.
     */
    private static final int TYPE_HAS_DATA = 0;
    private static final int TYPE_END_OFF = 1;
    private static final int TYPE_TOO_MANY = 2;
    /**
     * Caps one run at five download rounds, so it fetches at most five batches however many are
     * waiting.
     */
    private static final int MAX_DOWNLOAD_TIMES = 5;
    private ProxyServer proxyServer;
    private Context context;
    private InfoDatabaseHelper helper = InfoDatabaseHelper.infoDatabaseHelper();

    public SyncUpdateDatabase(Context context) {
        this.context = context;
        this.proxyServer = new ProxyServer();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Download comes first, so scripts fetched in this run that are already effective also run
        // in this same pass.
        downloadUpdateScripts();
        executeTodayEffectiveScripts();
        return null;
    }

    /**
     * Shows the too-many tip on the main thread: the download's thread has no looper to toast on.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        Toast.makeText(context, R.string.sync_update_database_failure, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Sent from onPostExecute on the main thread, after both the download and the execution
        // steps have finished.
        context.sendBroadcast(new Intent("com.solrodor.hht5.database.UPDATE_COMPLETED"));
    }

    private void downloadUpdateScripts() {
        // Empty text from a null, too-many or end reply gives an empty batch and ends the loop
        // before the cap.
        for (int index = 0; index < MAX_DOWNLOAD_TIMES; ++index) {
            List<PartialSqlScript> scripts = downloadOnce();
            if (scripts.isEmpty()) {
                break;
            }
            // The batch is stored before the sync number advances. For example, a batch whose last
            // script has sync number "120" makes the next request ask from "120".
            insertScripts(scripts);
            String maxSyncNo = getMaxSyncNo(scripts);
            updateSyncNo(maxSyncNo);
        }
    }

    private void executeTodayEffectiveScripts() {
        List<PartialSqlScript> scripts = helper.loadTodayEffectiveScripts();
        // Only scripts that ran without an exception are deleted. Failed ones stay in the table,
        // still dated on or before today, so the next run tries them again.
        deleteScripts(executeScripts(scripts));
    }

    private List<PartialSqlScript> downloadOnce() {
        UpdateRequest request = createUpdateRequest();
        String lines = doDownload(request);
        List<String> scripts = getScripts(lines);

        List<PartialSqlScript> partialSqlScripts;
        if (scripts.isEmpty()) {
            partialSqlScripts = Lists.newArrayList();
        } else {
            Iterable<PartialSqlScript> transToPartialSqlScripts = transToPartialSqlScripts(scripts);
            // Iterables.transform is lazy; copying it into a list parses each row once, here, and
            // not on every iteration.
            partialSqlScripts = Lists.newArrayList(transToPartialSqlScripts);
        }
        return partialSqlScripts;
    }

    private UpdateRequest createUpdateRequest() {
        String zoneCode = Configuration.getLoginSessionOriginCode();
        String maxSyncNo = InfoDatabaseHelper.infoDatabaseHelper().loadSyncUpdateNo();
        return new UpdateRequest(zoneCode, maxSyncNo);
    }

    private String doDownload(UpdateRequest request) {
        String lines = EMPTY_TEXT;
        UpdateResponse response = proxyServer.syncUpdateDatabase(request);
        // A null response is treated like a reply with no data, which stops the download loop.
        if (response == null) {
            return EMPTY_TEXT;
        }
        int type = response.getType();
        switch (type) {
            case TYPE_HAS_DATA:
                lines = response.getScripts();
                break;
            case TYPE_TOO_MANY:
                // Called from the background thread; onProgressUpdate then shows the toast on the
                // main thread. lines stays empty, so the loop stops.
                publishProgress();
                break;
            default:
                break;
        }
        return lines;
    }


    private Iterable<PartialSqlScript> transToPartialSqlScripts(List<String> rows) {
        return Iterables
                .transform(
                        Iterables.filter(rows, new Predicate<String>() {
                            @Override
                            public boolean apply(String input) {
                                // split drops trailing empty strings. So "7:a:sql" gives 3 parts
                                // and is kept, while "7:sql" and "7:a:" give 2 and are dropped.
                                return input.split(":").length > 2;
                            }
                        }),
                        new Function<String, PartialSqlScript>() {
                            @Override
                            public PartialSqlScript apply(String row) {
                                return new PartialSqlScript(row);
                            }
                        }
                );
    }

    private List<String> getScripts(String lines) {
        List<String> scripts;
        // Text after the last ";" is treated as an incomplete row and discarded. For example,
        // "a:b:c;d:e:f;g" keeps "a:b:c;d:e:f;" and splits it into two rows. A ";" inside a script
        // would also split it.
        if (!StringUtil.isBlank(lines) && lines.contains(COMMA)) {
            int lastCommaIndex = lines.lastIndexOf(COMMA);
            String substring = lines.substring(0, lastCommaIndex + 1);
            String[] split = substring.split(COMMA);
            scripts = Arrays.asList(split);
        } else {
            scripts = Lists.newArrayList();
        }
        return scripts;
    }

    private List<PartialSqlScript> executeScripts(Iterable<PartialSqlScript> todayEffectiveList) {
        SQLiteDatabase database = helper.getDatabase();

        List<PartialSqlScript> executed = Lists.newArrayList();
        for (PartialSqlScript bean : todayEffectiveList) {
            String sql = bean.script;
            // Each script runs on its own, with no transaction. A failing script does not undo
            // earlier ones, and later ones still run.
            if (doExecuteSQL(database, sql) == 1) {
                executed.add(bean);
            }
        }
        return executed;
    }

    private int doExecuteSQL(SQLiteDatabase database, String sql) {
        int result = 0;
        try {
            database.execSQL(sql);
            result = 1;
        } catch (RuntimeException e) {
            // The exception is logged and swallowed, so one bad script neither stops the others
            // nor fails the task.
            Log.e("SyncUpdateDatabase", "Update script failed to execute: " + sql, e);
        }
        return result;
    }

    private int deleteScripts(List<PartialSqlScript> todayEffectiveList) {
        return helper.deleteSyncUpdateScripts(todayEffectiveList);
    }

    private int insertScripts(Iterable<PartialSqlScript> pendingValidateList) {

        int result = 0;
        for (PartialSqlScript sqlScript : pendingValidateList) {
            int appending = doInsertSQL(helper, sqlScript);
            result += appending;
        }
        return result;
    }

    private int doInsertSQL(InfoDatabaseHelper helper, PartialSqlScript sqlScript) {
        return helper.insertSyncUpdateScript(sqlScript);
    }

    private void updateSyncNo(String maxSyncNo) {
        helper.updateSyncUpdateNo(maxSyncNo);
    }

    private String getMaxSyncNo(List<PartialSqlScript> scripts) {
        // Precondition: the list is non-empty; downloadUpdateScripts checks this first. The last
        // script's number is used as is, with no comparison, so this relies on the reply being in
        // sync-number order.
        PartialSqlScript lastScript = scripts.get(scripts.size() - 1);
        return lastScript.syncNo;
    }
}
