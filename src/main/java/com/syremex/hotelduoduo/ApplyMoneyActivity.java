/*
 * Runs a cash-withdrawal request screen. When the caller passes action "view" with a user-info
 * entity, setContent fills in the balance, an amount rounded down to a multiple of 50 and the
 * user's mobile number. On submit the steps run in a fixed order: connectivity check, checkInput,
 * getContent copying the fields, then createApplyMoney on a worker thread. The worker thread and
 * createApplyMoneyHandler share m_resultOfCreateApplyMoney, and the handler's dialog reports the
 * outcome on the main thread. The type picker keeps m_type, the number label and the number field
 * consistent.
 */
package com.syremex.hotelduoduo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.hotelduoduo.bean.ResultOfCreateApplyMoney;
import com.syremex.hotelduoduo.bean.ResultOfUserInfo;
import com.syremex.hotelduoduo.bizlayer.UsersBiz;
import com.syremex.hotelduoduo.utils.ExitApplication;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;

/**
 * @ClassName: ApplyMoneyActivity
 * @Description: 申请提现
 */
public class ApplyMoneyActivity extends Activity {
    private ImageView m_img_back;
    private Button m_btn_history;
    private TextView m_txt_applymoney;
    private RelativeLayout m_lin_type;
    private TextView m_txt_type;
    private EditText m_edt_applymoney;
    private EditText m_edt_accountname;
    private TextView m_txt_number;
    private EditText m_edt_number;
    private Button m_btn_submitorder;

    //数据库接口
    private UsersBiz m_usersBiz;
    /**
     * Running verdict of checkInput: each check runs only while it is still true, so only the
     * first failing check shows its toast and moves focus.
     */
    boolean m_result;

    //申请信息
    private ResultOfCreateApplyMoney m_resultOfCreateApplyMoney;
    private String m_accountName;
    /**
     * Written twice per submit, first by checkInput's parse and then by getContent; the worker
     * thread reads the final value.
     */
    private double m_applyMoney;
    private String m_number;
    /**
     * Uses 1-based type codes matching m_types positions. The default of 2 matches setContent,
     * which shows m_types[1] and fills in the mobile number.
     */
    private int m_type = 2;
    private String m_remark = "";
    /**
     * Array order fixes the type codes: picking index 0 gives m_type 1, and index 1 gives m_type
     * 2.
     */
    private String[] m_types = {"支付宝", "手机充值"};

    //上一个页面数据
    private ResultOfUserInfo m_resultOfUserInfo = null;
    /**
     * Replaced in initUI by the intent's extras, which may be null when the intent carries none.
     */
    private Bundle m_bundle = new Bundle();

    private Context m_context;
    /**
     * m_context is the application context, used only to build the history Intent. The
     * AlertDialogs use this activity context because they need an activity window to show in.
     */
    private Context m_contextActivity;

