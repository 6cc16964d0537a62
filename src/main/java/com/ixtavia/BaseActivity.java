/*
 * Base screen that, on every resume, sends the device's position and starts the location service
 * when a user id is stored. When online, it also refreshes server settings cached in Prefs: nearby
 * distance, request accept time, payment methods and cancel reasons. Each request is an
 * asynchronous Retrofit call whose callback writes to Prefs, so the new values appear only after
 * the responses arrive, not when onResume returns. If a response body or one of its fields is
 * missing, the callback catches the NullPointerException and leaves the earlier cached values in
 * place. The static LogoutUser posts the stored user id and type and passes the result to a
 * listener.
 */
package com.ixtavia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixtavia.Activity.RideDetailActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.MyLocationService;
import com.ixtavia.Helper.OnLogoutResponse;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.Model.Authentication.StatusChangeResponse;
import com.ixtavia.Model.CancelReasonResponse;
import com.ixtavia.Model.DistanceTimeResponse;
import com.ixtavia.Model.PaymentMethodResponse;
import com.ixtavia.Model.UpdateLatLongResponse;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabric);

        // Crashlytics is registered through Fabric in onCreate, right after the superclass call,
        // so crash reporting starts with the activity.
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(fabric);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location work runs only when a user id is stored; the empty-string default covers a user
        // who is not logged in.
        if (!Utils.isStringNull(Prefs.getString(Constants.USER_ID, ""))) {
            UploadLocation();
            Intent start_service = new Intent(this, MyLocationService.class);
            startService(start_service);
        }
        // Offline, the three settings fetches are skipped and the values already stored in Prefs
        // stay as they are.
        if (Utils.isConnectingToInternet(this)) {
            getDistanceTime();
            GetPaymentMethod();
            GetCancelReasons();
        }

        // With no live RideDetailActivity instance, the open-ride-detail key and flag are cleared
        // so later screens do not act on ride-detail state left over from before.
        if (RideDetailActivity.getInstance() == null) {
            Prefs.putString(Constants.OPEN_RIDE_DETAIL, "");
            Prefs.putBoolean(Constants.IS_RIDE_DETAIL, false);
        }
    }

    /**
     * Public so subclasses can push a position outside onResume; the coordinates are read once
     * from a new GpsTracker at call time.
     */
    public void UploadLocation() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        GpsTracker tracker = new GpsTracker(this);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        // Concatenating with an empty string turns the double into text, for example 12.5 becomes
        // "12.5", because the request map holds only strings.
        map.put("latitude", "" + tracker.getLatitude());
        map.put("longitude", "" + tracker.getLongitude());

        Call<UpdateLatLongResponse> call = apiService.UpdateLocation(map);
        call.enqueue(new Callback<UpdateLatLongResponse>() {
            @Override
            public void onResponse(Call<UpdateLatLongResponse> call, Response<UpdateLatLongResponse> response) {
                Log.e("UpdateLatLngRespCode: ", ":" + response.code());
                try {
                    // Only a "no" result is logged; a successful update needs no local action.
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

    private void getDistanceTime() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DistanceTimeResponse> Call = apiService.GetTimeDistance();
        Call.enqueue(new Callback<DistanceTimeResponse>() {
            @Override
            public void onResponse(Call<DistanceTimeResponse> call, Response<DistanceTimeResponse> response) {
                Log.e("Distance Time: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        // A distance of 0.0 from the server is replaced with 1.0, so the stored
                        // nearby distance is never zero.
                        if (response.body().getData().getNearby_distance() != 0.0f) {
                            Prefs.putFloat(Constants.NEAR_BY_VEHICLE, response.body().getData().getNearby_distance());
                        } else {
                            Prefs.putFloat(Constants.NEAR_BY_VEHICLE, 1.0f);
                        }
                        // Only a positive accept time is stored; 0 or a negative value such as -5
                        // falls back to 1.
                        if (response.body().getData().getRequest_accept_time() != 0 && response.body().getData().getRequest_accept_time() > 0) {
                            Prefs.putInt(Constants.ACCEPT_TIME, response.body().getData().getRequest_accept_time());
                        } else {
                            Prefs.putInt(Constants.ACCEPT_TIME, 1);
                        }
                    } else if (response.body().getSuccess().equals("no")) {
                        Log.e("DistanceTimeSuccessNo: ", ":" + response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DistanceTimeResponse> call, Throwable t) {
                Log.e("DistanceTimeFailure: ", ":" + t.getMessage());
            }
        });
    }

    private void GetPaymentMethod() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<PaymentMethodResponse> Call = apiService.GetPaymentMethod();
        Call.enqueue(new Callback<PaymentMethodResponse>() {
            @Override
            public void onResponse(Call<PaymentMethodResponse> call, Response<PaymentMethodResponse> response) {
                Log.e("PayMethodResponseCode: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        Gson gson = new Gson();
                        // The payment data is stored as a JSON string, so readers have to
                        // deserialize it with Gson into a matching type.
                        Prefs.putString(Constants.PAYMENT_METHOD, gson.toJson(response.body().getData()));
                    } else if (response.body().getSuccess().equals("no")) {
                        Log.e("PayMethod success no: ", ":" + response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PaymentMethodResponse> call, Throwable t) {
                Log.e("PayMethod onFailure: ", ":" + t.getMessage());
            }
        });
    }

    private void GetCancelReasons() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CancelReasonResponse> Call = apiService.GetCancelReasons();
        Call.enqueue(new Callback<CancelReasonResponse>() {
            @Override
            public void onResponse(Call<CancelReasonResponse> call, Response<CancelReasonResponse> response) {
                Log.e("CancelReasonCode: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        ArrayList<CancelReasonResponse.CancelReasonModel> tempList = new ArrayList<>();
                        // Each reason is rebuilt with its last argument set to false, so the
                        // cached list starts with every entry in that state whatever the server
                        // sent.
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            CancelReasonResponse.CancelReasonModel m = response.body().getData().get(i);
                            tempList.add(new CancelReasonResponse.CancelReasonModel(m.getId(), m.getReason(), m.getCrearted_at(), false));
                        }
                        Gson gson = new Gson();
                        // The rebuilt list replaces the whole cached list; a response with an
                        // empty data list stores an empty JSON array.
                        Prefs.putString(Constants.CANCEL_REASON, gson.toJson(tempList));
                    } else if (response.body().getSuccess().equals("no")) {
                        Log.e("CancelReasonSuccessNo: ", ":" + response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CancelReasonResponse> call, Throwable t) {
                Log.e("CancelReasonOnFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Static, so any code can log out without an activity instance; the user id and type come from
     * Prefs, and an empty string is sent if either is missing.
     */
    public static void LogoutUser(final OnLogoutResponse responseListener) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("type", Prefs.getString(Constants.USER_TYPE, ""));
        Call<StatusChangeResponse> call = apiService.Logout(map);
        call.enqueue(new Callback<StatusChangeResponse>() {
            @Override
            public void onResponse(Call<StatusChangeResponse> call, Response<StatusChangeResponse> response) {
                Log.e("logoutOnResponse code: ", ":" + response.code());
                try {
                    // A null body throws here before the listener runs; the catch then reports
                    // "no" with the HTTP message, as onFailure does with the network error.
                    StatusChangeResponse logoutResponse = response.body();
                    // The server's success value and message go to the listener as they are, so
                    // the caller decides how to handle anything other than "yes".
                    responseListener.OnLogoutResponseGetListener(logoutResponse.getSuccess(), logoutResponse.getMessage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    responseListener.OnLogoutResponseGetListener("no", response.message());
                }
            }

            @Override
            public void onFailure(Call<StatusChangeResponse> call, Throwable t) {
                Log.e("logout onFailure: ", ":" + t.getMessage());
                // A network failure is reported as "no" with the exception message, which can be
                // null.
                responseListener.OnLogoutResponseGetListener("no", t.getMessage());
            }
        });
    }
}
