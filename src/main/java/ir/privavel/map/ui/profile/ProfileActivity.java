/*
 * Shows the signed-in user's profile in an editable form and saves changes through
 * ProfilePresenter, which calls back through the ProfileView methods here. onCreate sets up the
 * toolbar with the stored user name, builds the message helper and presenter, binds the inputs and
 * progress helper, then starts the profile load. The save button checks email and then phone
 * before passing the four field values to the presenter. If the presenter launches verification,
 * its result comes back under request code 30012: success shows a message, while cancel or result
 * 10050 logs out and closes the screen with RESULT_CANCELED.
 */
package ir.privavel.map.ui.profile;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import ir.zallenex.sdk_services.models.MaptexProfileResponse;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.ui.authenticate.verification.VerificationActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.EditTextValidator;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.utils.arabic.ArabicShaper;
import ir.privavel.map.widget.MapCollapsingToolbarLayout;
import ir.privavel.map.widget.MapEditText;
import ir.privavel.map.widget.MapToolbar;

/**
 * Acts as the ProfileView that ProfilePresenter drives: the presenter asks for progress, messages,
 * form filling and verification only through these overrides.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ProfileView {

    private ProfilePresenter presenter;
    private MessageHelper messageHelper;
    private MapEditText nickNameInput;
    private MapEditText mailInput;
    private MapEditText phoneInput;
    private MapEditText addressInput;
    /**
     * Stays null until initViews runs, so showProgress and hideProgress must not be reached before
     * that.
     */
    private ProgressHelper progressHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setupToolbar();
        messageHelper = new MessageHelper(this);
        // The presenter constructor reads getViewContext to open the preferences session, which
        // this activity can supply once super.onCreate has run.
        presenter = new ProfilePresenter(this);
        initViews();
        // Must follow initViews: the presenter calls showProgress at once, which uses
        // progressHelper, and its result fills the input fields.
        loadProfile();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupToolbar behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // The && short-circuits, so the phone number is checked only when the email
                // passes; each validator gets its own error text. Only when both pass is anything
                // sent.
                if (EditTextValidator.validateEmail(mailInput, getString(R.string.validation_email))
                        && (EditTextValidator.validatePhoneNumber(phoneInput, getString(R.string.validation_phone_number)))) {
                    // Argument order is nickname, phone, mail, address, matching updateProfile and
                    // the presenter's signature.
                    updateProfile(
                            nickNameInput.getText().toString(),
                            phoneInput.getText().toString(),
                            mailInput.getText().toString(),
                            addressInput.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * show progress dialog
     */
    @Override
    public void showProgress() {
        // Relies on progressHelper having been created in initViews.
        progressHelper.show();
    }

    /**
     * hide progress dialog
     */
    @Override
    public void hideProgress() {
        progressHelper.hide();
    }

    /**
     * set message with messageType
     *
     * @param message message
     * @param type    message type
     */
    @Override
    public void showMessage(String message, MessageType type) {
        // Uses a long toast, whereas the tag list screen uses a short one.
        messageHelper.show(message, type, Toast.LENGTH_LONG);
    }

    /**
     * @return Context
     */
    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * return subClass LifecycleOwner
     *
     * @return LifecycleOwner
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30012 is the same request code startVerification passes to startActivityForResult, so
        // only results from the verification screen are handled.
        if (requestCode == 30012){
            Intent intent = new Intent();
            // A verified result only shows a success message; the screen stays open.
            if (resultCode == RESULT_OK){
                showMessage("اطلاعات شما تایید شد",MessageType.SUCCESS);
            } else if (resultCode == RESULT_CANCELED) {
                showMessage("به دلیل عدم انجام تایید، حساب کاربری شما غیرفعال شد.",MessageType.WARNING);
                presenter.logout();
                setResult(RESULT_CANCELED);
                finish();
            }else if (resultCode == 10050 ) {
                showMessage("به دلیل عدم انجام تایید، حساب کاربری شما غیرفعال شد.",MessageType.WARNING);
                presenter.logout();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void showProfile(MaptexProfileResponse profileResponse) {
        nickNameInput.setText(profileResponse.cn != null ? profileResponse.cn[0] != null ? profileResponse.cn[0] : "" : "");
        mailInput.setText(profileResponse.mail != null ? profileResponse.mail[0] != null ? profileResponse.mail[0] : "" : "");
        addressInput.setText(profileResponse.postalAddress != null ? profileResponse.postalAddress[0] != null ? profileResponse.postalAddress[0] : "" : "");
        phoneInput.setText(profileResponse.telephoneNumber != null ? profileResponse.telephoneNumber[0] != null ? profileResponse.telephoneNumber[0] : "" : "");
    }

    /**
     * Delegates to the presenter, which may answer with startVerification instead of a success
     * message.
     */
    public void updateProfile(String nickName, String phoneNumber, String mail, String address) {
        presenter.updateProfile(nickName, phoneNumber, mail, address);
    }

    public void loadProfile() {
        presenter.loadProfile();
    }

    @Override
    public void startVerification(){
        // The request code here ties the outcome to the branch in onActivityResult.
        Intent verificationIntent = new Intent(ProfileActivity.this,VerificationActivity.class);
        startActivityForResult(verificationIntent, 30012);
    }

    /**
     * Must run before loadProfile, since the presenter's callbacks use these fields.
     */
    private void initViews() {
        nickNameInput = findViewById(R.id.etNickName);
        mailInput = findViewById(R.id.etMail);
        phoneInput = findViewById(R.id.etPhoneNumber);
        addressInput = findViewById(R.id.etAddress);
        ProgressBar appDarkProgressBar = findViewById(R.id.appDarkProgressBar);
        progressHelper = new ProgressHelper(this, appDarkProgressBar);
    }

    private void setupToolbar() {
        // tool bar
        MapToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The support action bar may be null, so the up arrow is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        MapCollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // The app bar opens fully expanded.
        appBarLayout.setExpanded(true);
        collapsingToolbarLayout
                .setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        // Title text is white whether the bar is collapsed or expanded; collapsed it sits on the
        // left.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.white));
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.LEFT);
        // The title is the user name from AppPreferences, passed through ArabicShaper before
        // display.
        collapsingToolbarLayout
                .setTitle(ArabicShaper.shape(AppPreferences.getInstance(this).getUserName()));
    }
}
