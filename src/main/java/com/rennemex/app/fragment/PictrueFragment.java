/*
 * Shows one image full-screen in a ScaleView and closes the hosting activity when the image is
 * tapped. The two-argument constructor stores the image string and a flag in the arguments bundle.
 * initView reads both back from there, then loads the image with Glide either as a URL (flag true)
 * or as a local File (flag false).
 */
package com.rennemex.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.view.bigpictrue.ScaleView;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *图片查看
 */
@SuppressLint("ValidFragment")
@ContentView(R.layout.fragment_pictrue)
public class PictrueFragment extends BusinessBaseFragment {
    @ViewInject(R.id.scale_pic_item)
    private  ScaleView scaleView;

    private String showimg;
    private boolean flag;
    /**
     * Android uses this no-argument constructor when it recreates the fragment; the values then
     * come from the saved arguments bundle.
     */
    public PictrueFragment() {
    }

    @SuppressLint("ValidFragment")
    public PictrueFragment(String showimg, boolean flag) {
        // These field assignments are overwritten in initView by the values read back from the
        // arguments.
        this.flag=flag;
          this.showimg=showimg;
        Bundle args = new Bundle();
        args.putString("showimg", showimg);
        args.putBoolean("flag", flag);
        setArguments(args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        showimg = getArguments().getString("showimg");
        flag = getArguments().getBoolean("flag");
        if(flag){
            // The check is case-insensitive and also matches "https". A relative path such as
            // "img/a.jpg" becomes UrlApi.projectUrl + "img/a.jpg".
            if(!showimg.toLowerCase().startsWith("http")){
                showimg =UrlApi.projectUrl+showimg;
            }
            Glide.with(getActivity()).load(showimg).error(R.drawable.img_thumbnail).into(scaleView);
        }else{
            // With flag false, showimg is treated as a local filesystem path; if Glide fails to
            // load the image, R.drawable.img_thumbnail is shown.
            File file=new File(showimg);
            Glide.with(getActivity()).load(file).error(R.drawable.img_thumbnail).into(scaleView);
        }
        scaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

}
