/*
 * Runs BackgroundTaskBase subclasses named in start intents. onStartCommand builds the class
 * through its Context constructor and posts it as a message to a handler thread, at the front of
 * the queue for high priority. The handler then hands each task to a pool of three threads.
 * submitTask is the static entry point that builds and sends such an intent. Two
 * SmsMessageReceiver instances stay registered while the service lives; onDestroy unregisters
 * them, quits the handler thread and shuts down the pool.
 */
package com.solrodor.hht5.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.sms.SmsMessageReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class BackgroundTaskService extends Service {

    private final class TaskRunner extends Handler {
        public TaskRunner(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            final BackgroundTaskBase backgroundTaskBase = (BackgroundTaskBase) msg.obj;
            log.debug("before task execute:" + backgroundTaskBase.getClass().getName());
            final long millsBeforeExecute = System.currentTimeMillis();

            // execute returns once the pool has accepted the task, so the time logged below covers
            // that hand-off, not the task's own run.
            poolExecutor.execute(backgroundTaskBase);

            final long timeElapsed = System.currentTimeMillis() - millsBeforeExecute;
            log.debug("after task executed, time elapsed:" + timeElapsed);
        }
    }

    private static final String BACKGROUND_TASK_SERVICE = "BackgroundTaskService";
    private volatile Looper          looper;
    private volatile TaskRunner      taskRunner;
    private SmsMessageReceiver       smsMessageReceiver;
    private SmsMessageReceiver       smsMessageStatusReceiver;
    private ExecutorService          poolExecutor       = Executors.newFixedThreadPool(3);
    private Logger                   log                = Logger.getLogger(getClass());

    @Override
    public void onCreate() {
        // Cannot run general time consuming work here, like IO, network work,
        // etc.; basic initialization is ok.
        super.onCreate();
        final HandlerThread thread = new HandlerThread(BACKGROUND_TASK_SERVICE);
        thread.start();
        looper = thread.getLooper();
        taskRunner = new TaskRunner(looper);
        initAndRegisterReceiver();
    }

    private void initAndRegisterReceiver() {
        initAndRegisterSmsReceiver();
        initAndRegisterSmsStatusReceiver();
    }

    private void initAndRegisterSmsStatusReceiver() {
        final IntentFilter smsStatusFilter = new IntentFilter();
        // A separate receiver instance handles this action, so each of the two can be unregistered
        // on its own.
        smsStatusFilter.addAction("SENT_SMS_ACTION");
        smsMessageStatusReceiver = new SmsMessageReceiver();
        registerReceiver(smsMessageStatusReceiver, smsStatusFilter);
    }

    private void initAndRegisterSmsReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest filter priority places this receiver ahead of lower-priority receivers of
        // the ordered SMS broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        smsMessageReceiver = new SmsMessageReceiver();
        registerReceiver(smsMessageReceiver, filter);
    }

    private void executeTask(final BackgroundTaskBase task, final int startId) {
        final Message msg = taskRunner.obtainMessage();
        msg.arg1 = startId;
        msg.obj = task;
        // Priority only changes the order in which the handler passes tasks to the pool. Inside
        // the pool, tasks start in arrival order as threads free up.
        switch (task.getPriority()) {
            case NORMAL_PRIORITY:
                taskRunner.sendMessage(msg);
                break;
            case HIGH_PRIORITY:
                taskRunner.sendMessageAtFrontOfQueue(msg);
                break;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Class taskClass = (Class) intent.getSerializableExtra("taskClass");
        BackgroundTaskBase taskBase = null;
        try {
            taskBase = (BackgroundTaskBase) taskClass.getDeclaredConstructor(Context.class).newInstance(
                    getApplicationContext());
            executeTask(taskBase, startId);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // If the process is killed, the system restarts the service and delivers this intent
        // again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(smsMessageReceiver);
        unregisterReceiver(smsMessageStatusReceiver);
        looper.quit();
        // shutdown lets tasks already handed to the pool finish but rejects new ones.
        poolExecutor.shutdown();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public static void submitTask(final Class<? extends BackgroundTaskBase> taskClass) {
        final Context context = HHT5Application.getInstance();
        final Intent intent = new Intent(context, BackgroundTaskService.class);
        intent.putExtra("taskClass", taskClass);
        context.startService(intent);
    }
}
