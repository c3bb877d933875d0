/*
 * Signs a user in either by name and password or by phone number and SMS code, and links to the
 * registration and forgotten-password screens. Name login goes through CommandHelper.login and is
 * answered in onBoardCast. Phone code requests and phone login go through HttpRequestHelper and
 * are answered in PhoneCallBack. A successful login stores the user in ITMOAppliaction.userModel,
 * returns RESULT_OK and finishes; a refused one clears it. doInitData pre-fills the saved name and
 * password and shows the saved avatar.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.UserModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.JsonUtils;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class LoginActivity extends ITMOBaseActivity implements View.OnClickListener {

    private ImageView mImageViewBack;
    private Button mButtonLogin;
    private Button mButtonRegiste;

    private EditText mEditTextUsername;
    private EditText mEditTextPassword;
    private EditText mEditTextPhone;
    private EditText mEditTextCode;
    private ImageView mImageViewFace;

    private AQuery aq;
    /**
     * Set by login() so that a successful answer in onBoardCast saves the same name and password
     * that were sent.
     */
    private String username;
    private String password;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_login_new );
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        mImageViewBack = (ImageView) findViewById( R.id.iv_user_detail_back );
        AnimationUtils.addTouchDrak( mImageViewBack );
        mButtonLogin = (Button) findViewById( R.id.btn_user_login );
        mButtonRegiste = (Button) findViewById( R.id.btn_user_register );
        mEditTextUsername = (EditText) findViewById( R.id.et_user_username );
        mEditTextPassword = (EditText) findViewById( R.id.et_user_password );
        mImageViewFace = (ImageView) findViewById( R.id.iv_user_login_face );
        mEditTextPhone = (EditText) findViewById( R.id.et_user_phone );
        mEditTextCode = (EditText) findViewById( R.id.et_user_code );

        mImageViewBack.setOnClickListener( this );
        mButtonLogin.setOnClickListener( this );
        mButtonRegiste.setOnClickListener( this );
        findViewById( R.id.btn_user_getcode ).setOnClickListener( this );
        findViewById( R.id.tv_forword ).setOnClickListener( this );
        findViewById( R.id.btn_user_sms_register ).setOnClickListener( this );
    }

    @Override
    public void doInitData() {
        aq = new AQuery( this );
        // Pre-fills the name and password that onBoardCast saved after the last successful name
        // login.
        mEditTextUsername.setText( PreferencesUtil.getUsername() );
        mEditTextPassword.setText( PreferencesUtil.getPassword() );
        // Avatar order: a saved local image URI comes first, and the default icon shows if it
        // cannot be decoded; without one, the saved remote icon is loaded, and the default shows
        // if that is empty too.
        if (!TextUtils.isEmpty( PreferencesUtil.getIconLocal() )) {
            Bitmap bitmap = PhotoUtil.decodeUriAsBitmap( this, Uri.parse( PreferencesUtil.getIconLocal() ) );
            if (bitmap == null) {
                mImageViewFace.setImageResource( R.drawable.icon_itmo );
            } else {
                // The decoded image is cut to a circle before it is displayed.
                mImageViewFace.setImageBitmap( PhotoUtil.toRoundBitmap( bitmap ) );
            }
        } else {
            if (TextUtils.isEmpty( PreferencesUtil.getIcon() )) {
                mImageViewFace.setImageResource( R.drawable.icon_itmo );
            } else {
                PhotoUtil.loadPhoto( PreferencesUtil.getIcon(), mImageViewFace );
            }
        }

    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.iv_user_detail_back:
                finish();
                break;
            case R.id.btn_user_login:
                // a number typed into the phone form (ly_login_phone) logs in by phone, else by name
                if (TextUtils.isEmpty( mEditTextPhone.getText().toString().trim() )) {
                    login();
                } else {
                    loginByPhone();
                }
                break;
            case R.id.btn_user_register:
                Intent intent = new Intent( this, RegisterActivity.class );
                startActivity( intent );
                break;
            case R.id.btn_user_sms_register:
                // Opens the same registration screen as btn_user_register, with the "flag" extra
                // set to true.
                startActivity( new Intent( this, RegisterActivity.class ).putExtra( "flag", true ) );
                break;
            case R.id.tv_forword:
                startActivity( new Intent( this, ForgotPasswordActivity.class ) );
                break;
            case R.id.btn_user_getcode:
                String phone = phone();
                // phone() has already shown a toast when it returns null, so a bad number sends
                // nothing.
                if (phone != null) {
                    showProgressDialog( "正在发送验证码..." );
                    // false marks a code request: its answer only shows the server's msg and never
                    // touches userModel.
                    HttpRequestHelper.getPhoneLoginCode( phone, new PhoneCallBack( false ) );
                }
                break;
            default:
                break;
        }
    }

    private void login() {
        username = mEditTextUsername.getText().toString().trim();
        password = mEditTextPassword.getText().toString().trim();
        // Checks run in order, so an empty name is reported before an empty password, and nothing
        // is sent until both are present.
        if (TextUtils.isEmpty( username )) {
            Toast.makeText( this, getString( R.string.login_username_not_null ), Toast.LENGTH_LONG ).show();
        } else if (TextUtils.isEmpty( password )) {
            Toast.makeText( this, getString( R.string.login_password_not_null ), Toast.LENGTH_LONG ).show();
        } else {
            // The dialog stays open until onBoardCast closes it, whatever the answer code.
            showProgressDialog( getString( R.string.login_loading ) );
            CommandHelper.login( aq, this, this, username, password );
        }

    }

    /** The phone form's number, or null after a toast when it is empty or not a mobile number. */
    private String phone() {
        String phone = mEditTextPhone.getText().toString().trim();
        if (TextUtils.isEmpty( phone )) {
            Toast.makeText( this, getString( R.string.login_phone_not_null ), Toast.LENGTH_LONG ).show();
        } else if (!CommonUtil.isMobile( phone )) {
            Toast.makeText( this, getString( R.string.login_phone_not_right ), Toast.LENGTH_LONG ).show();
        } else {
            return phone;
        }
        return null;
    }

    private void loginByPhone() {
        String phone = phone();
        if (phone != null) {
            showProgressDialog( getString( R.string.login_loading ) );
            // The code is sent trimmed, as typed; an empty code is not checked here.
            HttpRequestHelper.loginByPhoneCode( phone, mEditTextCode.getText().toString().trim(), new PhoneCallBack( true ) );
        }
    }

    /** Answers of getPhoneLoginCode and loginByPhoneCode: the server's msg is shown either way. */
    private class PhoneCallBack implements IApiCallBack {
        /**
         * True for the phone login request and false for the code request; it decides whether
         * status touches userModel.
         */
        private final boolean login;

        PhoneCallBack( boolean login ) {
            this.login = login;
        }

        @Override
        public void onSuccess( ResponseInfo<String> responseInfo ) {
            closeProgressDialog();
            try {
                // The body is read as JSON with an integer "status" and a string "msg", where
                // status 1 counts as success; a parsing error is caught and printed, and then no
                // toast appears.
                JSONObject obj = JSON.parseObject( responseInfo.result );
                if (login && obj.getIntValue( "status" ) == 1) {
                    // The user is parsed from the same body; finish() only schedules the close, so
                    // the icon is still saved by the lines after it.
                    ITMOAppliaction.userModel = JsonUtils.jsonUserInfoObject( responseInfo.result, UserModel.class );
                    setResult( RESULT_OK );
                    finish();
                    PreferencesUtil.setIcon( ITMOAppliaction.userModel.getIcon() );
                } else if (login) {
                    // A refused phone login clears any earlier user, while a code request leaves
                    // it unchanged.
                    ITMOAppliaction.userModel = null;
                }
                Toast.makeText( LoginActivity.this, obj.getString( "msg" ), Toast.LENGTH_LONG ).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure( HttpException error, String msg ) {
            closeProgressDialog();
            // Network failures show the same general server message as a failed name login.
            Toast.makeText( LoginActivity.this, getString( R.string.get_server_version_fail ), Toast.LENGTH_LONG ).show();
        }
    }

    @Override
    public void onBoardCast( int what, Object... params ) {
        if (what == 1 && params.length > 0) {
            // Code 1 carries msg in params[0], status as text in params[1] and the UserModel in
            // params[2].
            String msg = params[0].toString();
            int status = Integer.parseInt( params[1].toString() );
            if (status == 1) {
                ITMOAppliaction.userModel = (UserModel) params[2];
                setResult( RESULT_OK );
                finish();
                // Name, password and icon are saved only on success, so doInitData can pre-fill
                // them next time.
                PreferencesUtil.setUsername( username );
                PreferencesUtil.setPassword( password );
                PreferencesUtil.setIcon( ITMOAppliaction.userModel.getIcon() );
            } else {
                ITMOAppliaction.userModel = null;
            }
            Toast.makeText( this, msg, Toast.LENGTH_LONG ).show();
        }

        // Codes 2 and 3 both show the general server failure text.
        if (what == 2 || what == 3) {
            String msg = getString( R.string.get_server_version_fail );
            Toast.makeText( this, msg, Toast.LENGTH_LONG ).show();
        }
        // Closes the progress dialog for every code, including ones this method otherwise ignores.
        closeProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService.onResume here and StatService.onPause below bracket the time the screen is
        // in front, for page statistics.
        StatService.onResume( this );
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause( this );
    }
}
