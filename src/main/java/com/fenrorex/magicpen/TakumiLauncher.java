/*
 * Main screen with a navigation drawer of settings links and four bottom tabs, each hosting a
 * fragment class in a FragmentTabHost. onCreate sets a translucent status bar, pads the content
 * frame, builds the drawer and tabs, then starts MagicPenInit. Only when that init reports
 * completion does it check for an upgrade and, if one is offered, show a confirm dialog on the UI
 * thread. Changing tabs restyles every tab indicator. Activity results are passed on only to the
 * chat tab's fragment, and only while it is the current tab and not hidden.
 */
package com.fenrorex.magicpen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrorex.bridge.R;
import com.fenrorex.chat.activity.chat.fragment.ChatOnLineFragment;
import com.fenrorex.chat.activity.collection.CollectionFragment;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.intercom.activity.home.IntercomFragment;
import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.activation.BuyListActivity;
import com.fenrorex.magicpen.settings.activity.MainSettingStorageActivity;
import com.fenrorex.magicpen.settings.activity.MainSettingsFontSizeActivity;
import com.fenrorex.magicpen.settings.activity.upgrade.MainSettingsFWActivity;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.magicpen.util.UpgradeManager;
import com.fenrorex.translate.fragment.CaptureTranslateFragment;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;

import java.util.List;

