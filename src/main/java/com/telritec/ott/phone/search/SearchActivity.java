/*
 * Runs the search screen: a text box, ten word slots that show either server hot words or the
 * local search history, a radio group of result columns, and a poster grid with pull-up paging. A
 * search starts from the enter key, the search button or a word slot. It first stores the word at
 * the front of the history, then loads per-column counts. A non-zero total builds one radio button
 * per non-empty column, and loading the checked column fills the grid, while an empty result falls
 * back to hot-play titles. Each load goes through AbsLoadDataHelp, with loadData calling
 * SearchDataProvider and loadDataCompleted updating views; selectWord, selectPosition and nextPage
 * carry the current word, column and paging request between these steps.
 */
package com.telritec.ott.phone.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseActivity;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.PullToRefreshView;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.common.ColumnsInfo;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.HotPlaysBeans;
import com.telritec.ott.data.bean.common.HotWordsBeans;
import com.telritec.ott.data.bean.common.NodeMovie;
import com.telritec.ott.data.bean.common.SearchBeans;
import com.telritec.ott.data.bean.common.SearchColumnsBeans;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.search.SearchDataProvider;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	/*** 上下文 */
	private Context mActivity;
	/*** 搜索框 */
	private EditText editText;
	/*** 选择的热词 */
	private String selectWord = null;
	/*** 选择的分类 */
	private int selectPosition = 0;
	/*** 后台返回的热词List */
	private List<String> hotWordsList = new ArrayList<String>();
	/*** 热词TableRow */
	private TableRow tableRow;
	/*** 搜索结果Layout */
	private LinearLayout resultLayout;
	/*** 搜索结果为空Layout */
	private LinearLayout noResultLayout;
	/*** 搜索适配器 */
	private SearchResultGridImageAdapter adatpter = null;
	/*** gridview控件 */
	private GridView gridView;

	/*** 上下拉刷新 view */
	private PullToRefreshView refresh_view;
	/**
	 * One-shot paging request: a footer pull sets it, and the next column load reads it and clears
	 * it in a finally block, so later loads start from the first page again.
	 */
	private boolean nextPage = false;
	/**
	 * Search history, newest at index 0, kept in step with preference keys history_0 to history_9;
	 * slots past the last stored word may hold null.
	 */
	private String hisString [] = new String[10];
	private InputMethodManager inputManager;
	private TextView tv_hotword;
	/**
	 * Same view as R.id.search_history_row, whose visibility setHotWordsShow reads to choose
	 * between history mode and hot-word mode.
	 */
	private TableRow tb_history;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		mActivity = this;
		findViewById(R.id.search_layout).setOnTouchListener(this);
		findViewById(R.id.search_back).setOnClickListener(this);
		findViewById(R.id.search_start).setOnClickListener(this);
		tableRow = (TableRow) findViewById(R.id.search_hotword_row);
		resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		noResultLayout = (LinearLayout) findViewById(R.id.search_noresult_layout);
		inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		refresh_view = (PullToRefreshView) findViewById(R.id.search_refreshView);
		gridView = (GridView) findViewById(R.id.search_gridview);
		tv_hotword = (TextView) findViewById(R.id.search_hotwords_text);
		tb_history = (TableRow) findViewById(R.id.search_history_row);
		// 搜索框的键盘回车事件
		editText =  (EditText) findViewById(R.id.search_input);
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only an enter key-down starts a search; returning false below still leaves every
				// key, enter included, to the EditText. Blank input does nothing and more than 64
				// characters only shows a toast.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					String text = editText.getText().toString().trim().trim();
					if(!text.equals(""))
					{
						if(text.length()> 64)
					     {
						    LargeToast.makeText(SearchActivity.this.getApplication(), 
							getString(R.string.search_length_warn), Toast.LENGTH_SHORT).show();
					     }
					     else
					     {
						inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						// The word is trimmed again and written back, so the box shows exactly the
						// word that is searched and saved to history.
						selectWord = editText.getText().toString().trim().trim();
						editText.setText(selectWord);
						initSearchResult();
					     }
					}
				}
				return false;
			}
		});
		// Each time the box gains focus the slots switch to the search history: the history row is
		// made visible first so setHotWordsShow takes its ten-slot branch, and hotWordsList is
		// refilled with all ten history slots, nulls included.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==true)
				{
					tb_history.setVisibility(View.VISIBLE);
					hotWordsList.clear();
					for(int i=0;i<10;i++)
					{
						hotWordsList.add(hisString[i]);
					}
					// Passing hotWordsList itself means the copy loop in setHotWordsShow writes
					// each entry back onto its own slot.
					setHotWordsShow(hotWordsList);
				}
			}
		});
		// 初始化热词
		initHotWords();
		// The history read here is displayed only once the search box gains focus.
		getSearchHistory();
	}

	/**
	 * 初始化热词
	 */
	private void initHotWords() {
		// Fetches hot words and shows them in the slots; a null result opens the network error
		// dialog, and a HotWordsBeans result shows nothing.
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if(obj == null){
					NetworkErrDialog.showNetworkErrDialog(mActivity);
				}else{
					if(!(obj instanceof HotWordsBeans)){
						@SuppressWarnings("unchecked")
						List<String> List = (List<String>) obj;
						setHotWordsShow(List);
					}
				}
			}
			@Override
			public Object loadData() {
				Object list = null;
				try {
					list = SearchDataProvider.getInstance().hotWordList.getList();
				} catch (ProviderException e) {
					e.printStackTrace();
					// On a provider error the exception's own object is returned in place of the
					// list, which is why loadDataCompleted checks the type before its unchecked
					// cast.
					list = e.getExceptionObject();
				}
				return list;
			}
		}.start();
	}

	/**
	 * 生成热词
	 * @param hotwordslist
	 */
	private void setHotWordsShow(List<String> hotwordslist) {
		// Each shown word is stored in hotWordsList at its slot index, which onClick reads by
		// slot number.
		tableRow.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		noResultLayout.setVisibility(View.GONE);
		TextView [] hotWordView =
			{(TextView)findViewById(R.id.word0),
				(TextView)findViewById(R.id.word1),
				(TextView)findViewById(R.id.word2),
				(TextView)findViewById(R.id.word3),
				(TextView)findViewById(R.id.word4),
				(TextView)findViewById(R.id.word5),
				(TextView)findViewById(R.id.word6),
				(TextView)findViewById(R.id.word7),
				(TextView)findViewById(R.id.word8),
				(TextView)findViewById(R.id.word9)
			};
		int lengthHot = hotwordslist.size();
			// Hot-word mode (history row invisible) shows the title and at most five words;
			// history mode hides the title and shows up to ten. For example, eight hot words in
			// hot-word mode fill word0 to word4 only.
			if(findViewById(R.id.search_history_row).getVisibility()==View.INVISIBLE)
			{
				tv_hotword.setVisibility(View.VISIBLE);
				if(lengthHot > 5){
					lengthHot = 5;
				}
			}
			else
			{
				tv_hotword.setVisibility(View.INVISIBLE);
				tb_history.setVisibility(View.VISIBLE);

				if(lengthHot > 10){
					lengthHot = 10;
				}
			}
		for(int i=0;i<lengthHot;i++){
			String hotWord = hotwordslist.get(i);
			// Slots past the current list size are appended, so index i lines up with view word i.
			if(i < hotWordsList.size()){
				hotWordsList.set(i, hotWord);
			}else{
				hotWordsList.add(hotWord);
			}
			hotWordView[i].setText(hotWord);
			hotWordView[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The search button follows the enter-key rules: blank input is ignored and more than 64
		// characters only raises the length toast.
		if(v.getId() == R.id.search_start)
		{
			String text = editText.getText().toString().trim().trim();
			if( !(text.equals("")) )
			{
				if(text.length()> 64)
				{
					LargeToast.makeText(getApplication(), 
							R.string.search_length_warn, Toast.LENGTH_SHORT).show();
				}
				else
				{
			    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			    selectWord = editText.getText().toString().trim();
				initSearchResult();
				}
			}	
		}else if (v.getId() == R.id.search_back) {
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			super.finish();
		}else{
			// Any other click is a word slot; slot n reads hotWordsList index n, and a null or
			// empty entry, such as an unused history slot, starts no search.
			switch (v.getId()) {
			case R.id.word0:
				selectWord = hotWordsList.get(0);
				break;
			case R.id.word1:
				selectWord = hotWordsList.get(1);
				break;
			case R.id.word2:
				selectWord = hotWordsList.get(2);
				break;
			case R.id.word3:
				selectWord = hotWordsList.get(3);
				break;
			case R.id.word4:
				selectWord = hotWordsList.get(4);
				break;
			case R.id.word5:
				selectWord = hotWordsList.get(5);
				break;
			case R.id.word6:
				selectWord = hotWordsList.get(6);
				break;
			case R.id.word7:
				selectWord = hotWordsList.get(7);
				break;
			case R.id.word8:
				selectWord = hotWordsList.get(8);
				break;
			case R.id.word9:
				selectWord = hotWordsList.get(9);
				break;
			default:
				break;
			}
			if(null != selectWord && !selectWord.equals("")){
				editText.setText(selectWord);
				inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				initSearchResult();
			}
		}
	}

	/**
	 * 初始化搜索结果
	 */
	private void initSearchResult() {
		// History is saved before anything else, so selectWord must already hold the new word.
		saveSearchHistory();
		//给结果Layout和热词Layout一个切换显示效果
		tableRow.setVisibility(View.GONE);
		// Loads per-column result counts for selectWord; the provider's map is cleared and the
		// count list marked for update before each query. A SearchColumnsBeans result goes to hot
		// plays and leaves both result layouts as they were.
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if(obj == null){
					NetworkErrDialog.showNetworkErrDialog(mActivity);
				}else{
					if(obj instanceof SearchColumnsBeans){
						//界面走空内容流程，但不提示“未找到”
						initHotSearchMovie();
					}else{
						@SuppressWarnings("unchecked")
						List<ColumnsInfo> list = (List<ColumnsInfo>) obj;
						initRadioGroup(list);
					}
				}
			}
			@Override
			public Object loadData() {
				Object list = null;
				try {
					SearchDataProvider.getInstance().clearMap();
					SearchDataProvider.getInstance().columnsCountList.setUpdate(true);
					SearchDataProvider.SearchInput searchInput = new SearchDataProvider.SearchInput();
					searchInput.selectWord=selectWord;
					list = SearchDataProvider.getInstance().columnsCountList.getList(searchInput);
				} catch (ProviderException e) {
					e.printStackTrace();
					list = e.getExceptionObject();
				}
				return list;
			}
		}.start();
	}

	/**
	 * 初始化分类结果
	 * @param list
	 */
	private void initRadioGroup(List<ColumnsInfo> list) {
		// allCount is read from the provider singleton, filled by the count query just run; zero
		// shows the no-result layout plus hot plays.
		if (SearchDataProvider.getInstance().allCount == 0) {
			//界面走空内容流程，但不提示“未找到”
			noResultLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			initHotSearchMovie();
		}else{
			noResultLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.search_radio_group);
			radioGroup.removeAllViews();
			RadioButton radioButton0 = (RadioButton) getLayoutInflater().inflate(R.layout.search_radio_item, null);
			radioButton0.setText(getString(R.string.search_result_textall) + SearchDataProvider.getInstance().allCount + getString(R.string.search_result_textright));
			// Button id 0 stands for all columns; column i gets id i+1 below, and columns with no
			// movies get no button, leaving gaps. For counts [3, 0, 5] the ids are 0, 1 and 3, and
			// the checked id is sent to the provider as the position.
			radioButton0.setId(0);
			radioButton0.setChecked(true);
			radioGroup.addView(radioButton0);
			for(int i=0;i<list.size();i++){
				RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.search_radio_item, null);
				int count = list.get(i).getMovieCount();
				if(count != 0){
					String colunmnName = list.get(i).getName();
					String text = colunmnName + getString(R.string.search_result_textleft) + count + getString(R.string.search_result_textright);
					radioButton.setId(i+1);
					radioButton.setText(text);
					radioGroup.addView(radioButton);
				}
			}
			// 加载列表内电影
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// selectPosition is kept across searches, so a new search reopens the same
					// column id when that column is still shown.
					group.check(checkedId);
					selectPosition = checkedId;
					initMoviesInColumn();
				}
			});
			// A remembered column that the new result lacks falls back to all.
			if(selectPosition != 0 && radioGroup.findViewById(selectPosition) == null){
				selectPosition = 0;
			}
			// Button 0 is already checked, so checking it again changes nothing and fires no
			// event, and the load is started directly; checking any other id fires the listener,
			// which loads that column.
			if(selectPosition == 0){
				radioButton0.setChecked(true);
				initMoviesInColumn();
			}else{
				radioGroup.check(selectPosition);
			}
		}
	}

	/**
	 * 初始化搜索结果内容
	 */
	private void initMoviesInColumn() {
		// Loads the checked column's movies for selectWord; a null result is ignored without an
		// error dialog, and a SearchBeans result falls back to hot plays.
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if(obj != null){
					if(obj instanceof SearchBeans){
						initHotSearchMovie();
					}else{
						@SuppressWarnings("unchecked")
						final
						List<DataMovieInfo> list = (List<DataMovieInfo>) obj;
						initGridView(list, false);
						// 设置上拉刷新
		    			refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
		    				@Override
		    				public void onFooterRefresh(PullToRefreshView view) {
		    					// Pulling the footer asks for the next page of the same word and
		    					// column.
		    					nextPage = true;
		    					initMoviesInColumn();
		    				}
		    			});
					}
				}
			}
			@Override
			public Object loadData() {
				try {
					SearchDataProvider.SearchInput searchInput = new SearchDataProvider.SearchInput();
					searchInput.selectWord=selectWord;
					searchInput.position=selectPosition;
					searchInput.nextPage = nextPage;
					return SearchDataProvider.getInstance().getColumnMoiveList(searchInput);
				} catch (ProviderException e) {
					return e.getExceptionObject();
				} finally {
					nextPage = false;
				}
			}
		}.start();
	}

	/**
	 * 初始化热播电影
	 */
	private void initHotSearchMovie() {
		// Loads hot-play titles as a list of nodes and flattens each node's movies into one grid
		// list in node order; nodes of 2 and 3 movies give 5 items. A HotPlaysBeans result shows
		// an empty hot grid.
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if(obj == null){
					NetworkErrDialog.showNetworkErrDialog(mActivity);
				}else{
					if(obj instanceof HotPlaysBeans){
						initGridView(null, true);
					}else{
						@SuppressWarnings("unchecked")
						List<NodeMovie> list = (List<NodeMovie>) obj;
						List<DataMovieInfo> nodeList = new ArrayList<DataMovieInfo>();
						int listSize = list.size();
						for(int i=0;i<listSize;i++){
							// A node with no movies stops the whole list: a no-data toast and an
							// empty grid are shown even if earlier nodes had movies.
							if(list.get(i).getListOfMovie() == null || list.get(i).getListOfMovie().size() == 0){
								LargeToast.makeText(getApplication(), R.string.search_result_nodata,Toast.LENGTH_SHORT).show();
								initGridView(null, true);
								return;
							}
							int listMovieSize = list.get(i).getListOfMovie().size();
							for(int j=0;j<listMovieSize;j++){
								nodeList.add(list.get(i).getListOfMovie().get(j));
							}
						}
						initGridView(nodeList, true);
						// 设置上拉刷新
		    			refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
		    				@Override
		    				public void onFooterRefresh(PullToRefreshView view) {
		    					nextPage = true;
		    					initHotSearchMovie();
		    				}
		    			});
					}
				}
			}
			@Override
			public Object loadData() {
				Object list = null;
				// Hot plays do not page by this flag; clear it so the next column load starts at
				// the first page.
				nextPage = false;
				try {
					list = SearchDataProvider.getInstance().hotSearchMovieList.getList();
				} catch (ProviderException e) {
					e.printStackTrace();
					list = e.getExceptionObject();
				}
				return list;
			}
		}.start();
	}

	/**
	 * 显示具体内容GridView
	 * @param list
	 */
	private void initGridView(final List<DataMovieInfo> list, final boolean flag) {
		// Builds the adapter on first use and afterwards swaps its flag and list in place; setting
		// the adapter again makes the grid redraw from the new list.
		gridView.setVisibility(View.VISIBLE);
    	refresh_view.onFooterRefreshComplete();//上拉刷新完成后隐藏刷新界面
		if (adatpter == null) {
			adatpter = new SearchResultGridImageAdapter(this,
					list, flag);
			gridView.setAdapter(adatpter);
		}else{
			adatpter.setHotFlag(flag);
			adatpter.setMovieList(list);
			gridView.setAdapter(adatpter);
		}

		// Clicks index the list passed to this call, the same list the adapter shows, so grid
		// positions match list positions.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到内容显示界面
				Switch2Detail(list.get(position));
			}
		});
	}

	/**
	 * 跳转到电影详情
	 */
	private void Switch2Detail(DataMovieInfo movieInfo){
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// The movie travels as a Serializable under DATA_TRANSLATE, the key SearchDetailActivity
		// reads.
		Intent it = new Intent(SearchActivity.this, SearchDetailActivity.class); 
		Bundle bdl = new Bundle(); 
		bdl.putSerializable("DATA_TRANSLATE", movieInfo);
		it.putExtras(bdl);
		startActivity(it);
	}
	
	@Override
	protected void onDestroy() {
		gridView.setAdapter(null);
		super.onDestroy();
	}

	/**
	 * 点击空白隐藏键盘
	 * @param v
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == android.view.MotionEvent.ACTION_DOWN){
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		// Returning false leaves the touch unconsumed, so it still reaches normal handling.
		return false;
	}
	/*
	 * 获取搜索历史
	 * */
	public void getSearchHistory()
	{
		// Fills hisString slot i from preference key history_i, newest first, with an empty
		// default for a missing key, and also empties hotWordsList.
		String key="";
		hotWordsList.clear();
		OptPreferences opt = OptPreferences.getInstance();
		for(int i=0;i<10;i++)
		{
			key ="history_"+i;
			hisString[i] = opt.getString(key, "");
			if(hisString[i]=="")
			break;
		}
		
	}
	/*
	 * 保存搜索历史
	 * */
	public void saveSearchHistory()
	{
		// Puts selectWord at the front of the history and shifts older words down one slot,
		// dropping the old slot 9; an earlier copy of the same word is removed by pulling later
		// words up over it. History [a, b, c] searched with b gives [b, a, c]; searched with d it
		// gives [d, a, b, c].
		OptPreferences opt = OptPreferences.getInstance();
		String str_text[] = new String [10];
		int eq_index = 0;
		for(int i=1;i<10;i++)
		{
			// Copying stops at the first null slot, the end of the stored history.
			if(hisString[i-1] ==null)
				break;
			if(hisString[i-1].equals(selectWord))
			{
				eq_index = i;
			}
			// Before the matching slot each word moves down one place; from the match on, words
			// keep their own slots, which overwrites the match.
			if(eq_index!=0)
			{
				str_text[i] =  hisString[i];
			}
			else
			{
				str_text[i] =  hisString[i-1];
			}
			String key_text = "history_"+i;
			opt.setString(key_text, str_text[i]);
		}
		str_text [0]= selectWord;
		hisString = str_text;
		// Slot 0 is written last, after the shifted copies under history_1 onward.
		opt.setString("history_0", selectWord);
	}
}
