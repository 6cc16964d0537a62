/*
 * Shows terms-of-use text fetched from the server. onCreate binds the views, shows the back
 * control and the title, and starts getTerms. Its Retrofit callback renders the returned HTML into
 * mTvTermsOfUse. Failures and "no" replies are only logged, leaving the text view as the layout
 * set it.
 */
package com.ixtavia.Activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtavia.BaseActivity;
import com.ixtavia.Model.TermsResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsOfUseActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvTermsOfUse)
    TextView mTvTermsOfUse;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        unbinder = ButterKnife.bind(this);
        mRlBack.setOnClickListener(this);
        mRlBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.terms_use));
        getTerms();
    }

    /**
     * Makes a single request with no loader and no retry; the result only affects mTvTermsOfUse.
     */
    private void getTerms() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<TermsResponse> request = apiService.TermsOfUse();
        request.enqueue(new Callback<TermsResponse>() {
            @Override
            public void onResponse(Call<TermsResponse> call, Response<TermsResponse> response) {
                try {
                    // A null body from a non-success HTTP code, or null data or content, throws
                    // here and is caught below, so the text view is left untouched.
                    if (response.body().getSuccess().equals("yes")) {
                        // Html.fromHtml turns the server's markup into styled text before it is
                        // displayed.
                        mTvTermsOfUse.setText(Html.fromHtml(response.body().getData().getContent()));
                    } else if (response.body().getSuccess().equals("no")) {
                        Log.e("TermsUse success no: ", ":" + response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TermsResponse> call, Throwable t) {
                Log.e(" onFailure: ", ":" + t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the three bound views; a response that arrives after this hits a null
        // mTvTermsOfUse, which the NullPointerException handler in getTerms absorbs.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
    }
}