    /**
     * Created as a field while the activity is being built, so it is bound to the main thread and
     * may touch views. what 0 means success and any other value means failure. An answer that
     * arrives after the user has left the screen shows nothing.
     */
    Handler createApplyMoneyHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            if (msg.what == 0) {
                new AlertDialog.Builder(m_contextActivity).setTitle("申请提现").setMessage("申请提现成功！我们将在7个工作日内给您划款。")
                        .setPositiveButton("确定", null).show();
            } else {
                // A non-null result with Result other than "0" is a server-side rejection, and its
                // ErrorText is shown. A null result means the call threw or returned nothing, and
                // is reported as a network problem.
                if (m_resultOfCreateApplyMoney != null && !m_resultOfCreateApplyMoney.Result.equals("0")) {
                    new AlertDialog.Builder(m_contextActivity).setTitle("申请提现失败").setMessage("错误原因：" + m_resultOfCreateApplyMoney.ErrorText)
                            .setPositiveButton("确定", null).show();
                } else {
                    new AlertDialog.Builder(m_contextActivity).setTitle("申请提现失败").setMessage("请检查网络是否开启。")
                            .setPositiveButton("确定", null).show();
                }
            }
            // Runs on every outcome, undoing the disable done in createApplyMoney so the user can
            // retry.
            m_btn_submitorder.setEnabled(true);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_money_activity);

        ExitApplication.getInstance().addActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        m_usersBiz = new UsersBiz();

        initUI();
    }

    /**
     * 初始化 UI 组件及事件
     */
    private void initUI() {
        m_img_back = (ImageView) findViewById(R.id.apply_money_activity_img_back);
        m_btn_history = (Button) findViewById(R.id.apply_money_activity_btn_history);
        m_txt_applymoney = (TextView) findViewById(R.id.apply_money_activity_txt_applymoney);
        m_lin_type = (RelativeLayout) findViewById(R.id.apply_money_activity_lin_type);
        m_txt_type = (TextView) findViewById(R.id.apply_money_activity_txt_type);
        m_edt_applymoney = (EditText) findViewById(R.id.apply_money_activity_edt_applymoney);
        m_edt_accountname = (EditText) findViewById(R.id.apply_money_activity_edt_accountname);
        m_txt_number = (TextView) findViewById(R.id.apply_money_activity_txt_number);
        m_edt_number = (EditText) findViewById(R.id.apply_money_activity_edt_number);
        m_btn_submitorder = (Button) findViewById(R.id.apply_money_activity_btn_submitorder);
        m_context = getApplicationContext();
        m_contextActivity = this;

        //事件
        m_img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_btn_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, ApplyMoneyListActivity.class);
                startActivity(intent);
            }
        });
        m_lin_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GlobalFunc.isFastDoubleClick())
                    return;

                new AlertDialog.Builder(m_contextActivity).setTitle("选择提现类型")
                        .setItems(m_types, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: tapping the second item gives which 1 and m_type 2,
                                // which relabels the field and refills it with the user's mobile;
                                // the first item clears the field for an account to be typed in.
                                m_type = which + 1;
                                m_txt_type.setText(m_types[which]);
                                if (m_type == 1) {
                                    m_txt_number.setText("支付宝账号");
                                    m_edt_number.setText("");
                                } else {
                                    m_txt_number.setText("手机号码");
                                    m_edt_number.setText(GlobalVar.g_user.getMobile());
                                }
                            }
                        }).show();

            }
        });
        m_btn_submitorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GlobalFunc.isFastDoubleClick())
                    return;

                // Order matters: getContent runs only after checkInput passes, so the amount text
                // is known to parse and the fields the worker thread reads are filled.
                if (GlobalFunc.detectConnectInternet(m_contextActivity, false, true)) {
                    if (checkInput()) {
                        getContent();
                        createApplyMoney();
                    }
                }
            }
        });

        m_bundle = this.getIntent().getExtras();
        // Only action "view" loads the entity. Otherwise m_resultOfUserInfo stays null and
        // checkInput rejects every submit with the balance toast.
        if (m_bundle != null && m_bundle.getString("action").equals("view")) {
            m_resultOfUserInfo = (ResultOfUserInfo) getIntent().getSerializableExtra("entity");
            setContent();
        }

    }

    //检查输入数据
    private Boolean checkInput() {
        m_result = m_resultOfUserInfo != null && m_resultOfUserInfo.Result.equals("0");
        if (!m_result) {
            Toast.makeText(this, "无法获取到您的可用提现余额，请检查网络或稍后再试。", Toast.LENGTH_LONG).show();
        }

        if (m_result) {
            // Example: a balance of 30 against a limit of 50 fails, and the toast shows the limit
            // truncated to an int.
            m_result = m_resultOfUserInfo.TransactionMoney >= m_resultOfUserInfo.LimitApplyMoney;
            if (!m_result) {
                Toast.makeText(this, String.format("您的可用提现余额小于最低提现金额   %1$s元，无法申请提现。",
                        Integer.toString((int) m_resultOfUserInfo.LimitApplyMoney)), Toast.LENGTH_LONG).show();
            }
        }

        if (m_result) {
            m_result = !m_edt_applymoney.getText().toString().isEmpty();
            if (!m_result) {
                Toast.makeText(this, "请输入提现金额", Toast.LENGTH_LONG).show();
                m_edt_applymoney.setFocusable(true);
                m_edt_applymoney.requestFocus();
            }
        }
        if (m_result) {//检查提现金额是否超出可用余额
            // The parse happens here so the amount checks below can run before getContent.
            m_applyMoney = Double.parseDouble(m_edt_applymoney.getText().toString());
            m_result = m_applyMoney <= m_resultOfUserInfo.TransactionMoney;
            if (!m_result) {
                Toast.makeText(this, "提现金额不能大于您的可用提现余额，请重新输入", Toast.LENGTH_LONG).show();
                m_edt_applymoney.setFocusable(true);
                m_edt_applymoney.requestFocus();
            }
        }
        if (m_result) {
            // Example: 150 passes because 150 % 50 = 0; 120 fails because 120 % 50 = 20; 0 fails
            // the positive check.
            m_result = m_applyMoney > 0 && m_applyMoney % 50 == 0;
            if (!m_result) {
                Toast.makeText(this, "提现金额必须大于0，并且为50元的整数倍，请重新输入", Toast.LENGTH_LONG).show();
                m_edt_applymoney.setFocusable(true);
                m_edt_applymoney.requestFocus();
            }
        }
        if (m_result) {
            m_result = !m_edt_accountname.getText().toString().isEmpty();
            if (!m_result) {
                Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
                m_edt_accountname.setFocusable(true);
                m_edt_accountname.requestFocus();
            }
        }
        if (m_result) {
            m_result = !m_edt_number.getText().toString().isEmpty();
            if (!m_result) {
                // The prompt reuses the current label, so it names either the Alipay account or
                // the mobile number, depending on the chosen type.
                Toast.makeText(this, "请输入" + m_txt_number.getText().toString(), Toast.LENGTH_LONG).show();
                m_edt_number.setFocusable(true);
                m_edt_number.requestFocus();
            }
        }

        return m_result;
    }

    //提交提现申请
    private void createApplyMoney() {
        // Stays disabled until the handler re-enables it, so a second request cannot start while
        // one is pending.
        m_btn_submitorder.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so that, if the call throws, the handler cannot report a result
                // left over from an earlier attempt.
                m_resultOfCreateApplyMoney = null;

                try {
                    m_resultOfCreateApplyMoney = m_usersBiz.createApplyMoney(GlobalVar.g_user.getUserId(), m_type, m_applyMoney,
                            m_accountName, m_number, m_number, m_remark);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Uses the same Result "0" test as the handler, so message 0 always pairs with a
                // result the handler treats as success.
                if (m_resultOfCreateApplyMoney != null && m_resultOfCreateApplyMoney.Result.equals("0")) {
                    createApplyMoneyHandler.sendEmptyMessage(0);
                } else {
                    createApplyMoneyHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    //显示可提现信息
    private void setContent() {
        m_txt_applymoney.setText(String.format("￥%1$s元", Integer.toString((int) m_resultOfUserInfo.TransactionMoney)));
        // Rounds the balance down to a multiple of 50, truncated to an int. Example: 237 % 50 =
        // 37, so 200 is shown; 250 stays 250.
        m_edt_applymoney.setText(Integer.toString((int) (m_resultOfUserInfo.TransactionMoney % 50 == 0 ? m_resultOfUserInfo.TransactionMoney
                : (m_resultOfUserInfo.TransactionMoney - m_resultOfUserInfo.TransactionMoney % 50))));
        // Shows the label at index 1, matching the default m_type of 2 and the mobile number
        // filled in below.
        m_txt_type.setText(m_types[1]);
        m_edt_accountname.setText("");
        m_edt_number.setText(GlobalVar.g_user.getMobile());
    }

    //获取输入信息
    private void getContent() {
        // Parses without a guard because callers reach this only after checkInput has accepted the
        // same text.
        m_applyMoney = Double.parseDouble(m_edt_applymoney.getText().toString());
        m_accountName = m_edt_accountname.getText().toString();
        m_number = m_edt_number.getText().toString();
    }

}
