/*
 * Home screen shown after login. The info-center and operation entries open MenuTabActivity on a
 * chosen tab, and the other four entries take turns being the one disabled view. When the grownup
 * feature is on, the grownup block is filled from a GrownupTask download or from the copy cached
 * in Configuration. Back presses go to a ComposeKeyHandler, and a completed two-press sequence
 * logs out to LoginActivity. After the first login, onCreate forwards straight to the operator
 * tab.
 */
package com.solrodor.hht5.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Grownup;
import com.solrodor.hht5.login.LoginActivity;
import com.solrodor.hht5.personalinfo.GrownupActivity;
import com.solrodor.hht5.personalinfo.PersonalGrownupBlock;
import com.solrodor.hht5.service.task.GrownupTask;
import com.solrodor.hht5.util.ComposeKeyHandler;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;

import java.util.List;

public class MainActivity extends Activity {
    private IconMainMenu infoCenterMenu;
    private IconMainMenu operationMenu;
    private IconMainMenu weatherMenu;
    private TextMainMenu financeMenu;
    private TextMainMenu comprehensiveMenu;
    private TextMainMenu humanResourcesMenu;
    /**
     * Holds the entry that was last disabled by a click; it starts as infoCenterMenu, so the first
     * such click re-enables that view.
     */
    private View disableMenu;
    private PersonalGrownupBlock grownupBlock;

    /**
     * This listener decides which keys count, when the sequence is complete and what happens then;
     * how keys are collected is left to ComposeKeyHandler.
     */
    private ComposeKeyHandler composeKeyHandler = new ComposeKeyHandler(2000, new ComposeKeyHandler.ComposeKeyListener() {
        @Override
        public boolean contains(int keyCode) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }

        @Override
        public boolean isCompleted(List<Integer> compositeKeyList) {
            return compositeKeyList.size() == 2;
        }

        @Override
        public void handle(List<Integer> compositeKeyList) {
            // The size is checked again here, so any other list size does nothing.
            if (isCompleted(compositeKeyList)) {
                logout();
            }
        }

        @Override
        public void firstKeyUp() {
            Toast.makeText(getApplicationContext(), R.string.logout_on_press_again, Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        initUi();
        initListener();
        checkIfLaunchMenuTabActivity();
    }

    /**
     * On the first login the flag is cleared and this screen stays. On every later creation the
     * operator tab opens on top at once, so this screen is reached by backing out of
     * MenuTabActivity.
     */
    private void checkIfLaunchMenuTabActivity() {
        if (Configuration.isFirstLogin()) {
            Configuration.setIsFirstLogin(false);
        } else {
            gotoMenuTabActivity(MenuTabActivity.MenuTabType.OPERATOR_MENU_TYPE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; the release goes to the compose handler, which
        // logs out only once two presses are collected.
        composeKeyHandler.onKeyUp(KeyEvent.KEYCODE_BACK);
    }

    private void logout() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The application-level logout runs after the login screen is started, then this activity
        // finishes.
        HHT5Application.getInstance().logout();
        finish();
    }

    private void initUi() {
        infoCenterMenu = (IconMainMenu)findViewById(R.id.info_center);
        operationMenu = (IconMainMenu)findViewById(R.id.operation);
        weatherMenu = (IconMainMenu)findViewById(R.id.weather);
        financeMenu = (TextMainMenu)findViewById(R.id.finance);
        comprehensiveMenu = (TextMainMenu)findViewById(R.id.comprehensive);
        humanResourcesMenu = (TextMainMenu)findViewById(R.id.human_resources);
        disableMenu = infoCenterMenu;
        grownupBlock = (PersonalGrownupBlock)findViewById(R.id.grownup_block);

        // With the feature off the block is hidden and nothing is loaded. With it on, a download
        // starts only when Configuration reports none today; otherwise the stored object is used,
        // or Grownup.EMPTY when none is stored.
        if (PropertyUtil.propertyUtil().isFeatureEnabled("feature.grownup.enabled")) {
            if (Configuration.isNotTodayDownloadedGrownup()) {
                loadGrownup();
            } else {
                Grownup grownup = Configuration.getObject(Grownup.class, Grownup.EMPTY);
                initGrownupBlock(grownup);
            }
        } else {
            grownupBlock.setVisibility(View.GONE);
        }
    }

    private void loadGrownup() {
        GrownupTask grownupTask = new GrownupTask();
        // Final so the listener can show the bar when loading starts and hide it after the block
        // is built.
        final View progressBar = findViewById(R.id.query_progress_bar);
        grownupTask.setOnLoadListener(new GrownupTask.OnLoadListener() {
            @Override
            public void onLoadStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinish(Grownup grownup) {
                initGrownupBlock(grownup);
                progressBar.setVisibility(View.GONE);
            }
        });
        grownupTask.execute();
    }

    private void initGrownupBlock(final Grownup grownup) {
        grownupBlock.buildView(grownup);
        grownupBlock.setOnSculptureClick(new PersonalGrownupBlock.OnSculptureClick() {
            @Override
            public void onSculptureClick() {
                // An empty score list shows a no-data toast instead of opening GrownupActivity.
                if (!grownup.qualityScores.isEmpty()) {
                    startActivity(new Intent(MainActivity.this, GrownupActivity.class));
                } else {
                    Toast.makeText(MainActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initListener() {
        infoCenterMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMenuTabActivity(MenuTabActivity.MenuTabType.MESSAGE_MENU_TYPE);
            }
        });

        operationMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMenuTabActivity(MenuTabActivity.MenuTabType.OPERATOR_MENU_TYPE);
            }
        });

        // These four entries only toggle enabled state: the remembered entry is re-enabled, and
        // the clicked one is disabled and remembered. For example, clicking finance then weather
        // leaves finance enabled and weather disabled.
        weatherMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableDisableMenu();
                weatherMenu.setEnabled(false);
                disableMenu = weatherMenu;
            }
        });

        financeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableDisableMenu();
                financeMenu.setEnabled(false);
                disableMenu = financeMenu;
            }
        });

        comprehensiveMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableDisableMenu();
                comprehensiveMenu.setEnabled(false);
                disableMenu = comprehensiveMenu;
            }
        });

        humanResourcesMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableDisableMenu();
                humanResourcesMenu.setEnabled(false);
                disableMenu = humanResourcesMenu;
            }
        });
    }

    private void enableDisableMenu() {
        disableMenu.setEnabled(true);
    }

    /**
     * MenuTabActivity.initMenu reads this extra key back and picks the tab by the enum's view id.
     */
    private void gotoMenuTabActivity(MenuTabActivity.MenuTabType menuType) {
        Intent intent = new Intent(this, MenuTabActivity.class);
        intent.putExtra("menu_item_type", menuType);
        startActivity(intent);
    }
}
