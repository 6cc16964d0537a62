/*
 * Runs the main screen: a navigation drawer whose entries depend on the stored user type, a
 * toolbar title, and one container whose fragment is swapped as entries are picked. onCreate binds
 * views with ButterKnife and wires clicks. It then fills the drawer header from Prefs, and init
 * builds the menu and shows the starting home fragment; an intent extra can then open the
 * emergency-contact screen instead. A stored user type of "1" selects the driver menu and home,
 * and any other value selects the customer ones. Sign-out asks for confirmation, calls LogoutUser,
 * wipes Prefs except three guide flags and restarts at the login screen in a new task.
 */
package com.ixtavia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtavia.Activity.Authentication.Customer.EditProfileFragment;
import com.ixtavia.Activity.Authentication.LoginActivity;
import com.ixtavia.Adapter.SideMenuAdapter;
import com.ixtavia.Fragment.Customer.BecomeDriverFragment;
import com.ixtavia.Fragment.Customer.FavouriteListFragment;
import com.ixtavia.Fragment.Customer.HomeCustomerFragment;
import com.ixtavia.Fragment.Driver.HomeDriverFragment;
import com.ixtavia.Fragment.Driver.VehicleListFragment;
import com.ixtavia.Fragment.EmergencyContactFragment;
import com.ixtavia.Fragment.MyRideFragment;
import com.ixtavia.Fragment.ReviewRatingFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.OnLogoutResponse;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Model.Authentication.LoginResponse;
import com.ixtavia.Model.SideMenuModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the header views registered in setOnClick all route to the
 * single onClick method below.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping this opens the drawer, unless isLoaderLoading is true.
     */
    @BindView(R.id.rlNavMenu)
    public RelativeLayout mRlNavMenu;

    @BindView(R.id.llSignOut)
    LinearLayout mLlSignOut;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;

    @BindView(R.id.rvSideMenu)
    RecyclerView mRvSideMenu;

    @BindView(R.id.llUserProfile)
    RelativeLayout mLlUserProfile;

    @BindView(R.id.tvTitle)
    public TextView mTvTitle;

    @BindView(R.id.imageView)
    public ImageView mIvProfile;

    @BindView(R.id.tvUserName)
    TextView mTvUserName;

    @BindView(R.id.tvRating)
    TextView mTvRating;

    /**
     * Shown only when the driver picks the Vehicle entry; every other menu choice hides it again.
     */
    @BindView(R.id.tvAdd)
    public TextView mTvAdd;

    @BindView(R.id.ivEdit)
    ImageView mIvEdit;

    /**
     * Hidden in onCreate while the menu button is shown; nothing in this class makes it visible
     * again.
     */
    @BindView(R.id.rlBack)
    public RelativeLayout mRlBack;

    private Unbinder unbinder;
    SideMenuAdapter mAdapter;

    /**
     * While true, both the Back key and the menu button are ignored; nothing in this class sets
     * it.
     */
    public boolean isLoaderLoading = false;
    /**
     * Stays true unless the launching intent carries an "isFromSidemenu" extra.
     */
    public boolean isFromSidemenu = true;
    /**
     * Menu rows in the order shown; a row's position is the index the click handler switches on.
     */
    ArrayList<SideMenuModel> arrSideMenu;
    /**
     * Replaced wholesale by the Gson result in init, so the list created here is only a starting
     * value.
     */
    List<LoginResponse.DefaultVehicle> vehicle = new ArrayList<>();

    public static MainActivity instance;

    /**
     * Each construction records itself as the shared instance, so the most recently created
     * activity is the one returned; onDestroy clears it while it still holds the destroyed one.
     */
    public MainActivity() {
        instance = this;
    }

    /**
     * Returns the current instance, or builds a bare one if none is set; an object made this way
     * has not run onCreate, so its view fields are still unset.
     */
    public static synchronized MainActivity getInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }

        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it, and
        // binding must precede setOnClick and every other use of the view fields.
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        setOnClick();
        setSideMenuProfile();
        init();
        mRlNavMenu.setVisibility(View.VISIBLE);
        mRlBack.setVisibility(View.GONE);



        // An extra of false replaces the home fragment that init has just committed with
        // EmergencyContactFragment, passing the flag on. Both transactions run in commit order, so
        // the emergency screen is the one left showing, and no back-stack entry leads back to
        // home.
        if (getIntent().hasExtra("isFromSidemenu")) {
            isFromSidemenu = getIntent().getBooleanExtra("isFromSidemenu", false);

            if (!isFromSidemenu) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromSidemenu",isFromSidemenu);
                replaceFragWithBundle(new EmergencyContactFragment(),bundle,false);
            }
            }


    }

    /**
     * Builds the drawer rows for the stored user type, attaches the adapter and commits the first
     * fragment. Driver gets six rows and customer seven; each row uses the same drawable twice.
     */
    private void init() {

        arrSideMenu = new ArrayList<>();

        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {//driver
            arrSideMenu.clear();
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.home),getResources().getString(R.string.find_ride_desc),R.drawable.ic_choose_location,R.drawable.ic_choose_location,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.vehicle),getResources().getString(R.string.vehicle_desc),R.drawable.ic_vehicle_black,R.drawable.ic_vehicle_black,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.my_rides),getResources().getString(R.string.my_rides_driver_desc),R.drawable.ic_ride_black,R.drawable.ic_ride_black,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.profile),getResources().getString(R.string.my_rides_driver_desc),R.drawable.ic_user_black,R.drawable.ic_user_black,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.emergency_contact),getResources().getString(R.string.my_rides_driver_desc),R.drawable.ic_siren,R.drawable.ic_siren,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.review_rating_option),getResources().getString(R.string.review_rating_option),R.drawable.ic_rating,R.drawable.ic_rating,1));
        } else {//customer
            arrSideMenu.clear();
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.ride_order),getResources().getString(R.string.ride_order_desc),R.drawable.ic_order_ride_black,R.drawable.ic_order_ride_black,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.become_a_driver),getResources().getString(R.string.become_a_driver_desc),R.drawable.ic_driver_black,R.drawable.ic_driver_black,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.my_rides),getResources().getString(R.string.my_rides_customer_desc),R.drawable.ic_ride_black,R.drawable.ic_ride_black,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.profile),getResources().getString(R.string.my_rides_driver_desc),R.drawable.ic_user_black,R.drawable.ic_user_black,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.emergency_contact),getResources().getString(R.string.my_rides_driver_desc),R.drawable.ic_siren,R.drawable.ic_siren,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.review_rating_option),getResources().getString(R.string.review_rating_option),R.drawable.ic_rating,R.drawable.ic_rating,1));
            arrSideMenu.add(new SideMenuModel(getResources().getString(R.string.favourite_list),getResources().getString(R.string.favourite_list),R.drawable.ic_favorite,R.drawable.ic_favorite,1));
        }

        // The handler maps a clicked position back to the order in which rows were added above, so
        // adding or reordering a row needs a matching change to the switch. For example, a
        // customer tapping position 1 sets the title to become_a_driver and opens
        // BecomeDriverFragment.
        mAdapter = new SideMenuAdapter(this, arrSideMenu, 0, new OnItemClick() {
            @Override
            public void onitemclicklistener(int pos) {

                Fragment fragment = null;

                // User type is read again at click time rather than captured when the menu was
                // built.
                if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {//driver
                    switch (pos) {
                        case 0:

                            mTvTitle.setText(getResources().getString(R.string.home));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new HomeDriverFragment();
                            break;
                        case 1:

                            mTvTitle.setText(getResources().getString(R.string.vehicle));
                            mTvAdd.setVisibility(View.VISIBLE);
                            fragment = new VehicleListFragment();
                            break;
                        case 2:

                            mTvTitle.setText(getResources().getString(R.string.my_rides));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new MyRideFragment();
                            break;
                        case 3:

                            // The Profile row sets the title to edit_profile, not to the row's own
                            // label.
                            mTvTitle.setText(getResources().getString(R.string.edit_profile));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new EditProfileFragment();
                            break;
                        case 4:
                            mTvTitle.setText(getString(R.string.emergency_contact));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new EmergencyContactFragment();
                            break;
                        case 5:

                            mTvTitle.setText(getString(R.string.review_rating_option));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new ReviewRatingFragment();
                            break;

                    }

                    // A position with no case leaves fragment null, so nothing is replaced and the
                    // drawer stays open. Replacing without a back-stack entry means Back never
                    // returns to the previous menu screen.
                    if (fragment != null) {
                        replaceFrag(fragment,false);
                        mDrawer.closeDrawer(Gravity.START);
                    }
                } else {
                    switch (pos) {
                        case 0:

                            mTvTitle.setText(getResources().getString(R.string.ride_order));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new HomeCustomerFragment();
                            break;

                        case 1:

                            mTvTitle.setText(getResources().getString(R.string.become_a_driver));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new BecomeDriverFragment();
                            break;
                        case 2:

                            mTvTitle.setText(getResources().getString(R.string.my_rides));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new MyRideFragment();
                            break;
                        case 3:

                            mTvTitle.setText(getResources().getString(R.string.edit_profile));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new EditProfileFragment();
                            break;
                        case 4:

                            mTvTitle.setText(getString(R.string.emergency_contact));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new EmergencyContactFragment();
                            break;
                        case 5:

                            mTvTitle.setText(getString(R.string.review_rating_option));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new ReviewRatingFragment();
                            break;
                        case 6:

                            mTvTitle.setText(getResources().getString(R.string.favourite_list));
                            mTvAdd.setVisibility(View.GONE);
                            fragment = new FavouriteListFragment();
                            break;


                    }

                    if (fragment != null) {
                        replaceFrag(fragment,false);
                        mDrawer.closeDrawer(Gravity.START);
                    }
                }
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
        mRvSideMenu.setLayoutManager(layoutManager);
        mRvSideMenu.setAdapter(mAdapter);

        // A driver launched with a "vehicle_detail" extra gets it forwarded to HomeDriverFragment;
        // otherwise the home fragment opens with no arguments.
        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
            if (getIntent().hasExtra("vehicle_detail")) {
                String vehicleDetail = getIntent().getStringExtra("vehicle_detail");
                Gson gson = new Gson();
                // A TypeToken is needed because a plain List.class would lose the element type,
                // and Gson would then build maps instead of DefaultVehicle objects.
                Type type = new TypeToken<List<LoginResponse.DefaultVehicle>>() {}.getType();
                vehicle.clear();
                // The extra is a JSON array of DefaultVehicle; the parsed list also replaces the
                // shared Constants.arrVehicleDefault, which logout clears.
                vehicle = gson.fromJson(vehicleDetail, type);
                Constants.arrVehicleDefault.clear();
                Constants.arrVehicleDefault.addAll(vehicle);

                // The parsed list is serialized again into the fragment's Bundle, so the fragment
                // receives JSON in the same string form as the extra.
                Bundle bundle = new  Bundle();
                bundle.putString("vehicle_detail", gson.toJson(vehicle));

                replaceFragWithBundle(new HomeDriverFragment(),bundle,false);
            } else {
                replaceFrag(new HomeDriverFragment(),false);
            }
        } else {
            replaceFrag(new HomeCustomerFragment(),false);
        }
    }

    /**
     * Swaps the container's fragment. With isBackstack true, the transaction is recorded under the
     * fragment's simple class name, so Back pops it and shows the prior fragment again.
     */
    public void replaceFrag(Fragment fragment, boolean isBackstack) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft;
        if (isBackstack) {
            ft = fm.beginTransaction().addToBackStack(fragment.getClass().getSimpleName());
        } else {
            ft = fm.beginTransaction();
        }


        ft.replace(R.id.container_body, fragment);
        // commitAllowingStateLoss does not throw when called after the activity state was saved; a
        // change made that late may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as replaceFrag but attaches arguments first; fromMain plays the role of isBackstack.
     */
    public void replaceFragWithBundle(Fragment fragment, Bundle bundle, boolean fromMain) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft;
        if (fromMain) {
            ft = fm.beginTransaction().addToBackStack(fragment.getClass().getSimpleName());
        } else {
            ft = fm.beginTransaction();
        }

        // Arguments are set before the transaction is committed, because a fragment refuses new
        // arguments once it is added and its state is saved.
        fragment.setArguments(bundle);
        ft.replace(R.id.container_body, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Four views send taps to onClick, but only the menu button and sign-out have a case there.
     */
    private void setOnClick() {
        mRlNavMenu.setOnClickListener(this);
        mLlSignOut.setOnClickListener(this);
        mLlUserProfile.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
    }

    /**
     * Runs from onCreate and again from onResume, so name, rating and picture changes saved to
     * Prefs while another screen was open appear on return.
     */
    public void setSideMenuProfile() {

        // CircleCrop rounds the image, and the placeholder is used both while loading and when the
        // load fails.
        RequestOptions options = new RequestOptions().transform(new CircleCrop()).placeholder(R.drawable.profile_pic_placeholder).error(R.drawable.profile_pic_placeholder);

        // Both checks amount to "the stored picture URL is non-empty"; only then is Glide asked to
        // load it.
        if (!Prefs.getString(Constants.PICTURE, "").equals("") && Prefs.getString(Constants.PICTURE, "").length() > 0) {
            Glide.with(this).load(Prefs.getString(Constants.PICTURE, "")).apply(options).into(mIvProfile);
        } else {
            mIvProfile.setImageResource(R.drawable.profile_pic_placeholder);
        }

        mTvUserName.setText(Prefs.getString(Constants.FULLNAME, ""));
        // The rating is shown exactly as stored, with no number formatting.
        mTvRating.setText(Prefs.getString(Constants.RATING, ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view field, so no view may be touched after this point.
        unbinder.unbind();
        // Cleared only when the static still points here, so a newer activity that has already
        // replaced it is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSideMenuProfile();
    }
    /**
     * An open drawer is closed first; only a closed drawer lets Back reach the default behaviour.
     * While isLoaderLoading is true, Back is swallowed entirely.
     */
    @Override
    public void onBackPressed() {
        if(!isLoaderLoading) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlNavMenu:
                if(!isLoaderLoading) {
                    mDrawer.openDrawer(Gravity.START);

                }
                break;
            case R.id.llSignOut:
                // The dialog reports the choice as a position; only 1 continues to logout, and any
                // other value does nothing.
                DialogAlert.show_dialog_Yes_no(MainActivity.this, getString(R.string.are_you_sure_you_want_to_logout), new OnItemClick() {
                    @Override
                    public void onitemclicklistener(int pos) {
                        if (pos == 1) {
                            LogoutUser(new OnLogoutResponse() {
                                @Override
                                public void OnLogoutResponseGetListener(String status, String msg) {
                                    // Any status other than "yes" keeps the user signed in and
                                    // shows the server message.
                                    if (status.equals("yes")) {

                                        Prefs.putString(Constants.VEHICLE_DEFAULT,"");
                                        // These three guide flags are read before Prefs.clear and
                                        // written back after it, so the tutorial overlays already
                                        // seen are not shown again to the next user on this
                                        // device.
                                        boolean isShowHomeGuideCustomer = Prefs.getBoolean("isGuideDisplayingCustomerHome", false);
                                        boolean isShowHomeGuideDriver = Prefs.getBoolean("isGuideDisplayingDriverHome", false);
                                        boolean isShowDetecLocationGuide = Prefs.getBoolean("isGuideDisplayingDetectLocation", false);

                                        Constants.arrVehicleDefault.clear();
                                        Prefs.putBoolean(Constants.IS_RIDE_START_AVAILABLE,false);
                                        Prefs.clear();
                                        Prefs.putBoolean("isGuideDisplayingCustomerHome", isShowHomeGuideCustomer);
                                        Prefs.putBoolean("isGuideDisplayingDriverHome", isShowHomeGuideDriver);
                                        Prefs.putBoolean("isGuideDisplayingDetectLocation", isShowDetecLocationGuide);

                                        Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                                        // CLEAR_TASK with NEW_TASK drops this activity and
                                        // everything under it, so Back from the login screen
                                        // cannot return to a signed-out main screen.
                                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(in);

                                    } else {
                                        DialogAlert.show_dialog(MainActivity.this, msg);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
        }
    }
}
