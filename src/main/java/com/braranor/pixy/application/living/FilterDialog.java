/*
 * Shows a bottom-sheet dialog for picking a beauty filter from a fixed list of filter codes, and
 * reports each pick to a listener. The constructor inflates the layout, builds the list and
 * adjustment views, then wraps the root view in a BottomDialog. A tap on a list cell passes
 * through the click delegate into onFilterItemSelected. That method moves the highlight from the
 * old cell to the new one, updates selectedIndex, and shows the adjustment panel for every entry
 * except the first. saveState writes the selected index, and the filter arguments when they are
 * set, to private shared preferences.
 */
package com.braranor.pixy.application.living;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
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
public class FilterDialog {
    /**
     * Order matters here. A cell's position in this array is the index held in selectedIndex and
     * saved by saveState, and index 0 is the entry that hides the adjustment panel.
     */
    private static final String[] filterNames = {"none", "nature01", "pink01", "jelly01", "ruddy01", "sugar01", "honey01", "clear01", "timber01", "whitening01", "porcelain01"};
    protected FilterConfigView configView;
    protected FilterListView listView;
    private BottomDialog dialog;
    private View bottomView;
    private View rootView;
    private FilterSelectListener listener;
    /**
     * Read only in show(), where it is passed to configView when it is non-null.
     */
    private FilterWrap filter;
    private int selectedIndex = 0;//当前滤镜选中的下标
    /**
     * saveState serializes this to JSON only when it is non-null.
     */
    private List<SelesParameters.FilterArg> filterArgs;// 当前滤镜选中参数
    private boolean dirty = false;
    /**
     * 滤镜item点击事件
     */
    private TuSdkTableView.TuSdkTableViewItemClickDelegate<String, FilterCellView> itemClickDelegate = new TuSdkTableView.TuSdkTableViewItemClickDelegate<String, FilterCellView>() {

        @Override
        public void onTableViewItemClick(String filterString, FilterCellView itemView, int position) {
            // 过滤重复点击
            if (TuSdkViewHelper.isFastDoubleClick()) return;
            onFilterItemSelected(filterString,itemView, position);
        }
    };

    public FilterDialog(Context context) {
        // Inflating with a null parent drops the layout root's own layout params, which is why
        // MATCH_PARENT params are set on the view below.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_filter, null);
        // Must run before the BottomDialog is built, because it fills configView and listView from
        // rootView and show() then relies on them.
        setupViews();
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog = new BottomDialog(context, rootView, Gravity.BOTTOM);
    }

    /**
     * 未选中Item
     */
    private void markUnselected(FilterCellView itemView) {
        // The lookup of the previous cell in onFilterItemSelected can return null, so a missing
        // cell is skipped.
        if (itemView == null) return;

        setBorderVisible(itemView, true);
        itemView.getTitleView().setBackground(TuSdkContext.getDrawable("tusdk_view_filter_unselected_text_roundcorner"));
        itemView.getImageView().invalidate();
    }

    /**
     * 选中Item
     */
    private void markSelected(FilterCellView itemView, int postion) {
        // There is no null check here because itemView is the cell that the click delegate
        // reported.
        setBorderVisible(itemView, false);
        itemView.setFlag(postion);
        itemView.getTitleView().setBackground(TuSdkContext.getDrawable("tusdk_view_filter_selected_text_roundcorner"));
    }

    /**
     * 设置滤镜选择框显示状态
     *
     * @param hidden true 时隐藏选择框
     */
    private void setBorderVisible(FilterCellView itemView, boolean hidden) {
        // The flag is inverted. True sets GONE, so the border takes no space; false shows it.
        // markUnselected passes true and markSelected passes false.
        itemView.getBorderView().setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * 构造视图
     */
    private void setupViews() {
        // 调节视图
        configView = (FilterConfigView) rootView.findViewById(R.id.lsq_filter_config_view);
        // 滤镜选择视图
        ensureListView();
        // 下部构造视图
        bottomView = rootView.findViewById(R.id.lsq_filter_group_bottom_view);

        // Sets the eleven filter codes as list data and reloads. The reload inside ensureListView
        // has already run, before this data was set.
        listView.setModeList(Arrays.asList(filterNames));
        listView.reloadData();
    }

    private FilterListView ensureListView() {
        // The list is built only on the first call. Later calls return the same view without
        // reapplying the cell size or the click delegate.
        if (this.listView == null) {
            this.listView = (FilterListView) rootView.findViewById(R.id.lsq_filter_list_view);
            this.listView.loadView();
            this.listView.setCellLayoutId(R.layout.filter_list_cell_view);
            // Each cell is 80dp wide, converted to pixels for the current screen density.
            this.listView.setCellWidth(TuSdkContext.dip2px(80.0f));
            this.listView.setItemClickDelegate(itemClickDelegate);

            this.listView.reloadData();
            // Restores the highlight to selectedIndex, which is 0 on a new dialog.
            this.listView.selectPosition(this.selectedIndex);
        }
        return this.listView;
    }

    public void show() {
        // Returns early, so a second call while the dialog is visible does not reapply the filter
        // to configView.
        if (isShowing()) return;
        dialog.show();
        if (filter != null) {
            configView.setSelesFilter(filter);
        }
    }
    public void saveState(Context context){
        SharedPreferences preferences = context.getSharedPreferences("LivingFilterDialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("filter_index", this.getSelectedIndex());
        // Arguments are written only when present. Otherwise an earlier value saved under that key
        // is left untouched.
        if (filterArgs != null) {
            try {
                Gson g = new Gson();
                editor.putString("filter_args_index", g.toJson(this.filterArgs));
            }catch (Exception e){
                Log.e("LivingFilterDialog","",e);
            }
        }
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();

    }
    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    protected void dispatchFilterSelected(String code) {
        if (listener != null) {
            listener.onFilterChanged(code);
        }
    }

    /**
     * 返回当前滤镜选中的下标
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 处理滤镜选择
     */
    protected void onFilterItemSelected(String filterString, FilterCellView itemView, int postion) {

        // The old cell is looked up by the old selectedIndex before that field is overwritten;
        // after the next line the index would point at the new position.
        FilterCellView lastSelectedItem = (FilterCellView) this.listView.findViewWithTag(this.selectedIndex);
        this.selectedIndex = postion;

        // 标记滤镜修改
        this.dispatchFilterSelected(filterString);
        this.listView.selectPosition(this.selectedIndex);
        // 标记未选中
        this.markUnselected(lastSelectedItem);
        // 标记选中
        this.markSelected(itemView, postion);
        // 滤镜调节隐藏或显示
        this.configView.setVisibility(postion == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Receives the filter code from filterNames for each tap that passes the double-click filter.
     */
    public interface FilterSelectListener {
        void onFilterChanged(String code);
    }

}
