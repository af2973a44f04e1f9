/*
 * Full-screen PopupWindow built from the customer_dialog layout over a translucent background,
 * sliding in with the AnimBottom style. The telephone button dismisses the popup, starts an
 * ACTION_CALL intent for SERVICE_TEL through the given Activity, then forwards the click to the
 * caller's listener. Cancel, or a touch released above pop_layout, only dismisses. The caller's
 * listener is invoked only from the telephone button.
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * @Description 联系客服弹出框：从底部滑入，拨打客服电话或取消
 * */
public class ContactCustomerDialog extends PopupWindow {

	/** 客服电话 */
	private static final String SERVICE_TEL = "000-12345678";

	private View m_menuView;
	private Button m_btn_telephone; //拨打客服电话
	private Button m_btn_cancel; //取消

	public ContactCustomerDialog(final Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_menuView = inflater.inflate(R.layout.customer_dialog, null);
		m_btn_telephone = (Button) m_menuView.findViewById(R.id.btn_telephone);
		m_btn_cancel = (Button) m_menuView.findViewById(R.id.btn_cancel);

		// 取消：关闭弹出框
		m_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 拨打客服电话，再把点击交给调用者
		m_btn_telephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// ACTION_CALL places the call directly without a dialer screen; Android allows
				// this only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SERVICE_TEL));
				context.startActivity(intent);
				itemsOnClick.onClick(v);
			}
		});

		this.setContentView(m_menuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// 点在按钮区域以外则关闭弹出框
		m_menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a release whose y lies above the top of pop_layout dismisses. Returning
				// true consumes every touch on the root view, including those that do not dismiss.
				int top = m_menuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}
}
