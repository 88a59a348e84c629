/*
 * Provides the shared base screen for the app's activities. onCreate sets the base layout, injects
 * the ad helper, tracker and preferences through a per-activity component, builds a five-entry
 * side menu, and wires the menu's taps and long presses. Subclasses then call inflateContent to
 * place their own layout inside the base layout's content frame. The menu's click handler is keyed
 * on list position, so it depends on populateMenu adding entries in a fixed order. onClick serves
 * the about dialog's buttons and any other view that registers this activity as listener. onResume
 * shows ads each time the activity comes to the front.
 */
package com.landerel.picsquarify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import javax.inject.Inject;

import unnamed.ActivityComponentInterface;
import unnamed.ActivityModule;
import unnamed.AdHelper;
import unnamed.MenuAdapter;
import unnamed.MenuEntry;
import unnamed.ImageUtils;
import unnamed.Tracker;

/**
 * Base class for the app's activities: side menu, ads and injected dependencies.
 */
public class BaseActivity extends Activity
        implements View.OnClickListener {

    public static final String TAG = "com.landerel.picsquarify.b";

    // Layout (sidebar menu)
    public DrawerLayout drawerLayout;
    /**
     * The drawer panel that closeDrawerIfOpen, the optional menu button and the menu's item click
     * act on; this field and drawerLayout stay null until onCreate has looked them up.
     */
    public RelativeLayout drawerContent;

    // Ads
    @Inject
    public AdHelper adHelper;

    // Tracker
    @Inject
    public Tracker tracker;

    //shared prefs
    @Inject
    public SharedPreferences preferences;

    /**
     * Set in onCreate from the application component just before injection; null before onCreate
     * runs.
     */
    public ActivityComponentInterface activityComponent;

    /**
     * Filled by populateMenu. Each entry's index is the position the item click switch in onCreate
     * handles. A second populateMenu call would insert five more entries at indexes 0 to 4, ahead
     * of the first five.
     */
    public final ArrayList<MenuEntry> menuItems = new ArrayList<>();

    /**
     * Returns a view intent for the given web url. If getPackageInfo finds the checked app
     * package, the url is appended unencoded after href= in that app's own scheme, so the page
     * opens inside the app. If the lookup throws NameNotFoundException, the plain url is used so
     * any browser can handle it.
     */
    public static Intent buildFacebookIntent(PackageManager packageManager, String url) {
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            final String FACEBOOK_URL = "fb://facewebmodal/f?href=" + url;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
        } catch (PackageManager.NameNotFoundException ignored) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    /**
     * Looks up the ad container in the base layout on each call and hands it to the injected ad
     * helper; adHelper must already be injected, which onCreate does before onResume calls this.
     */
    public void showAds() {
        ViewGroup adContainer = findViewById(R.id.rl_ad);
        adHelper.show(this, adContainer);
    }

    /**
     * If the side menu is open, closes it and returns true. Else returns false.
     */
    public boolean closeDrawerIfOpen() {
        // Lets a back press be spent on closing the drawer instead of leaving the screen, as
        // MainActivity.onBackPressed does.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
            return true;
        }
        return false;
    }

    /**
     * Opens this app's store listing with a plain view intent. Used by the rate menu entry and by
     * the rate view in onClick.
     */
    public void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" +
                "apps/details?id=com.landerel.picsquarify"));
        startActivity(intent);
    }

    /**
     * Builds a SENDTO intent with a bare mailto: Uri so that only mail apps match, and puts the
     * recipient and subject in extras. If no activity can take the chooser, a short toast is shown
     * instead of letting the exception escape.
     */
    public final void sendFeedbackEmail() {
        String[] TO = {"feedback@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PicSquarify feedback");

        try {
            startActivity(Intent.createChooser(emailIntent, "Choose mailing client"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(BaseActivity.this,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called after onCreate has set the base layout, because it looks up the content frame
     * there. The child is inflated without a parent, so its root's layout attributes are dropped
     * and the frame's default layout params apply when it is added.
     */
    public void inflateContent(int layout) {
        FrameLayout content = findViewById(R.id.main_content);
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(layout, null, false);
        content.addView(child);
        // The drawer button is optional in a subclass layout. When it is present, a tap on it
        // opens the drawer panel.
        if (findViewById(R.id.menu_drawer) != null) {
            content.findViewById(R.id.menu_drawer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(drawerContent);
                }
            });
        }
    }

    /**
     * Inserts the five entries at fixed indexes 0 to 4: share, rate, feedback, follow and about.
     * Each has a label, an icon and a long-press hint taken from resources. The indexes match the
     * cases of the item click switch in onCreate, so adding, removing or reordering an entry here
     * needs the same change there.
     */
    public final void populateMenu() {
        Resources res = getResources();
        menuItems.add(
                0,
                new MenuEntry(
                        res.getString(R.string.share),
                        R.drawable.ic_share_black_24dp,
                        res.getString(R.string.share_long_click)));
        menuItems.add(
                1,
                new MenuEntry(
                        res.getString(R.string.rate_us),
                        R.drawable.ic_star_black_24dp,
                        res.getString(R.string.rate_us_long_click)));
        menuItems.add(
                2,
                new MenuEntry(
                        res.getString(R.string.feedback),
                        R.drawable.ic_feedback_24dp,
                        res.getString(R.string.feedback_long_click)));
        menuItems.add(
                3,
                new MenuEntry(
                        res.getString(R.string.follow_us),
                        R.drawable.ic_visibility_black_24dp,
                        res.getString(R.string.follow_us_long_click)));
        menuItems.add(4,
                new MenuEntry(
                        res.getString(R.string.about),
                        R.drawable.about_24dp,
                        res.getString(R.string.about_long_click)));
    }

    /**
     * Called when the about dialog's cancel button is pressed.
     */
    public void onRateCancelled() {
        // Override this method in a subclass to listen for when the user cancels a rate request.
    }

    /**
     * Dispatches on view id. Ids that match none of the branches do nothing, so subclasses such as
     * MainActivity can call super first and then handle their own ids.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.facebook_follow) {
            startActivity(buildFacebookIntent(
                    getPackageManager(), "https://www.facebook.com/sample.developer"));
        } else if (viewId == R.id.google_follow) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/+SampleDeveloper/posts")));
        } else if (viewId == R.id.twitter_follow) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampledeveloper")));
        } else if (viewId == R.id.follow_link) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.facebook_follow))));
        } else if (viewId == R.id.share) {

            // Shares a plain-text link to the store listing, with a subject, through a chooser
            // titled with the share label.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?" +
                    "id=com.landerel.picsquarify");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
        }  else if (viewId == R.id.rate) {
            openPlayStore();
        }
    }

    /**
     * Order matters. The base layout must be set before any findViewById call, and injection must
     * finish before onResume calls showAds. populateMenu must also fill menuItems before the
     * adapter is built over the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base);

        // Inject dependencies.
        activityComponent =
                MainApplication.getAppComponent().createActivityComponent(new ActivityModule(this));
        // Fills adHelper, tracker and preferences. MainApplication.onCreate must have built the
        // app component first, or getAppComponent returns null.
        activityComponent.inject(this);

        drawerLayout = findViewById(R.id.drawer);
        drawerContent = findViewById(R.id.menu_content);

        // Initialize drawer view.
        final ListView menuListView = findViewById(R.id.drawer_list);
        populateMenu();
        menuListView.setAdapter(new MenuAdapter(this, menuItems));
        menuListView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // A long press shows the entry's hint as a toast beside the pressed row
                        // and returns true to consume the event. With a null or empty hint, it
                        // returns false so the press is not consumed.
                        String hintString = menuItems.get(position).hint;
                        if (!TextUtils.isEmpty(hintString)) {
                            ImageUtils.showToastAt(BaseActivity.this, view, hintString);
                            return true;
                        }
                        return false;
                    }
                });

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes first, so it is not left open behind the chooser, screen or
                // dialog that the entry opens.
                drawerLayout.closeDrawers();
                Intent intent;
                // Positions follow populateMenu's indexes: 0 share, 1 rate, 2 feedback, 3 follow,
                // 4 about. Any other position only closes the drawer.
                switch (position) {
                    case 0:
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The body holds the share_subject text, a newline and a short link, while
                        // the subject extra comes from share_msg.
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_subject)+"\n"+

                                "https://bit.ly/sample-link");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_msg));
                        startActivity(Intent.createChooser(intent, "Share"));
                        break;
                    case 1:
                        openPlayStore();
                        break;
                    case 2:
                        sendFeedbackEmail();
                        break;
                    case 3:
                        startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.facebook_follow))));
                        break;
                    case 4:
                        // Builds the about dialog. It shows the version name, and its three follow
                        // buttons route back to this activity's onClick.
                        View dialogLayout = LayoutInflater.from(BaseActivity.this)
                                .inflate(R.layout.about_dialog_layout,null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                        builder.setView(dialogLayout);
                        TextView aboutVersion = dialogLayout.findViewById(R.id.version_number);
                        // If the package lookup fails, the version label keeps whatever text the
                        // layout gives it.
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            aboutVersion.setText(getResources().getString(R.string.version_text)+ pInfo.versionName);
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        dialogLayout.findViewById(R.id.facebook_follow).setOnClickListener(BaseActivity.this);
                        dialogLayout.findViewById(R.id.google_follow).setOnClickListener(BaseActivity.this);
                        dialogLayout.findViewById(R.id.twitter_follow).setOnClickListener(BaseActivity.this);

                        // The cancel button calls onRateCancelled, so subclasses can react to the
                        // user declining.
                        builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRateCancelled();
                            }
                        });
                        // The rate button opens the store listing and then passes the dialog
                        // layout to ImageUtils.unbindView.
                        builder.setPositiveButton(getResources().getString(R.string.rate_us_question),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?"+
                                                "id=com.landerel.picsquarify")));
                                ImageUtils.unbindView(dialogLayout);
                            }
                        });
                        ImageUtils.showDialogUnbindingOnCancel(builder, dialogLayout);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, not only after creation, so adHelper.show is called again each
        // time the activity returns to the front.
        super.onResume();
        showAds();
    }

}
