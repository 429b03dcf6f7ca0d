/*
 * Shows and edits the logged-in user's profile (nickname, gender, car type and model, car age,
 * mileage, description and portrait) and sends it to the server. On start the form is filled from
 * the shared login user, or from a server lookup through hdlLogin when that user has no name or no
 * portrait URL; both paths end in Disp. A new portrait comes either from the Matisse picker, then
 * a Glide downscale, a temp file and the system crop, or from the QQ avatar after a QQ login. OK
 * copies the form into the shared user, saves it locally, registers it and then chains into
 * UpdatePortrait. The wait dialog shown in OK is hidden on every exit of that chain.
 */
package net.bravevel.app.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.FileProvider7.FileProvider7;
import com.RaldaTo.CAutoApp;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import net.bravevel.app.AppContext;
import net.bravevel.app.AppManager;
import net.bravevel.app.CarType.CarBrandActivity;
import net.bravevel.app.CarType.CFuncCarModel;
import net.bravevel.app.GlideApp;
import net.bravevel.app.R;
import net.bravevel.app.api.remote.OSChinaApi;
import net.bravevel.app.base.BaseActivity;
import net.bravevel.app.bean.LoginUserBean;
import net.bravevel.app.bean.Result;
import net.bravevel.app.bean.ResultBean;
import net.bravevel.app.bean.ResultInfo;
import net.bravevel.app.bean.User;
import net.bravevel.app.bean.UserResult;
import net.bravevel.app.util.FileUtil;
import net.bravevel.app.util.SimpleTextWatcher;
import net.bravevel.app.util.StringUtils;
import net.bravevel.app.util.UIHelper;
import net.bravevel.app.util.XmlUtils;
import net.bravevel.app.widget.AvatarView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    EditText NickName, CarAge, CarDesc, MileAge;
    TextView CarModel;
    EditText CarType;
    AvatarView Portrait;
    Switch Gender;
    Button BtnSelectCartype;
    ImageView BtnWeChatLogin, BtnQQLogin, BtnClearNickName;
    TextView BtnOK;
    String QQOpenId = "";

    /**
     * Parses the XML login reply into LoginUserBean and, on success, copies every profile field
     * into the shared login user before showing it. Null car fields become "" so the form and a
     * later OK always see strings.
     */
    AsyncHttpResponseHandler hdlLogin = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            try {
                ByteArrayInputStream Strm = new ByteArrayInputStream(arg2);
                LoginUserBean myData = XmlUtils.toBean(LoginUserBean.class, Strm);
                UserResult M = myData.getResult();
                // An errorCode of 0 means success; the return skips the generic toast at the end.
                if (M.errorCode == 0) {
                    User U = AppContext.getInstance().getLoginUser();
                    U.setName(M.getName());
                    U.setPortrait(M.getPortraitURL());
                    U.setPortraitURL(M.getPortraitURL());
                    U.setCartype(M.getCartype());
                    U.carmodel = M.carmodel;
                    U.carage = M.carage;
                    U.mileage = M.mileage;
                    U.cardesc = M.cardesc;
                    if (U.carmodel == null)
                        U.carmodel = "";
                    if (U.carage == null)
                        U.carage = "";
                    if (U.mileage == null)
                        U.mileage = "";
                    if (U.cardesc == null)
                        U.cardesc = "";
                    U.setQQ(M.getQQ());
                    U.setGender(M.GetGender());
                    Disp(U);
                    return;
                } else {
                    // After this server message, control falls out of the try, so a second,
                    // generic toast follows.
                    AppContext.showToastShort(M.errorMessage);
                }
            } catch (Exception ex) {
            }
            // Reached on a non-zero error code or on any exception while parsing, such as a null
            // bean or result.
            AppContext.showToastShort("网络故障，没有查到您的信息");
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            AppContext.showToastShort("网络故障，没有查到您的信息");
        }
    };


    /**
     * INVISIBLE rather than GONE keeps the clear button's space in the layout when it is hidden.
     */
    private final TextWatcher mNickNameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 昵称不为空时显示清除按钮
            BtnClearNickName.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    };

    /**
     * Created in onCreate and shared by qqLogin, AuthorListener and GetUserInfo, which reads the
     * token stored here.
     */
    private Tencent mTencent = null;
    public static final int ACTION_TYPE_ALBUM = 0;
    public static final int ACTION_TYPE_PHOTO = 1;
    /**
     * Crop output width and height in pixels, so a cropped portrait is 600 by 600.
     */
    private static final int CROP = 600;
    /**
     * Computed when the class loads; onCreate creates the directory if it does not exist.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UQChe/Portrait/";
    /**
     * Holds either a remote URL (set by Disp) or a local file path (set by the crop result or the
     * QQ avatar); UpdatePortrait uses StrIsURL to tell the two apart.
     */
    private String PortraitPath;
    private String mCropPath;

    /**
     * Action of the broadcast sent once a new portrait has been uploaded successfully.
     */
    public static String BroadCastName = "BroadCastName";

    /**
     * Handles the QQ login result: the openid goes into QQOpenId, which OK later saves, and the
     * token and expiry go into mTencent so GetUserInfo can use them. GetUserInfo runs even when
     * parsing the reply throws.
     */
    class AuthorListener implements IUiListener {
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            try {
                QQOpenId = jsonResponse.getString("openid");
                String expires = jsonResponse.getString("expires_in");
                String token = jsonResponse.getString("access_token");
                QQOpenId = jsonResponse.getString("openid");
                mTencent.setOpenId(QQOpenId);
                mTencent.setAccessToken(token, expires);
            } catch (JSONException d) {
                d.printStackTrace();
            }
            GetUserInfo();
        }

        public void onError(UiError e) {
        }

        public void onCancel() {

        }

    }

    /**
     * Passes the QQ profile JSON on to DispQQUserInfo.
     */
    class CGetQQUserInofListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            DispQQUserInfo((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

    }

    UserInfo info = null;
    /**
     * The same listener is given to mTencent.login and to Tencent.onActivityResultData, so the
     * login result returned through onActivityResult reaches it.
     */
    AuthorListener TencentQQLoginListener = new AuthorListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.register_user);
        // The Tencent instance is bound to the application context rather than to this activity.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        File destDir = new File(FILE_SAVEPATH);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // InitView does the real view setup; the initView and initData overrides are empty.
        InitView();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.main_tab_name_tweet);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    void InitView() {
        Portrait = findViewById(R.id.Register_Portrait);
        NickName = findViewById(R.id.Register_NickName);
        CarType = findViewById(R.id.Register_CarType);
        CarModel = findViewById(R.id.CarModel);
        CarAge = findViewById(R.id.CarAge);
        MileAge = findViewById(R.id.MileAge);
        CarDesc = findViewById(R.id.CarDesc);
        Gender = findViewById(R.id.Register_Gender);
        BtnSelectCartype = findViewById(R.id.Register_BtnCarType);
        BtnQQLogin = findViewById(R.id.Register_BtnQQLogin);
        BtnWeChatLogin = findViewById(R.id.Register_BtnWechatLogin);
        BtnOK = findViewById(R.id.Register_BtnOK);
        BtnClearNickName = findViewById(R.id.Register_clearNickName);

        NickName.addTextChangedListener(mNickNameWatcher);
        BtnClearNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NickName.setText("");
            }
        });

        BtnSelectCartype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable runs after a car is chosen and copies both the brand/type and the
                // model from the CFuncCarModel singleton into the form.
                CFuncCarModel.Instance().OpenActivityCarModel(LoginActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        CarType.setText(CFuncCarModel.Instance().CarType);
                        CarModel.setText(CFuncCarModel.Instance().CarModel);
                    }
                });

            }
        });
        Portrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleSelectPicture();
            }
        });
        BtnQQLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qqLogin();
            }
        });

        BtnWeChatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechatLogin();
            }
        });
        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OK();
            }
        });
        // Called last so that all views are bound before Disp or hdlLogin writes into them.
        Login();
    }

    /**
     * A checked gender switch means "女"; OK maps it back the same way. PortraitPath takes the
     * stored URL, so saving without picking a new picture skips the portrait upload.
     */
    void Disp(User U) {
        NickName.setText(U.getName());
        CarType.setText(U.getCartype());
        Gender.setChecked("女".equals(U.GetGender()));
        PortraitPath = U.getPortraitURL();
        CarModel.setText(U.carmodel);
        CarAge.setText(U.carage);
        MileAge.setText(U.mileage);
        CarDesc.setText(U.cardesc);
        GlideApp.with(Portrait)
                .load(PortraitPath)
                .placeholder(R.drawable.widget_dface)// 默认图
                .into(Portrait);
    }

    /**
     * Returns false when the cached user is shown and true when a server lookup was sent. Both the
     * name and the portrait URL must be non-empty to skip the lookup; for example, a name with an
     * empty URL still triggers OSChinaApi.login.
     */
    boolean Login() {
        User U = AppContext.getInstance().getLoginUser();
        if (!U.getName().isEmpty() && !U.getPortraitURL().isEmpty()) {
            Disp(U);
            return false;
        }
        OSChinaApi.login(U.getId(), hdlLogin);
        return true;
    }

    void OK() {
        User U = AppContext.getInstance().getLoginUser();
        // Copies the form into the shared user object that the rest of the app reads.
        U.setName(NickName.getText().toString());
        U.setPortrait(PortraitPath);
        U.setPortraitURL(PortraitPath);
        U.setCartype(CarType.getText().toString());
        U.carmodel = CarModel.getText().toString();
        U.carage = CarAge.getText().toString();
        U.mileage = MileAge.getText().toString();
        U.cardesc = CarDesc.getText().toString();
        // A QQ openid is stored only when a QQ login happened in this screen; otherwise the user's
        // QQ value is kept.
        if (!QQOpenId.isEmpty()) {
            U.setQQ(QQOpenId);
        }
        if (Gender.isChecked())
            U.setGender("女");
        else
            U.setGender("男");
        // Saved locally before the request, so the local edits remain even if registration fails.
        AppContext.getInstance().saveUserInfo();
        showWaitDialog(R.string.uploading);
        OSChinaApi.Register(U, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                ResultInfo resultBean = XmlUtils.toBean(ResultInfo.class, new ByteArrayInputStream(arg2));
                if (resultBean == null) {
                    AppContext.showToastShort("网络故障");
                    hideWaitDialog();
                    return;
                }
                // On success the wait dialog stays open while UpdatePortrait runs.
                if (resultBean.getResult().OK())
                    UpdatePortrait();
                else {
                    AppContext.showToastShort(resultBean.getResult().getErrorMessage());
                    hideWaitDialog();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                hideWaitDialog();
                AppContext.showToastShort("网络故障");
            }
        });
    }

    /**
     * If the portrait is still a URL there is nothing to upload, so saving ends here. Otherwise
     * the local file is uploaded; the server message is shown in either case, but the broadcast
     * and finish happen only when the result is OK, so a failure keeps the form open.
     */
    void UpdatePortrait() {
        User U = AppContext.getInstance().getLoginUser();
        if (UIHelper.StrIsURL(U.getPortraitURL())) {
            hideWaitDialog();
            AppContext.showToastShort("个人信息保存成功");
            finish();
            return;
        }
        OSChinaApi.UpdatePortrait(U, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                ByteArrayInputStream Strm = new ByteArrayInputStream(arg2);
                ResultBean myData = XmlUtils.toBean(ResultBean.class, Strm);
                if (myData == null) {
                    hideWaitDialog();
                    AppContext.showToastShort("网络故障");
                    return;
                }
                Result M = myData.getResult();
                AppContext.showToastShort(M.getErrorMessage());
                hideWaitDialog();
                if (M.OK()) {
                    Intent intent = new Intent();
                    intent.setAction(BroadCastName);
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                hideWaitDialog();
                AppContext.showToastShort("网络故障");
            }
        });
    }


    /**
     * Does nothing when no portrait path is set.
     */
    private void DispPortraitImage() {
        if (StringUtils.isEmpty(PortraitPath))
            return;
        GlideApp.with(this)
                .load(PortraitPath)
                .into(Portrait);
    }

    private void handleSelectPicture() {
        // Opens the picker for one image with camera capture allowed; the result returns with
        // ACTION_TYPE_PHOTO. Grid cells are a third of the window width minus 5, e.g. 1080 px
        // gives 355.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getWindow().getDecorView().getMeasuredWidth() / 3 - 5)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.FileProvider7.fileprovider"))//存储到哪里
                .imageEngine(new Glide4Engine())   // for glide-V4
                .forResult(ACTION_TYPE_PHOTO);
    }

    /**
     * The crop output path is kept before launching, and PortraitPath takes it only when the crop
     * returns a result. Request code 0 also equals ACTION_TYPE_ALBUM, and onActivityResult treats
     * 0 as the crop result.
     */
    private void startActionCrop(File f) {
        Intent intent = new Intent("com.android.camera.action.CROP");//打开系统自带的裁剪图片的intent
        File file = FileUtil.getFilePrefixTimestamp("corp");
        mCropPath = file.getAbsolutePath();

        FileProvider7.setIntentDataAndType(this, intent, "image/*", f, true);
        // 设置裁剪后的图片路径
        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("crop", "true");// 开启裁剪
        // An aspect of 2:2 asks for a square crop, matching the equal outputX and outputY.
        intent.putExtra("aspectX", 2);// X方向上的比例
        intent.putExtra("aspectY", 2);// Y方向上的比例
        intent.putExtra("outputX", CROP);//裁剪区的x方向宽
        intent.putExtra("outputY", CROP);//裁剪区的y方向高
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the QQ SDK first so a login result reaches TencentQQLoginListener;
        // other request codes are still handled below.
        Tencent.onActivityResultData(requestCode, resultCode, data, TencentQQLoginListener);
        // Accepts 1 (RESULT_FIRST_USER) as well as RESULT_OK.
        if (resultCode == 1 || RESULT_OK == resultCode) {
            switch (requestCode) {
                case ACTION_TYPE_PHOTO:
                    // The chosen image is scaled by Glide to fit 400 px, written to a temp file
                    // and then sent to the crop step, whose result comes back as request code 0.
                    List<Uri> r = Matisse.obtainResult(data);
                    if (r.size() > 0) {
                        Uri selectedImage = r.get(0);
                        GlideApp.with(this).asBitmap()
                                .override(400)
                                .fitCenter()
                                .load(selectedImage)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        File sdRoot = Environment.getExternalStorageDirectory();
                                        File file = FileUtil.getFilePrefix("portrait_tmp");
                                        CAutoApp.saveFile(resource, file.getAbsolutePath(), false);
                                        startActionCrop(file);
                                    }
                                });
                    }
                    break;
                case 0://裁剪返回的结果图片
                    // mCropPath is null if no crop was started in this instance; the previous
                    // PortraitPath is then shown again.
                    if (mCropPath != null) PortraitPath = mCropPath;
                    DispPortraitImage();
                    break;
                // Only the car name is taken from this result; missing data or extras return
                // early, which also skips the super call below.
                case CarBrandActivity.CarBrandActivity_LOGIN://选车型返回的结果
                    if (data == null) {
                        return;
                    }
                    Bundle Bnd = data.getExtras();
                    if (Bnd == null)
                        return;
                    String CarName;
                    CarName = Bnd.getString("CarName");
                    if (CarName != null)
                        CarType.setText(CarName);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the QQ profile with the token stored by AuthorListener; the reply goes to
     * CGetQQUserInofListener.
     */
    void GetUserInfo() {
        IUiListener listener = new CGetQQUserInofListener();
        info = new UserInfo(this, mTencent.getQQToken());
        info.getUserInfo(listener);
    }

    void DispQQUserInfo(JSONObject userInfo) {
        try {
            String nickName = userInfo.getString("nickname");
            String sex = userInfo.getString("gender");
            // Any gender other than "男" checks the switch, the same meaning Disp uses for "女".
            Gender.setChecked(sex.equals("男") ? false : true);
            String portraitUrl = userInfo.getString("figureurl_qq_1");
            NickName.setText(nickName);
            // The avatar is downloaded as a bitmap, shown, and saved compressed to a local file so
            // PortraitPath becomes a local path and OK uploads it. If a key is missing, the fields
            // set before the exception stay; for example, without figureurl_qq_1 the gender
            // changes but the nickname does not.
            GlideApp.with(Portrait).asBitmap().load(portraitUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Portrait.setImageBitmap(resource);
                    File file = FileUtil.getFilePrefix("qq_logo");
                    PortraitPath = file.getAbsolutePath();
                    CAutoApp.saveFileCompress(resource, PortraitPath, false);
                    DispPortraitImage();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求qq登录
     */
    private void qqLogin() {
        // With a valid session the login screen is skipped and the profile is fetched at once.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", TencentQQLoginListener);
            return;
        }
        GetUserInfo();
    }

    /**
     * 请求微信登录
     */
    private void wechatLogin() {
    }
}