public class TakumiLauncher extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    private FragmentTabHost tabHost;
    /**
     * This array and the title, icon, selected-icon and fragment arrays below are parallel,
     * indexed by tab position. Loops run to tabTags.length, so adding a tab needs an entry in
     * every array.
     */
    private String[] tabTags = {"chat", "collect", "picture", "intercom"};
    private int[] tabTitles = new int[]{R.string.tab_chat, R.string.tab_collect, R.string.tab_picture,R.string.tab_intercom};
    private int[] tabIcons = new int[]{R.drawable.ic_tab_chat_selector, R.drawable.ic_tab_collect_selector,
            R.drawable.ic_tab_picture_selector,R.drawable.ic_tab_intercom_selector};
    private int[] tabIconsSelected = new int[]{R.drawable.ic_tab_chat_selected, R.drawable.ic_tab_collect_selected,R.drawable.ic_tab_picture_selected,
            R.drawable.ic_tab_intercom_selected};
    private Class[] tabFragments = new Class[]{ChatOnLineFragment.class, CollectionFragment.class, CaptureTranslateFragment.class,IntercomFragment.class};
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * NavigationView
     */
    private NavigationView navigationView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(this, true);
        setContentView(R.layout.activity_main_new);
        // The same numeric id is later given to tabHost.setup, so the padded frame and the tab
        // content container are found by one id.
        FrameLayout contentFrameLayout = (FrameLayout) findViewById(2131296415);
        StatusBarUtils.setTitleBarPadding(this, contentFrameLayout);
        initTabs();
        // The upgrade check waits for this init callback and never runs before it.
        MagicPenInit.getInstance(getApplicationContext()).startInit(new MagicPenInit.InitCallback() {
            @Override
            public void onComplete() {
                checkForUpdate();
            }
        });

    }

    private View createTabView(int index) {
        View v = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
        TextView textView = v.findViewById(R.id.tv_tab_title);
        textView.setText(tabTitles[index]);
        ImageView imageView = v.findViewById(R.id.iv_tab);
        imageView.setImageResource(tabIcons[index]);
        return v;
    }

    private void initTabs() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
        drawer.setDrawerListener(drawerToggle);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list lets the drawer icons keep their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        tabHost = (FragmentTabHost) findViewById(R.id.tab_layout);
        tabHost.setup(this, getSupportFragmentManager(), 2131296415);
        for (int i = 0; i < tabTags.length; i++) {
            // Each tab's indicator is built from the same index as its tag and fragment class, and
            // no arguments Bundle is passed.
            tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator(createTabView(i)), tabFragments[i], null);
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Maps the tag back to its array index. A tag that is not in tabTags leaves the
                // styling unchanged.
                if (s.equals(tabTags[0])) {
                    updateTabSelection(0, tabTags.length);
                } else if (s.equals(tabTags[1])) {
                    updateTabSelection(1, tabTags.length);
                } else if (s.equals(tabTags[2])) {
                    updateTabSelection(2, tabTags.length);
                } else if (s.equals(tabTags[3])) {
                    updateTabSelection(3, tabTags.length);
                }
            }
        });
        // Highlights the first tab when the screen is first built.
        updateTabSelection(0, tabTags.length);
    }

    /**
     * 更改TAB选中状态
     *
     * @param selectedIndex
     */
    private void updateTabSelection(int selectedIndex, int count) {
        //更新文字的颜色值
        for (int i = 0; i < count; i++) {
            // All tabs are reset to unselected first, so with index 2 and count 4, the four tabs
            // are reset and only tab 2 then gets the selected colour and icon.
            TextView textView = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tv_tab_title);
            textView.setTextColor(getResources().getColor(R.color.tab_text_un_selected));
            ImageView imageView = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.iv_tab);
            imageView.setImageResource(tabIcons[i]);
        }
        // The selected tab is styled last, overriding its reset from the loop.
        TextView textView = tabHost.getTabWidget().getChildTabViewAt(selectedIndex).findViewById(R.id.tv_tab_title);
        textView.setTextColor(getResources().getColor(R.color.tab_text_selected));
        ImageView imageView = tabHost.getTabWidget().getChildTabViewAt(selectedIndex).findViewById(R.id.iv_tab);
        imageView.setImageResource(tabIconsSelected[selectedIndex]);
    }

    /**
     * Linear search of the fragment manager's fragments by tag. Null entries are skipped, each
     * non-matching tag is logged, and null is returned when nothing matches.
     */
    private Fragment findFragmentByTag(String tag) {
        Fragment tmpFragment = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        int len = fragments == null ? 0 : fragments.size();
        for (int i = 0; i < len; i++) {
            tmpFragment = fragments.get(i);
            if (tmpFragment != null) {
                if (tmpFragment.getTag().equals(tag)) {
                    return tmpFragment;
                } else {
                    Logger.info("fragment tag : " + tmpFragment.getTag());
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tag = tabHost.getCurrentTabTag();
        // Only the chat tab, tabTags[0], receives results, and only when its fragment is found and
        // not hidden.
        if (tag != null && tag.equals(tabTags[0])) {
            Fragment fragment = findFragmentByTag(tag);
            if (fragment != null && !fragment.isHidden()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        Intent intent;
        if (id == R.id.nav_setting_font_size) {
            intent = new Intent(this, MainSettingsFontSizeActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_setting_storage) {
            intent = new Intent(this, MainSettingStorageActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_setting_fw) {
            intent = new Intent(this, MainSettingsFWActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_setting_new_code) {
            intent = new Intent(this, BuyListActivity.class);
            // The stored activation code goes along as the "activation_code" extra.
            intent.putExtra("activation_code", SettingsStore.getInstance(this).getCode());
            startActivity(intent);
        }
        // Returning false leaves the drawer item unmarked as selected after each tap.
        return false;
    }
    private UpgradeManager updateManager;
    private void checkForUpdate() {
        // checkUpgrade is called before setListener here, so the callbacks below are attached
        // after the check has started.
        updateManager = UpgradeManager.getInstance(this);
        updateManager.checkUpgrade();
        updateManager.setListener(new UpgradeManager.UpgradeListener() {
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public boolean onInterceptDownload(UpgradeReply reply) {
                return false;
            }

            @Override
            public void updateDownloadProgress(int progress) {
            }

            @Override
            public void onUpdateable2(final UpgradeInfo upgradeInfo, long cacheSize) {

                // Posts to the UI thread, so the dialog is built there whichever thread delivers
                // the callback.
                TakumiLauncher.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogBuilder helper = new DialogBuilder(TakumiLauncher.this);
                        CenterDialog dialog = helper.showExitDialog(new CenterDialog.OnCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick(CenterDialog centerDialog, View view) {
                                // OK passes the offered info to the manager without dismissing the
                                // dialog. Cancel only dismisses it.
                                if(view.getId() == R.id.tv_delete_ok){
                                    updateManager.handleUpgradeInfo(upgradeInfo);
                                }else if(view.getId() == R.id.tv_cancel){
                                    centerDialog.dismiss();
                                }
                            }
                        }, getString(R.string.upgrade_new_version));
                        dialog.show();
                    }
                });
            }

            @Override
            public void onNoUpdate() {
            }
        });

    }
}
