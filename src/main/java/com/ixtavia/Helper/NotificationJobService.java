package com.ixtavia.Helper;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.util.Log;

import com.ixtavia.Model.UpdateLatLongResponse;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job service that, once started, sends the device location for the saved user every 30 seconds
 * until the job is stopped.
 */
public class NotificationJobService extends JobService {

    public Timer timer;
    TimerTask timerTask;
    int intervalSeconds = 30;

    final Handler handler = new Handler();

    @Override
    public boolean onStartJob(final JobParameters args) {

        startTimer();

        // Returning true tells the system the work goes on, on the timer, after this method
        // returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters args) {

        stoptimertask();

        return true;
    }

    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // First run after 5000 ms, then every intervalSeconds * 1000 ms, e.g. 30 * 1000 = 30000 ms.
        timer.schedule(timerTask, 5000, intervalSeconds * 1000);
    }

    public void stoptimertask() {

        // The guard lets this run when no timer was started, and nulling makes a second call do
        // nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                // Moves each tick from the Timer thread onto the thread the handler was created
                // on.
                handler.post(new Runnable() {
                    public void run() {

                        // Skips the upload while no user id is saved in Prefs.
                        if (!Prefs.getString(Constants.USER_ID, "").equals("")) {
                            UploadLocation();
                        }
                    }
                });
            }
        };
    }

    //Upload Location
    public void UploadLocation() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        GpsTracker gpsTracker = new GpsTracker(getApplicationContext());

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        // Coordinates are read from a new tracker on each tick and sent as strings.
        map.put("latitude", "" + gpsTracker.getLatitude());
        map.put("longitude", "" + gpsTracker.getLongitude());

        Call<UpdateLatLongResponse> responseCall = apiService.UpdateLocation(map);
        responseCall.enqueue(new Callback<UpdateLatLongResponse>() {
            @Override
            public void onResponse(Call<UpdateLatLongResponse> call, Response<UpdateLatLongResponse> response) {
                Log.e("LatLngResponseCode: ", ":" + response.code());

                // Retrofit leaves body() null for non-2xx responses; the catch covers that and a
                // null success field.
                try {
                    if (response.body().getSuccess().equals("no")) {

                        Log.e("UpdateLatLngSuccessNo: ", ":" + response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UpdateLatLongResponse> call, Throwable t) {
                Log.e("UpdateLatLngFailure: ", ":" + t.getMessage());
            }
        });
    }
}
