/*
 * Shows a grid of video nodes on the home screen and routes a tapped node either to an external
 * player app, to a download prompt, or to a list screen. onCreateView builds the grid and its
 * listeners, and onActivityCreated fills it: it loads the node list on a background helper,
 * appends two fixed nodes and hands the list to the adapter. It also reads five package names and
 * turns one bitmask from checkapp into install flags. On a tap, Switch2RecommendList uses those
 * flags and the tapped node's name to pick a branch. onDestroyView empties the list and releases
 * the provider's loader.
 */
package com.telritec.ott.phone.frame.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.DialogFactory;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.common.utils.Utils;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.home.HomeProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.recommend.adapter.RecommendGridAdapterNew;
import com.telritec.ott.phone.search.SearchActivity;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 主页影视
 */
public class MovieFragment extends BaseFragment {

    /**
     * Shared by the load callback, which fills it, and the click listener, which indexes it. A
     * grid position maps straight to an entry because the adapter is given this same list.
     */
    private List<NodeInfo> list;
    private RecommendGridAdapterNew mAdapter;
    private FragmentManager fm;
    private GridView gv;
    private Fragment fragment;
    private Activity mActivity;
    private DialogFactory mDialogFactory;
    private Dialog mDialog;
    private boolean[] apps ;
    /**
     * Install flags set only by checkapp and read by Switch2RecommendList to choose between
     * launching an app, its pad variant, or the download dialog.
     */
    private boolean isExistTencent;
    private boolean isExistLestv;
    private boolean isExistSohu;
    private boolean isExistLestvPad;
    private boolean isExistSohuPad;
    private Utils utils;
    private Intent intent;
    private ComponentName component;
    private Bundle bdl;
    /**
     * Package names read from string resources in onActivityCreated; checkapp passes them on, so
     * they must be assigned before it runs.
     */
    private String PACKNAME_TENCENT; //腾讯
    private String PACKNAME_LESTV; //乐视
    private String PACKNAME_SOHU; //搜狐
    private String PACKNAME_SOHU_PAD; //搜狐PAD
    private String PACKNAME_LESTV_PAD; //乐视PAD

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onDestroyView sets mActivity to null, so it is fetched again here when the view is
        // rebuilt.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        fm = getFragmentManager();
        // gv is assigned in onCreateView, which the framework runs before onActivityCreated, so it
        // is ready to take the adapter here.
        mAdapter = new RecommendGridAdapterNew();
        gv.setAdapter(mAdapter);
        // 获取节点视频资源包
        
