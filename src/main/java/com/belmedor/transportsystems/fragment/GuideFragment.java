/*
 * Shows a three-page introduction pager and leads on to the main screen. onCreateView inflates
 * guide_fragment, injects the annotated views with xUtils and wires the login button to onClick.
 * onSetupTabAdapter fills the pager with three BasicImageFragment pages, each given its image
 * through a Bundle. onPagerChange swaps the page indicator for the action area on the last page,
 * and onClick opens FrameActivity and finishes the host activity.
 */
package com.belmedor.transportsystems.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.belmedor.android.commonlib.BaseViewPagerFragment;
import com.belmedor.android.commonlib.BasicImageFragment;
import com.belmedor.android.commonlib.adapter.ViewPageFragmentAdapter;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.FrameActivity;
import com.belmedor.transportsystems.activity.SimpleBackActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GuideFragment extends BaseViewPagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout parameters on the XML root are not resolved against
        // any container.
        mBaseView = inflater.inflate(R.layout.guide_fragment, null);
        // Injection must run after inflation and before btn_login is touched, otherwise the
        // annotated fields are still null.
        x.view().inject(this, mBaseView);

        // When the host is a SimpleBackActivity, its toolbar is hidden so the guide fills the
        // screen.
        if (getActivity() instanceof SimpleBackActivity) {
            ((SimpleBackActivity) getActivity()).hideToolBar();
        }

        btn_login.setOnClickListener(this);

        return mBaseView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The array needs at least three entries; with fewer, the tab titles below throw
        // ArrayIndexOutOfBoundsException.
        String[] arraStrings = getResources().getStringArray(R.array.guide_viewpager);
        Bundle oneBundle = new Bundle();
        // Each page's Bundle carries its drawable under the key "image".
        oneBundle.putInt("image", R.drawable.step1);
        Bundle twoBundle = new Bundle();
        twoBundle.putInt("image", R.drawable.step2);
        Bundle threeBundle = new Bundle();
        threeBundle.putInt("image", R.drawable.step3);

        adapter.addTab(arraStrings[0], "one", BasicImageFragment.class, oneBundle);
        adapter.addTab(arraStrings[1], "two", BasicImageFragment.class, twoBundle);
        adapter.addTab(arraStrings[2], "three", BasicImageFragment.class, threeBundle);

    }

    @Override
    public int getMode() {
        return BaseViewPagerFragment.MODE_POINT;
    }

    @ViewInject(R.id.viewGroup)
    private LinearLayout viewGroup;
    @ViewInject(R.id.ll_action)
    private LinearLayout ll_action;
    @ViewInject(R.id.btn_login)
    private Button btn_login;


    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the click handling for tracing, and every branch of the
        // switch falls through to the exit call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_login:
                Intent intent = new Intent(getActivity(), FrameActivity.class);
                getActivity().startActivity(intent);
                // Finishing the host removes the guide from the back stack, so pressing back in
                // FrameActivity does not return here.
                getActivity().finish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private View mBaseView;

    @Override
    public void onPagerChange(int position) {
        // on the last page show the action button instead of the page indicator
        if (position + 1 == getCount()) {
            ll_action.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.GONE);
        } else if (viewGroup.getVisibility() == View.GONE) {
            ll_action.setVisibility(View.GONE);
            viewGroup.setVisibility(View.VISIBLE);
        }
    }

}
