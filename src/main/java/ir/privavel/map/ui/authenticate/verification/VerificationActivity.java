/*
 * Screen where a user enters an SMS verification code and can ask for a new one after a countdown.
 * Clicks go to VerificationPresenter, which calls back through VerificationView. A successful
 * check makes the activity log in with the stored username and password, and the login result
 * decides the result code the activity finishes with. The phone number, credentials, verified flag
 * and token all live in the shared AppPreferences instance, which the presenter also writes.
 */
package ir.privavel.map.ui.authenticate.verification;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.EditTextValidator;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapEditText;
import ir.privavel.map.widget.MapTextView;

public class VerificationActivity extends BaseActivity implements View.OnClickListener,VerificationView{

    private VerificationPresenter presenter = null;
    private ProgressHelper progressHelper = null;
    private AppPreferences session = null;
    private MessageHelper messenger = null;
    private MapTextView resendTextView;
    /**
     * Counts down 10000 ms in 1000 ms steps. onTick writes the remaining whole seconds into the
     * resend label, and onFinish re-enables the label and turns it pink.
     */
    private CountDownTimer resendTimer = new CountDownTimer(10000,1000) {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long l) {
            // Integer division drops the fraction, so a tick with 9400 ms left shows 9.
            resendTextView.setText("برای ارسال مجدد کد " + l / 1000 + " ثانیه صبر کنید");
        }
        @Override
        public void onFinish() {
            resendTextView.setText(getString(R.string.resend_verification_code_text));
            resendTextView.setEnabled(true);
            resendTextView.setTextColor(getResources().getColor(R.color.pink));
        }
    };
    private MapEditText codeEditText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The code is sent only when the field is non-empty; the validator is given the error
            // text to show otherwise.
            case R.id.verification_phone_number_btn: {
                hideKeyboard();
                boolean valid = EditTextValidator.
                        validateNotEmpty(codeEditText, getString(R.string.field_empty_error));
                if (valid) {
                    presenter.verifyUser(codeEditText.getText().toString(), session.getPhoneNumber());
                }
                break;
            }
            case R.id.verification_resend_sms_textView: {
                // An enabled label means the countdown has finished. The label is disabled and
                // greyed, the ten second timer restarts, and the presenter is asked to send a new
                // code to the stored phone number.
                if (resendTextView.isEnabled()){
                    resendTextView.setEnabled(false);
                    resendTextView.setTextColor(getResources().getColor(R.color.grey));
                    resendTimer.start();
                    presenter.resendVerificationCode(session.getPhoneNumber());
                }else {
                    showMessage("لطفا صبر کنید", MessageType.INFO);
                }

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no tick or finish callback updates the views of a destroyed
        // activity.
        resendTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes with result code 10050 rather than RESULT_CANCELED, so the caller can tell
        // a back press apart from a failed login.
        Intent i = new Intent();
        setResult(10050,i);
        finish();
    }

    @Override
    public void onCodeVerified(String message) {
        // Only the exact server message "verified!" counts as success. It is stored as the status
        // and the verified flag is set before logging in, and the outcome of that login arrives in
        // onLoginSuccess.
        if (message.equals("verified!")){
            session.setVerified(true);
            session.setStatus(message);
            presenter.loginUser(session.getUserName(), session.getPassword());
        }else {
            showMessage(getString(R.string.incorrect_typed_code), MessageType.ERROR);
        }
    }

    @Override
    public void showSuccess(String message) {
        showMessage(message, MessageType.SUCCESS);
    }

    @Override
    public void onLoginSuccess() {
        Intent i = new Intent();
        // The presenter saves the login token before calling this method. An empty stored token
        // therefore ends the activity with RESULT_CANCELED, and a non-empty one with RESULT_OK.
        if (session.getToken().isEmpty()) {
            setResult(RESULT_CANCELED,i);
        }else{
            setResult(RESULT_OK,i);
        }
        finish();
    }

    /**
     * Session and presenter are created before the click listeners are set, so clicks always find
     * them. resendTextView is looked up before the timer starts because onTick writes to it.
     */
    public void initViews() {
        session = AppPreferences.getInstance(this);
        presenter = new VerificationPresenter(this);
        ProgressBar progressBar = findViewById(R.id.appLightProgressBar);
        progressHelper = new ProgressHelper(this, progressBar);
        messenger = new MessageHelper(this);
        codeEditText = findViewById(R.id.verification_code_text);
        codeEditText.setGravity(Gravity.CENTER);
        MapButton verifyButton = findViewById(R.id.verification_phone_number_btn);
        verifyButton.setOnClickListener(this);
        resendTextView = findViewById(R.id.verification_resend_sms_textView);
        resendTextView.setOnClickListener(this);
        showKeyboard();
        resendTimer.start();
    }

    @Override
    public void showProgress() {
        progressHelper.show();
    }

    @Override
    public void hideProgress() {
        progressHelper.hide();
    }

    @Override
    public void showMessage(String message, MessageType type) {
        messenger.show(message, type, Toast.LENGTH_SHORT);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
