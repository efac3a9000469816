/*
 * Runs the search screen: it shows saved search terms and a grid of recommended items, runs a
 * keyword search in the background, and splits the results into category tabs. onCreateView wires
 * the views, starts the recommendation load and reads the saved terms from preferences. The Enter
 * key, the start button or a tap on a saved term sets selectWord and calls initSearchResult.
 * initSearchResult saves the term, then either shows the no-result layout or builds
 * mSearchCategorysMap with initCategorys and hands it to the tab adapter in initRadioGroup. The
 * loaders read isPause, and each result is applied only while the fragment is not paused.
 */
package com.telritec.epg.phone.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.data.core.ItemData;
import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Wiki;
import com.telritec.epg.data.searchkeyword.SearchKeyWord;
import com.telritec.epg.phone.activity.fragment.VideoDetailsFragment;
import com.telritec.epg.phone.activity.fragment.adapter.EPGSubListAdapter;
import com.telritec.epg.provider.SearchProvider;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.HorizontalScrollMenu;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.provider.search.SearchDataProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the back and start buttons, and touches on the search layout, which hide the
 * soft keyboard.
 */
public class EPGSearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private Activity mActivity;

    /**
     * Written on the UI thread and read by the loader threads in loadData, so the flag is
     * volatile. onCreateView and onResume clear it.
     */
    private volatile boolean isPause;

    private TextView noResultText;

    private Button startButton;

    /**
     * The term being searched. The background search reads it, it is stored as the newest history
     * entry, and it appears in the no-result text.
     */
    private String selectWord = null;
    /**
     * In-memory copy of the history slots history_0..history_9, newest at index 0.
     * getSearchHistory fills it and saveSearchHistory replaces it.
     */
    private String[] hisString = new String[10];

    private RelativeLayout searchHistoryLayout;
    private LinearLayout recommendLayout;
    private LinearLayout resultLayout;
    private LinearLayout searchLoadingLL;
    private LinearLayout noResultLayout;

    private GridView textGridView;
    private GridView imageGridView;

    private EditText editText;
    private InputMethodManager inputManager;

    /**
     * Filled by getSearchHistory with the saved terms, which are shown in textGridView.
     */
    private List<String> hotWordsList = new ArrayList<String>();
    /**
     * Maps each tab title to its items. Insertion order is the tab order, and the first entry
     * always holds the whole result list. The same map object is handed to the tab adapter.
     */
    private LinkedHashMap<String, List<SrvData>> mSearchCategorysMap = new LinkedHashMap<String, List<SrvData>>();

    private HorizontalScrollMenu mHorizontalScrollMenu;
    private SearchTabPageIndicatorAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        container.removeAllViews();

        // Cleared here so that the loads started below in this method are not skipped.
        isPause = false;

        View v = inflater.inflate(R.layout.epg_search_layout, container, false);
        v.findViewById(R.id.search_layout).setOnTouchListener(this);
        v.findViewById(R.id.search_back).setOnClickListener(this);
        startButton = (Button) v.findViewById(R.id.search_start);
        startButton.setOnClickListener(this);

        mActivity = getActivity();

        searchHistoryLayout = (RelativeLayout) v.findViewById(R.id.search_hotword_row);

        searchLoadingLL = (LinearLayout) v.findViewById(R.id.search_loading);
        resultLayout = (LinearLayout) v.findViewById(R.id.search_result_layout);
        recommendLayout = (LinearLayout) v.findViewById(R.id.recommd_view);
        noResultLayout = (LinearLayout) v.findViewById(R.id.search_noresult_layout);
        noResultText = (TextView) v.findViewById(R.id.search_noresult_warn);

        inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imageGridView = (GridView) v.findViewById(R.id.search_gridview);
        textGridView = (GridView) v.findViewById(R.id.search_history_gridview);

        mHorizontalScrollMenu = (HorizontalScrollMenu) v.findViewById(R.id.search_rerult_menu);
        mHorizontalScrollMenu.setCheckedBackground(Color.parseColor("#333E50"));

        editText = (EditText) v.findViewById(R.id.search_input);

        // Enter is handled on key-up only, so one press starts one search.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent event) {

                // Returning false below lets the EditText still handle the key.
                if (keycode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    String text = editText.getText().toString().trim().trim();
                    if (!text.equals("")) {
                        // Terms longer than 64 characters show a warning and start no search.
                        if (text.length() > 64) {
                            new LargeToastDialog(mActivity, getString(com.telritec.ott.live.R.string.search_length_warn), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            selectWord = editText.getText().toString().trim().trim();
                            // Writes the trimmed term back, so the field shows exactly what was
                            // searched.
                            editText.setText(selectWord);

                            initSearchResult();
                        }
                    }
                }
                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        // Starts the async recommendation load, whose result reaches showResults. The history read
        // below is synchronous.
        updateRecommendInfo();
        getSearchHistory();
        // The history grid is shown only when at least one term is saved.
        if (hotWordsList.size() > 0) {
            setHotWordsShow(hotWordsList);
        }

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * Loads the keyword list from SearchProvider and shows it through setHotWordsShow. A null
     * result shows the network error instead.
     */
    private void initHotWords() {
        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                if (obj == null) {
                    new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();
                } else {
                    UISrvData data = (UISrvData) obj;
                    SearchKeyWord mKeyWord = (SearchKeyWord) data.object;
                    setHotWordsShow(new ArrayList<String>(Arrays.asList(mKeyWord.getSearch_keyword())));
                }
            }

            @Override
            public Object loadData() {
                return SearchProvider.getInstance().searchKeyWordLoad.get();
            }
        }.start();
    }

    /**
     * Switches to the history/recommendation state and binds the given words to the text grid. The
     * click listener captures the same list the adapter shows, so a clicked position indexes the
     * right word.
     */
    private void setHotWordsShow(final List<String> hotwordslist) {

        searchHistoryLayout.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);

        textGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        textGridView.setAdapter(new SearchHistoryAdapter(hotwordslist));
        textGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectWord = hotwordslist.get(position);
                if (selectWord != null) {
                    editText.setText(selectWord);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    initSearchResult();
                }
            }
        });
    }

    /**
     * One TextView per word, on a single line and cut with an ellipsis at the end. A recycled
     * convertView is reused.
     */
    class SearchHistoryAdapter extends BaseAdapter {

        private List<String> historyList;

        public SearchHistoryAdapter(List<String> historyList) {
            this.historyList = historyList;
        }

        @Override
        public int getCount() {
            return historyList == null ? null : historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList == null ? null : historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView mTextView;
            if (convertView == null) {
                mTextView = new TextView(mActivity);
                AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                mTextView.setLayoutParams(mLayoutParams);
                mTextView.setSingleLine();
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                mTextView = (TextView) convertView;
            }
            mTextView.setText(historyList.get(position));
            return mTextView;
        }

    }

    /**
     * The start button applies the same empty and 64-character checks as the Enter key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_back:
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // The keyboard is hidden first, so it does not stay open after leaving.
            onBackPress();
            break;
        case R.id.search_start:
            String text = editText.getText().toString().trim().trim();
            if (!text.equals("")) {
                if (text.length() > 64) {
                    new LargeToastDialog(mActivity, com.telritec.ott.live.R.string.search_length_warn, Toast.LENGTH_SHORT).show();
                } else {
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    selectWord = editText.getText().toString().trim();
                    initSearchResult();
                }
            }
            break;
        default:
            break;

        }
    }

    /**
     * saveSearchHistory runs first, so hisString already holds the new term. The start button
     * stays disabled until the load completes, which keeps searches from overlapping.
     */
    private void initSearchResult() {
        saveSearchHistory();
        startButton.setEnabled(false);
        startButton.setBackgroundColor(Color.GRAY);
        searchHistoryLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        searchLoadingLL.setVisibility(View.VISIBLE);
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                // The loading view and the button are restored before the isPause check, so they
                // reset even when the result is dropped.
                searchLoadingLL.setVisibility(View.GONE);
                startButton.setEnabled(true);
                startButton.setBackgroundResource(com.telritec.epg.data.R.drawable.epg_ok_button_shape);
                if (!isPause) {
                    // Null means the request failed or loadData returned early because the
                    // fragment was paused.
                    if (obj == null) {
                        new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();
                        noResultText.setText(String.format(getString(R.string.search_noresulst_new), selectWord));
                        noResultLayout.setVisibility(View.VISIBLE);
                        recommendLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.GONE);
                        updateRecommendInfo();
                    } else {
                        UISrvData data = (UISrvData) obj;
                        // A non-zero error code gets the same no-result screen as a failed load,
                        // and the recommendations are refreshed.
                        if (data.error.getCode() != 0) {
                            noResultText.setText(String.format(getString(R.string.search_noresulst_new), selectWord));
                            noResultLayout.setVisibility(View.VISIBLE);
                            recommendLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.GONE);
                            updateRecommendInfo();
                        } else {
                            // initCategorys must run first, because initRadioGroup reads
                            // mSearchCategorysMap for the tab titles. initCategorys also removes
                            // untagged items from this list, so the empty check in initRadioGroup
                            // sees the filtered list.
                            initCategorys(data.mList);
                            initRadioGroup(data.mList);
                        }
                    }
                }
            }

            @Override
            public Object loadData() {
                // Makes no request while paused, so nothing is fetched for a hidden screen.
                if (isPause) {
                    return null;
                }
                SearchDataProvider.getInstance().clearMap();
                SearchProvider.getInstance().searchListLoad.setUpdate(true);
                Map<String, Object> map = new HashMap<String, Object>();
                // The term is sent under the key "wikiName".
                map.put("wikiName", selectWord);
                Object obj = SearchProvider.getInstance().searchListLoad.get(map);
                return obj;
            }
        }.start();
    }

    /**
     * Puts the full list under the "all" title, then, for each category in R.array.tag_1, collects
     * the items whose tags contain it. Example: items A{movie}, B{} and C{movie,series} with
     * categories [movie, series] remove B on the first pass and give {all:[A,C], movie:[A,C],
     * series:[C]}.
     */
    private void initCategorys(List<SrvData> list) {
        String[] categorys = getResources().getStringArray(R.array.tag_1);
        mSearchCategorysMap.clear();
        mSearchCategorysMap.put(getResources().getString(com.telritec.ott.live.R.string.move_list_all), list);
        for (String category : categorys) {
            List<SrvData> mSrvDatas = new ArrayList<SrvData>();
            for (Iterator<SrvData> ite = list.iterator(); ite.hasNext();) {
                SrvData mData = ite.next();
                // Every item is cast to Wiki, so any other SrvData type would throw here.
                String[] tags = ((Wiki) mData).getTags();
                // 判断分类标签是否合法
                if (tags == null || tags.length <= 0) {
                    // Removing through the iterator avoids ConcurrentModificationException. The
                    // "all" entry holds this same list, so untagged items also leave "all".
                    ite.remove();
                } else {
                    List<String> tagsList = new ArrayList<String>(Arrays.asList(tags));
                    if (tagsList.contains(category)) {
                        mSrvDatas.add(mData);
                    }
                }
            }
            // 判断当前分类内容是否有数据
            if (!mSrvDatas.isEmpty()) {
                // A category gets a tab only if it has at least one item.
                mSearchCategorysMap.put(category, mSrvDatas);
            }
        }
    }

    /**
     * An empty list shows the no-result text with the term. Otherwise it shows the result layout,
     * hides the recommendation grid, and rebuilds the tabs from the map keys in their order.
     */
    private void initRadioGroup(List<SrvData> list) {
        if (list.size() == 0) {
            noResultLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            noResultText.setText(String.format(getString(R.string.search_noresulst_new), selectWord));
        } else {
            noResultLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);
            ArrayList<String> titles = new ArrayList<String>();
            for (Map.Entry<String, List<SrvData>> entry : mSearchCategorysMap.entrySet()) {
                AvitLog.d(EPGSearchFragment.class.getSimpleName(),
                        "key= " + entry.getKey() + " and value= " + entry.getValue());
                titles.add(entry.getKey());
            }
            // Created once on the child fragment manager and reused. Later searches only replace
            // its titles and map before the menu is refreshed.
            if (mAdapter == null) {
                mAdapter = new SearchTabPageIndicatorAdapter(getChildFragmentManager(), mActivity);
            }
            mAdapter.setTitles(titles);
            mAdapter.setSearchCategorysMap(mSearchCategorysMap);
            mHorizontalScrollMenu.notifyDataSetChanged(mAdapter);
        }
    }

    /**
     * Shows the recommendation grid. The adapter is created once with a hot limit of 10. The click
     * listener captures this call's list, so positions match the list given to the adapter.
     */
    protected void showResults(final List<SrvData> list) {
        imageGridView.setVisibility(View.VISIBLE);
        if (adatpter == null) {
            adatpter = new EPGSubListAdapter(this);
            adatpter.setHotLimit(10);
        }
        imageGridView.setAdapter(adatpter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is converted to ItemData to get the id that opens its details.
                String id1 = list.get(position).translate(ItemData.class).getId();
                Switch2Detail(id1);
            }
        });
        adatpter.clearSparseArray();
        adatpter.setList(list);
    }

    private EPGSubListAdapter adatpter = null;

    /**
     * Replaces the child container with VideoDetailsFragment, passing the id under
     * "DATA_TRANSLATE". The back-stack entry lets back return to the search.
     * commitAllowingStateLoss does not throw if the state has already been saved.
     */
    private void Switch2Detail(String wikiId) {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏软键盘

        Fragment fragment = new VideoDetailsFragment();
        Bundle bdl = new Bundle();
        bdl.putString("DATA_TRANSLATE", wikiId);
        fragment.setArguments(bdl);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // The adapter is detached from the grid before the fragment is torn down.
        imageGridView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN hides the keyboard. Returning false lets the touch go on to the views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Reads history_0 upward and stops at the first empty slot, so entries after a gap are not
     * shown. That empty value is still kept in hisString.
     */
    public void getSearchHistory() {
        hotWordsList.clear();
        OptPreferences opt = OptPreferences.getInstance();
        for (int i = 0; i < 10; i++) {
            String key = "history_" + i;
            hisString[i] = opt.getString(key, "");
            if (TextUtils.isEmpty(hisString[i])) {
                break;
            } else {
                hotWordsList.add(hisString[i]);
            }
        }
    }

    /**
     * Moves the older terms down one slot and puts selectWord at slot 0. When the term is already
     * present, it is taken out of its old slot, so [a,b,c] searched with b becomes [b,a,c]. When
     * all 10 slots are full, the term in slot 9 is dropped.
     */
    public void saveSearchHistory() {
        OptPreferences opt = OptPreferences.getInstance();
        String str_text[] = new String[10];
        String key_text;
        int eq_index = 0;

        // Writes slots 1..9 from the previous order and stops at the first slot never filled.
        for (int i = 1; i < 10; i++) {
            if (hisString[i - 1] == null)
                break;

            if (hisString[i - 1].equals(selectWord)) {
                // From the matching slot on, entries are copied without shifting, which closes the
                // gap left by the moved term.
                eq_index = i;
            }

            if (eq_index != 0) {
                str_text[i] = hisString[i];
            } else {
                str_text[i] = hisString[i - 1];
            }

            key_text = "history_" + i;
            opt.setString(key_text, str_text[i]);

        }

        // hisString is replaced, so the next save shifts from this new order.
        str_text[0] = selectWord;
        hisString = str_text;
        opt.setString("history_0", selectWord);
    }

    /**
     * Requests up to 50 recommended items and shows them with showResults. A non-zero error code
     * shows the server's message, and a null result shows the network error.
     */
    private void updateRecommendInfo() {
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                if (!isPause) {
                    if (obj == null) {
                        new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();
                    } else {
                        UISrvData data = (UISrvData) obj;
                        if (data.error.getCode() != 0) {
                            new LargeToastDialog(mActivity, data.error.getInfo(), Toast.LENGTH_SHORT).show();
                        } else {
                            showResults(data.mList);
                        }
                    }
                }
            }

            @Override
            public Object loadData() {
                if (isPause) {
                    return null;
                }
                SearchProvider.getInstance().recommendListLoad.setUpdate(true);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("limit", 50);
                Object obj = SearchProvider.getInstance().recommendListLoad.get(map);
                return obj;
            }
        }.start();

    }

}
