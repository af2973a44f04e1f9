/*
 * Lets the user pick a star rating from one to five and submit free-text feedback. initUI binds
 * the text box, the submit button and five star images, and all five stars share
 * m_imgStar_listener. The star listener records the tapped rating in m_star and redraws the stars
 * so that those up to the rating are full and the rest gray. The submit listener checks
 * connectivity and rejects empty text with a toast. Otherwise it sends the user id and the text
 * through AdvicesBiz and shows a thank-you dialog whose button closes the activity.
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syremex.hotelduoduo.bizlayer.AdvicesBiz;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

/**
 * @Description 反馈
 * **/
public class FeedbackActivity extends Activity {
	private EditText m_txtFeedback;
	private String m_feedback;
	/**
	 * Holds 1 to 5 once the star listener has run; it is 0 before any tap and after a submit.
	 */
	private int m_star;
	private Button m_btnSubmit;
	private ImageView m_img_star1;
	private ImageView m_img_star2;
	private ImageView m_img_star3;
	private ImageView m_img_star4;
	private ImageView m_img_star5;
	
	private Context m_contextActivity; //Activity上下文对象
	
	private AdvicesBiz m_adviceBiz = new AdvicesBiz();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);		
		
		initUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.feedback_activity, menu);
		return true;
	}
		
	/**
	 * @Description 初始化UI界面函数
	 * */
	private void initUI() {

		// Kept so the anonymous listeners can check connectivity and build dialogs with the
		// activity context.
		m_contextActivity = this;
		
		m_txtFeedback = (EditText) findViewById(R.id.feedback_activity_txt_feedback);
		m_btnSubmit = (Button) findViewById(R.id.feedback_activity_btn_submit);
		
		m_btnSubmit.setOnClickListener(m_btnSubmit_listener);
		
		m_img_star1 = (ImageView) findViewById(R.id.feedback_activity_img_star1);
		m_img_star2 = (ImageView) findViewById(R.id.feedback_activity_img_star2);
		m_img_star3 = (ImageView) findViewById(R.id.feedback_activity_img_star3);
		m_img_star4 = (ImageView) findViewById(R.id.feedback_activity_img_star4);
		m_img_star5 = (ImageView) findViewById(R.id.feedback_activity_img_star5);

		m_img_star1.setOnClickListener(m_imgStar_listener);
		m_img_star2.setOnClickListener(m_imgStar_listener);
		m_img_star3.setOnClickListener(m_imgStar_listener);
		m_img_star4.setOnClickListener(m_imgStar_listener);
		m_img_star5.setOnClickListener(m_imgStar_listener);
	}
		
	/**
	 * 监听m_img_star的事件
	 * */
	private View.OnClickListener m_imgStar_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A click from any view other than the five stars leaves m_star unchanged.
			switch (v.getId()) {
			case R.id.feedback_activity_img_star1:
				m_star = 1;
				break;
			case R.id.feedback_activity_img_star2:
				m_star = 2;
				break;
			case R.id.feedback_activity_img_star3:
				m_star = 3;
				break;
			case R.id.feedback_activity_img_star4:
				m_star = 4;
				break;
			case R.id.feedback_activity_img_star5:
				m_star = 5;
				break;
			}

			// Both bitmaps are decoded again on every tap.
			Bitmap bmp_star_big = BitmapFactory.decodeResource(getResources(),
					R.drawable.star_big);
			Bitmap bmp_star_big_gray = BitmapFactory.decodeResource(
					getResources(), R.drawable.star_big_gray);

			// All five stars are set full first, then each star numbered above m_star is grayed.
			// Tapping star 3 gives m_star = 3, so stars 4 and 5 turn gray and stars 1–3 stay full.
			m_img_star1.setImageBitmap(bmp_star_big);
			m_img_star2.setImageBitmap(bmp_star_big);
			m_img_star3.setImageBitmap(bmp_star_big);
			m_img_star4.setImageBitmap(bmp_star_big);
			m_img_star5.setImageBitmap(bmp_star_big);

			if (m_star < 5) {
				m_img_star5.setImageBitmap(bmp_star_big_gray);
			}
			if (m_star < 4) {
				m_img_star4.setImageBitmap(bmp_star_big_gray);
			}
			if (m_star < 3) {
				m_img_star3.setImageBitmap(bmp_star_big_gray);
			}
			if (m_star < 2) {
				m_img_star2.setImageBitmap(bmp_star_big_gray);
			}
		}
	};
	
	/**
	 * 监听m_btnSubmit的事件(提交)
	 * */
	private View.OnClickListener m_btnSubmit_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (GlobalFunc.detectConnectInternet(m_contextActivity, false, true)) {
				m_feedback = m_txtFeedback.getText().toString();
				// The rating is cleared here and is not passed to addAdvice, which receives only
				// the user id and the text.
				m_star = 0;
				if (m_feedback.equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"请填写内容", Toast.LENGTH_LONG);
					toast.show();
				} else {
					// The user id is read from the shared GlobalVar.g_user.
					m_adviceBiz.addAdvice(GlobalVar.g_user.getUserId(), m_feedback);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							m_contextActivity);
					// The dialog cannot be cancelled, so the only way out is the close button,
					// which finishes the activity.
					builder.setMessage("感谢您的反馈！").setCancelable(false)
							.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											finish();
										}
									});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		}
	};

}
