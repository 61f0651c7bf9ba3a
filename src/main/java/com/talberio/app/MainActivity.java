/*
 * Hosts the signed-in part of the app: a toolbar, a navigation drawer and one content frame in
 * which each screen is a fragment swapped in with replace. The drawer header shows the name and
 * image saved at login in PreferenceManagerUtil, and the toolbar shows a notification badge taken
 * from the stored count. The activity joins the application's observer list in onCreate and leaves
 * it in onDestroy; each notification re-reads those preferences and redraws the header and badge.
 * Drawer items, the header, the heading text and Back each choose the next fragment, and logout
 * clears the stored preferences and returns to SplashScreen.
 */
package com.talberio.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import de.hdodenhof.circleimageview.CircleImageView;

import fragment.FragmentAboutUs;
import fragment.FragmentAddBlog;
import fragment.FragmentAppliedEvents;
import fragment.FragmentBlogDetails;
import fragment.FragmentChangePassword;
import fragment.FragmentEditProfile;
import fragment.FragmentFAQ;
import fragment.FragmentFilter;
import fragment.FragmentManageProfile;
import fragment.FragmentMyBlogArticles;
import fragment.FragmentMySchedule;
import fragment.FragmentNGOProfile;
import fragment.FragmentPastEvent;
import fragment.FragmentUpcomingEvent;

import java.util.Observable;
import java.util.Observer;

import util.PreferenceManagerUtil;

public class MainActivity extends AppCompatActivity implements Observer, View.OnClickListener
{
    Toolbar mToolBar;
    DrawerLayout mDrawerlayout;
    NavigationView mNavigationView;
    Handler mDrawerActionhandler;
    TextView profileName;
    ImageView imgNotification;
    CircleImageView proifile;
    /**
     * Rebuilt each time logout is chosen, in alertDialog().
     */
    AlertDialog.Builder alertDialog;

    String email;

    TextView txtHeading, notification_badge;

    View hView;

    /**
     * The application object, cast in onCreate; its observer list is what update() is registered
     * with and removed from.
     */
    AppMain myBase;

    /**
     * setStatusBarColor exists only from API 21 onward, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        email = getIntent().getStringExtra("email");
        // init has to run before the observer is added below, so that an early update() finds the
        // header views and badge already bound.
        init();

        myBase = (AppMain) getApplication();
        // Registers for profile and notification changes until onDestroy. update() posts its work
        // through runOnUiThread, so it can be called from any thread.
        myBase.getObserver().addObserver(this);

        mToolBar.setTitle("NGO App");
        setSupportActionBar(mToolBar);
        // The toggle created later in initNavigationDrawer takes over the toolbar's navigation
        // icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        try
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The first screen is upcoming events and is not put on the back stack; onBackPressed
            // treats it as the root and offers to exit.
            fragmentTransaction.replace(R.id.content_frame, new FragmentUpcomingEvent());
            fragmentTransaction.commit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }



        // Tapping the drawer header opens manage profile, the same screen as drawer item 4, and
        // checks that item by hand because the drawer's item listener does not run for header
        // taps.
        hView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Fragment fragment = new FragmentManageProfile();
                Bundle args=new Bundle();
                fragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
                mNavigationView.getMenu().getItem(4).setChecked(true);
                mDrawerlayout.closeDrawers();

            }
        });

        try
        {
            // Fetches the current Firebase token only to log it; nothing in this class sends or
            // stores it.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(MainActivity.this, new OnSuccessListener<InstanceIdResult>()
                    {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult)
                        {
                            String newToken = instanceIdResult.getToken();
                            Log.d("Token", newToken);
                        }
                    });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        initNavigationDrawer();
        // Index 0 is upcoming events, matching the fragment placed above. The indices used in this
        // class follow the drawer switch: 0 upcoming, 1 past, 2 applied, 3 schedule, 4 manage
        // profile, 5 about, 6 FAQ.
        mNavigationView.getMenu().getItem(0).setChecked(true);
        txtHeading.setOnClickListener(this);
        imgNotification.setOnClickListener(this);
        // The badge shows the stored count as text, e.g. 3 shows "3", while zero or less hides it;
        // update() repeats this same rule.
        if (PreferenceManagerUtil.getNotificationCount(this) > 0)
        {
            notification_badge.setVisibility(View.VISIBLE);
            notification_badge.setText("" + PreferenceManagerUtil.getNotificationCount(this));
        } else
        {
            notification_badge.setVisibility(View.GONE);
        }

    }


    /**
     * Binds the views and fills the drawer header from preferences. hView is the NavigationView's
     * header, so the header widgets are looked up through it and not through the activity layout.
     */
    private void init()
    {
        mDrawerActionhandler = new Handler();
        mToolBar = findViewById(R.id.mToolBar);
        mNavigationView = findViewById(R.id.navigation_view);
        mDrawerlayout = findViewById(R.id.drawer_layout);
        hView = mNavigationView.getHeaderView(0);
        profileName = hView.findViewById(R.id.drawer_Header_Name);
        proifile = hView.findViewById(R.id.imgProfile);
        txtHeading = findViewById(R.id.txtHeading);
        imgNotification = findViewById(R.id.imgNotification);
        notification_badge = findViewById(R.id.notification_badge);
        Log.d("image", PreferenceManagerUtil.getProfileImage(this));
        Glide.with(this).load(PreferenceManagerUtil.getProfileImage(this)).into(proifile);
        profileName.setText(PreferenceManagerUtil.getName(this));
    }

