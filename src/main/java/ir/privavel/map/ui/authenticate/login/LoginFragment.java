/*
 * Runs the login screen. onCreateView inflates the layout and builds a Google sign-in client, and
 * reset() creates the LoginPresenter, the helpers and the click wiring. Submit validates the
 * fields and passes them to the presenter, which answers through the LoginView callbacks for
 * progress, messages, the verification link and success. Google sign-in results go to the host
 * activity through LoginListener, which onAttach requires the context to implement. The
 * forgot-password dialog sends a reset request, and showMessage(String) reads the reply only once
 * that dialog has been created. Login success sets RESULT_OK on the activity and finishes it.
 */
package ir.privavel.map.ui.authenticate.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import ir.zallenex.sdk_services.URLHelper;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseFragment;
import ir.privavel.map.ui.authenticate.verification.VerificationActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.DialogFactory;
import ir.privavel.map.utils.EditTextValidator;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapEditText;
import ir.privavel.map.widget.MapTextView;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener,
        LoginView {

    /**
     * Request code sent with the Google sign-in intent; onActivityResult uses it to pick which
     * results go to the listener.
     */
    private static final int RC_SIGN_IN = 123;
    /**
     * Request code for VerificationActivity; this fragment's onActivityResult only reacts to
     * RC_SIGN_IN, so this result is not handled here.
     */
    private static final int REQUEST_CODE_VERIFICATION = 30012;
    private View rootView;
    /**
     * Replaced with a new instance on every reset(), and stays null until onCreateView has run.
     */
    private LoginPresenter presenter = null;

    private ProgressHelper progressHelper = null;
    private MessageHelper toastHelper = null;
    private DialogFactory dialogFactory = null;

    private MapEditText usernameEdit = null;
    private MapEditText passwordEdit = null;

    /**
     * Set the first time the dialog opens and kept afterwards, so showMessage(String) reacts to
     * replies from then on.
     */
    private Dialog forgotPasswordDialog = null;
    private GoogleSignInOptions signInOptions;
    private GoogleSignInClient signInClient;
    private MapTextView verificationText;
    /**
     * Host activity, set in onAttach and cleared in onDetach; the click and result paths that use
     * it need the fragment to be attached.
     */
    private LoginListener listener;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before onCreateView creates the presenter, so messages can be shown
        // as soon as presenter callbacks arrive.
        toastHelper = new MessageHelper(getViewContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Asks for an ID token for the web client id kept in resources, plus the account email.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Built once per view and reused for every Google sign-in click.
        signInClient = GoogleSignIn.getClient(getActivity(), signInOptions);
        // reset() looks views up in rootView, so it has to run after the inflate.
        reset();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign-in Intent
        if (requestCode == RC_SIGN_IN) {
            // The returned Task holds either the signed-in account or the failure; checking which
            // one it is happens in the listener, not here.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            listener.handleGoogleSignIn(task);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement LoginListener fails here, at attach time, not later
            // at the first click.
            listener = (LoginListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement OnChangedFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the detached activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit_btn:
                // The keyboard is hidden before validation, whether or not the checks pass.
                hideKeyboard();
                // Checks stop at the first failure: an empty username returns before the password
                // is looked at.
                if (!EditTextValidator.validateNotEmpty(usernameEdit, getString(R.string.field_empty_error))) {
                    return;
                }
                if (!EditTextValidator.validateNotEmpty(passwordEdit, getString(R.string.field_empty_error))) {
                    return;
                }
                // The minimum length comes from URLHelper.MIN_LENGTH_PASSWORD, the same constant
                // registration checks.
                if (!EditTextValidator.validateMinLength(passwordEdit, URLHelper.MIN_LENGTH_PASSWORD, getString(R.string.Validation_password))) {
                    return;
                }

                attemptLogin();

                break;
            case R.id.login_google_text:
                prepareGoogleSignIn();
                Intent signInIntent = signInClient.getSignInIntent();
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
            case R.id.login_register_text:
                listener.openRegister();
                break;
            // Clicks arrive here only after showVerificationLink has made the link visible and set
            // this listener.
            case R.id.verification_textView:
                Intent intent = new Intent(getActivity(), VerificationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_VERIFICATION);
                break;
            case R.id.login_forget_password_textView:
                showForgotPasswordDialog();
                break;
        }
    }

    @Override
    public boolean handlesBackPress() {
        // Returns true in every state of the fragment.
        return true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void attemptLogin() {
        // Both fields are passed as typed, without trimming.
        presenter.login(usernameEdit.getText().toString(), passwordEdit.getText().toString());
    }

    @Override
    public void onLoginSuccess() {
        Intent intent = new Intent();
        // An empty intent with RESULT_OK; by this point the presenter has already stored the token
        // and the logged-in flag.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void showMessage(String message) {
        // Maps the presenter's reset reply: "ok" dismisses the dialog and shows a success toast,
        // "Resource cannot be found." shows a wrong-username error, and any other text shows
        // nothing.
        if (forgotPasswordDialog != null) {
            if (message.equals("ok")) {
                forgotPasswordDialog.dismiss();
                showMessage(getString(R.string.new_password_sent), MessageType.SUCCESS);
            } else if (message.equals("Resource cannot be found.")) {
                showMessage(getString(R.string.entered_username_incorrect), MessageType.ERROR);
            }
        }
    }

    @Override
    public void showVerificationLink() {
        // The link is shown only for a user marked as registered but not yet verified; the login
        // error path calls this again, so it can appear after a failed login.
        if (AppPreferences.getInstance(getActivity()).isRegistered() &&
                !AppPreferences.getInstance(getActivity()).isVerified()) {
            verificationText.setVisibility(View.VISIBLE);
            verificationText.setOnClickListener(this);
        } else
            verificationText.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        super.reset();

        // A fresh presenter on each reset, made before the lookups below so the click handlers use
        // the current one.
        presenter = new LoginPresenter(this);
        ProgressBar progressBar = rootView.findViewById(R.id.appLightProgressBar);
        progressHelper = new ProgressHelper(getActivity(), progressBar);
        dialogFactory = new DialogFactory(getActivity());

        usernameEdit = rootView.findViewById(R.id.login_username_edit);
        passwordEdit = rootView.findViewById(R.id.login_password_edit);
        MapTextView forgetTextView = rootView.findViewById(R.id.login_forget_password_textView);
        MapTextView registerTextView = rootView.findViewById(R.id.login_register_text);
        MapButton submitButton = rootView.findViewById(R.id.login_submit_btn);
        MapTextView googleTextView = rootView.findViewById(R.id.login_google_text);
        verificationText = rootView.findViewById(R.id.verification_textView);

        // Must come after verificationText has been looked up, because it changes that view.
        showVerificationLink();
        googleTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        forgetTextView.setOnClickListener(this);

        // The forgot-password link is made visible here, whatever the layout sets.
        forgetTextView.setVisibility(View.VISIBLE);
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
    public void showMessage(String message, MessageType messageType) {
        toastHelper.show(message, messageType, Toast.LENGTH_SHORT);
    }

    private void showForgotPasswordDialog() {
        // A new dialog is built on each open and replaces the one held in the field.
        forgotPasswordDialog = dialogFactory.createForgotPasswordDialog();
        MapButton yesButton = forgotPasswordDialog.findViewById(R.id.dialougeYesButton);
        MapButton noButton = forgotPasswordDialog.findViewById(R.id.dialougeNoButton);

        final MapEditText username = forgotPasswordDialog.findViewById(R.id.forget_password_user_text);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usernameValue = username.getText().toString();
                // Needs more than one character: "a" is rejected and "ab" is sent.
                if (usernameValue.length() > 1) {
                    presenter.requestPasswordReset(usernameValue);
                    // Dismissed as soon as the request is sent; the server reply comes back later
                    // through showMessage(String).
                    forgotPasswordDialog.dismiss();
                } else {
                    // Shows a warning and leaves the dialog open so the user can type a username.
                    showMessage("نام کاربری را وارد کنید ...", MessageType.WARNING);
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPasswordDialog.dismiss();
            }
        });

        forgotPasswordDialog.show();
    }

    private void prepareGoogleSignIn() {
    }

    public interface LoginListener {
        public void openRegister();

        public void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask);
    }
}
