/*
 * Collects credit-card guarantee details for a hotel order and submits the order. onCreate builds
 * the order business object from the ORMLite helper. initUI then wires the views and, when the
 * extras carry action "add", loads the Hotel_Orders entity and resets the form through setContent.
 * On submit, checkInput validates the fields in order, getContent copies them into m_hotel_Order,
 * and createHotelOrder calls the business layer on a worker thread. The worker reports to
 * createHotelOrderHandler as message 0 or 1, and the handler either opens OrderDetailActivity with
 * the order or shows a failure dialog.
 */
package com.syremex.hotelduoduo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.Hotel_Orders;
import com.syremex.hotelduoduo.bean.ResultOfHotelCreateOrder;
import com.syremex.hotelduoduo.bizlayer.Hotel_OrdersBiz;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;

import org.json.JSONException;

/**
 * @Description 信用担保Activity
 * **/
public class CreditVouchActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	private EditText m_edt_cardholdername; //持卡人姓名
	private EditText m_edt_creditcardnumber; //信用卡号
	private EditText m_edt_validyearmonth; //信用卡有效年月份
	private EditText m_edt_veryfycode; //信用卡验证码
	private RelativeLayout m_lin_idtypecode; //证件类型所在的布局
	private TextView m_txt_idtypecode; //证件类型
	private EditText m_edt_idnumber; //证件号码
	private Button m_btn_submitorder; //提交订单
	private ImageView m_img_back; //头部的返回按钮
	private Context m_contextActivity; //Activity上下文对象
	private Context m_context; //应用程序上下文对象
	/**
	 * Written by the worker thread in createHotelOrder. createHotelOrderHandler reads it
	 * afterwards on the UI thread to choose which error dialog to show.
	 */
	private ResultOfHotelCreateOrder m_resultOfHotelCreateOrder; //创建酒店订单返回对象
	private Hotel_OrdersBiz m_Hotel_OrdersBiz; //酒店订单业务逻辑接口

	/**
	 * Read from the "entity" extra in initUI. The id-type dialog, getContent and the worker thread
	 * all use this same instance, and the handler passes it on to OrderDetailActivity.
	 */
	private Hotel_Orders m_hotel_Order; //待处理的酒店订单实体类

	/**
	 * The position in this array is the id type code. The dialog stores the chosen index as a
	 * string (0 = 身份证, 1 = 护照, 2 = 其他), and setContent parses it back into an index.
	 */
	private String[] m_idtypeCodes = new String[] { "身份证", "护照", "其他" }; //初始化证件类型下拉列表的内容

	private Bundle m_bundle = new Bundle(); //实例化Bundle用来传递activity之间的参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_vouch_activity);

		// Built before initUI so that the submit path can reach the order business layer.
		m_Hotel_OrdersBiz = new Hotel_OrdersBiz(getHelper());

		initUI();
	}

	/**
	 * @Description 初始化UI界面函数
	 * */
	private void initUI() {
		m_edt_cardholdername = (EditText) findViewById(R.id.credit_vouch_activity_edt_cardholdername);
		m_edt_creditcardnumber = (EditText) findViewById(R.id.credit_vouch_activity_edt_creditcardnumber);
		m_edt_validyearmonth = (EditText) findViewById(R.id.credit_vouch_activity_edt_validyearmonth);
		m_edt_veryfycode = (EditText) findViewById(R.id.credit_vouch_activity_edt_veryfycode);
		m_lin_idtypecode = (RelativeLayout) findViewById(R.id.credit_vouch_activity_lin_idtypecode);
		m_txt_idtypecode = (TextView) findViewById(R.id.credit_vouch_activity_txt_idtypecode);
		m_edt_idnumber = (EditText) findViewById(R.id.credit_vouch_activity_edt_idnumber);
		m_btn_submitorder = (Button) findViewById(R.id.credit_vouch_activity_btn_submitorder);
		m_img_back = (ImageView) findViewById(R.id.credit_vouch_activity_img_back);

		m_context = getApplicationContext();
		m_contextActivity = this;

		// 返回上一个页面
		m_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 选择证件类型
		m_lin_idtypecode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CreditVouchActivity.this)
						.setTitle("选择证件类型")
						.setItems(m_idtypeCodes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the index of the clicked row, so the stored
										// code and the label shown stay at the same array
										// position.
										m_hotel_Order
												.setIdTypeCode(Integer
														.toString(which));
										m_txt_idtypecode
												.setText(m_idtypeCodes[which]);
									}
								}).show();
			}
		});

		// 提交订单
		m_btn_submitorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The double-click guard and the connectivity check must both pass before
				// validation. Validation must pass before getContent, because getContent parses
				// the expiry date without catching errors.
				if (!GlobalFunc.isFastDoubleClick()
						&& GlobalFunc.detectConnectInternet(
								m_contextActivity, false, true)) {

					if (checkInput()) {
						getContent();

						createHotelOrder(); // 创建酒店订单
					}

				}
			}
		});

		//判断Bundle值不为空，则获取值
		m_bundle = getIntent().getExtras();
		// Only the "add" action loads an order. setContent reads m_hotel_Order, so it has to run
		// after the entity is taken from the intent.
		if (m_bundle != null && m_bundle.getString("action").equals("add")) {
			m_hotel_Order = (Hotel_Orders) getIntent().getSerializableExtra(
					"entity");

			setContent();
		}
	}

	/**
	 * @Description 检查输入是否正确
	 * */
	private Boolean checkInput() {
		// Each block below runs only while result is still true, so only the first failing field
		// gets a toast and focus.
		boolean result;

		if (m_edt_cardholdername.getText().toString().isEmpty()) {
			result = false;
		} else {
			result = true;
		}
		if (!result) {
			Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_LONG).show();
			m_edt_cardholdername.setFocusable(true);
			m_edt_cardholdername.requestFocus();
		}

		if (result) {
			if (m_edt_creditcardnumber.getText().toString().isEmpty()) {
				result = false;
			} else {
				result = true;
			}
			if (!result) {
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_LONG).show();
				m_edt_creditcardnumber.setFocusable(true);
				m_edt_creditcardnumber.requestFocus();
			}
		}

		if (result) {
			if (m_edt_validyearmonth.getText().toString().isEmpty()) {
				result = false;
			} else {
				result = true;
			}
			if (!result) {
				Toast.makeText(this, "请输入信用卡有效年月", Toast.LENGTH_LONG).show();
				m_edt_validyearmonth.setFocusable(true);
				m_edt_validyearmonth.requestFocus();
			}
		}

		// Parses characters 0–1 as the month and 3–4 as the year; the character at index 2 is not
		// examined. Input shorter than five characters makes subSequence throw, and the catch also
		// turns that into a format error. For "05/13", 5 and 13 both parse, so result stays true.
		if (result) {
			// 有效年月须为 MM/YY 格式
			try {
				Integer.parseInt(m_edt_validyearmonth.getText()
						.subSequence(0, 2).toString());
				Integer.parseInt(m_edt_validyearmonth.getText()
						.subSequence(3, 5).toString());
			} catch (Exception ex) {
				result=false;			
			}

			if (!result) {
				Toast.makeText(this, "信用卡有效年月格式不正确，正确格式为：05/13", Toast.LENGTH_LONG).show();
				m_edt_validyearmonth.setFocusable(true);
				m_edt_validyearmonth.requestFocus();
			}
		}

		if (result) {
			if (m_edt_veryfycode.getText().toString().isEmpty()) {
				result = false;
			} else {
				result = true;
			}
			if (!result) {
				Toast.makeText(this, "请输入效验码", Toast.LENGTH_LONG).show();
				m_edt_veryfycode.setFocusable(true);
				m_edt_veryfycode.requestFocus();
			}
		}

		// This label is a TextView filled only by the dialog or by setContent, so no focus is
		// moved when it is empty.
		if (result) {
			if (m_txt_idtypecode.getText().toString().isEmpty()) {
				result = false;
			} else {
				result = true;
			}
			if (!result) {
				Toast.makeText(this, "请选择证件类型", Toast.LENGTH_LONG).show();
			}
		}

		if (result) {
			if (m_edt_idnumber.getText().toString().isEmpty()) {
				result = false;
			} else {
				result = true;
			}
			if (!result) {
				Toast.makeText(this, "请输入证件号码", Toast.LENGTH_LONG).show();
				m_edt_idnumber.setFocusable(true);
				m_edt_idnumber.requestFocus();
			}
		}
		return result;
	}

	/**
	 * @Description 创建酒店订单
	 * */
	private void createHotelOrder() {

		// Stays disabled until createHotelOrderHandler runs. The handler re-enables it on both
		// success and failure, so no second submission can start from this button in the meantime.
		m_btn_submitorder.setEnabled(false); // 禁用提交订单按钮

		new Thread(new Runnable() {

			@Override
			public void run() {
				m_resultOfHotelCreateOrder = null;

				// A JSONException leaves the result null and is otherwise dropped, while any other
				// exception is printed. In both cases the null result leads to message 1.
				try {
					m_resultOfHotelCreateOrder = m_Hotel_OrdersBiz
							.createHotelOrder(m_hotel_Order);
				} catch (JSONException ex) {

				} catch (Exception e) {
					e.printStackTrace();
				}
				// "0" is the only success code. The outcome goes through the handler because this
				// code runs on a worker thread and must not touch views.
				if (m_resultOfHotelCreateOrder != null
						&& m_resultOfHotelCreateOrder.Result.equals("0")) {
					createHotelOrderHandler.sendEmptyMessage(0);
				} else {
					createHotelOrderHandler.sendEmptyMessage(1);
				}
			}

		}).start();
	}

	/**
	 * @Description 信息设置到界面
	 * */
	private void setContent() {
		m_edt_cardholdername.setText("");
		m_edt_creditcardnumber.setText("");
		m_edt_validyearmonth.setText("");
		m_edt_veryfycode.setText("");
		// getIdTypeCode must hold a decimal index into m_idtypeCodes. A non-numeric value throws
		// NumberFormatException, and an index outside 0–2 throws ArrayIndexOutOfBoundsException.
		m_txt_idtypecode
				.setText(m_idtypeCodes[Integer.parseInt(m_hotel_Order.getIdTypeCode())]); // 证件类型
		m_edt_idnumber.setText("");
	}

	/**
	 * @Description 从界面获取输入的信息
	 * */
	private void getContent() {
		m_hotel_Order
				.setCardHolderName(m_edt_cardholdername.getText().toString());
		m_hotel_Order.setCreditcardNumber(m_edt_creditcardnumber.getText()
				.toString());

		// Uses the same offsets that checkInput validated: for "05/13", validMonth becomes 5 and
		// validYear becomes 13.
		m_hotel_Order.setValidMonth(Integer.parseInt(m_edt_validyearmonth
				.getText().subSequence(0, 2).toString()));
		m_hotel_Order
				.setValidYear(Integer.parseInt(m_edt_validyearmonth.getText()
						.subSequence(3, 5).toString()));

		m_hotel_Order.setVeryfyCode(m_edt_veryfycode.getText().toString());
		m_hotel_Order.setIdNumber(m_edt_idnumber.getText().toString());
	}

	// Handler
	/**
	 * 创建酒店订单
	 * */
	Handler createHotelOrderHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Intent intent = new Intent();
				intent.setClass(m_context, OrderDetailActivity.class);
				intent.putExtra("action", "view");
				intent.putExtra("entity", m_hotel_Order);
				startActivity(intent);
			} else {
				
				// Result "9994" comes with server error text, which is shown. Every other failure,
				// including a null result, gets the generic network message.
				if (m_resultOfHotelCreateOrder != null
						&& m_resultOfHotelCreateOrder.Result.equals("9994")) {
					new AlertDialog.Builder(m_contextActivity)
							.setTitle("预定酒店失败")
							.setMessage(
									"错误原因：" + m_resultOfHotelCreateOrder.ErrorText)
							.setPositiveButton("确定", null).show();
				} else {
				new AlertDialog.Builder(m_contextActivity)
						.setTitle("预定酒店失败")
						.setMessage("请检查网络是否开启。").setPositiveButton("确定", null)
						.show();
				}
			}

			// Runs after every branch, undoing the disable done in createHotelOrder.
			m_btn_submitorder.setEnabled(true); // 启用提交订单按钮
		}

	};

}
