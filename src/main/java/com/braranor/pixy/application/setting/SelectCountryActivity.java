/*
 * Shows a sectioned, searchable country list built from CountryCodes.countryInfo and returns the
 * chosen country to the caller. onCreate reads the table four entries at a time, turns each group
 * into a CountryItem, and gives the list to ListViewWithIndex with one row layout. Each
 * CountryItem caches its row views in createView, fills them in bindView and answers the list's
 * search through filter. Tapping a row sets RESULT_OK with the "country_name" and "country_code"
 * extras and finishes. The list is released in onBeforeDestroy, and its keyboard is hidden in
 * onPause.
 */
package com.braranor.pixy.application.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.common.util.CountryCodes;
import com.braranor.pixy.common.widgets.ListViewWithIndex;
import com.braranor.pixy.common.widgets.listitem.BaseListItem;
import com.braranor.pixy.common.widgets.listitem.ListItem2;
import com.braranor.pixy.common.widgets.listitem.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class SelectCountryActivity extends ToolbarActivity
{
    private ListViewWithIndex countryList;
    boolean from = false;

    @Override
    protected void onBeforeDestroy()
    {
        super.onBeforeDestroy();
        countryList.release();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setTitle(R.string.select_country);
        inflateContent(R.layout.select_country);
        from = getIntent().getBooleanExtra("from_signup", false);
        countryList = (ListViewWithIndex) this.findViewById(R.id.country);

        List<ListItem2> countries = new LinkedList<ListItem2>();

        // each country takes four consecutive entries in the table
        for (int i = 0, len = CountryCodes.countryInfo.length; i < len; i = i + 4)
        {
            CountryItem item;
            // Within a group, entry i is passed as localName, i+1 is the dial code and i+3 is
            // passed as englishName; entry i+2 is not read. The table length must be a multiple of
            // four, or the last group reads past the end of the array.
            String name = CountryCodes.countryInfo[i];
            String code = CountryCodes.countryInfo[i + 1];
            String nameI18n = CountryCodes.countryInfo[i + 3];
            // Both the section letter and the sort key are the first character of entry i+3,
            // uppercased. For example, "france" gives "F" for both. An empty entry there would
            // make substring throw.
            item = new CountryItem(nameI18n.substring(0, 1).toUpperCase(), nameI18n.substring(0, 1).toUpperCase(), name, nameI18n, code);
            countries.add(item);
        }

        countryList.setData(countries, new int[]{R.layout.listview_item_country});
    }

    /**
     * Holds one table group. As built by onCreate, sectionLetter and sortKey are equal, so getKey
     * and getSectionKey return the same letter.
     */
    private class CountryItem extends BaseListItem
    {
        private String sectionLetter;
        private String sortKey;
        private String localName;
        private String englishName;
        private String dialCode;

        public CountryItem(String sectionLetter, String sortKey, String localName, String englishName, String dialCode)
        {
            super();
            this.sectionLetter = sectionLetter;
            this.sortKey = sortKey;
            this.localName = localName;
            this.englishName = englishName;
            this.dialCode = dialCode;
        }

        @Override
        public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent)
        {
            View view = super.createView(context, viewHolder, position, parent);
            // Caches the four child views on the holder, so bindView can fetch them with
            // getViewById.
            viewHolder.cacheView(view, R.id.listview_item_country_name);
            viewHolder.cacheView(view, R.id.listview_item_country_name_i18n);
            viewHolder.cacheView(view, R.id.listview_item_country_number);
            viewHolder.cacheView(view, R.id.listview_item_country_line);
            return view;
        }

        @Override
        public String getKey()
        {
            return sectionLetter;
        }

        @Override
        public void onClick(Context context)
        {
            AZusLog.d("SelectCountryActivity", "select country=" + localName);
            Intent retData = new Intent();
            retData.putExtra("country_name", localName);
            retData.putExtra("country_code", dialCode);
            SelectCountryActivity.this.setResult(Activity.RESULT_OK, retData);
            SelectCountryActivity.this.finish();
        }

        @Override
        public void bindView(ViewHolder viewHolder, int position, View convertView, ViewGroup parent)
        {
            TextView myLocalCountryName = (TextView) (viewHolder.getViewById(R.id.listview_item_country_name));
            TextView myCountryNumber = (TextView) (viewHolder.getViewById(R.id.listview_item_country_number));
            TextView myLocalCountryNameI18n = (TextView) (viewHolder.getViewById(R.id.listview_item_country_name_i18n));
            View myDivideLine = (View) (viewHolder.getViewById(R.id.listview_item_country_line));
            // The divider is hidden only under the last item.
            myDivideLine.setVisibility(isLastItem() ? View.GONE : View.VISIBLE);


            // The table's first entry goes into the name_i18n view and its fourth entry into the
            // name view. The dial code gets a leading plus, e.g. "33" shows as "+33".
            myLocalCountryNameI18n.setText(this.localName);
            myLocalCountryName.setText(this.englishName);
            myCountryNumber.setText("+" + this.dialCode);
        }

        @Override
        public boolean filter(String filter)
        {
            // Matching ignores case. A query starting with "+" matches dial-code prefixes only:
            // "+3" matches "33" but not "93". Any other query matches a substring of the letter,
            // the sort key, either name or the dial code, so a plain "3" matches "93" as well.
            filter = filter.toLowerCase();
            if (filter.startsWith("+"))
            {
                return this.dialCode.toLowerCase().startsWith(filter.substring(1));
            }
            else
            {
                return sectionLetter.toLowerCase().indexOf(filter) >= 0
                        || sortKey.toLowerCase().indexOf(filter) >= 0 || this.englishName.toLowerCase().indexOf(filter) >= 0
                        || this.localName.toLowerCase().indexOf(filter) >= 0 || this.dialCode.toLowerCase().indexOf(filter) >= 0;
            }
        }

        @Override
        public int getLayoutId()
        {
            return R.layout.listview_item_country;
        }

        @Override
        public boolean isSelectable()
        {
            return true;
        }

        @Override
        public String getSectionKey()
        {
            return sortKey;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the search keyboard when the screen loses focus, for example after a row tap
        // finishes it.
        countryList.hideKeyboard();
    }
}
