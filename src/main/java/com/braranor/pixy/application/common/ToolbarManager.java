/*
 * Wraps one Toolbar: the constructor applies fixed popup theme, text and background colors and
 * routes navigation clicks to an optional listener. Menu items are stored as MenuItemConfig
 * objects keyed by id, and nothing reaches the toolbar until updateMenu clears its menu and adds
 * every stored item again. An item is either a click action or, when searchable, an expandable
 * SearchView kept in searchView. setBusy adds a progress spinner to the toolbar the first time it
 * is needed.
 */
package com.braranor.pixy.application.common;

import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class ToolbarManager {

    /**
     * Iteration order of this map does not matter, because each item's menu order is its itemId.
     */
    HashMap<Integer, MenuItemConfig> menuItems = null;
    public Toolbar toolbar = null;
    private NavigationListener navigationListener;
    SearchView searchView = null;
    private ProgressBar busyView;

    public ToolbarManager(Toolbar toolbar) {
        this.toolbar = toolbar;
        menuItems = new HashMap<>();
        toolbar.setPopupTheme(R.style.Base_ThemeOverlay_AppCompat_Light);
        toolbar.setTitleTextColor(toolbar.getResources().getColor(R.color.toolbar_text));
        toolbar.setSubtitleTextColor(toolbar.getResources().getColor(R.color.toolbar_text));
        toolbar.setBackgroundColor(toolbar.getResources().getColor(R.color.toolbar_bg));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.onNavigationClick();
                }
            }
        });
    }

    private void addMenuItem(Menu menu, final MenuItemConfig config, boolean shouldAddToSearch) {
        // Items with a nonzero actionFlag are skipped only on a rebuild that is not for search;
        // updateMenu always passes true, so it adds every item.
        if (!shouldAddToSearch && config.actionFlag == 0) {
            return;
        }

        // The order argument is itemId, so ids 1 and 3 appear as 1 then 3 whatever order the map
        // yields.
        MenuItem item = menu.add(0, config.itemId, config.itemId, config.titleRes);

        // Zero or a negative value means no icon.
        if (config.iconRes > 0) {
            item.setIcon(config.iconRes);
        }
        if (config.actionProvider != null) {
            MenuItemCompat.setActionProvider(item, config.actionProvider);
        }
        // Flag 0, the default of the four-argument constructor, pins the item as an always-shown
        // action; other flags leave the menu's default placement.
        if (config.actionFlag == 0) {
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
        // A searchable item gets a SearchView instead of a click listener, so its clickListener is
        // never called; searchView keeps only the last such view.
        if (config.searchable && shouldAddToSearch) {
            searchView = new SearchView(toolbar.getContext());
            MenuItemCompat.setActionView(item, searchView);
            searchView.setOnQueryTextListener(config.queryListener);
            searchView.setIconified(!config.startExpanded);
            // A screen-wide max width lets the expanded field fill the toolbar instead of stopping
            // at the SearchView's default width cap.
            searchView.setMaxWidth(ScreenUtil.getScreenWidth());
            searchView.onActionViewExpanded();
            // Both callbacks return true, which lets the item expand and collapse normally.
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return true;
                        }
                    });
        } else {
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (config.clickListener != null) {
                        config.clickListener.onClick();
                    }
                    return true;
                }
            });
        }
    }

    private void rebuildMenu(Menu menu, boolean shouldAddToSearch) {
        // Clearing first keeps repeated updateMenu calls from adding each item twice.
        menu.clear();
        if (menuItems != null && !menuItems.isEmpty()) {
            for (Map.Entry<Integer, MenuItemConfig> config : menuItems.entrySet()) {
                addMenuItem(menu, config.getValue(), shouldAddToSearch);
            }
        }
    }

    public static class MenuItemConfig {
        public int itemId;
        public int titleRes;
        public int iconRes;
        ActionClickListener clickListener;
        public ActionProvider actionProvider;
        public int actionFlag;
        public boolean searchable;
        SearchView.OnQueryTextListener queryListener;
        public boolean startExpanded;

        public MenuItemConfig(int itemId, int titleRes, int iconRes, ActionClickListener clickListener) {
            this.itemId = itemId;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.clickListener = clickListener;
            this.actionFlag = 0;
        }

        public MenuItemConfig(int itemId, int titleRes, int iconRes, int actionFlag, ActionClickListener clickListener) {
            this.itemId = itemId;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.clickListener = clickListener;
            this.actionFlag = actionFlag;
        }
    }

    public void hide() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void setBackground(int drawable) {
        toolbar.setBackgroundDrawable(toolbar.getResources().getDrawable(drawable));
    }

    /**
     * A second config under the same id replaces the first; the menu uses the config's itemId, not
     * this key, and changes show only after updateMenu.
     */
    public void putMenuItem(int id, MenuItemConfig item) {
        if (menuItems == null) {
            menuItems = new HashMap<>();
        }
        menuItems.put(id, item);
    }

    public interface ActionClickListener {
        void onClick();
    }

    /**
     * Replaces the click handler set in the constructor, so NavigationListener is no longer
     * reached.
     */
    public void setNavigationClickListener(View.OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * True shows the back icon; false removes the navigation icon entirely.
     */
    public void setNavigationBack(boolean back) {
        if (toolbar != null) {
            if (back) {
                toolbar.setNavigationIcon(R.drawable.back_selector);
            } else {
                toolbar.setNavigationIcon(null);
            }

        }
    }
    public void updateMenu(){
        rebuildMenu(toolbar.getMenu(), true);
    }

    public void setNavigationIcon(int resid) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(resid);
        }
    }

    public interface NavigationListener {
        void onNavigationClick();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTitle(int title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** Shows or hides a spinner at the toolbar's end while the screen is busy. */
    public void setBusy(boolean busy) {
        if (busyView == null) {
            // Example: setBusy(false) before any setBusy(true) returns here and creates nothing;
            // the first setBusy(true) adds the spinner, and later calls only toggle its
            // visibility.
            if (!busy || toolbar == null) {
                return;
            }
            busyView = new ProgressBar(toolbar.getContext());
            toolbar.addView(busyView, new Toolbar.LayoutParams(Gravity.END));
        }
        busyView.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