    /**
     * Sets the drawer item handler and the toolbar toggle. The null check guards only the
     * listener; the toggle below relies on mDrawerlayout and mToolBar bound in init.
     */
    private void initNavigationDrawer()
    {
        if (mNavigationView != null)
        {
            mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
            {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem)
                {
                    int id = menuItem.getItemId();
                    // The drawer starts closing before the new fragment is committed.
                    mDrawerlayout.closeDrawers();
                    // A fresh transaction is made for each tap; each screen case replaces the
                    // content frame, commits, and checks its menu item by index.
                    final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    switch (id)
                    {
                        case R.id.upcomingEvent:
                            FragmentUpcomingEvent upcomingEvent = new FragmentUpcomingEvent();
                            fragmentTransaction.replace(R.id.content_frame, upcomingEvent).addToBackStack("back");
                            fragmentTransaction.addToBackStack("back").commit();
                            mNavigationView.getMenu().getItem(0).setChecked(true);
                            break;
                        case R.id.pastEvent:
                            FragmentPastEvent pastEvent = new FragmentPastEvent();
                            fragmentTransaction.replace(R.id.content_frame, pastEvent).addToBackStack("back");
                            fragmentTransaction.addToBackStack("back").commit();
                            mNavigationView.getMenu().getItem(1).setChecked(true);
                            break;
                        case R.id.appliedEvents:
                            FragmentAppliedEvents appliedEvents = new FragmentAppliedEvents();
                            fragmentTransaction.replace(R.id.content_frame, appliedEvents).addToBackStack("back");
                            fragmentTransaction.addToBackStack("back").commit();
                            mNavigationView.getMenu().getItem(2).setChecked(true);
                            break;
                        case R.id.myScheddule:
                            FragmentMySchedule fragmentMySchedule = new FragmentMySchedule(MainActivity.this);
                            fragmentTransaction.replace(R.id.content_frame, fragmentMySchedule).addToBackStack("back");
                            fragmentTransaction.addToBackStack("back").commit();
                            mNavigationView.getMenu().getItem(3).setChecked(true);
                            break;
                        case R.id.manageProfile:
                            FragmentManageProfile profile = new FragmentManageProfile();
                            fragmentTransaction.replace(R.id.content_frame, profile).addToBackStack("back");
                            fragmentTransaction.addToBackStack("back").commit();
                            mNavigationView.getMenu().getItem(4).setChecked(true);
                            break;
                        case R.id.aboutUs:
                            FragmentAboutUs aboutUS = new FragmentAboutUs();
                            fragmentTransaction.replace(R.id.content_frame, aboutUS).addToBackStack("back");
                            fragmentTransaction.addToBackStack("back").commit();
                            mNavigationView.getMenu().getItem(5).setChecked(true);
                            break;
                        case R.id.faq:
                            FragmentFAQ fragmentFAQ = new FragmentFAQ();
                            fragmentTransaction.replace(R.id.content_frame, fragmentFAQ).addToBackStack("back");
                            fragmentTransaction.addToBackStack("back").commit();
                            mNavigationView.getMenu().getItem(6).setChecked(true);
                            break;
                        case R.id.logout:
                           // Logout only opens the confirmation dialog; the content frame is left
                           // as it is.
                           alertDialog();

                            break;
                    }


                    // Returning false stops the NavigationView from marking the tapped item
                    // itself; the cases above check their items explicitly instead.
                    return false;
                }
            });
        }

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerlayout, mToolBar, R.string.Door_close, R.string.Door_Open)
        {
            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerlayout.addDrawerListener(actionBarDrawerToggle);
        // syncState sets the toggle icon to match whether the drawer is open, and registering the
        // toggle as a drawer listener keeps the icon in step while the drawer moves.
        actionBarDrawerToggle.syncState();
    }

  /**
   * YES calls PreferenceManagerUtil.clearSharedPref, then opens SplashScreen and finishes this
   * activity; NO only closes the dialog.
   */
  private void  alertDialog()
  {
      alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle("Confirm Logout");
      alertDialog.setMessage("Are you sure you want to logout from this account?");

      alertDialog.setPositiveButton("YES",
              new DialogInterface.OnClickListener()
              {
                  public void onClick(DialogInterface dialog, int which)
                  {
                      PreferenceManagerUtil.clearSharedPref(MainActivity.this);
                      Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                      startActivity(intent);
                      MainActivity.this.finish();
                  }
              });

      alertDialog.setNegativeButton("NO",
              new DialogInterface.OnClickListener()
              {
                  public void onClick(DialogInterface dialog, int which)
                  {
                      dialog.cancel();
                  }
              });

      alertDialog.show();
  }

    @Override
    public void onClick(View v)
    {
        // Handles the heading text and the notification icon, both registered in onCreate.
        switch (v.getId())
        {
            case R.id.txtHeading:
                // The blog list is placed without a back stack entry; onBackPressed later sends it
                // to upcoming events.
                Fragment fragment = new FragmentMyBlogArticles(this);
                Bundle args=new Bundle();
                fragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
                mNavigationView.getMenu().getItem(3).setChecked(true);
                break;
            case R.id.imgNotification:
                // The badge hides at once on tap, but the stored count is not changed here, so the
                // next update() shows it again if the count is still above zero.
                notification_badge.setVisibility(View.GONE);
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                break;
        }
    }

    /**
     * Back never pops the fragment back stack. Each screen maps to a fixed parent instead. Most
     * return to upcoming events. Add-blog and blog details return to the blog list. Edit profile
     * and change password return to manage profile. Upcoming events asks before exiting. Any
     * fragment not listed, such as applied events, makes Back do nothing.
     */
    @Override
    public void onBackPressed()
    {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment currently in the content frame picks the target. Each branch commits a
        // plain replace, so a second Back press simply applies this same table to the new screen.
        Fragment currentFragment = fm.findFragmentById(R.id.content_frame);

        if(currentFragment instanceof FragmentAboutUs || currentFragment instanceof FragmentFAQ)
        {
            FragmentUpcomingEvent fragmentUpcomingEvent = new FragmentUpcomingEvent();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentUpcomingEvent).commit();

        }

        else if (currentFragment instanceof FragmentManageProfile)
        {
            FragmentUpcomingEvent fragmentUpcomingEvent = new FragmentUpcomingEvent();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentUpcomingEvent).commit();

        }
        else if(currentFragment instanceof FragmentMyBlogArticles)
        {
            FragmentUpcomingEvent fragmentUpcomingEvent = new FragmentUpcomingEvent();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentUpcomingEvent).commit();
        }
        else if(currentFragment instanceof FragmentMySchedule)
        {
            FragmentUpcomingEvent fragmentUpcomingEvent = new FragmentUpcomingEvent();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentUpcomingEvent).commit();
        }
        else if(currentFragment instanceof FragmentPastEvent)
        {
            FragmentUpcomingEvent fragmentUpcomingEvent = new FragmentUpcomingEvent();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentUpcomingEvent).commit();
        }
        else if(currentFragment instanceof FragmentFilter)
        {
            FragmentUpcomingEvent fragmentUpcomingEvent = new FragmentUpcomingEvent();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentUpcomingEvent).commit();
        }
        else if(currentFragment instanceof FragmentAddBlog)
        {
            FragmentMyBlogArticles fragmentMyBlogArticles = new FragmentMyBlogArticles(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragmentMyBlogArticles).commit();
        }
        else if(currentFragment instanceof FragmentBlogDetails)
        {
            FragmentMyBlogArticles fragmentMyBlogArticles = new FragmentMyBlogArticles(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragmentMyBlogArticles).commit();
        }
        else if(currentFragment instanceof FragmentEditProfile || currentFragment instanceof FragmentChangePassword)
        {
        FragmentManageProfile fragmentManageProfile=new FragmentManageProfile();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragmentManageProfile).commit();
        }
        else if(currentFragment instanceof FragmentNGOProfile)
        {
         // FragmentNGOProfile carries a "from" argument naming the list it was opened from:
         // "upcoming", "past" and "myschdule" map to those screens, and any other value goes to
         // applied events.
         String previouseFragment=currentFragment.getArguments().getString("from");
         Fragment fragmnet;
         if(previouseFragment.equals("upcoming"))
         {
             fragmnet = new FragmentUpcomingEvent();
         }
         else if(previouseFragment.equals("past"))
         {
             fragmnet = new FragmentPastEvent();
         }
         else if(previouseFragment.equals("myschdule"))
         {
             fragmnet = new FragmentMySchedule(this);
         }
         else
             {
             fragmnet = new FragmentAppliedEvents();
         }
         getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragmnet).commit();

        }
        else if(currentFragment instanceof FragmentUpcomingEvent)
        {
            // On the root screen, Back asks for confirmation before finishing the activity.
            this.closeDialog();
        }

    }

    /**
     * Uses the framework AlertDialog rather than the support one. Only the positive button acts;
     * No just lets the dialog dismiss itself.
     */
    private void closeDialog()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        MainActivity.this.finish();
                        break;
                }
            }
        };
        android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(this);

       ab.setMessage("Are you sure you want to exit?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * A finished screen stops observing, so the application does not keep it.
     */
    @Override
    protected void onDestroy()
    {
        myBase.getObserver().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d("onbupdata","called");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Glide is given the application context, so this load is not tied to the
                // activity's lifecycle.
                Glide.with(getApplicationContext()).load(PreferenceManagerUtil.getProfileImage(getApplicationContext())).into(proifile);
                profileName.setText(PreferenceManagerUtil.getName(getApplicationContext()));
                // Same badge rule as in onCreate: a count above zero is shown as its number,
                // otherwise the badge is hidden.
                if (PreferenceManagerUtil.getNotificationCount(MainActivity.this) > 0)
                {
                    notification_badge.setVisibility(View.VISIBLE);
                    notification_badge.setText("" + PreferenceManagerUtil.getNotificationCount(MainActivity.this));
                }
                else
                {
                    notification_badge.setVisibility(View.GONE);
                }
            }
        });
    }
}
