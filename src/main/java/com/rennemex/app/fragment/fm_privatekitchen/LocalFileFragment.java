/*
 * Lists the .pms and .PMS files found directly in the UtilFile.PMS_FILE_PATH directory and moves
 * the file whose name is stored under the "top" preference to the front. getFile rebuilds
 * valuelist, which the adapter holds by reference, then notifies the adapter and switches between
 * the list and the empty-state hideView. It runs after the view is created, on every resume, on
 * pull-to-refresh and whenever onUpdate is called, so each run must start from an empty list.
 */
package com.rennemex.app.fragment.fm_privatekitchen;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.LocalFileAdapter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.bean.LocalFileBean;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.utils.UtilFile;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_local_file)
public class LocalFileFragment extends BusinessBaseFragment implements LocalFileAdapter.MyFileInterface {
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.hideView)
    private LinearLayout hideView;
    private LocalFileAdapter fileAdapter;
    /**
     * Shared with fileAdapter from initView on; getFile changes this list in place and never
     * replaces it, so the adapter sees the new contents after notifyDataSetChanged.
     */
    private List<LocalFileBean> valuelist = new ArrayList<>();
    private File file;
    private File localPmsFile;
    private MyLogger HHDLog = MyLogger.HHDLog();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // The adapter must exist before the first getFile below, because getFile calls
        // fileAdapter.notifyDataSetChanged.
        fileAdapter = new LocalFileAdapter(valuelist, getContext(), this);
        listView.setAdapter(fileAdapter);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getFile();
            }

        });
        getFile();
    }

    @Override
    public void onUpdate() {
        getFile();
    }

    public void getFile() {
        // tempName names the file to show first; when UtilCheck.isAvailable rejects it, files keep
        // the order that list() returns.
        String tempName = PreferencesHelper.find("top", "");
        localPmsFile = new File(UtilFile.PMS_FILE_PATH);
        // Cleared on every run so that repeated refreshes do not append duplicates; if the
        // directory is missing, the list stays empty and the empty view is shown.
        valuelist.clear();
        if (localPmsFile.isDirectory()) {
            String[] names = localPmsFile.list();
            // list() can return null when the directory cannot be read, and the null check then
            // ends the loop at once.
            for (int i = 0; names != null && i < names.length; i++) {
                // Built from the bare entry name only, so it serves just for its name; the full
                // path is rebuilt below by prefixing PMS_FILE_PATH.
                file = new File(names[i]);
                // The extension test is case-sensitive with two spellings: a.pms and b.PMS are
                // kept, while c.Pms and notes.txt are skipped.
                if (file.getName().endsWith(".pms") || file.getName().endsWith(".PMS")) {
                    LocalFileBean cookBookBean = new LocalFileBean();
                    cookBookBean.setName(file.getName());
                    cookBookBean.setPath(UtilFile.PMS_FILE_PATH + file.getPath());
                    if (UtilCheck.isAvailable(tempName)) {
                        // Example: with a.pms and b.PMS listed in that order and "top" set to
                        // b.PMS, the list ends as [b.PMS, a.pms]; the name must match exactly,
                        // including case.
                        if (cookBookBean.getName().contentEquals(tempName)) {
                            valuelist.add(0, cookBookBean);
                        } else {
                            valuelist.add(cookBookBean);
                        }
                    } else {
                        valuelist.add(cookBookBean);
                    }
                }
            }
        }
        // Ends the pull-to-refresh animation; it also runs when the call came from onResume or
        // onUpdate rather than from a pull.
        mPtrFrame.refreshComplete();
        fileAdapter.notifyDataSetChanged();
        // Only one of the empty-state view and the list is visible at a time, chosen by whether
        // any file matched.
        if (valuelist.size() == 0) {
            hideView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            hideView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getFile();
    }


    class FileComparatorByModificationTime implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Orders newer files first and never returns 0, so two files with equal times compare
            // as -1 in both directions.
            return file1.lastModified() < file2.lastModified() ? 1 : -1;
        }
    }
}