        new AbsLoadDataHelp() {

            // Sorts the result of loadData into three cases: null shows the network error dialog;
            // a MessageCode shows its message as a toast when the response code is not HTTP 200;
            // anything else is taken as the node list.
            @Override
            public void loadDataCompleted(Object obj) {
                if (obj == null) {
                    if (mActivity != null) {
                        NetworkErrDialog.showNetworkErrDialog(getActivity());
                    }
                } else {
                    if (obj instanceof MessageCode) {
                        MessageCode msg = (MessageCode) obj;
                        if (msg.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            if (mActivity != null) {
                                LargeToast.makeText(mActivity, msg.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Appends two nodes that carry only the names "lestv" and "sohu" and no
                        // id. A tap on them goes to the external-app branches in
                        // Switch2RecommendList, not to a list screen.
                        list = (List<NodeInfo>) obj;
                        NodeInfo nodeInfo = new NodeInfo();
                        nodeInfo.setName("lestv");
                        list.add(nodeInfo);
                        NodeInfo nodeInfo1 = new NodeInfo();
                        nodeInfo1.setName("sohu");
                        list.add(nodeInfo1);
                        if (mAdapter != null) {
                            mAdapter.setList(list);
                        }
                    }
                } 
            }

            @Override
            public Object loadData() {
                // On ProviderException this returns the exception's object instead of a list, so
                // loadDataCompleted can show it, for example as a MessageCode toast.
                HomeProvider provider = HomeProvider.getInstance();
                Object list = null;
                try {
                    list = provider.nodeInfosPrdLoad.getList();
                } catch (ProviderException e) {
                    e.printStackTrace();
                    list = e.getExceptionObject();
                }
                return list;
            }
        
        }.start();
        // These steps run on the calling thread while the load helper works, and the package names
        // are set before checkapp reads them.
        utils = new Utils();
        PACKNAME_TENCENT = getString(R.string.app_tencent_package_name);
        PACKNAME_LESTV = getString(R.string.app_lestv_package_name);
        PACKNAME_SOHU = getString(R.string.app_sohu_package_name);
        PACKNAME_SOHU_PAD = getString(R.string.app_sohu_pad_package_name);
        PACKNAME_LESTV_PAD=getString(R.string.app_lestv_pad_package_name);
        // Install flags are computed once per onActivityCreated, so an app installed while this
        // view is shown only counts after the fragment is recreated.
        checkapp();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container already shows. The layout is inflated with attachToRoot
        // false, so the framework adds the returned view itself.
        container.removeAllViews();
        
        View v = inflater.inflate(R.layout.recommend_grid, container, false);
        gv = (GridView) v.findViewById(R.id.gv_recommend_grid);
        // A fully transparent selector, so pressed or focused cells draw no highlight.
        gv.setSelector(new ColorDrawable(0));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                NodeInfo node = list.get(arg2);
                Switch2RecommendList(node);
            }
        });
        ((TextView) v.findViewById(R.id.tv_title)).setText(R.string.main_recommend);
        v.findViewById(R.id.ibtn_search).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(getActivity(),SearchActivity.class);
                startActivity(it);
            }
        });
        // Shows the back button and hides the logo; back finishes the host activity instead of
        // popping a fragment.
        v.findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.iv_logo).setVisibility(View.GONE);

        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mActivity.finish();

            }
        });
        return v;
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroyView() {
        // Emptying the shared list and passing it to the adapter leaves the grid with no items.
        // After that the provider's cached node data is released.
        if (list != null && !list.isEmpty()) {
            list.clear();
        }
        mAdapter.setList(list);
        HomeProvider.getInstance().nodeInfosPrdLoad.release();
        super.onDestroyView();
        // Drops references to the fragment manager, activity and grid so they are not held once
        // the view is gone.
        fm = null;
        mActivity = null;
        gv = null;
    }


    /**
     * Names "lestv", "tencent" and "sohu" always return early. Each launches its app when
     * installed, "lestv" and "sohu" try their pad variants next, and otherwise the download dialog
     * opens. Any other non-empty name pushes a list fragment. Every launch uses request code 3.
     */
    private void Switch2RecommendList(NodeInfo node) {
        
        try {
            if (node != null && node.getName() != null && !TextUtils.isEmpty(node.getName())) {

                if (node.getName().equals("lestv")) {
                    if(isExistLestv){
                        intent = new Intent();
                        // getLaunchIntentForPackage builds the intent from the package's launcher
                        // entry; the new Intent on the line above is replaced by it.
                        intent = getActivity().getPackageManager().getLaunchIntentForPackage(getString(R.string.app_lestv_package_name));
                        startActivityForResult(intent, 3);
                        return;
                    }else if(isExistLestvPad){
                        intent = new Intent();
                        intent = getActivity().getPackageManager().getLaunchIntentForPackage(getString(R.string.app_lestv_pad_package_name));
                        startActivityForResult(intent, 3);
                        return;
                    }

                    else{

                        showLoginDialog(getString(R.string.dialog_lestv_title), getString(R.string.dialog_lestv_msg));
                        return;
                    }
                }

                if (node.getName().equals("tencent")) {
                    if (isExistTencent) {
                        intent = new Intent();
                        // The "tencent" branch starts an explicit component made from package and
                        // activity names in resources, not the package's launch intent.
                        component = new ComponentName(getString(R.string.app_tencent_package_name),
                                getString(R.string.app_tencent_activity_name));
                        intent.setComponent(component);
                        startActivityForResult(intent, 3);
                        return;
                    } else {
                        showLoginDialog(getString(R.string.dialog_tencent_title), getString(R.string.dialog_tencent_msg));
                        return;
                    }
                }

                if (node.getName().equals("sohu")) {
                    if (isExistSohu) {
                        intent = new Intent();
                        intent = getActivity().getPackageManager().getLaunchIntentForPackage(getString(R.string.app_sohu_package_name));
                        startActivityForResult(intent, 3);
                        return;
                    }else if(isExistSohuPad){
                        intent = new Intent();
                        intent = getActivity().getPackageManager().getLaunchIntentForPackage(getString(R.string.app_sohu_pad_package_name));
                        startActivityForResult(intent, 3);
                        return;
                    }
                    else {

                        showLoginDialog(getString(R.string.dialog_sohu_title), getString(R.string.dialog_sohu_msg));
                        return;
                    }
                }
                
                // Example: a node with id 12 named "Drama" yields arguments NODE_ID "12" and
                // TITLE_ID "Drama"; the id is turned into a string by concatenation.
                fragment = new MovieListFragmentNew();

                // This local bdl hides the field of the same name, which stays unset.
                Bundle bdl = new Bundle();

                bdl.putString("NODE_ID", "" + node.getId());
                bdl.putString("TITLE_ID", node.getName());
                fragment.setArguments(bdl);
            } else {
                // A null node, null name or empty name only logs and returns, so no transaction
                // starts.
                MLog.e(Thread.currentThread().getStackTrace(), "node is null ...");
                return;
            }

            // Adds the list fragment over the content container and records it on the back stack,
            // so pressing back removes it and shows this grid again.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            // Any exception during routing, including a failed activity start, is logged and
            // swallowed.
            MLog.e(Thread.currentThread().getStackTrace(), e.getMessage(), e);
        }
    }
    
    /**
     * Shows a dialog with a single download button. The click handler compares the captured title
     * with the three dialog title strings to pick which download address to open in a chooser,
     * then dismisses the dialog. A title that matches none of them only dismisses.
     */
    public void showLoginDialog(String title, String msg) {
        DialogFactory.DialogListener dialogListener = new DialogFactory.DialogListener() {

			@Override
			public void onCreate(ViewGroup view_group, ViewGroup view_group2) {
				
			}

			@Override
			public void onButtonClick(Dialog dialog, View v, String key) {
				if (getString(R.string.dialog_tencent_title).equals(title)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.index_tencent_path)));
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.index_tencent_path)),
                            3);
                } else if (getString(R.string.dialog_lestv_title).equals(title)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.index_lestv_path)));
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.index_lestv_path)), 3);
				} else if (getString(R.string.dialog_sohu_title).equals(title)) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(getString(R.string.index_sohu_path)));
					startActivityForResult(Intent.createChooser(intent,
							getString(R.string.index_sohu_path)), 3);
				}
				
				// Dismisses through the mDialog field, which holds the dialog most recently
				// created by showLoginDialog, not through the dialog parameter.
				mDialog.dismiss();
			}
		};
		mDialogFactory = DialogFactory.getInstance(getActivity());
		mDialogFactory.setButtonStyle(24, 300, 150);
		mDialog = mDialogFactory.getDialog(title, msg, dialogListener,
				getString(R.string.dowload));
		// Returning false leaves every key, including back, to the dialog's default handling.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
		mDialog.show();
	}
    /**
     * 检查应用在本终端是否存在，更新不同应用的安装标记
     */
    private void checkapp (){
        // checkApp returns one bitmask in argument order: 1 is the lestv package, 2 tencent, 4
        // sohu, 8 sohu pad and 16 lestv pad. Example: rets 5 sets isExistLestv and isExistSohu to
        // true and the other three to false.
        long rets = utils.checkApp(mActivity, PACKNAME_LESTV, PACKNAME_TENCENT,
                PACKNAME_SOHU, PACKNAME_SOHU_PAD,PACKNAME_LESTV_PAD);//由上向下分别代表：乐视，腾讯，搜狐网络，搜狐pad,乐视pad
        
        isExistLestv = (rets & 1L) != 0;
        isExistTencent = (rets & 2L) != 0;
        isExistSohu = (rets & 4L) != 0;
        isExistSohuPad=(rets & 8L) != 0;
        isExistLestvPad=(rets & 16L) != 0;
    }


}
