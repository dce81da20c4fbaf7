/*
 * Runs the sign-up screen. reset() creates the presenter, the dialog factory and the progress
 * helper, looks up the fields, wires the submit button and opens the keyboard. Submit runs the
 * field validators and, if they pass, offers a confirm dialog built with the phone number; its yes
 * button builds a MaptexAuthenticate and sends it to RegisterPresenter. When the presenter reports
 * success, onRegisterSuccess stores the credentials and, for an account the server marks
 * "Inactive" that comes with a phone number, stores the phone and status, sets the registered flag
 * and opens VerificationActivity. Any other success response shows a generic error.
 */
package ir.privavel.map.ui.authenticate.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import ir.zallenex.sdk_services.URLHelper;
import ir.zallenex.sdk_services.models.MaptexAuthenticate;
import ir.zallenex.sdk_services.models.MaptexAuthenticateResponse;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseFragment;
import ir.privavel.map.ui.authenticate.verification.VerificationActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.DialogFactory;
import ir.privavel.map.utils.EditTextValidator;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapEditText;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegisterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, RegisterView {

    private RegisterPresenter presenter = null;
    private ProgressHelper progressHelper = null;
    private DialogFactory dialogFactory = null;

    private MapEditText usernameEdit = null;
    private MapEditText emailEdit = null;
    private MapEditText phoneEdit = null;
    private MapEditText passwordEdit = null;
    private MapEditText repeatPasswordEdit = null;

    /**
     * Inflated in onCreateView before reset() runs, because reset() looks its child views up.
     */
    private View rootView = null;


    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_register, container, false);

        // Runs before the view is returned, so the fields exist by the time onViewCreated needs
        // them.
        reset();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on reset() having already looked up usernameEdit.
        usernameEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The submit button is the only view this listener is set on.
        if (v.getId() == R.id.signup_submit_btn) {
            // The dialog opens only if the combined check is true; the checks cover empty
            // username, email, phone and password, email and phone format, password length, an
            // alphanumeric username and a matching repeated password.
            if (EditTextValidator.validateNotEmpty(usernameEdit, getString(R.string.field_empty_error))
                    && EditTextValidator.validateNotEmpty(emailEdit, getString(R.string.field_empty_error))
                    && EditTextValidator.validateNotEmpty(phoneEdit, getString(R.string.field_empty_error))
                    && EditTextValidator.validateNotEmpty(passwordEdit, getString(R.string.field_empty_error))
                    && EditTextValidator.validateEmail(emailEdit, getString(R.string.validation_email))
                    & EditTextValidator.validatePhoneNumber(phoneEdit, getString(R.string.validation_phone_number))
                    & EditTextValidator.validateMinLength(passwordEdit, URLHelper.MIN_LENGTH_PASSWORD, getString(R.string.Validation_password))
                    & EditTextValidator.validateAlphanumeric(usernameEdit, getString(R.string.user_name_not_correct))
                    && EditTextValidator.validateSameAs(passwordEdit, repeatPasswordEdit, getString(R.string.error_repeat_password))) {

                showConfirmDialog();
            }
        }
    }

    public void showConfirmDialog() {
        // The dialog is built with the phone number as typed when submit was pressed.
        final Dialog confirmDialog = dialogFactory.createConfirmDialog(phoneEdit.getText().toString());
        MapButton yesButton = confirmDialog.findViewById(R.id.dialougeYesButton);
        MapButton noButton = confirmDialog.findViewById(R.id.dialougeNoButton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built from the fields as they read when yes is pressed.
                MaptexAuthenticate authenticate = new MaptexAuthenticate();
                authenticate.username = usernameEdit.getText().toString();
                authenticate.email = emailEdit.getText().toString();
                authenticate.mobile = phoneEdit.getText().toString();
                authenticate.password = passwordEdit.getText().toString();

                // The dialog closes right after the request goes out; the outcome comes back
                // through the presenter's callbacks.
                presenter.register(authenticate);
                confirmDialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onRegisterSuccess(MaptexAuthenticateResponse response) {
        AppPreferences appPreferences = AppPreferences.getInstance(getViewContext());
        appPreferences.setUserName(response.userName);
        // The password is read from the field at callback time, not taken from the response.
        appPreferences.setPassword(passwordEdit.getText().toString());

        // Every guard must pass: status non-null, non-empty, with a non-null first entry equal to
        // "Inactive", and a non-empty phone array. For example, status ["Active"] goes to the
        // error branch.
        if (response.status != null && response.status.length > 0
                && response.status[0] != null
                && response.status[0].equals("Inactive")
                && response.phoneNumber != null && response.phoneNumber.length > 0) {
            appPreferences.setPhoneNumber(response.phoneNumber[0]);
            appPreferences.setStatus(response.status[0]);
            // LoginFragment's showVerificationLink reads this flag together with the verified
            // flag.
            appPreferences.setRegistered(true);
            Intent intent = new Intent(getActivity(), VerificationActivity.class);
            // Started from the activity with code 30012, the same value as LoginFragment's
            // REQUEST_CODE_VERIFICATION, so the result goes to the activity and not to this
            // fragment.
            getActivity().startActivityForResult(intent, 30012);
        } else {
            showMessage(getViewContext().getString(R.string.no_data_from_server), MessageType.ERROR);
        }
    }

    @Override
    public void reset() {
        // A new presenter is made on each reset, before the views are looked up.
        presenter = new RegisterPresenter(this);
        dialogFactory = new DialogFactory(getActivity());

        ProgressBar progressBar = rootView.findViewById(R.id.appLightProgressBar);
        progressHelper = new ProgressHelper(getActivity(), progressBar);

        usernameEdit = rootView.findViewById(R.id.signup_username_edit);
        emailEdit = rootView.findViewById(R.id.signup_email_edit);
        phoneEdit = rootView.findViewById(R.id.signup_phone_number_edit);
        passwordEdit = rootView.findViewById(R.id.signup_password_edit);
        repeatPasswordEdit = rootView.findViewById(R.id.signup_repeat_password_edit);
        MapButton submitButton = rootView.findViewById(R.id.signup_submit_btn);

        submitButton.setOnClickListener(this);

        // The keyboard is asked to show on every reset, along with the focus request in
        // onViewCreated.
        showKeyboard();
    }

    @Override
    public void showProgress() {
        progressHelper.show();
    }

    @Override
    public void hideProgress() {
        progressHelper.hide();
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
