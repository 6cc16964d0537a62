/*
 * Receives Firebase Cloud Messaging data messages about rides and, for each, either opens a screen
 * at once, updates an already running LiveTrackingActivity in place, or posts a system
 * notification whose tap opens the screen. onMessageReceived turns the data map into a JSONObject,
 * reads fnct, title and message, and runs the branch whose fnct value matches. Inside a branch,
 * the choice depends on whether a user id is stored in Prefs, on isRunningInForeground, and on
 * flags in Constants and Prefs that the ride screens keep. sendNotification uses a counter stored
 * in Prefs under NOTI_ID as both the pending-intent request code and the notification id, then
 * increments it. onNewToken saves a new registration token to two preference files and broadcasts
 * it inside the app.
 */
package com.ixtavia.notification;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtavia.Activity.Authentication.LoginActivity;
import com.ixtavia.Activity.CustomerInvoiceSummaryActivity;
import com.ixtavia.Activity.LiveTrackingActivity;
import com.ixtavia.Activity.RideDetailActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.MainActivity;
import com.ixtavia.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclass of FirebaseMessagingService; the onMessageReceived and onNewToken callbacks drive all
 * the work below.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static reference set by the constructor, so it points to the most recently constructed
     * object of this class.
     */
    public static MyFirebaseMessagingService instance;

    /**
     * Runs for every construction, recording the new object in instance and writing a log line at
     * error level.
     */
    public MyFirebaseMessagingService(){
        instance = this;
        Log.e("AppInBg Notification",  "Come : true");
    }

    /**
     * Returns instance, constructing one with new only when none has been recorded yet;
     * synchronized so two threads calling at once cannot both see null and both construct.
     */
    public static synchronized MyFirebaseMessagingService getInstance(){
        if(instance == null){
            instance = new MyFirebaseMessagingService();
        }
        return instance;
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        // Initializes the default FirebaseApp with this service as context before the payload is
        // read.
        FirebaseApp.initializeApp(this);

        // Only the data payload is used; any notification payload on the message is ignored here.
        Map<String, String> data = remoteMessage.getData();
        // JSONObject built from the String map holds every value as a string, so getDouble below
        // parses text, e.g. "12.97" becomes 12.97, and a non-numeric value throws.
        JSONObject jsonObject = new JSONObject(data);
        Log.e("Object",jsonObject.toString());
        try{
            // getString throws JSONException when a key is absent, so fnct, title and message are
            // required for every message; without them the catch at the end only prints the error
            // and nothing is shown.
            String fnct=jsonObject.getString("fnct");
            String title=jsonObject.getString("title");
            String message=jsonObject.getString("message");

            // New ride request: user_id, request_id and both pickup coordinates must all be
            // present, or an exception ends handling before any screen or notification.
            if(fnct.equals("add_new_request")){
                String userId=jsonObject.getString("user_id");
                String request_Id=jsonObject.getString("request_id");
                double pick_up_lat=jsonObject.getDouble("ride_latitude");
                double pick_up_lng=jsonObject.getDouble("ride_longitude");

                // In the foreground the target screen is started directly; in the background the
                // same intent is wrapped in a notification and opens only when tapped.
                if(isRunningInForeground()){
                    // An empty stored USER_ID counts as logged out; the login screen is started
                    // with CLEAR_TASK and NEW_TASK so it replaces the whole back stack instead of
                    // landing on top of it.
                    if(Prefs.getString(Constants.USER_ID,"").equals("")){
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from
                        // a service context rather than from an activity.
                        startActivity(new Intent(this, RideDetailActivity.class)
                                .putExtra("from_notification",true)
                                .putExtra("user_id",userId)
                                .putExtra("request_id",request_Id)
                                .putExtra("ride_latitude",pick_up_lat)
                                .putExtra("ride_longitude",pick_up_lng)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }else {
                    // Background and logged out: the login intent is not started but put behind a
                    // notification that shows the server's title and message.
                    if(Prefs.getString(Constants.USER_ID,"").equals("")){
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        sendNotification(message,title,intent);
                    }else{
                        sendNotification(message,title,new Intent(this,RideDetailActivity.class)
                                .putExtra("from_notification",true)
                                .putExtra("user_id",userId)
                                .putExtra("request_id",request_Id)
                                .putExtra("ride_latitude",pick_up_lat)
                                .putExtra("ride_longitude",pick_up_lng)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }if(fnct.equals("accept_request")){
                // Request accepted: only request_id is needed beyond the common fields.
                String request_Id=jsonObject.getString("request_id");
                if(isRunningInForeground()){
                    if(Prefs.getString(Constants.USER_ID,"").equals("")){
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        // When RideDetailActivity is open for this same request (IS_RIDE_DETAIL
                        // true and OPEN_RIDE_DETAIL equal to request_id), its progress bar is
                        // stopped through the static getInstance before live tracking is started;
                        // the intent is the same in both cases.
                        if (Prefs.getBoolean(Constants.IS_RIDE_DETAIL, false) && request_Id.equals(Prefs.getString(Constants.OPEN_RIDE_DETAIL, ""))) {
                            RideDetailActivity.getInstance().stopProgressBar();
                            startActivity(new Intent(this, LiveTrackingActivity.class)
                                    .putExtra("from_notification", true)
                                    .putExtra("request_id", request_Id)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            startActivity(new Intent(this, LiveTrackingActivity.class)
                                    .putExtra("from_notification", true)
                                    .putExtra("request_id", request_Id)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                }else {
                    // In the background this branch makes no login check; the notification always
                    // opens LiveTrackingActivity for the request.
                    sendNotification(message,title,new Intent(this,LiveTrackingActivity.class)
                            .putExtra("from_notification",true)
                            .putExtra("request_id",request_Id)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            // Driver arriving: foreground state is not consulted, only login and whether the
            // tracking screen is running.
            if(fnct.equals("arriving")){
                String request_Id=jsonObject.getString("request_id");
                if(Prefs.getString(Constants.USER_ID,"").equals("")){
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    sendNotification(message,title,intent);
                }else{
                    // Constants.isRunningLiveTrackingActivity is a static flag read as "tracking
                    // screen is alive"; request_id is assigned on that instance before
                    // notificationForDriverArrived so the call acts on this message's request.
                    if (Constants.isRunningLiveTrackingActivity) {
                        LiveTrackingActivity.getInstance().request_id = request_Id;
                        LiveTrackingActivity.getInstance().notificationForDriverArrived();
                    } else {
                        // When tracking is not running, the notification opens it with
                        // driver_arrived set to true alongside the request id.
                        sendNotification(message,title,new Intent(this, LiveTrackingActivity.class)
                                .putExtra("from_notification", true)
                                .putExtra("request_id", request_Id)
                                .putExtra("driver_arrived",true)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
            // Ride started: driver_id and request_id are required; driver_id is passed on under
            // the extra key user_id.
            if(fnct.equals("started")){
                String driverID=jsonObject.getString("driver_id");
                String requestID=jsonObject.getString("request_id");
                if(Prefs.getString(Constants.USER_ID,"").equals("")){
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    sendNotification(message,title,intent);
                }else {
                    if (isRunningInForeground()) {
                        // A running tracking screen gets the new request id and is told through
                        // notificationForStartRide instead of being opened again.
                        if (Constants.isRunningLiveTrackingActivity) {
                            LiveTrackingActivity.getInstance().request_id = requestID;
                            LiveTrackingActivity.getInstance().notificationForStartRide();
                        } else {
                            // Tracking not running but IS_DURATION set with DURATION_REQUEST_ID
                            // equal to this request: the existing LiveTrackingActivity instance is
                            // re-initialized instead of a new one being started.
                            if (Prefs.getBoolean(Constants.IS_DURATION, false) && requestID.equals(Prefs.getString(Constants.DURATION_REQUEST_ID, ""))) {
                                LiveTrackingActivity.getInstance().initialize();
                            } else {
                                // Otherwise a fresh tracking screen is started with ride_begin set
                                // to true.
                                startActivity(new Intent(this, LiveTrackingActivity.class)
                                        .putExtra("from_notification", true)
                                        .putExtra("request_id", requestID)
                                        .putExtra("user_id", driverID)
                                        .putExtra("ride_begin", true)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    } else {
                        // In the background a running tracking screen is still updated directly; a
                        // notification is posted only when it is not running.
                        if (Constants.isRunningLiveTrackingActivity) {
                            LiveTrackingActivity.getInstance().request_id = requestID;
                            LiveTrackingActivity.getInstance().notificationForStartRide();
                        } else {
                            sendNotification(message,title,new Intent(this, LiveTrackingActivity.class)
                                    .putExtra("from_notification", true)
                                    .putExtra("request_id", requestID)
                                    .putExtra("user_id", driverID)
                                    .putExtra("ride_begin", true)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                }
            }
            // Destination changed: the foreground and background branches act alike, either
            // updating a running tracking screen through notificationLocationChange or posting a
            // notification that opens MainActivity.
            if(fnct.equals("add_destination_address")){
                String requestID=jsonObject.getString("request_id");
                if(Prefs.getString(Constants.USER_ID,"").equals("")){
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    sendNotification(message,title,intent);
                }
                else{
                    if (isRunningInForeground()) {
                        if (Constants.isRunningLiveTrackingActivity) {
                            LiveTrackingActivity.getInstance().request_id = requestID;
                            LiveTrackingActivity.getInstance().notificationLocationChange();
                        } else {
                            // Unlike the other events, this notification carries no extras, so
                            // MainActivity opens without the request id.
                            sendNotification(message,title,new Intent(this, MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        if (Constants.isRunningLiveTrackingActivity) {
                            LiveTrackingActivity.getInstance().request_id = requestID;
                            LiveTrackingActivity.getInstance().notificationLocationChange();
                        } else {
                            sendNotification(message,title,new Intent(this, MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                }
            }
            // Hold or resume: status is also required and reaches the tracking screen either as
            // its rideStatus field or as the status extra with ride_hold set to true.
            if(fnct.equals("request_holdtime")){    // for ride hold
                String driverID=jsonObject.getString("driver_id");
                String requestID=jsonObject.getString("request_id");
                String rideStatus=jsonObject.getString("status");
                if(Prefs.getString(Constants.USER_ID,"").equals("")){
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    sendNotification(message,title,intent);
                }else{
                    if (isRunningInForeground()) {
                        if (Constants.isRunningLiveTrackingActivity) {
                            // Both request_id and rideStatus are assigned before
                            // notificationRideHoldResume, so the call sees this message's values.
                            LiveTrackingActivity.getInstance().request_id = requestID;
                            LiveTrackingActivity.getInstance().rideStatus = rideStatus;
                            LiveTrackingActivity.getInstance().notificationRideHoldResume();
                        } else {
                            // Same duration-screen check as for a started ride: a matching
                            // DURATION_REQUEST_ID re-initializes the existing tracking instance.
                            if (Prefs.getBoolean(Constants.IS_DURATION, false) && requestID.equals(Prefs.getString(Constants.DURATION_REQUEST_ID, ""))) {
                                LiveTrackingActivity.getInstance().initialize();
                            } else {
                                // Starts tracking directly with the hold extras, since the app is
                                // in the foreground.
                                startActivity(new Intent(this, LiveTrackingActivity.class)
                                        .putExtra("from_notification", true)
                                        .putExtra("request_id", requestID)
                                        .putExtra("user_id", driverID)
                                        .putExtra("status", rideStatus)
                                        .putExtra("ride_hold", true)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    } else {
                        if (Constants.isRunningLiveTrackingActivity) {
                            LiveTrackingActivity.getInstance().request_id = requestID;
                            LiveTrackingActivity.getInstance().rideStatus = rideStatus;
                            LiveTrackingActivity.getInstance().notificationRideHoldResume();
                        } else {
                            // The background notification carries the same extras as the
                            // foreground start above, so tapping it opens tracking in the same
                            // hold state.
                            sendNotification(message,title,new Intent(this, LiveTrackingActivity.class)
                                    .putExtra("from_notification", true)
                                    .putExtra("request_id", requestID)
                                    .putExtra("user_id", driverID)
                                    .putExtra("status", rideStatus)
                                    .putExtra("ride_hold", true)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                }
            }

            // Ride completed: driver_id and request_id must both be present; driver_id is read but
            // not passed on.
            if(fnct.equals("completed")){    // for ride completed
                String driverID=jsonObject.getString("driver_id");
                String requestID=jsonObject.getString("request_id");

                // clearLastRide runs before any login or foreground check, so it happens for every
                // completed message that has both ids.
                LiveTrackingActivity.clearLastRide();

                // In the foreground no login check is made: a running tracking screen is told, or
                // a matching duration request re-initializes tracking, or a notification opens the
                // invoice summary.
                if(isRunningInForeground()){
                    if(Constants.isRunningLiveTrackingActivity){
                        LiveTrackingActivity.getInstance().request_id=requestID;
                        LiveTrackingActivity.getInstance().notificationForRideComplete();
                    }
                    else if (Prefs.getBoolean(Constants.IS_DURATION, false) && requestID.equals(Prefs.getString(Constants.DURATION_REQUEST_ID, ""))) {
                        LiveTrackingActivity.getInstance().initialize();
                    }  else{
                        // The invoice summary gets only the request id.
                        sendNotification(message,title,new Intent(this, CustomerInvoiceSummaryActivity.class)
                                .putExtra("request_id",requestID)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }else{
                    // In the background a logged-out user is sent to login; otherwise a running
                    // tracking screen is told directly, else the invoice notification is posted.
                    if(Prefs.getString(Constants.USER_ID,"").equals("")){
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        sendNotification(message,title,intent);
                    }else{
                        if(Constants.isRunningLiveTrackingActivity){
                            LiveTrackingActivity.getInstance().request_id=requestID;
                            LiveTrackingActivity.getInstance().notificationForRideComplete();
                        }else{
                            sendNotification(message,title,new Intent(this, CustomerInvoiceSummaryActivity.class)
                                    .putExtra("request_id",requestID)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                }
            }
            // Request rejected: driver_id and request_id are required, and the server message is
            // passed on as the reason.
            if(fnct.equals("rejected")){    // for Request Reject
                String driverID=jsonObject.getString("driver_id");
                String requestID=jsonObject.getString("request_id");

                if (isRunningInForeground()) {
                    // If the ride detail screen is showing this same request, it is refreshed in
                    // place with the message; otherwise a notification opens RideDetailActivity
                    // with cancel set to "cancel" plus the request, message and driver id.
                    if (Prefs.getBoolean(Constants.IS_RIDE_DETAIL, false) && requestID.equals(Prefs.getString(Constants.OPEN_RIDE_DETAIL, ""))) {
                        RideDetailActivity.getInstance().getRefreshForCancel(message);
                    } else {
                        sendNotification(message,title,new Intent(this, RideDetailActivity.class)
                                .putExtra("from_notification", true)
                                .putExtra("cancel", "cancel")
                                .putExtra("request_id", requestID)
                                .putExtra("message", message)
                                .putExtra("user_id", driverID)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }else {
                    // Only the background path checks login before building the cancel
                    // notification.
                    if(Prefs.getString(Constants.USER_ID,"").equals("")){
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        sendNotification(message,title,intent);
                    }else{
                        sendNotification(message,title,new Intent(this, RideDetailActivity.class)
                                .putExtra("from_notification",true)
                                .putExtra("cancel","cancel")
                                .putExtra("request_id",requestID)
                                .putExtra("message",message)
                                .putExtra("user_id",driverID)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }
        catch (Exception e){
            // Any failure while parsing or dispatching, such as a missing key or an unparsable
            // coordinate, is only printed, and the message is dropped without a notification.
            e.printStackTrace();
        }
    }

    /**
     * Posts a high-priority notification with the given title and text whose tap starts intent
     * once.
     */
    @SuppressLint("NewApi")
    private void sendNotification(String messageBody, String title, Intent intent) {

        // The request code is the current NOTI_ID counter, so each notification's PendingIntent is
        // distinct and earlier ones keep their own extras; FLAG_ONE_SHOT lets each fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Prefs.getInt(Constants.NOTI_ID,0), intent,
                PendingIntent.FLAG_ONE_SHOT);

        // From Android 8 (API 26) a notification must name a channel, so this branch creates the
        // channel before posting.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel whose id already exists does not change its importance; the first
            // creation's settings stay.
            NotificationChannel notificationChannel = new NotificationChannel("STA_Notification", "Channel one", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            // VISIBILITY_PUBLIC shows the full content on the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

            // The channel id passed here must match the channel created above, or the notification
            // is not shown on API 26 and later.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"STA_Notification")
                    .setSmallIcon(R.drawable.ic_logo)
                    .setColor(Color.WHITE)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId("STA_Notification")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);

            // The counter read here is the same value used as the request code; e.g. with NOTI_ID
            // at 5 the notification gets id 5 and 6 is stored, so each one gets its own slot
            // instead of replacing the last.
            notificationManager.notify(Prefs.getInt(Constants.NOTI_ID,0), notificationBuilder.build());
            Prefs.putInt(Constants.NOTI_ID,Prefs.getInt(Constants.NOTI_ID,0)+1);
        } else {
            // Before API 26 there is no channel; sound, lights and priority come from the builder
            // and its defaults.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setColor(getResources().getColor(R.color.white))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Same counter rule as the channel branch: post with the current value, then store it
            // plus one.
            notificationManager.notify(Prefs.getInt(Constants.NOTI_ID,0), notificationBuilder.build());
            Prefs.putInt(Constants.NOTI_ID,Prefs.getInt(Constants.NOTI_ID,0)+1);
        }
    }

    // true when this app's process is in the foreground and the top activity of the most recent
    // task belongs to this app. From API 21 the task list holds this app's own tasks even while it
    // is in the background, so the process importance decides.
    protected boolean isRunningInForeground() {
        // Reads both the top task and this process's importance; both must agree for true.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the single most recent task.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills the passed object, including importance, for the calling process.
        ActivityManager.getMyMemoryState(process);
        // An empty task list or any importance other than IMPORTANCE_FOREGROUND gives false before
        // the package check is reached.
        if (tasks.isEmpty() || process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return false;
        }
        // The package name comparison ignores case.
        return tasks.get(0).topActivity.getPackageName
                ().equalsIgnoreCase(getPackageName());
    }

    /**
     * Called when Firebase issues a new registration token for this app instance.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Saves the token under regId in the private preferences file named by Config.SHARED_PREF.
        storeRegIdInPref(token);

        // Writes the token to default shared preferences; no network call is made there.
        sendRegistrationToServer(token);

        // Local broadcast with action REGISTRATION_COMPLETE and the token as extra reaches
        // receivers registered inside this app's process.
        Intent registrationComplete = new Intent(Config.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token",token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        // Writes the same DEVICE_TOKEN entry that sendRegistrationToServer already wrote; commit
        // writes synchronously before returning.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyFirebaseMessagingService.this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.DEVICE_TOKEN, token);
        editor.commit();
    }

    /**
     * Logs, then stores the token under Constants.DEVICE_TOKEN in default shared preferences with
     * a synchronous commit.
     */
    private void sendRegistrationToServer(String token) {
        Log.e("Value","sendRegistrationToServer");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyFirebaseMessagingService.this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.DEVICE_TOKEN, token);
        editor.commit();
    }

    /**
     * Saves the token as regId in the private ah_firebase preferences; commit blocks until the
     * write finishes.
     */
    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Config.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }

}
