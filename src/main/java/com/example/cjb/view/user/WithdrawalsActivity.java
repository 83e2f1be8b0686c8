/*
 * Edits the withdrawal bank account: a bank picked from a spinner backed by R.array.banklist, plus
 * card number, holder name and ID number. bindView fills the fields from the cached UserShopModel
 * and moves each cursor to the end of its text. Save validates the input, then sends a
 * WithdrawalsRequest with the user token and the spinner position as bank id. When the success
 * flag is 1, the same values are written into the cache, a toast is shown and the screen finishes;
 * a failure only shows the error message. The bankId field links the spinner listener, validation,
 * the request and the cache update.
 */
package com.example.cjb.view.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.user.request.WithdrawalsRequest;
import com.example.cjb.net.user.response.WithdrawalsResponse;
import com.example.cjb.utils.Tools;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

/**
 * 
 * 提现页面
 *
 */
public class WithdrawalsActivity extends CustomerActivity implements ResponseListener{

	@ViewInject(R.id.withdrawals_spinner)
	private Spinner mSpinner;						//银行列表选择
	@ViewInject(R.id.user_real_name_save)
	private Button btnSave;							//保存按钮
	@ViewInject(R.id.withdrawals_account)
	private EditText etAccount;						//账号
	@ViewInject(R.id.withdrawals_id_card)
	private EditText etIdCradNo;					//身份证号
	@ViewInject(R.id.withdrawals_name)
	private EditText etPerson;						//开户人
	@ViewInject(R.id.withdrawals_deposit_bank)
	private EditText etDepositBank;					//开户行
	
	private Context mContext;
	private ArrayAdapter<CharSequence> bankAdapter;
	/**
	 * The spinner position is the bank id. Position 0 counts as no bank chosen and
	 * checkWithdrawals rejects it. It is cached as a string and restored by setData: position 3 is
	 * stored as "3", and setSelection(3) brings it back.
	 */
	private int bankId;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_withdrawals);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mTvHeaderTitle.setText(getString(R.string.user_withdrawals_account));
		mTvHeaderRight.setVisibility(View.GONE);
		mTvHeaderRight.setText(getString(R.string.save));
		mContext = WithdrawalsActivity.this;
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderRight.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
		bankAdapter =ArrayAdapter.createFromResource(mContext, R.array.banklist, android.R.layout.simple_spinner_item);
		// The open list uses select_dialog_item rows; the closed spinner uses simple_spinner_item.
		bankAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		mSpinner.setAdapter(bankAdapter);
		
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected item view comes from simple_spinner_item, whose text has the id
				// text1.
				TextView tv = (TextView) view.findViewById(android.R.id.text1);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				bankId = position;
				// The first entry acts as a prompt and is drawn in a lighter color; other
				// positions keep the default color.
				if (position == 0) {
					tv.setTextColor(Color.parseColor("#cccccc"));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		/**
		 * 如果之前没有填写提现信息，则不进行信息加载
		 */
		setData();
		// This runs after setData so that the cursor lands after any loaded text.
		etSetCursor();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		// 保存按钮
		case R.id.user_real_name_save:
			// Only the first missing item is reported by a toast; nothing is sent until all four
			// are filled.
			if (checkWithdrawals()) {
				// The decor view gives a window token, so the soft keyboard can be hidden before
				// the request goes out.
				View view = getWindow().peekDecorView();
				Tools.hideKeyboard(view, mContext);
				// The cache is written only when the server accepts the account (see onRequestSuccess).
				sendRequest();
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onRequestSuccess(Object obj, int tag) {
		if (tag == WithdrawalsRequest.TAG) {
			if (obj instanceof WithdrawalsResponse) {
				WithdrawalsResponse res = (WithdrawalsResponse) obj;
				// Any other flag value leaves the screen open with no message.
				if (res.getSuccess().intValue() == 1) {
					// The cache is updated before finish, so UserInfoActivity shows the new holder
					// name when it resumes.
					setBankData();
					ToastHelper.toast(getString(R.string.change_success));
					finish();
				}
			}
		}
		
	}

	@Override
	public void onRequestFailure(CustomerError error, int tag) {
		if (tag == WithdrawalsRequest.TAG) {
			ToastHelper.toast(error.getErrorMsg());
		}
	}
	
	/**
	 * 发送提现账号设置request
	 */
	private void sendRequest() {
		WithdrawalsRequest request = new WithdrawalsRequest(this, this);
		// The token comes from the cached login info, not from this screen.
		request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
		request.setBank_id(bankId);
		// Each value is trimmed in the same way as in checkWithdrawals and setBankData, so what is
		// validated, sent and cached is the same text.
		request.setBank_card(etAccount.getText().toString().trim());
		request.setBank_card_user(etPerson.getText().toString().trim());
		request.setBank_card_user_number(etIdCradNo.getText().toString().trim());
		request.sendRequest();
	}
	
	/**
	 * 提现账户信息存储进内存
	 */
	private void setBankData() {
		UserShopModel bankData = UserInfoCache.getInstance().getUserShopInfo();
		// With no cached shop info there is nothing to update, as in setData.
		if (bankData == null) {
			return;
		}
		// The bank id is cached as a string: bankId 3 becomes "3".
		bankData.setBank_id(bankId + "");
		bankData.setBank_card(etAccount.getText().toString().trim());
		bankData.setBank_card_user(etPerson.getText().toString().trim());
		bankData.setBank_card_user_number(etIdCradNo.getText().toString().trim());
		UserInfoCache.getInstance().putUserShopInfo(bankData);
	}
	
	/**
	 * 判断输入框内容是否为空
	 * @return 输入是否完整
	 */
	private boolean checkWithdrawals() {
		boolean flag = true;
		// Checks run in this order: bank, account, holder, ID number.
		if (bankId == 0) {
			flag = false;
			ToastHelper.toast(getString(R.string.withdrawals_bank));
		} else if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.withdrawals_account));
		} else if(TextUtils.isEmpty(etPerson.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.withdrawals_person));
		} else if (TextUtils.isEmpty(etIdCradNo.getText().toString().trim())){
			flag = false;
			ToastHelper.toast(getString(R.string.withdrawals_IDcard));
		}
		return flag;
	}
	
	/**
	 * 将内存中的账号信息加载到控件上
	 */
	private void setData() {
		// With no cached shop info, the fields stay empty and the spinner stays at its default
		// position.
		if (UserInfoCache.getInstance().getUserShopInfo() != null) {
			UserShopModel bankData = UserInfoCache.getInstance().getUserShopInfo();
			if (!TextUtils.isEmpty(bankData.getBank_card())) {
				etAccount.setText(bankData.getBank_card());
			}
			if (!TextUtils.isEmpty(bankData.getBank_card_user_number())) {
				etIdCradNo.setText(bankData.getBank_card_user_number());
			}
			if (!TextUtils.isEmpty(bankData.getBank_card_user())) {
				etPerson.setText(bankData.getBank_card_user());
			}
			// A stored id restores the spinner position; an empty one selects the prompt entry at
			// 0.
			if (!TextUtils.isEmpty(bankData.getBank_id())) {
				int id = Integer.parseInt(bankData.getBank_id());
				mSpinner.setSelection(id);
			} else {
				mSpinner.setSelection(0);
			}
		}
	}
	
	
	private void setCursorRight(EditText et) {
		// Places the cursor after the last character; an empty field gives 0.
		et.setSelection(et.getText().length());
	}
	
	private void etSetCursor() {
		setCursorRight(etAccount);
		setCursorRight(etIdCradNo);
		setCursorRight(etPerson);
	}
	
}
