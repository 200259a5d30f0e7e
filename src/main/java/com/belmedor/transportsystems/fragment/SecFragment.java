/*
 * Menu screen whose three rows open the boarding alarm, the alighting alarm and the followed-items
 * screens. onCreateView inflates the layout and injects the rows, and onViewCreated then registers
 * this fragment as each row's click listener. For each row, onClick sends a user whose id is empty
 * to the login flow instead of opening the screen.
 */
package com.belmedor.transportsystems.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belmedor.android.commonlib.BaseFragment;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitAlarmGetOffActivity;
import com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivity;
import com.belmedor.transportsystems.activity.BusWaitAttentionActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.base.Constant;
import com.belmedor.transportsystems.utils.LoginUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SecFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.rl_geton)
	private RelativeLayout geton;

	@ViewInject(R.id.rl_update)
	private  RelativeLayout getoff;

	@ViewInject(R.id.rl_attention)
	private RelativeLayout attention;

	private Context mcontext;
	private View mBaseView;
    private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mBaseView = inflater.inflate(R.layout.sec_fragment, null);
		mcontext = getActivity();
		// Fills the @ViewInject row fields; initView, called from onViewCreated, depends on them
		// being set.
		x.view().inject(this,mBaseView);
		return mBaseView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has returned, so the injected rows exist when listeners are
		// attached.
		initView();
	}
	private void initView() {

        geton.setOnClickListener(this);
        getoff.setOnClickListener(this);
        attention.setOnClickListener(this);

	}

    /**
     * Mapped by xUtils event injection to the attention and alighting rows; it opens the screens
     * with no login check and adds a "from" extra of 0 for boarding and 1 for alighting.
     */
    @Event({R.id.rl_attention,R.id.rl_update})
	public void onClicke(View view){
		switch(view.getId()){
			case R.id.rl_geton:
				startActivity(new Intent().setClass(mcontext, BusWaitAlarmGetOnActivity.class)
                        .putExtra("from",0));
				break;
			case R.id.rl_update:
				startActivity(new Intent().setClass(mcontext, BusWaitAlarmGetOffActivity.class)
                        .putExtra("from",1));
				break;
			case R.id.rl_attention:
				startActivity(new Intent().setClass(mcontext, BusWaitAttentionActivity.class));
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_geton:
			// TextUtils.isEmpty treats a null or empty user id as logged out, so the user is sent
			// to login through LoginUtils and the boarding alarm screen is not opened.
			if (TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
                LoginUtils.requestLogin(mcontext, Constant.requestLogin, intent);
				return;
			}
			startActivity(new Intent(mcontext, BusWaitAlarmGetOnActivity.class));
			break;
		case R.id.rl_update:
			// The same login check guards the alighting alarm screen.
			if (TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
                LoginUtils.requestLogin(mcontext, Constant.requestLogin, intent);
				return;
			}
			startActivity(new Intent(mcontext, BusWaitAlarmGetOffActivity.class));
			break;
		case R.id.rl_attention:
			// The same login check guards the followed-items screen.
			if (TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
                LoginUtils.requestLogin(mcontext, Constant.requestLogin, intent);
				return;
			}
			startActivity(new Intent(mcontext, BusWaitAttentionActivity.class));
			break;
		}
	}
}
