/*
 * Bottom-sheet picker for the camera filter codes in filterCodes, with a config view for tuning
 * the chosen filter's arguments. Tapping a cell moves the highlight and passes the code to the
 * FilterSelectListener. applyFilter takes a FilterWrap, shows it in the config view and saves the
 * index and argument values to shared preferences. restoreState reloads both and reports the
 * stored code again through syncSelection; the saved arguments are then written once into the next
 * applied filter whose code matches the selection.
 */
package com.braranor.pixy.application.voip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranor.pixy.R;
import com.braranor.pixy.application.living.view.FilterCellView;
import com.braranor.pixy.application.living.view.FilterConfigView;
import com.braranor.pixy.application.living.view.FilterListView;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;

import java.util.Arrays;
import java.util.List;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.core.view.recyclerview.TuSdkTableView;

@SuppressLint("ValidFragment")
public class VideoFilterDialog {
    public interface FilterSelectListener {
        void onFilterSelected(String code);
    }

    protected FilterListView listView;
    protected FilterConfigView configView;
    /**
     * Positions in this array are both the list positions and the stored index; position 0 is the
     * no-filter entry, whose config view is hidden.
     */
    private static final String[] filterCodes = {"none", "nature01", "pink01", "jelly01", "ruddy01",
            "sugar01", "honey01", "clear01", "timber01", "whitening01", "porcelain01"
    };
    private FilterSelectListener selectListener;
    private View rootView;
    private FilterWrap currentFilter;
    private List<SelesParameters.FilterArg> filterArgs;
    /**
     * Index into filterCodes; any value loaded from storage must lie in 0 to 10.
     */
    private int selectedIndex = 0;
    private BottomDialog dialog;
    private View bottomView;
    /**
     * Set by restoreState when saved arguments exist, and cleared once applyFilter has copied them
     * into a matching filter.
     */
    private boolean restoreArgs = false;

    private TuSdkTableView.TuSdkTableViewItemClickDelegate<String, FilterCellView> itemClickDelegate = new TuSdkTableView.TuSdkTableViewItemClickDelegate<String, FilterCellView>() {
        public void onCellClick(String itemData, FilterCellView cell, int position) {
            // Rapid repeated taps are ignored so a second tap cannot change the selection again
            // mid-update.
            if (TuSdkViewHelper.isFastDoubleClick()) return;

            onFilterItemSelected(itemData, cell, position);
        }

        @Override
        public void onTableViewItemClick(String itemData, FilterCellView cell, int position) {
            onCellClick(itemData, cell, position);
        }
    };

