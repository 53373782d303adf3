/*
 * Runs in the background after being started, for example by MyFirebaseMessagingService when a
 * push arrives. Everything is armed in onCreate: the uptime log, the daily push and the 20:00
 * alarm. Both timer tasks share one java.util.Timer, so they run one after another on its single
 * thread until onDestroy cancels it. PushSomething stores the last notification date in default
 * SharedPreferences under "day", which limits it to one reminder per calendar date no matter how
 * often it is triggered.
 */
package com.zallavik.blockpuzzle.summer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started-only service. While it lives, an hourly timer logs how many hours it has been running,
 * a daily timer shows the 20:00 reminder, and an alarm at 20:00 calls BootReceiver.
 */
@SuppressLint("SimpleDateFormat")
public class NodieSevice extends Service {


    /**
     * Hours counted by the hourly task; it is read and incremented only on the timer thread after
     * onCreate.
     */
    int time_life;

    SharedPreferences sp;
    SharedPreferences.Editor edit;
    /**
     * One Timer means one worker thread, so the hourly log and the daily push never run at the
     * same time.
     */
    Timer timer = new Timer();

    @Override
    public void onCreate() {
        super.onCreate();
        time_life=0;
        Firebase.getInstance(getApplicationContext()).logEvent("服务运行时长", time_life);
        startTime1();
        startTime8();
        BeginNotice();
    }

    @SuppressWarnings("deprecation")
    @Override

    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is passed in the flags position of the superclass call; the return value is
        // whatever the superclass decides.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // Cancels both scheduled tasks. The alarm set by BeginNotice is not touched and still
        // fires.
        timer.cancel();
        // Goes to any receiver registered for this action.
        sendBroadcast(new Intent("com.example.service_destory"));
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Wraps an empty Intent under request code 1, with the caller's flags passed through
     * unchanged.
     */
    public  PendingIntent getDefalutIntent(int flags){
        return PendingIntent.getActivity(this,1, new Intent(), flags);
    }


    public void BeginNotice(){
        Calendar cal = Calendar.getInstance();

        // Always targets 20:00 today. If that time has already passed, AlarmManager delivers the
        // alarm right away instead of waiting for tomorrow.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 0);
        //每晚的8点提醒
        long firstime= cal.getTimeInMillis();
        AlarmManager am= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this,BootReceiver.class);
        intent.setAction( "com.example.clock");
        // Request code 0 with the same action yields an equal PendingIntent, so each call replaces
        // the earlier one-shot alarm rather than adding another.
        PendingIntent sender=PendingIntent.getBroadcast(this,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, firstime,sender);

    }

    /**
     * pushType is not read. The work runs on a new thread, so the preference I/O and notification
     * build stay off the caller's thread.
     */
    protected void  PushSomething(int pushType){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These fields are overwritten on every call.
                sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                edit=sp.edit();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM:dd");

                String date = dateFormat.format(new Date(System.currentTimeMillis())).toString();//获取当前时间
                String day=sp.getString("day","-1");//获取上次通知的日期

                // The default "-1" never equals an "MM:dd" string, so the first run always passes.
                // For example, a stored "07:14" against today's "07:15" sends and stores "07:15",
                // and later calls on the same date do nothing.
                if (!day.equals(date)||day.equals("-1")){//先根据时间来判断，

                    // The date is committed before the notification is built, so today counts as
                    // done even if building or posting fails later.
                    edit.putString("day", date);
                    edit.commit();

                    String message="";
                    Random rand = new Random();                         //随机选择三条消息之一
                    // nextInt(3) yields 0 to 2; the event and the "dayNum" extra carry it as 1 to
                    // 3.
                    int i1 =rand.nextInt(3);
                    switch (i1) {
                        case 0:
                            message = "You have an unfinished game,Continue it!";
                            break;
                        case 1:
                            message = "You have unfinished Daily Challeges. Come to solve it!";
                            break;
                        case 2:
                            message = "You are so good at cards,do you want to Draw 3?";
                            break;
                    }
                    Firebase.getInstance(getApplicationContext()).logEvent("SendNum", (i1+1)+"");

                    Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                    notificationIntent.putExtra("click",1);
                    notificationIntent.putExtra("dayNum",i1+1);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent and
                    // replaces its extras with this push's values.
                    PendingIntent contentItent = PendingIntent.getActivity(NodieSevice.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext());
                    nb.setContentTitle("Solitaire")
                            .setContentText(message)
                            .setContentIntent(contentItent)
                            .setTicker("Solitaire")
                            .setWhen(System.currentTimeMillis()) // 设置该通知发生的时间
                            .setAutoCancel(true)
                            .setOngoing(false) //true设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                            .setDefaults(Notification.DEFAULT_SOUND)//向通知添加默认声音
                            .setSmallIcon(R.drawable.ic_launcher);

                    Notification notification = nb.build();
                    nm.notify(0, notification);
                }
            }
        }).start();
    }


    /**
     * function:  每天定时任务  ---20:00 点触发
     */
    private void startTime8(){
        // Milliseconds keep their current value. If 20:00 has already passed, Timer runs the task
        // at once, then every 24 hours after that run.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        //定时任务的执行 ，第一个参数是执行的任务；第二个参数是开始执行的时间，
        // 第三个参数是间隔多少毫秒执行一次；该方法表示从calendar所表示的时间开始，
        // 每隔一天执行一次定时任务
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                PushSomething(2);
            }
        }, calendar.getTime(), DateUtils.DAY_IN_MILLIS);//24小时
    }

    //启动timer计时器
    private void startTime1(){
        // The zero delay makes the first run immediate, so 0 is logged again right after
        // onCreate's log; the n-th run logs n-1 because the increment follows the log.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                logUptime();
                time_life++;
            }
        },0,DateUtils.HOUR_IN_MILLIS);//每小时触发一次
    }

    public void logUptime(){
        Firebase.getInstance(getApplicationContext()).logEvent("服务运行时长", time_life);
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }
}