    public VideoFilterDialog(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_filter, null);
        setupViews();
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        dialog = new BottomDialog(context, rootView, Gravity.BOTTOM);
    }

    /**
     * 取消选中
     *
     */
    private void deselectCell(FilterCellView cell) {
        // Passing true to setBorderVisible hides the border view, which marks the cell as not
        // selected.
        if (cell == null) return;
        setBorderVisible(cell, true);
        cell.getTitleView().setBackground(TuSdkContext.getDrawable("tusdk_view_filter_unselected_text_roundcorner"));
        cell.getImageView().invalidate();
    }

    /**
     * 选中当前
     *
     */
    private void selectCell(FilterCellView cell, int position) {
        // Passing false shows the border view; the position is also stored on the cell as its
        // flag.
        setBorderVisible(cell, false);
        cell.setFlag(position);
        cell.getTitleView().setBackground(TuSdkContext.getDrawable("tusdk_view_filter_selected_text_roundcorner"));
    }

    /**
     * 设置图片边框是否可见
     */
    private void setBorderVisible(FilterCellView cell, boolean visible) {
        // true hides the border view and false shows it.
        cell.getBorderView().setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void setupViews() {
        configView = (FilterConfigView) rootView.findViewById(R.id.lsq_filter_config_view);
        // Called so that listView exists before it is used below.
        getListView();
        bottomView = rootView.findViewById(R.id.lsq_filter_group_bottom_view);
        listView.setModeList(Arrays.asList(filterCodes));
        listView.reloadData();
    }

    private FilterListView getListView() {
        // Built once; later calls return the same view.
        if (listView == null) {
            listView = (FilterListView) rootView.findViewById(R.id.lsq_filter_list_view);
            listView.loadView();
            listView.setCellLayoutId(R.layout.filter_list_cell_view);
            listView.setCellWidth(TuSdkContext.dip2px(80));
            listView.setItemClickDelegate(itemClickDelegate);
            listView.reloadData();
            listView.selectPosition(selectedIndex);
        }
        return listView;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        dialog.show();
        // The config view is only updated by applyFilter while the dialog shows, so the last
        // applied filter is pushed into it on open.
        if (currentFilter != null) {
            configView.setSelesFilter(currentFilter);
        }
    }



    public void saveState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("VideoFilterDialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Arguments are saved as JSON of the FilterArg list; a serialization failure is logged and
        // the index is still committed.
        editor.putInt("video_filter_index", getSelectedIndex());
        if (filterArgs != null) {
            try {
                Gson gson = new Gson();
                editor.putString("video_filter_args_index", gson.toJson(filterArgs));
            } catch (Exception e) {
                Log.e("VideoFilterDialog", "", e);
            }
        }
        // commit writes synchronously, so the values are stored before this returns.
        editor.commit();
    }

    public void setListener(FilterSelectListener listener) {
        selectListener = listener;
    }

    protected void notifyFilterSelected(String code) {
        if (selectListener != null) {
            selectListener.onFilterSelected(code);
        }
    }

    protected void onFilterItemSelected(String itemData, final FilterCellView cell, final int position) {
        // The previous cell is found by the old index before selectedIndex changes; if it is not
        // found, deselectCell ignores the null.
        FilterCellView v = (FilterCellView) listView.findViewWithTag(selectedIndex);
        selectedIndex = position;
        notifyFilterSelected(itemData);
        listView.selectPosition(selectedIndex);
        deselectCell(v);
        selectCell(cell, position);
        // The no-filter entry has no arguments to tune, so the config panel is hidden but keeps
        // its space.
        configView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
    }


    public void applyFilter(FilterWrap filter) {
        // Saved arguments go only into the filter matching the restored selection. Example: stored
        // index 2 restores values only into a filter coded "pink01", and keys that filter lacks
        // are skipped.
        if (restoreArgs && filterArgs != null && filterCodes[selectedIndex].equals(filter.getCode())) {
            List<String> keys = filter.getFilterParameter().getArgKeys();

            for (SelesParameters.FilterArg arg : filterArgs) {
                if (keys.contains(arg.getKey())) {
                    filter.getFilterParameter().setFilterArg(arg.getKey(), arg.getPrecentValue());
                }
            }

            filter.getFilterParameter().changedArgs();

            // One-shot: filters applied later keep their own argument values.
            restoreArgs = false;
        }

        if (dialog.isShowing()) {
            if (configView != null) {
                configView.setSelesFilter(filter);
            }
        }

        currentFilter = filter;
        // The new filter's arguments become the state to save, so every applied filter overwrites
        // the stored values.
        filterArgs = filter.getFilterParameter().getArgs();

        saveState(rootView.getContext());
    }

    public void restoreState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("VideoFilterDialog", Context.MODE_PRIVATE);
        // With nothing stored, index 1 is used, the first real filter rather than "none".
        selectedIndex = sp.getInt("video_filter_index", 1);
        String argsJsonString = sp.getString("video_filter_args_index", null);
        if (!TextUtils.isEmpty(argsJsonString)) {
            try {
                Gson gson = new Gson();
                filterArgs = gson.fromJson(argsJsonString, new TypeToken<List<SelesParameters.FilterArg>>() {}.getType());
            } catch (Exception e) {
                Log.e("VideoFilterDialog", "", e);
            }
            // restoreArgs is set even when parsing fails; filterArgs then keeps its earlier value.
            restoreArgs = true;
        }
        syncSelection();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Needs listView from the constructor; reports the stored code to the listener as if the user
     * had picked it.
     */
    public void syncSelection() {
        listView.selectPosition(selectedIndex);
        notifyFilterSelected(filterCodes[selectedIndex]);
    }
}
